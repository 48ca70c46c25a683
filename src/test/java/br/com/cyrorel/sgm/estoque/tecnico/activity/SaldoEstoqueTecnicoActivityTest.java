/*
 * Robolectric tests of the stock-balance screen. Each test opens the screen through abrirPeloMenu
 * for a user id and switches the filter spinner with filtrar. It then checks the rows as text:
 * linhas flattens each adapter row through juntar. Dialogs are answered with confirmar, which
 * clicks the positive button of the latest dialog. The tests cover each filter's rows, the search
 * box narrowing the list, the no-balance message, and a server error that empties the list or,
 * under the all-materials filter, finishes the screen.
 */
package br.com.cyrorel.sgm.estoque.tecnico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.estoque.tecnico.enums.FiltroPesquisaEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaldoEstoqueTecnicoActivityTest extends Telas {

    /**
     * Selects by the constant's ordinal, so the spinner's entries must be in the same order as
     * FiltroPesquisaEnum's constants.
     */
    private void filtrar(SaldoEstoqueTecnicoActivity tela, FiltroPesquisaEnum filtro) {
        ((Spinner) tela.findViewById(R.id.spinnerFiltroSaldo)).setSelection(filtro.ordinal());
        esperar();
    }

    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog, and
     * NullPointerException if no dialog was shown.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /** The text of each row the list shows, its blank fields left out. */
    public static List<String> linhas(ListActivity tela) {
        List<String> linhas = new ArrayList<>();
        ListAdapter adapter = tela.getListAdapter();
        // A null adapter gives an empty list instead of failing, so a screen that never got its
        // data reads as zero rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> textos = new ArrayList<>();
            // A null convertView has the adapter build a new view for the row instead of reusing
            // one.
            juntar(adapter.getView(i, null, tela.getListView()), textos);
            linhas.add(String.join(" | ", textos));
        }
        return linhas;
    }

    private static void juntar(View v, List<String> textos) {
        // Depth-first. A TextView with non-blank trimmed text adds that text and stops there.
        // Otherwise a ViewGroup's children are visited in order, and any other view adds nothing.
        // A row whose views read "100503", " " and "CABO DROP FIGURA 8 1F" gives "100503 | CABO
        // DROP FIGURA 8 1F".
        String texto = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!texto.isEmpty()) {
            textos.add(texto);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntar(((ViewGroup) v).getChildAt(i), textos);
            }
        }
    }

    @Test
    public void cadaFiltroListaOSaldoDoUsuarioEAPesquisaOEstreita() {
        // User 101 has rows under every filter; before any filter is chosen, the list shows three
        // rows.
        SaldoEstoqueTecnicoActivity tela = abrirPeloMenu(SaldoEstoqueTecnicoActivity.class, 101);

        List<String> vencimento = linhas(tela);
        assertEquals(3, vencimento.size());
        assertEquals("100501 | ONT GPON HUAWEI HG8145 | 1.0 | Serial: HWTC1A2B3C01 | Qtde Dias Para Vencimento: 5", vencimento.get(0));
        assertEquals("100502 | CONECTOR SC/APC CAMPO | 40.0 | Lote: L2024-07 | Vencimento: 30/06/2031", vencimento.get(2));

        filtrar(tela, FiltroPesquisaEnum.TODOS_MATERIAIS);
        List<String> todos = linhas(tela);
        assertEquals(8, todos.size());
        assertEquals("100503 | CABO DROP FIGURA 8 1F | 250.5", todos.get(3));
        ((EditText) tela.findViewById(R.id.editTextPesquisarSaldoVolante)).setText("cabo");
        tela.btnPesquisarSaldoVolante(null);
        assertEquals(2, linhas(tela).size());

        filtrar(tela, FiltroPesquisaEnum.MATERIAL_ESTORNO);
        List<String> estornos = linhas(tela);
        assertEquals(2, estornos.size());
        assertTrue(estornos.get(0).startsWith("100501 | Data Estorno: 10/03/2025 | Motivo: Serviço cancelado | Serviço Atividade: OS-778120"));

        filtrar(tela, FiltroPesquisaEnum.MATERIAL_RETIRADA);
        List<String> retirada = linhas(tela);
        assertEquals(2, retirada.size());
        assertEquals("100504 | MODEM ADSL ZTE | 1.0 | Serial: ZTEG99887766 | Retirada", retirada.get(0));
        assertEquals("100505 | FONTE 12V ONT | 2.0 | Material do Cliente", retirada.get(1));

        filtrar(tela, FiltroPesquisaEnum.NAO_APLICAVEL);
        List<String> naoAplicavel = linhas(tela);
        assertEquals(1, naoAplicavel.size());
        assertEquals("100505 | FONTE 12V ONT | 2.0 | Material do Cliente", naoAplicavel.get(0));

        // The expiry filter gets an error: a search no longer shows the previous filter's row.
        usuario(101).addProperty("tokenExpiradoEm", "2026-12-01T08:00:00");
        filtrar(tela, FiltroPesquisaEnum.MATERIAIS_CONTROLA_VENCIMENTO);
        confirmar();
        ((EditText) tela.findViewById(R.id.editTextPesquisarSaldoVolante)).setText("");
        tela.btnPesquisarSaldoVolante(null);
        assertEquals(0, linhas(tela).size());
    }

    @Test
    public void filtroSemSaldoAvisa() {
        // User 102 has no balance under the non-applicable filter, so the list stays empty and a
        // message explains why.
        SaldoEstoqueTecnicoActivity tela = abrirPeloMenu(SaldoEstoqueTecnicoActivity.class, 102);

        filtrar(tela, FiltroPesquisaEnum.NAO_APLICAVEL);

        assertEquals("Não localizado saldo para o filtro selecionado.", mensagem());
        assertEquals(0, linhas(tela).size());
    }

    @Test
    public void erroDoServidorMostraSuaMensagemEFechaATelaNaListaDeMateriais() {
        // User 104's load fails on the server, and its message appears as soon as the screen
        // opens.
        SaldoEstoqueTecnicoActivity tela = abrirPeloMenu(SaldoEstoqueTecnicoActivity.class, 104);

        assertEquals("Token expired at 2026-12-01T08:00:00", mensagem());
        confirmar();
        // Confirming the first error leaves the screen open. Only the error raised under the
        // all-materials filter closes it once confirmed.
        assertFalse(tela.isFinishing());

        filtrar(tela, FiltroPesquisaEnum.TODOS_MATERIAIS);
        assertEquals("Token expired at 2026-12-01T08:00:00", mensagem());
        confirmar();
        assertTrue(tela.isFinishing());
    }
}
