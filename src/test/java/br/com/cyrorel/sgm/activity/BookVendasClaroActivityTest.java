/*
 * Robolectric tests for BookVendasClaroActivity opened from the menu as user 102. One checks that
 * the QR code image is set and that sharing starts a chooser whose wrapped ACTION_SEND intent
 * carries the server's PDF link. The other makes the link request fail and expects the failure
 * toast.
 */
package br.com.cyrorel.sgm.activity;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookVendasClaroActivityTest extends Telas {

    @Test
    public void mostraOQrCodeECompartilhaOLinkDoServidor() {
        BookVendasClaroActivity tela = abrirPeloMenu(BookVendasClaroActivity.class, 102);
        assertNotNull(((ImageView) tela.findViewById(R.id.imageViewBookVendasQrCode)).getDrawable());

        tela.findViewById(R.id.btnBookVendasCompartilhar).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, so the assertions read that
        // inner intent.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("https://sgm.example:8444/SGMApi/rest/bookVendas/documento/book-vendas.pdf",
                envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void semOLinkAvisaAFalha() {
        usuario(102).addProperty("tokenExpiradoEm", "2026-12-01T08:00:00");
        BookVendasClaroActivity tela = abrirPeloMenu(BookVendasClaroActivity.class, 102);
        assertEquals("Falha ao obter link do book de vendas.", ShadowToast.getTextOfLatestToast());
    }
}
