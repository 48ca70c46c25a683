package br.com.cyrorel.sgm.ordem.servico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.activity.OrdemServicoActivity;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.ordem.servico.activity.EstoqueTecnicoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoResumoActivity;
import stub.server.SgmServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the service-order tests share: the start from the menu, list rows, dialogs and the camera. */
public abstract class OrdemServicoTelas extends Telas {

    private final Locale locale = Locale.getDefault();

    @Before
    public void instalarCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void restaurarLocale() {
        // The quantity screen sets pt-BR for the whole process.
        Locale.setDefault(locale);
    }

    /** The screen as MenuActivity.onItemClick opens it for Ana (101). */
    protected <T extends Activity> T abrirPeloMenu(Class<T> tela) {
        return abrirPeloMenu(tela, 101);
    }

    /** The stand-in's stock row of Ana that passes the test. */
    protected JsonObject estoque(Predicate<JsonObject> teste) {
        for (JsonElement e : servidor.data.getAsJsonArray("estoqueTecnico")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("usuRecno").getAsInt() == 101 && teste.test(o)) {
                return o;
            }
        }
        return null;
    }

    protected static String serial(JsonObject linha) {
        return linha.has("serial") && !linha.get("serial").isJsonNull() ? linha.get("serial").getAsString() : null;
    }

    protected static JsonObject ultimo(com.google.gson.JsonArray lista) {
        return lista.get(lista.size() - 1).getAsJsonObject();
    }

    /** A tap on the row whose item passes the test; its position. */
    @SuppressWarnings("unchecked")
    protected static <I> int clicar(ListActivity tela, Predicate<I> teste) {
        ListAdapter adapter = tela.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (teste.test((I) adapter.getItem(i))) {
                ListView lista = tela.getListView();
                lista.performItemClick(adapter.getView(i, null, lista), i, i);
                return i;
            }
        }
        throw new AssertionError("linha não encontrada");
    }

    /** Checks the stock row that passes the test, as the technician taps its box; its position. */
    protected static int marcar(EstoqueTecnicoActivity tela, Predicate<EstoqueTecnico> teste) {
        ListView lista = tela.getListView();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (teste.test((EstoqueTecnico) lista.getAdapter().getItem(i))) {
                lista.getAdapter().getView(i, null, lista).findViewById(R.id.chkMateriais).performClick();
                // Drawn again checked: a serial material then shows one unit.
                lista.getAdapter().getView(i, null, lista);
                return i;
            }
        }
        throw new AssertionError("material não encontrado");
    }

    /** Picks the service order by its number and goes on to the stock screen. */
    protected EstoqueTecnicoActivity escolherOrdem(String numero) {
        OrdemServicoActivity ordens = abrirPeloMenu(OrdemServicoActivity.class);
        clicar(ordens, (br.com.cyrorel.sgm.ordem.servico.model.OrdemServico o) -> numero.equals(o.getNumeroServico()));
        ordens.btnOrdemServicoAvancarClick(null);
        return seguir(ordens);
    }

    /** The locked order OS-5004 goes straight to its summary, is sent and the success is confirmed. */
    protected void enviarOrdemBloqueada() {
        OrdemServicoResumoActivity resumo = seguir(escolherOrdem("OS-5004"));
        resumo.onEnterAplicServicoResumoFinalizarButtonClick(null);
        esperar();
        assertTrue(mensagem().startsWith("Ordem de Serviço salva com sucesso"));
        confirmar();
    }

    protected static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /** Chooses an item of the list dialog shown last. */
    protected static void escolherNoDialogo(int item) {
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        itens.performItemClick(null, item, item);
        esperar();
    }

    /** The camera app writes a JPEG into the empty file the screen made for it and answers OK. */
    protected static void fotografar(Activity tela) throws Exception {
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        File foto = null;
        for (File f : tela.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (f.length() == 0) {
                foto = f;
            }
        }
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        esperar();
    }

    protected static <T> T comoModelo(JsonObject json, Class<T> classe) {
        return new Gson().fromJson(json, classe);
    }
}
