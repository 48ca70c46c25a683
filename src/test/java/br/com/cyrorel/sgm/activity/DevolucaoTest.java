package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoListaResumoActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DevolucaoTest extends Telas {

    /** Opens the screen as the menu does for the user. */
    private <T extends Activity> T abrir(Class<T> tela, int usuRecno) {
        entrarComo(usuRecno);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela)
                .putExtra("usuRecno", usuRecno).putExtra("idTel", MenuActivity.idTel);
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        esperar();
        return activity;
    }

    private static String texto(ListView lista, int posicao, int id) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static void clicar(ListView lista, int posicao) {
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        esperar();
    }

    @Test
    public void listaDeDevolucoesMostraOResumoComOsMateriais() {
        DevolucaoListaActivity lista = abrir(DevolucaoListaActivity.class, 102);
        ListView devolucoes = lista.getListView();
        assertEquals(2, devolucoes.getAdapter().getCount());
        assertEquals("1", texto(devolucoes, 1, R.id.txtCodigo));
        assertEquals("05/12/2026", texto(devolucoes, 1, R.id.txtData));
        assertEquals("RECEBIDA", texto(devolucoes, 1, R.id.txtSituacao));

        clicar(devolucoes, 1);
        lista.btnAvancar(null);
        DevolucaoListaResumoActivity resumo = seguir(lista);
        assertEquals("Código: 1", texto(resumo, R.id.txtCodigo));
        assertEquals("Cidade: SOROCABA", texto(resumo, R.id.txtCidade));
        assertEquals("Classificação: RETIRADA", texto(resumo, R.id.txtClassificacao));
        ListView materiais = resumo.getListView();
        assertEquals(2, materiais.getAdapter().getCount());
        assertEquals("100504 - MODEM ADSL ZTE\nZTEG55667788", texto(materiais, 0, R.id.txtDevolucaoItemMaterial));
        assertEquals("3.0", texto(materiais, 1, R.id.txtDevolucaoItemQtde));
    }
}
