/*
 * Drives the pending-document list screen under Robolectric against the stub server that the Telas
 * base holds. It checks the rows the screen builds, that advancing needs a chosen row, and that
 * the chosen document opens a summary listing its products. User 101 yields two documents and user
 * 102 none. With no active network the screen warns and sends no request at all.
 */
package br.com.cyrorel.sgm.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.documento.pendente.activity.DocumentoPendenteResumoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentoPendenteActivityTest extends Telas {

    /**
     * Inflates a fresh row for the position, with no recycled view and no parent, and returns the
     * text of one TextView in it. An id that is not in the row layout makes findViewById return
     * null, and the getText call then throws.
     */
    private static String linha(ListAdapter adapter, int posicao, int id) {
        View row = adapter.getView(posicao, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsDocumentosEUmAbreSeuResumoComOsProdutos() {
        DocumentoPendenteActivity tela = abrirPeloMenu(DocumentoPendenteActivity.class, 101);
        ListView lista = tela.getListView();
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Código: 501", linha(lista.getAdapter(), 0, R.id.txtCodigo));
        assertTrue(linha(lista.getAdapter(), 0, R.id.txtData).startsWith("Tempo Restante: "));
        assertEquals("Cidade para Devolver: Sumaré", linha(lista.getAdapter(), 1, R.id.txtCidade));

        // Advancing before any row is chosen must only show a toast and must start no activity.
        tela.findViewById(R.id.btnAvancar).performClick();
        assertEquals("Selecione um Documento para prosseguir", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).peekNextStartedActivity());

        // Selects the second document, passing position 1 as both position and id. The advance
        // button then acts on this selection.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        tela.findViewById(R.id.btnAvancar).performClick();
        DocumentoPendenteResumoActivity resumo = seguir(tela);
        // The summary must name the document type and show one product line; the quantity appears
        // as a double's text, "1.0".
        assertEquals("DEVOLUÇÃO DE MATERIAIS", ((TextView) resumo.findViewById(R.id.txtTipoDocumento)).getText().toString());
        assertEquals(1, resumo.getListAdapter().getCount());
        assertEquals("MD-030 - Modem DOCSIS\n\nCLASSIFICAÇÃO: DEFEITO", linha(resumo.getListAdapter(), 0, R.id.txtDevolucaoItemMaterial));
        assertEquals("1.0", linha(resumo.getListAdapter(), 0, R.id.txtDevolucaoItemQtde));
    }

    @Test
    public void semDocumentosOuSemConexaoAvisa() {
        DocumentoPendenteActivity tela = abrirPeloMenu(DocumentoPendenteActivity.class, 102);
        assertEquals("Não localizado documentos.", mensagem());
        assertEquals(0, tela.getListAdapter().getCount());

        // Clearing the active network info makes the device look offline. Emptying the stub
        // server's request log before reopening lets the last assertion prove that the offline
        // attempt sent nothing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        servidor.received.clear();
        tela = abrirPeloMenu(DocumentoPendenteActivity.class, 101);
        assertEquals(tela.getString(R.string.falha_conexao_dados), mensagem());
        assertTrue(servidor.received.isEmpty());
    }
}
