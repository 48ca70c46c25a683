/*
 * Checks the screen that lists a user's material reversals per work site, reading its rows as
 * joined text through the helper shared from the technician stock test. User 101 gets a header and
 * three data rows. User 102 has none and gets a dialog whose confirm closes the screen. The same
 * dialog-then-close path is taken offline, and no request goes to the reversal history endpoint.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;

import static br.com.cyrorel.sgm.estoque.tecnico.activity.SaldoEstoqueTecnicoActivityTest.linhas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoricoEstornoSaldoVolanteObraActivityTest extends Telas {

    /**
     * Presses the positive button of the most recent dialog. It then waits so that any work the
     * click queued has run before the next assertion.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    @Test
    public void listaOsEstornosDoUsuarioPorObra() {
        HistoricoEstornoSaldoVolanteObraActivity tela = abrirPeloMenu(HistoricoEstornoSaldoVolanteObraActivity.class, 101);

        // Row 0 is the column header and rows 1 to 3 hold data; row 2 is counted but its text is
        // not asserted.
        List<String> linhas = linhas(tela);
        assertEquals(4, linhas.size());
        assertEquals("Data Fech. Obra | Escritório | Segmento | Código da Obra | Descrição da Obra | Localidade | Cód. Produto"
                + " | Descrição Produto | Cód. Unidade Medida | Cód. Lote | Fech. Obra - Entrada Volante", linhas.get(0));
        assertEquals("28/01/2025 | Regional Sul | FTTH | OB-2024-097 | REDE CONDOMÍNIO ALVORADA | SUMARÉ | 100502"
                + " | CONECTOR SC/APC CAMPO | UN | L2024-07 | 12.0", linhas.get(1));
        // This row has no lot, so it has one field fewer than row 1. The lot cell is dropped from
        // the joined text instead of appearing as an empty cell.
        assertEquals("15/02/2025 | Regional Sul | FTTH | OB-2024-118 | EXPANSÃO REDE BAIRRO NOVO | CAMPINAS | 100503"
                + " | CABO DROP FIGURA 8 1F | M | 120.0", linhas.get(3));
    }

    @Test
    public void semEstornosOuSemConexaoAvisaEFecha() {
        HistoricoEstornoSaldoVolanteObraActivity semEstornos = abrirPeloMenu(HistoricoEstornoSaldoVolanteObraActivity.class, 102);
        assertEquals("Não localizado estorno de materiais", mensagem());
        confirmar();
        assertTrue(semEstornos.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        servidor.received.clear();
        HistoricoEstornoSaldoVolanteObraActivity offline = abrirPeloMenu(HistoricoEstornoSaldoVolanteObraActivity.class, 101);
        assertEquals(offline.getString(R.string.status_conexao_desconectado), mensagem());
        // Only requests whose path mentions the reversal history count here, so other requests
        // made while opening from the menu do not fail the test.
        assertTrue(servidor.received.stream().noneMatch(r -> r.path.contains("historicoEstorno")));
        confirmar();
        assertTrue(offline.isFinishing());
    }
}
