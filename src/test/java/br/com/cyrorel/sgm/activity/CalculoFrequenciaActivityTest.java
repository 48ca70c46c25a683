/*
 * Robolectric tests for CalculoFrequenciaActivity opened from the menu as user 103. The helpers
 * pick a model in the spinner, type a quantity and press the add button, waiting for any server
 * calls. They then read text from the list rows or the totals fields. The tests cover the running
 * totals and their reset, refused quantities and repeated models, and the dialog shown when the
 * region changes while rows exist.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculoFrequenciaActivityTest extends Telas {

    private CalculoFrequenciaActivity tela;

    private void abrir(int usuRecno) {
        tela = abrirPeloMenu(CalculoFrequenciaActivity.class, usuRecno);
    }

    /**
     * Positions are the model spinner's entries; the quantity is typed as text, so empty and zero
     * strings reach the activity's own checks.
     */
    private void adicionar(int modelo, String quantidade) {
        ((Spinner) tela.findViewById(R.id.spinnerFrequenciaModelo)).setSelection(modelo);
        ((EditText) tela.findViewById(R.id.edtCalculoFrequenciaQuantidade)).setText(quantidade);
        tela.findViewById(R.id.btnCalculoFrequenciaAdicionar).performClick();
        esperar();
    }

    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse and no parent, which is enough to
     * read one of its TextViews.
     */
    private static String linha(ListAdapter adapter, int posicao, int id) {
        View row = adapter.getView(posicao, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void somaAsPerdasDosModelosDaRegiaoELimpa() {
        abrir(103);
        // Two rows: model 0 with quantity 4 and model 1 with quantity 2; every total asserted
        // below covers both rows together.
        adicionar(0, "4");
        adicionar(1, "2");

        ListAdapter lista = tela.getListAdapter();
        assertEquals(2, lista.getCount());
        assertEquals("Tap 4 vias", linha(lista, 0, R.id.txtCalculoFrequenciaModelo));
        // The row shows the quantity as a double, so a typed 4 appears as 4.0, while the computed
        // columns and totals carry two decimals.
        assertEquals("4.0", linha(lista, 0, R.id.txtCalculoFrequenciaQuantidade));
        assertEquals("7.60", linha(lista, 1, R.id.txtCalculoFrequenciaDireto711));
        assertEquals("20.00", texto(R.id.txtNivelAlinhamentoCh98));
        assertEquals("13.00", texto(R.id.txtSomaPerdasCh98));
        assertEquals("15.60", texto(R.id.txtSomaPerdasCh110));
        assertEquals("8.40", texto(R.id.txtSomaPerdasTx));
        assertEquals("7.00", texto(R.id.txtSinalPontoCh98));
        assertEquals("6.40", texto(R.id.txtSinalPontoCh110));
        assertEquals("23.40", texto(R.id.txtSinalPontoTx));
        assertEquals("-0.60", texto(R.id.txtTilt));

        tela.findViewById(R.id.btnCalculoFrequenciaLimparDados).performClick();
        assertEquals(0, tela.getListAdapter().getCount());
        // After the reset the tilt field shows "0", not the two-decimal form it has while values
        // are computed.
        assertEquals("0", texto(R.id.txtTilt));
    }

    @Test
    public void quantidadeVaziaOuZeroEModeloRepetidoSaoRecusados() {
        abrir(103);
        // Empty and zero give the same message and add nothing, as the count of zero below
        // confirms.
        adicionar(0, "");
        assertEquals("Obrigatório informar valor válido no campo Quantidade.", mensagem());
        adicionar(0, "0");
        assertEquals("Obrigatório informar valor válido no campo Quantidade.", mensagem());
        assertEquals(0, tela.getListAdapter().getCount());

        // The duplicate check goes by model: a second add of model 0 is refused even with a
        // different quantity, leaving one row.
        adicionar(0, "1");
        adicionar(0, "3");
        assertEquals("Modelo Tap 4 vias já cadastrado, não é permitido duplicar.", mensagem());
        assertEquals(1, tela.getListAdapter().getCount());
    }

    @Test
    public void trocarARegiaoComValoresPedeParaLimpar() {
        abrir(103);
        adicionar(0, "4");

        // As a pick in the list does it: the selection is reported once, after the layout.
        ((Spinner) tela.findViewById(R.id.spinnerFrequenciaRegiao)).setSelection(1, false);
        esperar();
        assertTrue(mensagem().startsWith("Não é permitido alterar a Região quando possuir valores já calculados."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(0, tela.getListAdapter().getCount());

        // A row added after the change is computed with region 1 selected, giving 18.50 for model
        // 0 at quantity 1.
        adicionar(0, "1");
        assertEquals("18.50", texto(R.id.txtNivelAlinhamentoCh98));
    }
}
