/*
 * Shows a read-only summary of one return passed in the intent. The header shows code, status,
 * segment, city, classification and notes, and below it is a list of the return's products.
 * onCreate fills the header through iniciarLayout, then runs an AsyncTask. The task's background
 * step only returns the products already held by the return object, and its post step sets the
 * adapter and closes the progress dialog.
 */
package br.com.cyrorel.sgm.devolucao.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoResumoAdapter;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;

import java.util.List;

public class DevolucaoListaResumoActivity extends ListActivity {

    /**
     * Return received under the "devolucao" extra; every header field and the product list come
     * from it.
     */
    private DevolucaoDto devolucao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devolucao_lista_resumo_activity);

        this.devolucao = (DevolucaoDto) getIntent().getSerializableExtra("devolucao");

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: ".concat(MenuActivity.idTel)
                    .concat("   -   Versão: ")
                    + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iniciarLayout();
        // Started after the header is filled. The progress dialog stays up until the adapter is
        // set.
        new CarregarDevolucaoAsyncTask(this).execute();
    }

    /**
     * Each line is a bold HTML label followed by the value, all passed through Html.fromHtml, so
     * any markup inside a value is interpreted too. The operator line is set to a single space. A
     * null note shows only the bold label, where plain string concatenation would add the word
     * null.
     */
    private void iniciarLayout(){
        ((TextView) findViewById(R.id.txtCodigo)).setText(Html.fromHtml("<b>Código: </b>" + this.devolucao.getId()));
        ((TextView) findViewById(R.id.txtSituacao)).setText(Html.fromHtml("<b>Situação: </b>" + this.devolucao.getSituacao()));
        ((TextView) findViewById(R.id.txtOperadora)).setText(" ");
        ((TextView) findViewById(R.id.txtSegmento)).setText(Html.fromHtml("<b>Segmento: </b>" + this.devolucao.getDescricaoSegmento()));
        ((TextView) findViewById(R.id.txtCidade)).setText(Html.fromHtml("<b>Cidade: </b>" + this.devolucao.getDescricaoCidade()));
        TextView txtClassificacao = ((TextView) findViewById(R.id.txtClassificacao));
        // If reading the classification description throws, the line shows an error text and the
        // rest of the header still gets filled.
        try {
            txtClassificacao.setText(Html.fromHtml("<b>Classificação: </b>" + this.devolucao.getDescricaoClassificacao()));
        } catch (Exception e) {
            txtClassificacao.setText(Html.fromHtml("<b>Classificação: erro ao recuperar classificação</b>"));
        }
        ((TextView) findViewById(R.id.txtObservacao)).setText(Html.fromHtml((this.devolucao.getObservacao() != null) ? "<b>Observação: </b>" + this.devolucao.getObservacao() : "<b>Observação: </b>"));
    }

    public void btnVoltar(View view) {
        finish();
    }

    private class CarregarDevolucaoAsyncTask extends AsyncTask<Void, Void, List<DevolucaoProdutoDto>> {
        private Context context;
        private ProgressDialog progressDialog;

        CarregarDevolucaoAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("Carregando dados...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected List<DevolucaoProdutoDto> doInBackground(Void... params) {
            // Does no I/O: it returns the list already inside the return object, so the task only
            // wraps the adapter setup between showing and dismissing the dialog.
            return DevolucaoListaResumoActivity.this.devolucao.getDevolucaoProdutos();
        }

        @Override
        protected void onPostExecute(List<DevolucaoProdutoDto> result) {
            DevolucaoResumoAdapter adapter = new DevolucaoResumoAdapter(context, result);
            // The adapter is built from that list as it is.
            DevolucaoListaResumoActivity.this.setListAdapter(adapter);
            this.progressDialog.dismiss();
        }
    }
}
