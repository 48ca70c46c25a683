/*
 * Shows the replenishment requests pending for the current user in a list, and opens the detail
 * screen for a tapped row. onCreate fills the header with MenuActivity's device ID and the app
 * version code, then calls listar, which sends an asynchronous Retrofit request authenticated with
 * MenuActivity.token. The callback fills listaRequisicao, which is also the list the adapter
 * shows, so a row position given to onListItemClick indexes straight into it. callListar and
 * dialogListar keep the running call and its dialog so that onDestroy can cancel and close them.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.RequisicaoAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Reposicao;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.reposicao.material.api.ReposicaoAPI;
import br.com.cyrorel.sgm.reposicao.material.api.ReposicaoDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequisicaoActivity extends ListActivity {

    /**
     * Backing list shared with the adapter. It starts empty and is only appended to, once per
     * listar call, so it holds exactly the items of the single response.
     */
    private List<Reposicao> listaRequisicao = new ArrayList<Reposicao>();

    /**
     * Kept so that onDestroy can cancel a request that is still running when the activity goes
     * away.
     */
    private Call<List<Reposicao>> callListar;
    private ProgressDialog dialogListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisicao_activity);

        try{
            // If the package lookup fails, the header keeps its layout text and the list is still
            // loaded below.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView txtLogin = (TextView)findViewById(R.id.textViewUsuarioInfo);
            String login = "IDTel: " + MenuActivity.idTel;
            login += "   -   Versão: " + packageInfo.versionCode;
            txtLogin.setText(login);
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        listar();
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // The adapter is built on this same list, so the position maps directly to its Reposicao.
        // The whole object goes as an extra under the key "requisicao", which
        // RequisicaoMaterialActivity reads back with getSerializableExtra.
        Reposicao requisicao = listaRequisicao.get(position);

        Intent it = new Intent(RequisicaoActivity.this, RequisicaoMaterialActivity.class);
        it.putExtra("requisicao", requisicao);
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        // The back key and the on-screen back button both just close this screen, returning to the
        // activity that started it.
        finish();
    }

    public void onEnterRequisicaoVoltarButtonClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the callback run onFailure with isCanceled true, which returns early,
        // so no dialog is shown on a destroyed activity.
        if (callListar != null) {
            callListar.cancel();
        }
        if (dialogListar != null && dialogListar.isShowing()) {
            dialogListar.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(RequisicaoActivity.this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialogListar = progressDialog;

        //Intercepta a classe do Retrofit e adiciona os headers na requisição
        TokenInterceptor interceptor = new TokenInterceptor();
        // Connect and read timeouts are five minutes each, so a slow server keeps the dialog up
        // for that long before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

        //Cria uma instancia do adaptador do GSON pra colocar em uma lista os valores de requisicao e produto.
        Gson gson = new GsonBuilder().registerTypeAdapter(Reposicao.class, new ReposicaoDeserializer()).create();

        //Cria o construtor do Retrofit e faz a chamada da API para retorno de requisição
        ReposicaoAPI reposicaoAPI = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/requisicao/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(ReposicaoAPI.class);

        // The token is passed to the API method, and the interceptor also adds headers, as its
        // comment says.
        Call<List<Reposicao>> call = reposicaoAPI.listarRequisicoes(MenuActivity.token.getToken());
        callListar = call;

        call.enqueue(new Callback<List<Reposicao>>() {
            @Override
            public void onResponse(Call<List<Reposicao>> call, Response<List<Reposicao>> response) {
                progressDialog.dismiss();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to the error branch.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body() != null) {
                        // A 200 reply with an empty body leaves the list empty, which leads to the
                        // warning below.
                        listaRequisicao.addAll(response.body());
                    }

                    if (listaRequisicao != null && listaRequisicao.size() > 0) {
                        RequisicaoAdapter requisicaoAdapter = new RequisicaoAdapter(RequisicaoActivity.this, listaRequisicao);
                        setListAdapter(requisicaoAdapter);
                    } else {
                        // With nothing to show, an adapter over a null list is set and a warning
                        // that cannot be cancelled appears; its OK button closes the activity,
                        // since there is nothing to pick.
                        RequisicaoAdapter adaptador = new RequisicaoAdapter(RequisicaoActivity.this, null);
                        setListAdapter(adaptador);

                        AlertDialog.Builder builder = new AlertDialog.Builder(RequisicaoActivity.this);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(false);
                        builder.setMessage("Não localizado Requisições Pendente para seu usuário.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            RequisicaoActivity.this.finish();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // The error body is read as ErroDetails JSON. If it is missing or
                        // unreadable, the exception is caught and its own message is shown
                        // instead, and in that case the activity stays open.
                        ErroDetails error = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder builder = new AlertDialog.Builder(RequisicaoActivity.this);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(false);
                        builder.setMessage(error.getMessage());
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            RequisicaoActivity.this.finish();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), RequisicaoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Reposicao>> call, Throwable t) {
                // A cancelled call comes from onDestroy, which already dismisses the dialog, so
                // nothing more is done here.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), RequisicaoActivity.this, "OK", null);
            }
        });
    }
}
