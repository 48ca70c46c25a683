/*
 * Shows a read-only history of reversals of leftover material from closed works, fetched from a
 * REST endpoint. onCreate sets the header and, when connected, calls listar. listar builds an
 * OkHttp and Retrofit client with default Gson mapping and enqueues the request. On a 200 with
 * rows the callback adds them to listaHistoricoEstorno, puts a label row at the front and sets the
 * adapter. Empty results and server errors show a dialog that closes the screen; onDestroy cancels
 * the pending call and closes the progress dialog.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.HistoricoEstornoSaldoVolanteObraAdapter;
import br.com.cyrorel.sgm.core.api.HistoricoEstornoSaldoVolanteObraAPI;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.HistoricoEstornoSaldoVolanteObra;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HistoricoEstornoSaldoVolanteObraActivity extends ListActivity {

    /**
     * Created empty in onCreate; listar appends response rows to it rather than replacing it, then
     * puts the label row at index 0.
     */
    private List<HistoricoEstornoSaldoVolanteObra> listaHistoricoEstorno;

    /**
     * Kept so onDestroy can cancel the request if the screen is closed while it is pending.
     */
    private Call<List<HistoricoEstornoSaldoVolanteObra>> callHistorico;

    /**
     * Assigned before show() in listar, so onDestroy can close it while the request runs.
     */
    private ProgressDialog progressHistorico;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historico_estorno_saldo_volante_obra_activity);
        listaHistoricoEstorno = new ArrayList<>();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewInfo = findViewById(R.id.textViewUsuarioInfo);
            // Header shows the static device id and the version code, for example version code 12
            // gives text ending in "Versão: 12".
            textViewInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat("" + pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without a connection no request is made; the non-cancelable dialog's OK closes the
        // screen.
        if (Metodos.statusConexao(this)) {
            listar();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.status_conexao_desconectado);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    public void onEnterVoltarHistoricoSaldoEstorno(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (callHistorico != null) {
            callHistorico.cancel();
        }
        if (progressHistorico != null && progressHistorico.isShowing()) {
            progressHistorico.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {
        final ProgressDialog progress = new ProgressDialog(this);
        progressHistorico = progress;
        progress.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progress.setCancelable(false);
        progress.show();

        // Every request from this client goes through the interceptor, with connect and read
        // timeouts of 300 seconds.
        TokenInterceptor interceptor = new TokenInterceptor();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Retrofit uses the first converter that accepts a type; the scalars converter handles
        // only strings and primitives, so the List body goes to Gson, which maps JSON keys to
        // fields by name with no custom deserializer.
        HistoricoEstornoSaldoVolanteObraAPI historicoEstornoSaldoVolanteObraAPI = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/historicoEstornoSaldoVolanteObra/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HistoricoEstornoSaldoVolanteObraAPI.class);

        // The session token from MenuActivity is passed to the API method.
        Call<List<HistoricoEstornoSaldoVolanteObra>> call = historicoEstornoSaldoVolanteObraAPI.historicoEstorno(MenuActivity.token.getToken());
        callHistorico = call;
        call.enqueue(new Callback<List<HistoricoEstornoSaldoVolanteObra>>() {
            @Override
            public void onResponse(Call<List<HistoricoEstornoSaldoVolanteObra>> call, Response<List<HistoricoEstornoSaldoVolanteObra>> response) {
                // Closed before branching so the spinner goes away on every response.
                progress.dismiss();
                if (response.code() == 200) {

                    // A null body adds nothing, so the empty-result branch runs.
                    if (response.body() != null) {
                        listaHistoricoEstorno.addAll(response.body());
                    }

                    if (listaHistoricoEstorno != null && listaHistoricoEstorno.size() > 0) {

                        // Header row shown as the first list item
                        HistoricoEstornoSaldoVolanteObra historicoEstornoSaldoVolanteObra = new HistoricoEstornoSaldoVolanteObra();
                        // The label row fills each text field with a column caption, and the
                        // quantity field gets the caption for the closed-work versus volante-entry
                        // quantity.
                        historicoEstornoSaldoVolanteObra.setObrDataFechamento("Data Fech. Obra");
                        historicoEstornoSaldoVolanteObra.setEscRegiao("Escritório");
                        historicoEstornoSaldoVolanteObra.setSegDescricao("Segmento");
                        historicoEstornoSaldoVolanteObra.setObrCodigo("Código da Obra");
                        historicoEstornoSaldoVolanteObra.setObrDescricao("Descrição da Obra");
                        historicoEstornoSaldoVolanteObra.setLocDescricao("Localidade");
                        historicoEstornoSaldoVolanteObra.setProCodigo("Cód. Produto");
                        historicoEstornoSaldoVolanteObra.setProDescricao("Descrição Produto");
                        historicoEstornoSaldoVolanteObra.setUndCodigo("Cód. Unidade Medida");
                        historicoEstornoSaldoVolanteObra.setLotCodigo("Cód. Lote");
                        historicoEstornoSaldoVolanteObra.setQuantidadeMovimento("Fech. Obra - Entrada Volante");

                        // Inserting at 0 moves the data rows down by one, for example three rows
                        // from the server become four adapter items with the labels at position 0.
                        listaHistoricoEstorno.add(0, historicoEstornoSaldoVolanteObra);
                        HistoricoEstornoSaldoVolanteObraAdapter adapter = new HistoricoEstornoSaldoVolanteObraAdapter(HistoricoEstornoSaldoVolanteObraActivity.this, listaHistoricoEstorno);
                        HistoricoEstornoSaldoVolanteObraActivity.this.setListAdapter(adapter);
                    } else {

                        // The adapter is given null to clear the list before the dialog whose OK
                        // closes the screen.
                        HistoricoEstornoSaldoVolanteObraAdapter adapter = new HistoricoEstornoSaldoVolanteObraAdapter(HistoricoEstornoSaldoVolanteObraActivity.this, null);
                        HistoricoEstornoSaldoVolanteObraActivity.this.setListAdapter(adapter);
                        AlertDialog.Builder alert = new AlertDialog.Builder(HistoricoEstornoSaldoVolanteObraActivity.this);
                        alert.setTitle("Aviso");
                        alert.setIcon(R.drawable.ic_launcher);
                        alert.setCancelable(false);
                        alert.setMessage("Não localizado estorno de materiais");
                        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alert.setCancelable(false);
                        alert.show();
                    }
                } else {

                    // For a non-200 status the error body is parsed as ErroDetails and its message
                    // shown in a dialog that closes the screen.
                    try {
                        Gson g = new Gson();
                        ErroDetails ed = g.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alert = new AlertDialog.Builder(HistoricoEstornoSaldoVolanteObraActivity.this);
                        alert.setTitle("Aviso");
                        alert.setIcon(R.drawable.ic_launcher);
                        alert.setCancelable(false);
                        alert.setMessage(ed.getMessage());
                        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), HistoricoEstornoSaldoVolanteObraActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<HistoricoEstornoSaldoVolanteObra>> call, Throwable t) {
                // Cancellation comes from onDestroy, which has already dismissed the dialog.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                // Transport and parse failures show the throwable's message and leave the screen
                // open.
                Metodos.exibirMensagem("Erro", t.getMessage(), HistoricoEstornoSaldoVolanteObraActivity.this, "OK", null);
            }
        });
    }
}
