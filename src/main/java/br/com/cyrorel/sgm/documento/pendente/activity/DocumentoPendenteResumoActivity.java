/*
 * Shows a pending document taken from the intent as a read-only screen. It fills a user line with
 * the phone ID and the installed version code, then the document's header fields. Its products are
 * listed in the ListActivity through DocumentoPendenteResumoAdapter. The only action is the back
 * button, which closes the screen; nothing is saved or sent.
 */
package br.com.cyrorel.sgm.documento.pendente.activity;

import android.app.ListActivity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.documento.pendente.adapter.DocumentoPendenteResumoAdapter;
import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteDto;

/**
 * Read-only summary of the pending document passed as "documentoPendenteDto": its header and
 * its products.
 */
public class DocumentoPendenteResumoActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which search this layout.
        setContentView(R.layout.documento_pendente_resumo_activity);

        // The header fields below are read from this object without a null check, so the caller
        // must put a DocumentoPendenteDto under this key.
        DocumentoPendenteDto documento = (DocumentoPendenteDto) getIntent().getSerializableExtra("documentoPendenteDto");

        try {
            // Failing to find the package only logs the error, and the user line then keeps its
            // layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewInfo = findViewById(R.id.textViewUsuarioInfo);
            // String.concat throws on a null argument, so MenuActivity.idTel must already be set
            // when this screen opens.
            textViewInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat("" + pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.txtCodigo)).setText("Código: " + documento.getId());
        ((TextView) findViewById(R.id.txtTipoDocumento)).setText(documento.getTipoDocumento());
        ((TextView) findViewById(R.id.txtSituacao)).setText("Situação: " + documento.getSituacao());
        ((TextView) findViewById(R.id.txtCidade)).setText("Cidade: " + documento.getCidade().getDescricao());
        ((TextView) findViewById(R.id.txtData)).setText(documento.getTempoRestante() == null ? " " : "Tempo Restante: " + documento.getTempoRestante());

        // With a custom layout, ListActivity binds the adapter to the ListView whose id is
        // android.R.id.list.
        setListAdapter(new DocumentoPendenteResumoAdapter(this, documento.getProdutos()));
    }

    public void btnVoltar(View view) {
        // Ends this screen with no result, returning to whatever screen opened it.
        finish();
    }
}
