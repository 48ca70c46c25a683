/*
 * Fetches the operators available for returns from a REST endpoint, shows them in a single-choice
 * list, and forwards the chosen Operadora to DevolucaoCidadeSegmentoActivity. onCreate fills the
 * header and, if there is a connection, calls listar. listar builds its own Gson, OkHttp and
 * Retrofit client and enqueues the request; the callback puts the result into listaOperadora and
 * the adapter. onListItemClick stores the tapped row in operadora, which the advance button
 * checks. onDestroy cancels the pending call and closes the progress dialog, so the callback does
 * no UI work on a destroyed screen.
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
import br.com.cyrorel.sgm.adapter.OperadoraAdapter;
import br.com.cyrorel.sgm.core.api.OperadoraAPI;
import br.com.cyrorel.sgm.core.api.OperadoraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoCidadeSegmentoActivity;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DevolucaoOperadoraActivity extends ListActivity {

    /**
     * Selected row; null until a row is tapped, which the advance button treats as no selection.
     */
    private Operadora operadora;
    /**
     * Starts empty and is replaced by the response body on a 200; the adapter gets this same
     * instance, so list positions index it directly.
     */
    private List<Operadora> listaOperadora;

    /**
     * Kept only so onDestroy can cancel the request and close its dialog if the screen goes away
     * first.
     */
    private Call<List<Operadora>> callListar;
    private ProgressDialog progressListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operadora_activity);
        listaOperadora = new ArrayList<>();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewInfo = findViewById(R.id.textViewUsuarioInfo);
            // Header text is built from the static device id and the package version code, for
            // example version code 12 gives text ending in "Versão: 12".
            textViewInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat("" + pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package is not found; the header then keeps its layout
            // text and loading still goes on.
            e.printStackTrace();
        }

        // With no connection no request is made; the dialog cannot be dismissed by back or touch,
        // and its OK closes the screen.
        if (Metodos.statusConexao(this)) {
            listar();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.falha_conexao_dados);
            alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            alert.setCancelable(false);
            alert.show();
        }
    }

    public void onEnterVoltarOperadoraButtonClicked(View v) {
        finish();
    }

    public void onEnterAvancarOperadoraButtonClicked(View v) {
        // Needs a tapped row whose recno is positive; a recno of zero or less counts as no
        // selection.
        if (operadora != null && operadora.getOprRecno() > 0) {
            Intent intent = new Intent(this, DevolucaoCidadeSegmentoActivity.class);
            // Passing the object as an extra requires Operadora to be Serializable or Parcelable.
            intent.putExtra("operadora", operadora);
            startActivity(intent);
        } else {
            Metodos.exibirMensagem("Atenção", "Selecione uma Operadora para prosseguir!", this, "OK", null);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes the list that was handed to the adapter, so it maps to the row the
        // user sees.
        operadora = listaOperadora.get(position);
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onDestroy() {
        if (callListar != null) {
            // A canceled call reaches onFailure with isCanceled true, which returns early, so no
            // dialog is shown on a destroyed activity.
            callListar.cancel();
        }
        if (progressListar != null && progressListar.isShowing()) {
            progressListar.dismiss();
        }
        super.onDestroy();
    }


    private void listar() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progress.setCancelable(false);
        progress.show();
        progressListar = progress;

        // Each element of the JSON array is built by OperadoraDeserializer rather than by Gson's
        // default field mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(Operadora.class, new OperadoraDeserializer()).create();
        TokenInterceptor interceptor = new TokenInterceptor();

        // The interceptor runs on every request from this client; connect and read each wait up to
        // 300 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        OperadoraAPI operadoraAPI = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/operadora/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(OperadoraAPI.class);

        Call<List<Operadora>> call = operadoraAPI.listarOperadoraDevolucao(MenuActivity.token.getToken());
        callListar = call;
        call.enqueue(new Callback<List<Operadora>>() {

            @Override
            public void onResponse(Call<List<Operadora>> call, Response<List<Operadora>> response) {
                // Dismissed before branching so the spinner closes on success and on error alike.
                progress.dismiss();
                if (response.code() == 200) {
                    listaOperadora = response.body();
                    // A fresh adapter replaces any earlier one each time a 200 arrives.
                    OperadoraAdapter operadoraAdapter = new OperadoraAdapter(DevolucaoOperadoraActivity.this, listaOperadora);
                    DevolucaoOperadoraActivity.this.setListAdapter(operadoraAdapter);

                } else {
                    Gson g = new Gson();
                    // Reads the error body as JSON matching ErroDetails, else shows the status
                    // code. Closing the dialog also closes the screen.
                    String mensagem = null;
                    try {
                        if (response.errorBody() != null) {
                            ErroDetails ed = g.fromJson(response.errorBody().charStream(), ErroDetails.class);
                            if (ed != null) {
                                mensagem = ed.getMessage();
                            }
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (mensagem == null) {
                        mensagem = "Erro ao consultar as operadoras (código " + response.code() + ").";
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(DevolucaoOperadoraActivity.this);
                    alert.setIcon(R.drawable.ic_launcher);
                    alert.setMessage(mensagem);
                    alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<List<Operadora>> call, Throwable t) {
                // Cancellation only comes from onDestroy, which already closed the dialog.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                // Network and parse failures show the message but leave the screen open, unlike a
                // non-200 response, whose dialog closes it.
                Metodos.exibirMensagem("Aviso", t.getMessage(), DevolucaoOperadoraActivity.this, "OK", null);
            }

        });
    }

}
