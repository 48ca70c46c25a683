/*
 * The start: a stand-in for the host app. It opens MenuActivity under Robolectric as the host
 * does (Intent extras idTel, usuRecno as text, token of a user of data.json; -Dusuario=<usuRecno>,
 * 102 by default) with the server stand-in running, lets the calls finish, and prints what the
 * screen shows. Run it with: mvn -q test -Dtest=Start
 */
package stub.server;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.activity.MenuActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SgmServer servidor = SgmServer.start();
        JsonObject usuario = SgmServer.find(servidor.data.getAsJsonArray("usuarios"), "usuRecno",
                System.getProperty("usuario", "102"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent()
                .putExtra("idTel", usuario.get("idTel").getAsString())
                .putExtra("usuRecno", usuario.get("usuRecno").getAsString())
                .putExtra("token", usuario.get("token").getAsString());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        Telas.esperar();

        System.out.println("== " + menu.getTitle());
        System.out.println("Conexão: " + ((TextView) menu.findViewById(R.id.statusConexaoTextView)).getText());
        String aviso = Telas.mensagemAtual();
        if (aviso != null) {
            System.out.println("Aviso: " + aviso);
        }
        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 10000);
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getItemCount(); i++) {
            TextView item = lista.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtMenu);
            System.out.println("  " + (i + 1) + ". " + item.getText());
        }
    }
}
