/*
 * Shows a summary of the return (operator, segment, city, a fixed RETIRADA classification and the
 * chosen products) and submits it. onCreate reads the DevolucaoDto and operadora from the intent,
 * fills the header lines, then an AsyncTask fills the list with the DTO's products. The finish
 * button checks connectivity and asks for confirmation; finalizarDevolucao logs the JSON and
 * inserir posts the DTO. A 201 response shows the server's text, clears the static selection state
 * in DevolucaoMateriaisVolanteAdapter and returns to MenuActivity; any other response shows a
 * failure dialog.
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoMateriaisVolanteAdapter;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoResumoAdapter;
import br.com.cyrorel.sgm.devolucao.api.DevolucaoAPI;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DevolucaoResumoActivity extends ListActivity {

    /**
     * Built by the previous screens and sent as the request body unchanged; also supplies segment,
     * city and product list for display.
     */
    private DevolucaoDto devolucao;

    /**
     * Only used here for the operator label.
     */
    private Operadora operadora;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devolucao_resumo_activity);

        Intent intent = getIntent();
        this.devolucao = (DevolucaoDto) intent.getSerializableExtra("devolucao");
        this.operadora = (Operadora) intent.getSerializableExtra("operadora");

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
            TextView tLabel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            String tFinal = "IDTel: " + MenuActivity.idTel + "   -   Versão: " + versionNumber;
            tLabel.setText(tFinal);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // iniciarLayout reads both extras, so it must run after they are taken from the intent.
        iniciarLayout();

        // The product list is filled after the header lines, through the task below.
        MateriaisSelecionadosAsyncTask materiaisSelecionadosAsyncTask = new MateriaisSelecionadosAsyncTask(this);
        materiaisSelecionadosAsyncTask.execute();
    }

    /**
     * Each value is appended to an HTML fragment so only the label part renders in bold.
     */
    private void iniciarLayout() {
        ((TextView) findViewById(R.id.txtDevolucaoResumoOperadora)).setText(Html.fromHtml("<b>Operadora: </b>" + this.operadora.getOprDescricao()));
        ((TextView) findViewById(R.id.txtDevolucaoResumoSegmento)).setText(Html.fromHtml("<b>Segmento: </b>" + this.devolucao.getDescricaoSegmento()));
        ((TextView) findViewById(R.id.txtDevolucaoResumoCidade)).setText(Html.fromHtml("<b>Cidade: </b>" + this.devolucao.getDescricaoCidade()));
        ((TextView) findViewById(R.id.txtDevolucaoResumoClassificacao)).setText(Html.fromHtml("<b>Classificação: </b>RETIRADA"));
    }

    public void btnDevolucaoResumoFinalizar(View view) {
        // The confirmation is only offered when connected; otherwise a non-cancelable dialog shows
        // the falha_conexao_dados string.
        if (Metodos.statusConexao(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Devolução de Materiais");
            builder.setMessage("Confirma a Devolução de Materiais?")
                    .setCancelable(false)
                    .setPositiveButton("Sim", (dialog, id) -> finalizarDevolucao())
                    .setNegativeButton("Não", (dialog, id) -> dialog.cancel());

            AlertDialog alert11 = builder.create();
            alert11.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.falha_conexao_dados);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            builder.show();
        }
    }

    public void btnDevolucaoResumoVoltar(View view) {
        finish();
    }

    public void finalizarDevolucao() {
        // This serialization is only for the log; Retrofit's Gson converter serializes the DTO
        // again for the request.
        String devolucaoJson = new Gson().toJson(this.devolucao);
        Log.i("Json", devolucaoJson);
        inserir();
    }

    public void menuPrincipal() {
        Intent intent = new Intent(this,
                MenuActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MenuActivity is already in the task, the activities
        // above it, this one included, are finished and the menu comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void inserir() {
        final ProgressDialog progressDialog = new ProgressDialog(DevolucaoResumoActivity.this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        TokenInterceptor interceptor = new TokenInterceptor();

        // Timeouts are 120 seconds each, shorter than the search screen's 300.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // Converter order matters: Retrofit tries factories in sequence, so the scalars converter
        // reads the String response as plain text and the DTO body falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/devolucao/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DevolucaoAPI service = retrofit.create(DevolucaoAPI.class);

        Call<String> call = service.inserir(MenuActivity.token.getToken(), this.devolucao);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Only status 201 counts as success; any other 2xx code, such as 200, goes to the
                // failure dialog with its body as the message.
                if (response.code() == 201) {
                    String mensagem = response.body();

                    AlertDialog.Builder builder = new AlertDialog.Builder(DevolucaoResumoActivity.this);
                    builder.setTitle("Aviso");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(mensagem)
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                                // The shared static selection is reset only after the user
                                // confirms, so the next return starts with no materials and no
                                // checks.
                                DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS = null;
                                DevolucaoMateriaisVolanteAdapter.checks = null;

                                menuPrincipal();
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else {
                    // For other 2xx codes the body text is shown; for error codes it is replaced
                    // by the ErroDetails message, and if parsing throws, the body value is kept.
                    String mensagem = response.body();
                    if (!response.isSuccessful()) {
                        try {
                            // The error body is ErroDetails JSON, as on the other screens.
                            mensagem = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class).getMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DevolucaoResumoActivity.this);
                    builder.setTitle("Falha ao inserir devolução");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(mensagem)
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), DevolucaoResumoActivity.this, "OK", null);
            }
        });
    }

    /**
     * doInBackground does no I/O; it returns the product list already held by the DTO, with a
     * non-cancelable progress dialog shown around it.
     */
    private class MateriaisSelecionadosAsyncTask extends AsyncTask<Void, Void, List<DevolucaoProdutoDto>> {

        private ProgressDialog progressDialog;

        private Context context;

        /**
         * The context is this activity; it is used for the progress dialog and for the adapter.
         */
        MateriaisSelecionadosAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(this.context);

            progressDialog.setMessage("Carregando dados...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<DevolucaoProdutoDto> doInBackground(Void... params) {
            return DevolucaoResumoActivity.this.devolucao.getDevolucaoProdutos();
        }

        @Override
        protected void onPostExecute(List<DevolucaoProdutoDto> lista) {
            progressDialog.dismiss();

            DevolucaoResumoAdapter devolucaoResumoAdapter = new DevolucaoResumoAdapter(this.context, lista);
            // onPostExecute runs on the main thread, so it may set the outer activity's list
            // adapter directly.
            setListAdapter(devolucaoResumoAdapter);
        }
    }
}
