/*
 * Shows the products selected for a return, lets the user pick one and edit its quantity on a
 * separate screen, then moves on to the summary with the updated return. A list click records the
 * item and its position, and the edit screen is started for a result. onActivityResult writes the
 * returned item back into the return's product list at that position, then reloads the list with
 * the same AsyncTask used at start. An empty product list shows an alert that closes the screen.
 */
package br.com.cyrorel.sgm.devolucao.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoMateriaisSelecionadosAdapter;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;
import br.com.cyrorel.sgm.helper.Metodos;

import java.util.List;

public class DevolucaoMateriaisSelecionadosActivity extends ListActivity {

    /**
     * Return received under the "devolucao" extra. Edits are written into its product list, and
     * the whole object is passed on to the summary.
     */
    private DevolucaoDto devolucao;
    /**
     * Static, so the selected index outlives this activity; -1 means none. A fresh start of the
     * screen and devolucaoMateriaisSelecionadosVoltar reset it.
     */
    private static int POSICAO = -1;
    /**
     * Item from the last click, or the edited item last returned; this is what the edit screen
     * receives.
     */
    private DevolucaoProdutoDto devolucaoItem;
    private Operadora operadora;
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    final Integer ALTERAR_QTDE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devolucao_materiais_selecionados_activity);
        // savedInstanceState is non-null when the activity is recreated, so the index chosen
        // before recreation is kept.
        if (savedInstanceState == null) {
            POSICAO = -1;
        }
        Intent it = getIntent();
        this.devolucao = (DevolucaoDto) it.getSerializableExtra("devolucao");
        this.operadora = (Operadora) it.getSerializableExtra("operadora");
        // Loads the list right away from the return received in the intent.
        new DevolucaoMateriaisSelecionadosActivity.MateriaisSelecionadosAsyncTask(this).execute();

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results with any other request code are ignored entirely, including the list reload.
            if (requestCode == ALTERAR_QTDE) {
                if (resultCode == RESULT_OK) {
                    this.devolucaoItem = (DevolucaoProdutoDto) data.getSerializableExtra("devolucaoItem");
                    // The list entry is replaced only when the item is present with a positive
                    // quantity. The edit screen itself returns RESULT_OK only after the same
                    // check.
                    if (this.devolucaoItem != null && this.devolucaoItem.getQuantidade() > 0.0) {
                        List<DevolucaoProdutoDto> lista = this.devolucao.getDevolucaoProdutos();
                        // Writes at the saved index: editing the third row (POSICAO 2) replaces
                        // entry 2 of the product list. setDevolucaoProdutos then stores that list
                        // back on the return.
                        lista.set(POSICAO, this.devolucaoItem);
                        this.devolucao.setDevolucaoProdutos(lista);
                    }
                }

                //Atualiza a lista em tela
                new DevolucaoMateriaisSelecionadosActivity.MateriaisSelecionadosAsyncTask(this).execute();
            }

        } catch (Exception e) {
            // Any exception while applying the result, such as reading a missing result intent,
            // ends here with a retry message.
            Metodos.exibirMensagem("Atenção", "Falha ao alterar quantidade. Tente novamente!", DevolucaoMateriaisSelecionadosActivity.this, "OK", null);
        }
    }

    public void btnAlterarQuantidade(View view) {
        // A negative index means nothing has been picked since the last reset.
        if (POSICAO < 0) {
            Metodos.exibirMensagem("Atenção", "Para alterar a quantidade a necessário selecionar um material!",
                    DevolucaoMateriaisSelecionadosActivity.this, "OK", null);
        } else {
            Intent intent = new Intent(this, DevolucaoAlterarQtdeMaterialSelecionadoActivity.class);
            intent.putExtra("devolucaoItem", this.devolucaoItem);
            startActivityForResult(intent, ALTERAR_QTDE);
        }
    }

    public void devolucaoMateriaisSelecionadosVoltar(View view) {
        // Clears the static selection before leaving so the next visit starts without one. The
        // system back button does not pass through here; it relies on the reset in onCreate.
        POSICAO = -1;
        finish();
    }

    public void devolucaoMateriaisSelecionadosAvancar(View view) {
        // The summary receives the return, including any quantities edited here, plus the
        // operator.
        Intent intent = new Intent(this, DevolucaoResumoActivity.class);
        intent.putExtra("devolucao", this.devolucao);
        intent.putExtra("operadora", this.operadora);
        startActivity(intent);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The click position indexes the return's product list directly; this is the same list the
        // adapter is built from.
        this.devolucaoItem = this.devolucao.getDevolucaoProdutos().get(position);
        POSICAO = position;
    }

    private class MateriaisSelecionadosAsyncTask extends AsyncTask<Void, Void, List<DevolucaoProdutoDto>> {
        private Context context;
        private ProgressDialog progressDialog;

        MateriaisSelecionadosAsyncTask(Context context) {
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
            // Does no I/O: it returns the product list already held by the return.
            return DevolucaoMateriaisSelecionadosActivity.this.devolucao.getDevolucaoProdutos();
        }

        @Override
        protected void onPostExecute(List<DevolucaoProdutoDto> result) {
            DevolucaoMateriaisSelecionadosAdapter adapter = new DevolucaoMateriaisSelecionadosAdapter(context, result);
            DevolucaoMateriaisSelecionadosActivity.this.setListAdapter(adapter);
            this.progressDialog.dismiss();

            // An empty list leaves nothing to edit, so a non-cancelable alert closes the screen
            // once acknowledged.
            if (result.isEmpty()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(R.string.saldo_volante_activity_saldo_isEmpty);
                alertDialog.setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            dialog.dismiss();
                            DevolucaoMateriaisSelecionadosActivity.this.finish();
                        });
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }
}
