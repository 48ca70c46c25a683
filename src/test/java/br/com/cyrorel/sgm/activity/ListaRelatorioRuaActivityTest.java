/*
 * Checks the Relatório de Rua list opened from the menu. The adapter's first row is a column
 * header, followed by the user's pending reports. A user with no reports, or whose token has
 * expired, gets a message instead.
 */
package br.com.cyrorel.sgm.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListaRelatorioRuaActivityTest extends Telas {

    /**
     * Builds a new row for the position with no parent and returns the text of one TextView in it.
     */
    private static String linha(ListAdapter adapter, int posicao, int id) {
        View row = adapter.getView(posicao, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsRelatoriosPendentesDoUsuarioSobOCabecalho() {
        ListAdapter lista = abrirPeloMenu(ListaRelatorioRuaActivity.class, 101).getListAdapter();

        // Two entries: the header at position 0 and the single report at position 1.
        assertEquals(2, lista.getCount());
        assertEquals("CÓD. REL RUA", linha(lista, 0, R.id.txtCodigoRelRua));
        assertEquals("RR-301", linha(lista, 1, R.id.txtCodigoRelRua));
        assertEquals("Rede Centro", linha(lista, 1, R.id.txtObra));
        assertEquals("2026-12-20", linha(lista, 1, R.id.txtDataVencimento));
    }

    @Test
    public void semRelatoriosOuComTokenVencidoAvisa() {
        ListaRelatorioRuaActivity tela = abrirPeloMenu(ListaRelatorioRuaActivity.class, 102);
        assertEquals("Não localizado Relatório de Rua.", mensagem());
        assertEquals(0, tela.getListAdapter().getCount());

        // Setting tokenExpiradoEm on user 101's stub record makes the server answer with an expiry
        // error. The shown message must match that text word for word.
        usuario(101).addProperty("tokenExpiradoEm", "2026-12-01T08:00:00");
        abrirPeloMenu(ListaRelatorioRuaActivity.class, 101);
        assertEquals("Token expired at 2026-12-01T08:00:00", mensagem());
    }
}
