package br.com.cyrorel.sgm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.model.Token;
import stub.server.SgmServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, the start as the host app makes it, waiting for calls. */
public abstract class Telas {

    protected SgmServer servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = SgmServer.start();
        // A fresh process: the statics of the start are empty, and the user has granted what the menu asks.
        MenuActivity.token = new Token();
        MenuActivity.usuRecno = 0;
        MenuActivity.idTel = "";
        MenuActivity.vToken = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // FileProvider keeps the folders of the first test that used it for the whole JVM; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The user of the stand-in's data with that usuRecno. */
    protected JsonObject usuario(int usuRecno) {
        return SgmServer.find(servidor.data.getAsJsonArray("usuarios"), "usuRecno", usuRecno);
    }

    /** Intent extras as the host app hands them: idTel, usuRecno as a String, and token. */
    protected Intent intentDoHost(int usuRecno) {
        JsonObject u = usuario(usuRecno);
        return new Intent()
                .putExtra("idTel", u.get("idTel").getAsString())
                .putExtra("usuRecno", String.valueOf(usuRecno))
                .putExtra("token", u.get("token").getAsString());
    }

    protected ActivityController<MenuActivity> abrirMenu(int usuRecno) {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, intentDoHost(usuRecno)).setup();
        esperar();
        return menu;
    }

    /** Opens the screen as MenuActivity.onItemClick does for the user, and waits for its calls. */
    protected <T extends Activity> T abrirPeloMenu(Class<T> tela, int usuRecno) {
        entrarComo(usuRecno);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela)
                .putExtra("usuRecno", usuRecno).putExtra("idTel", MenuActivity.idTel);
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        esperar();
        return activity;
    }

    /** Sets MenuActivity's statics as the start does, for a test that begins at a menu entry. */
    protected void entrarComo(int usuRecno) {
        JsonObject u = usuario(usuRecno);
        MenuActivity.usuRecno = usuRecno;
        MenuActivity.idTel = u.get("idTel").getAsString();
        MenuActivity.vToken = u.get("token").getAsString();
        MenuActivity.token.setToken(MenuActivity.vToken);
    }

    /** Runs the main looper until the server has been quiet for a while and nothing is queued. */
    public static void esperar() {
        long limite = System.currentTimeMillis() + 15000;
        int quieto = 0;
        int vistos = -1;
        while (System.currentTimeMillis() < limite && quieto < 8) {
            shadowOf(Looper.getMainLooper()).idle();
            int agora = SgmServer.atendidas();
            quieto = agora == vistos && SgmServer.emAndamento() == 0 ? quieto + 1 : 0;
            vistos = agora;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen of the intent that the activity started last, and waits for its calls. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T seguir(Activity origem) {
        Intent proxima = shadowOf(origem).getNextStartedActivity();
        try {
            Class<T> tela = (Class<T>) Class.forName(proxima.getComponent().getClassName());
            T activity = Robolectric.buildActivity(tela, proxima).setup().get();
            esperar();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the dialog shown last, or null. */
    protected static String mensagem() {
        return mensagemAtual();
    }

    public static String mensagemAtual() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView texto = dialog.findViewById(android.R.id.message);
        return texto == null ? null : texto.getText().toString();
    }
}
