/*
 * Tests the main menu opened the way a host app opens it, with a user number. The tests cover the
 * version check against the module record and the daily warnings that block entries until the EPI
 * inspection is done. They also cover opening an entry with user extras, falling back to the
 * stored user, the GPS listener across pause and resume, and permission re-requests. The stub
 * server's request log shows which endpoints were called or skipped.
 */
package br.com.cyrorel.sgm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.LocalDate;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.estoque.tecnico.activity.SaldoEstoqueTecnicoActivity;
import stub.server.SgmServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends Telas {

    /**
     * Compares whole paths exactly, so a request to a longer or different path does not count.
     */
    private boolean requisitado(String caminho) {
        return servidor.received.stream().anyMatch(r -> r.path.equals(caminho));
    }

    /**
     * Presses the positive button of the latest dialog and waits for the work it queues.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    @Test
    public void abreComAVersaoEOMenuDoUsuario() {
        MenuActivity menu = abrirMenu(102).get();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        // User 102's menu has 21 entries, and the module lookup for id 066 must have been
        // requested.
        assertEquals(21, lista.getAdapter().getItemCount());
        assertTrue(requisitado("/CoreApi/rest/modulo/pesquisarModulo/066"));
        assertEquals("IDTel: T1002   -   Versão: 136", menu.getActionBar().getTitle().toString());
    }

    @Test
    public void versaoNovaNoServidorObrigaAAtualizacaoEBaixaOPacote() {
        // Raising the stored module version to 137, one above the 136 shown in the title, sends
        // the menu down the mandatory update path.
        SgmServer.find(servidor.data.getAsJsonArray("modulos"), "id", "066").addProperty("versao", 137);
        MenuActivity menu = abrirMenu(102).get();

        assertTrue(mensagem().contains("Versão:137"));
        // While an update is pending, the menu list is never requested.
        assertTrue(!requisitado("/SGMApi/rest/menu/listar"));
        confirmar();

        assertTrue(requisitado("/CoreApi/download/sgm.apk"));
        // The started intent must carry the Android package archive MIME type so that an installer
        // handles it.
        Intent instalador = shadowOf(menu).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", instalador.getType());
        assertEquals("Atualização Efetuada com sucesso", mensagem());
    }

    @Test
    public void checagensDiariasAvisamEBloqueiamOsMenusAteAInspecao() {
        // User 101 gets three dialogs in turn: rejected images, street reports due, then the
        // inspection block. Each one appears only after the previous one is confirmed.
        MenuActivity menu = abrirMenu(101).get();

        assertTrue(mensagem().contains("Seu usuário possui 2 Imagens Rejeitadas"));
        confirmar();
        assertTrue(mensagem().contains("Você possui 1 Relatório(s) de Rua"));
        assertTrue(mensagem().contains("Data Bloqueio: 2026-12-20"));
        confirmar();
        assertEquals("Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema", mensagem());
        confirmar();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        // Layout gives the RecyclerView a size so that it binds view holders to click.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        // While blocked, tapping an entry starts nothing and shows the block text again.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema", mensagem());
    }

    @Test
    public void entradaDoMenuAbreSuaTelaComUsuarioEIdTel() {
        // An inspection stored for today lifts the block for user 102, so tapping entry 0 opens
        // the stock screen.
        JsonObject inspecao = new JsonObject();
        inspecao.addProperty("usuRecno", 102);
        inspecao.addProperty("data", LocalDate.now().toString());
        servidor.array("inspecoes").add(inspecao);
        MenuActivity menu = abrirMenu(102).get();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent aberta = shadowOf(menu).getNextStartedActivity();
        assertEquals(SaldoEstoqueTecnicoActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals(102, aberta.getIntExtra("usuRecno", 0));
        assertEquals("T1002", aberta.getStringExtra("idTel"));
    }

    @Test
    public void semONumeroDoUsuarioEntraOUsuarioGuardado() {
        // Both values are stored as strings, and commit writes them before the activity starts.
        // With usuRecno removed from the intent, the menu must use the stored user and still load
        // all 21 entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE).edit()
                .putString("idTel", "T1002").putString("usuRecno", "102").commit();
        Intent intent = intentDoHost(102);
        intent.removeExtra("usuRecno");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        esperar();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        assertEquals(21, lista.getAdapter().getItemCount());
    }

    @Test
    public void gpsParaNaPausaEVoltaNoRetorno() {
        ActivityController<MenuActivity> menu = abrirMenu(102);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The menu itself is the location listener: it leaves the listener list on pause and
        // rejoins it on resume.
        assertTrue(gps.getLocationUpdateListeners().contains(menu.get()));
        menu.pause();
        assertFalse(gps.getLocationUpdateListeners().contains(menu.get()));
        menu.resume();
        assertTrue(gps.getLocationUpdateListeners().contains(menu.get()));
    }

    @Test
    public void permissaoNegadaDeVezNaoEPedidaDeNovo() {
        MenuActivity menu = abrirMenu(102).get();
        String[] pedidas = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        int[] negadas = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both permissions are denied and the shadow allows no rationale for either, so no new
        // request is made.
        menu.onRequestPermissionsResult(1, pedidas, negadas);
        assertNull(shadowOf(menu).getLastRequestedPermission());

        // One that the user may still be asked for is asked again.
        shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // CAMERA may now be explained, so the request repeats with both permissions in the same
        // array.
        menu.onRequestPermissionsResult(1, pedidas, negadas);
        assertArrayEquals(pedidas, shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void semUsuarioPedeQueAbraPeloAplicativoPrincipal() {
        // An empty intent carries no user, so the menu shows the run-separately message, sets no
        // adapter and sends no request.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        esperar();

        assertEquals(menu.getString(R.string.menu_activity_executar_modulo_separadamente), mensagem());
        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        assertNull(lista.getAdapter());
        assertTrue(servidor.received.isEmpty());
    }
}
