/*
 * Loads the technician stock that feeds a transfer and lets the user check the rows to carry
 * forward. onCreate reads the TransferenciaVolante and tipoRetirada extras and calls
 * listarEstoqueTecnico. That method chooses one of two endpoints by tipoRetirada and, on HTTP 200,
 * shows the list through TransferenciaVolanteSaldoAdapter. The advance button copies the checked
 * rows from the adapter's static checks and LISTA_MATERIAIS_SELECIONADOS into the static
 * listaMateriaisSelecionados before starting TransferenciaVolanteSaldoSelecionadoActivity. The
 * pending call and its dialog are kept in fields so that onDestroy can cancel and close them.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.adapter.TransferenciaVolanteSaldoAdapter;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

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

/**
 * Third step of the transfer: the sender's stock of the chosen material type ("retirada" reads the
 * withdrawn stock, "requisitado" the grouped one). The checked rows, with their quantities, become
 * listaMateriaisSelecionados for the next screens.
 */
public class TransferenciaVolanteSaldoActivity extends ListActivity {

    /**
     * Static and public, so it outlives this activity. It is null until the first advance and
     * replaced by a new list on each press.
     */
    public static List<EstoqueTecnico> listaMateriaisSelecionados;

    private TransferenciaVolante transferenciaVolante;
    /**
     * Only the exact value "retirada" selects the withdrawn-stock endpoint; any other value, null
     * included, selects the grouped one.
     */
    private String tipoRetirada;

    private Call<List<EstoqueTecnico>> callEstoqueTecnico;
    private ProgressDialog dialogEstoqueTecnico;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_saldo_activity);

        transferenciaVolante = (TransferenciaVolante) getIntent().getSerializableExtra("transferenciaVolante");
        tipoRetirada = getIntent().getStringExtra("tipoRetirada");

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            // MenuActivity.idTel must be non-null here, because String.concat throws a
            // NullPointerException when given null.
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        listarEstoqueTecnico();
    }

    public void onEnterVoltarMateriaisButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report onFailure with a cancelled call, which returns early,
        // so no callback works on a destroyed activity.
        if (callEstoqueTecnico != null) {
            callEstoqueTecnico.cancel();
        }
        // Closing a dialog that is still showing avoids leaking its window when the activity goes
        // away.
        if (dialogEstoqueTecnico != null && dialogEstoqueTecnico.isShowing()) {
            dialogEstoqueTecnico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The adapter's checks and LISTA_MATERIAIS_SELECIONADOS are parallel by index. The selection
     * is rebuilt on every press; an empty one is refused by the next screen.
     */
    public void onEnterAvancarMateriaisButtonClicked(View view) {
        listaMateriaisSelecionados = new ArrayList<>();
        // Indexes are shared between the two adapter lists. For example, checks [true, false,
        // true] selects items 0 and 2, and LISTA_MATERIAIS_SELECIONADOS must be at least as long
        // as checks.
        for (int i = 0; i < TransferenciaVolanteSaldoAdapter.checks.size(); i++) {
            if (TransferenciaVolanteSaldoAdapter.checks.get(i)) {
                listaMateriaisSelecionados.add(TransferenciaVolanteSaldoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i));
            }
        }

        // Only transferenciaVolante goes in the intent; the selection travels through the static
        // field.
        Intent intent = new Intent(this, TransferenciaVolanteSaldoSelecionadoActivity.class);
        intent.putExtra("transferenciaVolante", transferenciaVolante);
        startActivity(intent);
    }

    private void listarEstoqueTecnico() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Kept in a field so that onDestroy can close it if the activity ends before a response
        // arrives.
        dialogEstoqueTecnico = progressDialog;

        // The custom deserializer is applied to each EstoqueTecnico element of the response list.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
                .create();

        // A client with 120-second connection and read timeouts is built on each load.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        EstoqueTecnicoAPI estoqueTecnicoAPI = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EstoqueTecnicoAPI.class);

        Call<List<EstoqueTecnico>> call = "retirada".equals(tipoRetirada)
                ? estoqueTecnicoAPI.listarSaldoVolanteRetirada(MenuActivity.token.getToken())
                : estoqueTecnicoAPI.listarSaldoVolanteAgrupado(MenuActivity.token.getToken());
        // The call is stored so that onDestroy can cancel it.
        callEstoqueTecnico = call;
        call.enqueue(new Callback<List<EstoqueTecnico>>() {
            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {
                progressDialog.dismiss();
                // Only code 200 fills the list; any other code, including other 2xx codes, goes to
                // the error branch.
                if (response.code() == 200) {
                    setListAdapter(new TransferenciaVolanteSaldoAdapter(TransferenciaVolanteSaldoActivity.this, response.body()));
                } else {
                    try {
                        ErroDetails erroDetails = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteSaldoActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setMessage(erroDetails.getMessage());
                        // With no list to show, confirming the server's message also closes the
                        // screen.
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaVolanteSaldoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                // Cancelled calls come from onDestroy, which has already closed the dialog, so
                // nothing is shown.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteSaldoActivity.this, "OK", null);
            }
        });
    }
}
