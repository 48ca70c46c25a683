package br.com.cyrorel.sgm.transferencia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.activity.TransferenciaOperadoraActivity;
import br.com.cyrorel.sgm.activity.TransferenciaVolanteSaldoSelecionadoAlterarActivity;
import br.com.cyrorel.sgm.transferencia.activity.TransferenciaVolanteDestinoActivity;
import stub.server.SgmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferenciaEnvioTest extends Telas {

    /** The menu entry "TransferenciaOperadoraActivity" opened by the user, the first operator chosen. */
    private TransferenciaVolanteDestinoActivity destino(int usuRecno) {
        entrarComo(usuRecno);
        Intent intent = new Intent().putExtra("usuRecno", usuRecno).putExtra("idTel", usuario(usuRecno).get("idTel").getAsString());
        TransferenciaOperadoraActivity operadora = Robolectric.buildActivity(TransferenciaOperadoraActivity.class, intent).setup().get();
        esperar();
        // The operator list is laid out by linha before the tap, so row 0 is a real drawn view and
        // not null.
        clicarLinha(operadora, 0);
        clicar(operadora, "Avançar");
        return seguir(operadora);
    }

    private void pesquisar(Activity destino, String idTel) {
        // performClick, not setChecked, so the radio button's click handling runs as a tap would;
        // the second test sets it without a click to cover the other case.
        destino.findViewById(R.id.rbRequisitado).performClick();
        ((EditText) destino.findViewById(R.id.edtTransfPesq)).setText(idTel);
        clicar(destino, "Pesquisar");
        esperar();
    }

    static void clicar(Activity tela, String texto) {
        // The button text is the assertion message, so a missing or dead button fails naming it.
        assertTrue(texto, clicar(tela.getWindow().getDecorView(), texto));
        esperar();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches exactly. It
     * returns performClick's result, which is false when the button has no click listener, so the
     * search then goes on to later siblings and such a button counts as not found.
     */
    private static boolean clicar(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clicar(((ViewGroup) v).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list as drawn now. */
    static View linha(ListActivity tela, int posicao) {
        ListView lista = tela.getListView();
        // Measuring at 1000 by 8000 px and laying out makes the ListView create child views for
        // its rows; without it the list has no children and getChildAt returns null.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 8000);
        // Child index equals adapter position only while the first visible row is position 0 and
        // every wanted row fits in the 8000 px height.
        return lista.getChildAt(posicao);
    }

    static void clicarLinha(ListActivity tela, int posicao) {
        // The row's position is passed as both position and id.
        tela.getListView().performItemClick(linha(tela, posicao), posicao, posicao);
    }

    static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /** The stock of the product and lot (0: none) of the user in the stand-in, all rows summed. */
    static double saldo(SgmServer servidor, int usuRecno, int idProduto, int idLote) {
        double saldo = 0;
        for (JsonElement e : SgmServer.filter(servidor.data.getAsJsonArray("estoqueTecnico"), "usuRecno", usuRecno)) {
            JsonObject l = e.getAsJsonObject();
            // A row without idLote counts as lot 0, so passing 0 sums only the rows of that
            // product that have no lot.
            if (l.get("idProduto").getAsInt() == idProduto && (l.has("idLote") ? l.get("idLote").getAsInt() : 0) == idLote) {
                saldo += l.get("saldo").getAsDouble();
            }
        }
        return saldo;
    }

    @Test
    public void enviaDoisMateriaisAOutroTecnicoQueFicaPendenteParaEle() {
        TransferenciaVolanteDestinoActivity destino = destino(101);
        pesquisar(destino, "T1002");
        assertEquals("Bruno Lima", ((TextView) destino.findViewById(R.id.txtUsuarioDestino)).getText().toString());
        clicar(destino, "Avançar");
        ListActivity saldo = seguir(destino);

        // The ONT of serial HWTC1A2B3C01 (1 on checking it) and 3 connectors of lot 7001.
        linha(saldo, 0).findViewById(R.id.chkMateriais).performClick();
        linha(saldo, 2).findViewById(R.id.chkMateriais).performClick();
        for (int i = 0; i < 3; i++) {
            linha(saldo, 2).findViewById(R.id.buttonAdicionarQuantidadeAplicada).performClick();
        }
        clicar(saldo, "Avançar");
        ListActivity selecionados = seguir(saldo);
        // Two checked rows give two rows on the selected-materials screen.
        assertEquals(2, selecionados.getListAdapter().getCount());
        clicar(selecionados, "Avançar");
        ListActivity resumo = seguir(selecionados);
        assertEquals("Para: T1002 - Bruno Lima", ((TextView) resumo.findViewById(R.id.textResumoPara)).getText().toString());
        clicar(resumo, "Finalizar");

        JsonArray transferencias = servidor.data.getAsJsonArray("transferencias");
        JsonObject enviada = transferencias.get(transferencias.size() - 1).getAsJsonObject();
        assertEquals("Transferência número: " + enviada.get("trmRecno").getAsInt() + " salva com sucesso.", mensagem());
        assertEquals("R", enviada.get("trmSituacao").getAsString());
        assertEquals(101, enviada.get("usuRecnoOrigem").getAsInt());
        assertEquals(102, enviada.get("usuRecnoDestino").getAsInt());
        // The total is the sum of both lines: 1 serial unit plus 3 connectors gives 4.0.
        assertEquals(4.0, enviada.get("trmQuantidadeTotal").getAsDouble(), 0.001);
        assertEquals(2, enviada.getAsJsonArray("transferenciaVolanteProduto").size());
        assertEquals(1.0, saldo(servidor, 101, 501, 0), 0.001);
        // Row 2 shows a balance of 40.0 in the third test; sending 3 leaves 40 - 3 = 37.0 for lot
        // 7001.
        assertEquals(37.0, saldo(servidor, 101, 502, 7001), 0.001);
    }

    @Test
    public void destinoDesconhecidoOuOProprioUsuarioSaoRecusados() {
        TransferenciaVolanteDestinoActivity destino = destino(101);
        // The type as restored with the screen, never clicked: the search still shows the name.
        ((RadioButton) destino.findViewById(R.id.rbRequisitado)).setChecked(true);
        ((EditText) destino.findViewById(R.id.edtTransfPesq)).setText("T1002");
        clicar(destino, "Pesquisar");
        assertEquals("Bruno Lima", ((TextView) destino.findViewById(R.id.txtUsuarioDestino)).getText().toString());
        pesquisar(destino, "T9999");
        // An unknown idTel gives a dialog, which confirmar dismisses before the next tap.
        assertEquals("Não localizado Usuário para o idTel pesquisado.", mensagem());
        confirmar();
        clicar(destino, "Avançar");
        // After a failed search, Avançar is refused, since no destination was found.
        assertTrue(mensagem().startsWith("Não houve nenhum retorno para a pesquisa realizada"));

        // T1001 is the idTel of the user the test entered as, so this destination is refused as
        // the user himself.
        pesquisar(destino, "T1001");
        clicar(destino, "Avançar");
        assertTrue(mensagem().startsWith("Não é possível realizar uma transferência de materiais para você mesmo."));
    }

    @Test
    public void semMaterialMarcadoOuQuantidadeAcimaDoSaldoSaoRecusados() {
        TransferenciaVolanteDestinoActivity destino = destino(101);
        pesquisar(destino, "T1002");
        clicar(destino, "Avançar");
        ListActivity saldo = seguir(destino);

        clicar(saldo, "Avançar");
        // Avançar with nothing checked still starts the next screen, and that screen shows the
        // toast and finishes itself.
        Activity vazia = seguir(saldo);
        assertEquals("Obrigatório indicar o material que deseja transferir.", ShadowToast.getTextOfLatestToast());
        assertTrue(vazia.isFinishing());

        linha(saldo, 2).findViewById(R.id.chkMateriais).performClick();
        clicar(saldo, "Avançar");
        ListActivity selecionados = seguir(saldo);
        // A row must be chosen on the selected list before Alterar opens the quantity screen.
        clicarLinha(selecionados, 0);
        clicar(selecionados, "Alterar");
        TransferenciaVolanteSaldoSelecionadoAlterarActivity alterar = seguir(selecionados);
        assertEquals("40.0", ((EditText) alterar.findViewById(R.id.edtSaldo)).getText().toString());
        ((EditText) alterar.findViewById(R.id.edtQtdeAplicado)).setText(".");
        clicar(alterar, "Confirmar");
        assertEquals("Os campos marcados com * são obrigatórios!", mensagem());
        confirmar();
        ((EditText) alterar.findViewById(R.id.edtQtdeAplicado)).setText("41");
        clicar(alterar, "Confirmar");
        assertEquals("Quantidade a transferir não pode ser maior que a quantidade em estoque!", mensagem());
        assertTrue(!alterar.isFinishing());

        // A new entry into the selected materials starts with no row chosen.
        clicar(saldo, "Avançar");
        clicar(seguir(saldo), "Alterar");
        assertEquals("Para alterar a quantidade é necessário selecionar um material !", mensagem());
    }
}
