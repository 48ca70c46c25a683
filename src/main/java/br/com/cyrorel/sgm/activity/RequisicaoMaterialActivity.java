/*
 * Shows the products of one replenishment request passed in by RequisicaoActivity and lets the
 * user confirm the material transfer. onCreate reads the Reposicao extra, fills the header with
 * the device ID and version code, and gives the request's product list to the adapter. The finish
 * button asks for confirmation. Only "Sim" calls fecharRequisicaoMateriais, which sends the
 * request's record number with the user's token. On HTTP 200 it returns to MenuActivity; otherwise
 * it shows the server's message and closes this screen.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.RequisicaoMaterialAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Reposicao;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.reposicao.material.api.ReposicaoAPI;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RequisicaoMaterialActivity extends ListActivity {

    /**
     * Set once in onCreate from the intent, and read again by fecharRequisicaoMateriais for its
     * record number.
     */
    private Reposicao reposicao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisicao_material_activity);

        // The key must match the one RequisicaoActivity uses. iniciarLayout dereferences this
        // value at once, so the extra must be present.
        reposicao = (Reposicao) getIntent().getSerializableExtra("requisicao");

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView txtLogin = (TextView) findViewById(R.id.textViewUsuarioInfo);
            String login = "IDTel: " + MenuActivity.idTel;
            login += "   -   Versão: " + packageInfo.versionCode;
            txtLogin.setText(login);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        iniciarLayout(reposicao);
    }

    private void iniciarLayout(Reposicao reposicao) {
        // The list rows are the request's products. Nothing here is fetched from the network.
        setListAdapter(new RequisicaoMaterialAdapter(this, reposicao.getRequisicaoProduto()));
    }

    public void onEnterReqMaterialFinalizarButtonClicked(View view) {
        // Nothing is sent until the user confirms. "Não" only cancels the dialog and leaves the
        // screen as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Transferência");
        builder.setMessage("Confirma a Transferência de Materiais?")
                .setCancelable(false)
                .setPositiveButton("Sim", (dialog, which) -> fecharRequisicaoMateriais())
                .setNegativeButton("Não", (dialog, which) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void fecharRequisicaoMateriais() {
        // Blocks the screen until a callback dismisses it, so the confirmation cannot be sent
        // twice while a request is running.
        final ProgressDialog progressDialog = new ProgressDialog(RequisicaoMaterialActivity.this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //Intercepta a classe do Retrofit e adiciona os headers na requisição
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

        // The scalars converter is added before Gson, so the Call<String> reply is read as plain
        // text instead of being parsed as JSON. Retrofit tries converters in the order they were
        // added.
        ReposicaoAPI reposicaoAPI = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/bookVendas/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ReposicaoAPI.class);

        Call<String> call = reposicaoAPI.fecharRequisicaoMateriais(MenuActivity.token.getToken(), reposicao.getReqRecno());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Only exactly 200 is treated as a closed request.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(RequisicaoMaterialActivity.this);
                    builder.setMessage(R.string.requisicao_materiais_activity_recebimento_ok_dialog_message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(RequisicaoMaterialActivity.this, MenuActivity.class);
                            // CLEAR_TOP removes the screens stacked above an existing
                            // MenuActivity, so the user lands on the menu and not back on the
                            // request list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            RequisicaoMaterialActivity.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Gson gson = new Gson();
                    // Stays null when there is no error body or it is not valid JSON. The message
                    // then falls back to "Erro" plus the status code, for example "Erro 500" for a
                    // server error.
                    ErroDetails error = null;
                    try {
                        if (response.errorBody() != null) {
                            error = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(RequisicaoMaterialActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(error != null && error.getMessage() != null ? error.getMessage() : "Erro " + response.code());
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        // Closing here returns the user to the request list.
                        RequisicaoMaterialActivity.this.finish();
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the screen stays open, so the user can press the finish
                // button again to retry.
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), RequisicaoMaterialActivity.this, "OK", null);
            }
        });
    }

    public void onEnterReqMaterialVoltarButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
