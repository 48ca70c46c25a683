/*
 * Robolectric tests of the acceptance-term screens: listing reopened terms and correcting rejected
 * images, backed by the stub server in servidor. abrir starts a screen with the extras the menu
 * passes, clicar presses buttons by their visible text and confirmar answers the latest dialog.
 * The correction test walks the whole path: search by term number, pick an image, fake a camera
 * photo across a recreated screen, send it, then check the request body, the refreshed search and
 * the menu's count. pedidos counts requests by path prefix so a test can show that a refused
 * search sent nothing.
 */
package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;


import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.core.model.TermoAceite;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.activity.TermoAceiteFotoCorrecaoActivity;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermoAceiteTest extends Telas {

    /** The menu's intent to the screen, as MenuActivity.onItemClick gives it, after the start of the user. */
    private <T extends Activity> ActivityController<T> abrir(Class<T> tela, int usuRecno) {
        // entrarComo must run first, because the extras are read from MenuActivity's static
        // usuRecno and idTel.
        entrarComo(usuRecno);
        Intent intent = new Intent().putExtra("usuRecno", MenuActivity.usuRecno).putExtra("idTel", MenuActivity.idTel);
        // setup drives the activity through create, start and resume before esperar lets its
        // loading finish.
        ActivityController<T> controller = Robolectric.buildActivity(tela, intent).setup();
        esperar();
        return controller;
    }

    /** Clicks the button with that text, as the user does (through the layout's android:onClick). */
    private static void clicar(Activity activity, String texto) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, texto, View.FIND_VIEWS_WITH_TEXT);
        // Only the first matching view is clicked; if no view shows that text, get(0) throws.
        views.get(0).performClick();
        esperar();
    }

    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    private long pedidos(String caminho) {
        // Counts the server requests whose path begins with the prefix, so a search with any value
        // matches.
        return servidor.received.stream().filter(r -> r.path.startsWith(caminho)).count();
    }

    private static ListAdapter lista(Activity activity) {
        return ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    @Test
    public void listaOsTermosReabertosDoUsuario() {
        ListaTermoAceiteActivity tela = abrir(ListaTermoAceiteActivity.class, 101).get();

        ListAdapter termos = lista(tela);
        // Three rows: a header row whose codigo is the column title "Código", then terms TA-501
        // and TA-503.
        assertEquals(3, termos.getCount());
        assertEquals("Código", ((TermoAceite) termos.getItem(0)).getCodigo());
        assertEquals("TA-501", ((TermoAceite) termos.getItem(1)).getNumeroTermo());
        assertEquals("TA-503", ((TermoAceite) termos.getItem(2)).getNumeroTermo());
    }

    @Test
    public void semTermosReabertosAvisaEFecha() {
        ListaTermoAceiteActivity tela = abrir(ListaTermoAceiteActivity.class, 102).get();

        // User 102 has no reopened terms, so the screen shows the empty message and closes on
        // confirmation.
        assertEquals(tela.getString(R.string.termo_aceite_activity_isEmpty), mensagem());
        confirmar();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void corrigeAImagemPesquisadaPeloNumeroDoTermo() throws Exception {
        ActivityController<TermoAceiteFiltroImagemRejeitadaActivity> filtro = abrir(TermoAceiteFiltroImagemRejeitadaActivity.class, 101);
        TermoAceiteFiltroImagemRejeitadaActivity pesquisa = filtro.get();
        // It opens searching by the user's IdTel.
        assertEquals(3, lista(pesquisa).getCount());

        ((Spinner) pesquisa.findViewById(R.id.spinnerFiltro)).setSelection(3);
        ((EditText) pesquisa.findViewById(R.id.editTextValorPesquisa)).setText("TA-502");
        clicar(pesquisa, "Pesquisar");
        ListView imagens = pesquisa.findViewById(android.R.id.list);
        // Two rows: the header plus the one rejected image of TA-502; position 1 below is that
        // image.
        assertEquals(2, imagens.getAdapter().getCount());
        imagens.performItemClick(null, 1, 1);
        clicar(pesquisa, "Avançar");

        ActivityController<TermoAceiteFotoCorrecaoActivity> tela =
                Robolectric.buildActivity(TermoAceiteFotoCorrecaoActivity.class, shadowOf(pesquisa).getNextStartedActivity()).setup();
        TermoAceiteFotoCorrecaoActivity correcao = tela.get();
        clicar(correcao, "Enviar");
        // Sending before any photo is taken is refused.
        assertEquals("Obrigatório tirar a foto de correção para enviar.", mensagem());
        confirmar();

        clicar(correcao, "Tirar Foto");
        Intent camera = shadowOf(correcao).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri saida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written where EXTRA_OUTPUT points, under the pictures directory with the
        // Uri's last path segment as name, standing in for what the camera would save.
        File foto = new File(correcao.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(foto)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 90 is enough to give a non-empty
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is recreated while the camera is open.
        correcao = tela.recreate().get();
        // The result reaches the recreated instance, so the photo's location must survive
        // recreation for the later send to find it.
        shadowOf(correcao).receiveResult(camera, Activity.RESULT_OK, null);
        clicar(correcao, "Enviar");

        // The first request to the corrigir endpoint is parsed and its body checked field by
        // field.
        JsonObject dto = servidor.received.stream().filter(r -> r.path.equals("/SGMApi/rest/imagemRejeitada/corrigir"))
                .findFirst().get().json();
        assertEquals(9002, dto.get("idImagem").getAsInt());
        assertEquals(502, dto.get("idTermo").getAsInt());
        assertEquals(101, dto.get("idUsuarioCorrecao").getAsInt());
        assertEquals("termo502_verso.jpg", dto.get("urlLocal").getAsString());
        // The photo travels as Base64 text, which must not be empty.
        assertFalse(dto.get("imageDataBase64").getAsString().isEmpty());
        assertEquals("Foto de correção enviada com sucesso.", mensagem());
        confirmar();
        assertTrue(correcao.isFinishing());

        // Back on the search, it searches again: the corrected image is gone.
        filtro.pause().resume();
        // esperar lets the search that resume runs finish before the list is read.
        esperar();
        // Only the header row remains, its segmento being the column title "SEGMENTO".
        assertEquals(1, lista(pesquisa).getCount());
        assertEquals("SEGMENTO", ((ImagemRejeitada) lista(pesquisa).getItem(0)).getSegmento());
        clicar(pesquisa, "Avançar");
        // With just the header left, Avançar has no image to go on with.
        assertEquals("Obrigatório selecionar um item para prosseguir", mensagem());
        confirmar();
        // And the menu's daily count drops.
        abrirMenu(101);
        // The menu's message now counts 1 rejected image for user 101.
        assertTrue(mensagem().contains("Seu usuário possui 1 Imagens Rejeitadas"));
    }

    @Test
    public void pesquisaSemValorOuAvancoSemImagemSaoRecusados() {
        TermoAceiteFiltroImagemRejeitadaActivity pesquisa = abrir(TermoAceiteFiltroImagemRejeitadaActivity.class, 101).get();
        // Searches sent so far; an empty value must not add one.
        long pesquisas = pedidos("/SGMApi/rest/imagemRejeitada/listar/");

        ((EditText) pesquisa.findViewById(R.id.editTextValorPesquisa)).setText("");
        clicar(pesquisa, "Pesquisar");
        assertEquals("Informe um valor válido para efetuar a pesquisa.", mensagem());
        assertEquals(pesquisas, pedidos("/SGMApi/rest/imagemRejeitada/listar/"));
        confirmar();

        // The header row is not an image.
        ((ListView) pesquisa.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Position 0 was clicked above, yet Avançar still asks for a selection and starts nothing.
        clicar(pesquisa, "Avançar");
        assertEquals("Obrigatório selecionar um item para prosseguir", mensagem());
        assertNull(shadowOf(pesquisa).getNextStartedActivity());
    }
}
