/*
 * Lists the cities and segments available for the operator passed in the intent, lets the user
 * pick one row, and opens the next return screen according to that row's physical-stock flag.
 * onCreate checks connectivity and either starts the load or shows a blocking alert that closes
 * the screen. listar builds a Retrofit client with a token interceptor and a custom deserializer,
 * and its callback fills the list with a header row on top. The pending call and its progress
 * dialog are kept in fields so onDestroy can cancel the request and close the dialog.
 */
package br.com.cyrorel.sgm.devolucao.activity;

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
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.adapter.DevolucaoListaAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.DevolucaoCidadeSegmento;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoCidadeSegmentoAdapter;
import br.com.cyrorel.sgm.devolucao.api.DevolucaoAPI;
import br.com.cyrorel.sgm.devolucao.api.DevolucaoCidadeSegmentoDeserializer;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DevolucaoCidadeSegmentoActivity extends ListActivity {

    /**
     * Rows shown by the adapter; after a successful load, index 0 is the header row. Click
     * positions index this list directly.
     */
    private List<DevolucaoCidadeSegmento> listaCidadeSegmento = new ArrayList<>();
    /**
     * Row chosen by the last click; null until the user selects one.
     */
    private DevolucaoCidadeSegmento devolucaoCidadeSegmento;
    private Operadora operadora;

    /**
     * Kept so onDestroy can cancel the request if the screen closes while it is still pending.
     */
    private Call<List<DevolucaoCidadeSegmento>> callListar;
    private ProgressDialog dialogListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devolucao_cidade_segmento_activity);

        Intent it = getIntent();
        operadora = (Operadora) it.getSerializableExtra("operadora");

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: ".concat(MenuActivity.idTel)
                    .concat("   -   Versão: ")
                    + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a data connection nothing can be loaded, so the alert's only button closes the
        // screen. setCancelable(false) stops the user from dismissing the alert any other way.
        if (Metodos.statusConexao(this)) {
            listar();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.falha_conexao_dados);
            alertDialog.setPositiveButton(android.R.string.ok,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    public void btnCidadeSegmentoVoltar(View view) {
        finish();
    }

    public void btnCidadeSegmentoAvancar(View view) {

        // Advancing requires a selected row with a positive city id; otherwise the user is asked
        // to pick a row.
        if (this.devolucaoCidadeSegmento != null && this.devolucaoCidadeSegmento.getIdCidade() > 0) {
            // Flag "N" leads to the work-order screen and any other value to the withdrawal
            // balance screen. Both receive the selected row and the operator.
            if (this.devolucaoCidadeSegmento.getSegObraEstoqueFisico().equals("N")) {
                Intent intent = new Intent(this, DevolucaoObraActivity.class);
                intent.putExtra("devolucaoCidadeSegmento", this.devolucaoCidadeSegmento);
                intent.putExtra("operadora", operadora);
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, DevolucaoSaldoRetiradaActivity.class);
                intent.putExtra("devolucaoCidadeSegmento", this.devolucaoCidadeSegmento);
                intent.putExtra("operadora", operadora);
                startActivity(intent);
            }
        } else {
            Metodos.exibirMensagem("Atenção", "Selecione uma Cidade/Segmento para prosseguir!", this, "OK", null);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position is used directly as an index into listaCidadeSegmento, so clicking position
        // 0 selects the header row added by listar.
        this.devolucaoCidadeSegmento = listaCidadeSegmento.get(position);
        // Marks the row as checked so the list shows the current choice.
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onDestroy() {
        // After cancel, Retrofit delivers onFailure with isCanceled true. That callback then
        // returns before touching the dialog or the destroyed activity.
        if (callListar != null) {
            callListar.cancel();
        }
        // Dismisses a progress dialog that is still showing so it is not left attached to a
        // destroyed window.
        if (dialogListar != null && dialogListar.isShowing()) {
            dialogListar.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {
        // The non-cancelable dialog blocks the screen until a response or failure arrives. Both
        // callbacks dismiss it, except for a canceled call, where onDestroy does it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação");
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialogListar = progressDialog;

        // The registered deserializer builds each DevolucaoCidadeSegmento from JSON in place of
        // Gson's default field mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DevolucaoCidadeSegmento.class, new DevolucaoCidadeSegmentoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        // The token interceptor is added to every request made by this client; connect and read
        // timeouts are both 300 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/devolucao/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        DevolucaoAPI devolucaoAPI = retrofit.create(DevolucaoAPI.class);
        // Sends the static session token and the operator's record number. The call is stored
        // before enqueue so onDestroy can cancel it at any point.
        Call<List<DevolucaoCidadeSegmento>> devolucaoListCall = devolucaoAPI.listarCidadeSegmento(MenuActivity.token.getToken(), operadora.getOprRecno());
        callListar = devolucaoListCall;
        devolucaoListCall.enqueue(new Callback<List<DevolucaoCidadeSegmento>>() {
            @Override
            public void onResponse(Call<List<DevolucaoCidadeSegmento>> call, Response<List<DevolucaoCidadeSegmento>> response) {
                // Dismissed first, so every response outcome, success or error, clears the
                // progress dialog.
                progressDialog.dismiss();
                // Only status 200 counts as success; any other code is handled by reading the
                // error body.
                if (response.code() == 200) {
                    // A new list replaces the old one. A null body leaves it empty, which then
                    // falls into the empty-result branch.
                    listaCidadeSegmento = new ArrayList<>();
                    if (response.body() != null) {
                        listaCidadeSegmento.addAll(response.body());
                    }
                    if (listaCidadeSegmento != null && listaCidadeSegmento.size() > 0) {

                        //Linha de cabeçalho da lista
                        DevolucaoCidadeSegmento dv = new DevolucaoCidadeSegmento();
                        dv.setCidNome("CIDADE");
                        dv.setSegDescricao("SEGMENTO");
                        // The header row is inserted at index 0 and shifts each real row down by
                        // one; for example, the first city returned by the server appears at
                        // position 1.
                        listaCidadeSegmento.add(0, dv);

                        DevolucaoCidadeSegmentoAdapter adapter = new DevolucaoCidadeSegmentoAdapter(DevolucaoCidadeSegmentoActivity.this, listaCidadeSegmento);
                        DevolucaoCidadeSegmentoActivity.this.setListAdapter(adapter);
                    } else {
                        // With no rows there is nothing to choose. An empty adapter is set, and a
                        // non-cancelable alert closes the screen once acknowledged.
                        DevolucaoListaAdapter adapter = new DevolucaoListaAdapter(DevolucaoCidadeSegmentoActivity.this, null);
                        DevolucaoCidadeSegmentoActivity.this.setListAdapter(adapter);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DevolucaoCidadeSegmentoActivity.this);
                        alertDialog.setMessage("Não localizado Cidade/Segmento para a Operadora Selecionada.");
                        alertDialog.setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    DevolucaoCidadeSegmentoActivity.this.finish();
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    try {
                        // The error body is read as ErroDetails JSON and its message is shown. If
                        // reading or parsing throws, the exception message is shown instead.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder builder = new AlertDialog.Builder(DevolucaoCidadeSegmentoActivity.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(erro.getMessage());
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), DevolucaoCidadeSegmentoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DevolucaoCidadeSegmento>> call, Throwable t) {
                // In the shown code, only onDestroy cancels the call, and it has already dismissed
                // the dialog, so nothing else is done here.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                // Network or conversion failures show the throwable's message in an error dialog.
                Metodos.exibirMensagem("Erro", t.getMessage(), DevolucaoCidadeSegmentoActivity.this, "OK", null);
            }
        });
    }

}
