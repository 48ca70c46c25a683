package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.estoque.tecnico.activity.SaldoEstoqueTecnicoActivity;
import stub.server.SgmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends Telas {

    private boolean requisitado(String caminho) {
        return servidor.received.stream().anyMatch(r -> r.path.equals(caminho));
    }

    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    @Test
    public void abreComAVersaoEOMenuDoUsuario() {
        MenuActivity menu = abrirMenu(102).get();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        assertEquals(21, lista.getAdapter().getItemCount());
        assertTrue(requisitado("/CoreApi/rest/modulo/pesquisarModulo/066"));
        assertEquals("IDTel: T1002   -   Versão: 136", menu.getActionBar().getTitle().toString());
    }

    @Test
    public void versaoNovaNoServidorObrigaAAtualizacaoEBaixaOPacote() {
        SgmServer.find(servidor.data.getAsJsonArray("modulos"), "id", "066").addProperty("versao", 137);
        MenuActivity menu = abrirMenu(102).get();

        assertTrue(mensagem().contains("Versão:137"));
        assertTrue(!requisitado("/SGMApi/rest/menu/listar"));
        confirmar();

        assertTrue(requisitado("/CoreApi/download/sgm.apk"));
        Intent instalador = shadowOf(menu).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", instalador.getType());
        assertEquals("Atualização Efetuada com sucesso", mensagem());
    }

    @Test
    public void checagensDiariasAvisamEBloqueiamOsMenusAteAInspecao() {
        MenuActivity menu = abrirMenu(101).get();

        assertTrue(mensagem().contains("Seu usuário possui 2 Imagens Rejeitadas"));
        confirmar();
        assertTrue(mensagem().contains("Você possui 1 Relatório(s) de Rua"));
        assertTrue(mensagem().contains("Data Bloqueio: 2026-12-20"));
        confirmar();
        assertEquals("Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema", mensagem());
        confirmar();

        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema", mensagem());
    }

    @Test
    public void entradaDoMenuAbreSuaTelaComUsuarioEIdTel() {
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
    public void semUsuarioPedeQueAbraPeloAplicativoPrincipal() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        esperar();

        assertEquals(menu.getString(R.string.menu_activity_executar_modulo_separadamente), mensagem());
        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        assertNull(lista.getAdapter());
        assertTrue(servidor.received.isEmpty());
    }
}
