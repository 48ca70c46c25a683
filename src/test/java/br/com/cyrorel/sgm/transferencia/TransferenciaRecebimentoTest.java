package br.com.cyrorel.sgm.transferencia;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.activity.ListaTransferenciaActivity;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.TransferenciaVolanteActivity;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Segmento;
import stub.server.SgmServer;

import static br.com.cyrorel.sgm.transferencia.TransferenciaEnvioTest.clicar;
import static br.com.cyrorel.sgm.transferencia.TransferenciaEnvioTest.clicarLinha;
import static br.com.cyrorel.sgm.transferencia.TransferenciaEnvioTest.confirmar;
import static br.com.cyrorel.sgm.transferencia.TransferenciaEnvioTest.linha;
import static br.com.cyrorel.sgm.transferencia.TransferenciaEnvioTest.saldo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferenciaRecebimentoTest extends Telas {

    /** The menu entry of that form, opened by the user as MenuActivity.onItemClick opens it. */
    private <T extends Activity> T abrir(Class<T> tela, int usuRecno) {
        entrarComo(usuRecno);
        // Static fields, so the coordinates stay set for the rest of the test process.
        MenuActivity.LATITUDE = -23.55052;
        MenuActivity.LONGITUDE = -46.63331;
        Intent intent = new Intent().putExtra("usuRecno", usuRecno).putExtra("idTel", usuario(usuRecno).get("idTel").getAsString());
        // setup() takes the screen through its lifecycle to resumed, then esperar runs before the
        // test reads it.
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        esperar();
        return activity;
    }

    private JsonObject transferencia(int trmRecno) {
        return SgmServer.find(servidor.data.getAsJsonArray("transferencias"), "trmRecno", trmRecno);
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Receives the transfer of that row of the pending list, up to the visto's PDF. */
    private Activity ateOVisto(int posicao) {
        // User 101 each time, so the row position picks among that user's pending transfers.
        TransferenciaVolanteActivity lista = abrir(TransferenciaVolanteActivity.class, 101);
        clicarLinha(lista, posicao);
        clicar(lista, "Avançar");
        ListActivity obras = seguir(lista);
        // Row 1 is the first obra; row 0 is a header row.
        clicarLinha(obras, 1);
        clicar(obras, "Avançar");
        ListActivity materiais = seguir(obras);
        Obra obra = (Obra) obras.getListAdapter().getItem(1);
        // The materials screen must get, as the extra segmento, the segment of the obra that was
        // tapped.
        assertEquals(obra.getSegRecno().intValue(), ((Segmento) materiais.getIntent().getSerializableExtra("segmento")).getSegRecno());
        assertEquals(1, materiais.getListAdapter().getCount());
        clicar(materiais, "Avançar");
        Activity visto = seguir(materiais);
        // The PDFView stub only writes the byte count, so this text proves the visto's document
        // bytes reached the viewer.
        assertTrue(texto(visto, R.id.pdfView).matches("PDF carregado: \\d+ bytes"));
        return visto;
    }

    @Test
    public void recebeAprovandoUmaTransferenciaEReprovandoOutra() {
        Activity visto = ateOVisto(1);
        assertEquals(1, servidor.data.getAsJsonArray("vistosEletronicosLog").size());
        clicar(visto, "Aprovar");
        confirmar();
        assertEquals("Operação realizada com sucesso. Clique em ok para continuar...", mensagem());
        // Approval closes transfer 9001 with situation F, and the receiver's stock of product 503
        // without a lot sums to 261.
        assertEquals("F", transferencia(9001).get("trmSituacao").getAsString());
        assertEquals(261.0, saldo(servidor, 101, 503, 0), 0.001);

        // With 9001 closed, row 1 of the pending list now holds 9002, as the assertion on 9002
        // below shows.
        visto = ateOVisto(1);
        clicar(visto, "Reprovar");
        confirmar();
        assertEquals("C", transferencia(9002).get("trmSituacao").getAsString());
        // Rejection gives the 30 units of lot 7002 back to the sender, 102, and leaves none with
        // 101.
        assertEquals(30.0, saldo(servidor, 102, 502, 7002), 0.001);
        assertEquals(0.0, saldo(servidor, 101, 502, 7002), 0.001);
    }

    @Test
    public void listaEnviadasERecebidasPorSituacaoEORemetenteCancelaUmaPendente() {
        ListaTransferenciaActivity lista = abrir(ListaTransferenciaActivity.class, 102);
        // Received and closed: the one Ana sent.
        assertEquals(2, lista.getListAdapter().getCount());
        assertEquals("Ana Souza", ((TextView) linha(lista, 1).findViewById(R.id.txtVolanteOrigemTransfVolante)).getText().toString());
        assertEquals("FECHADO", ((TextView) linha(lista, 1).findViewById(R.id.txtDataTransfVolanteSituacao)).getText().toString());

        // Switching to sent transfers with the closed situation finds none, so a message is shown
        // and the list keeps one row.
        lista.findViewById(R.id.radioUsuarioOrigem).performClick();
        esperar();
        // 102 sent none that are closed.
        assertEquals("Não foi localizado Transferências para seu usuário.", mensagem());
        assertEquals(1, lista.getListAdapter().getCount());
        ((Spinner) lista.findViewById(R.id.spinnerSituacao)).setSelection(2);
        esperar();
        assertEquals(3, lista.getListAdapter().getCount());
        assertEquals("PENDENTE RECEBIMENTO", ((TextView) linha(lista, 2).findViewById(R.id.txtDataTransfVolanteSituacao)).getText().toString());

        clicarLinha(lista, 2);
        clicar(lista, "Avançar");
        Activity detalhe = seguir(lista);
        assertEquals("Número: 9002", texto(detalhe, R.id.txtViewResumoTransfNumero));
        assertEquals("Situação Visto Eletrônico:  Em Aprovação", texto(detalhe, R.id.txtSituacaoVisto));
        CharSequence link = ((TextView) detalhe.findViewById(R.id.txtVistoEletronico)).getText();
        // The visto text carries exactly one link span.
        assertEquals(1, ((Spanned) link).getSpans(0, link.length(), URLSpan.class).length);
        clicar(detalhe, "Cancelar");
        confirmar();
        assertEquals("Operação realizada com sucesso. Clique em ok para continuar...", mensagem());
        // Cancelling pending 9002 as sender sets it to C and returns its 30 units of lot 7002, as
        // a rejection does.
        assertEquals("C", transferencia(9002).get("trmSituacao").getAsString());
        assertEquals(30.0, saldo(servidor, 102, 502, 7002), 0.001);
    }

    @Test
    public void serialSemContagemDeEstornosNaoSegueParaOVisto() {
        for (JsonElement obra : servidor.array("obras")) {
            // Each obra gets a reversal limit of 3, which makes the flow count the reversals of
            // each serial.
            obra.getAsJsonObject().addProperty("quantidadeLimiteEstorno", 3);
        }
        // The first item of 9001's first product gets the serial whose count will fail.
        transferencia(9001).getAsJsonArray("transferenciaVolanteProduto").get(0).getAsJsonObject()
                .getAsJsonArray("transferenciaVolanteProdutoItem").get(0).getAsJsonObject().addProperty("complemento", "HWTC9A8B7C01");
        // The reversal count of that serial fails on the server.
        servidor.array("estornos").add(new Gson().fromJson("{\"idProduto\": 503, \"idClassificacao\": 1, \"serial\": []}", JsonObject.class));

        TransferenciaVolanteActivity lista = abrir(TransferenciaVolanteActivity.class, 101);
        clicarLinha(lista, 1);
        clicar(lista, "Avançar");
        ListActivity obras = seguir(lista);
        clicarLinha(obras, 1);
        clicar(obras, "Avançar");
        ListActivity materiais = seguir(obras);
        clicar(materiais, "Avançar");
        assertEquals("Não foi possível obter a quantidade de estornos do serial HWTC9A8B7C01. Tente novamente!", mensagem());
        // After the error no screen is started, so the flow stops before the visto.
        assertNull(shadowOf(materiais).getNextStartedActivity());
    }

    @Test
    public void tokenExpiradoMostraOErroDoServidor() {
        abrir(TransferenciaVolanteActivity.class, 104);
        assertEquals("Token expired at 2026-12-01T08:00:00", mensagem());
    }

    @Test
    public void recebimentoPedeUmaTransferenciaLiberadaEUmaObra() {
        TransferenciaVolanteActivity lista = abrir(TransferenciaVolanteActivity.class, 101);
        clicar(lista, "Avançar");
        // Avançar without a chosen transfer is refused.
        assertEquals("Selecione uma Transferência para prosseguir!", mensagem());
        clicarLinha(lista, 3);
        clicar(lista, "Avançar");
        // Row 3 is a transfer not yet approved, so receiving it is refused and the message names
        // the approver.
        assertEquals("A transferência estará liberada para recebimento após aprovação do Carla Dias", mensagem());

        clicarLinha(lista, 1);
        clicar(lista, "Avançar");
        ListActivity obras = seguir(lista);
        clicar(obras, "Avançar");
        // The obra screen refuses Avançar with a toast when no obra is chosen.
        assertEquals("Selecione uma Obra para prosseguir", ShadowToast.getTextOfLatestToast());
        // The header row is no obra.
        clicarLinha(obras, 0);
        clicar(obras, "Avançar");
        // Tapping the header row selects no obra, so Avançar starts nothing.
        assertNull(shadowOf(obras).getNextStartedActivity());
    }
}
