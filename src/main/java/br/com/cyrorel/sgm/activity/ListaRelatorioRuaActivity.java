/*
 * Loads the street-report list from the server once when the screen opens and shows it in a
 * ListActivity, with a header row added at the top. onCreate fills the device-id/version label and
 * then calls listar. listar shows a blocking progress dialog, builds a Retrofit client with the
 * token interceptor and enqueues the listing call. The pending call and the dialog are kept in
 * fields so onDestroy can cancel the one and dismiss the other, and onFailure returns early for a
 * cancelled call. A 200 reply fills the list, or shows a notice when it is empty; other codes show
 * the server's error message. From either notice, OK closes the screen.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.HistoricoEstornoSaldoVolanteObraAdapter;
import br.com.cyrorel.sgm.adapter.ListaRelatorioRuaAdapter;
import br.com.cyrorel.sgm.core.api.RelatorioRuaAPI;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.RelatorioRua;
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

public class ListaRelatorioRuaActivity extends ListActivity {

    /**
     * Backing list for the adapter, filled only by the 200 branch of listar. A header row is
     * inserted at index 0, so data rows start at position 1.
     */
    private List<RelatorioRua> listaRelatorioRua = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel a request still in flight when the screen closes.
     */
    private Call<List<RelatorioRua>> callListar;
    private ProgressDialog dialogListar;

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy routes the callback to onFailure's isCanceled check,
        // so it does not show alerts on a destroyed activity.
        if (callListar != null) {
            callListar.cancel();
        }
        if (dialogListar != null && dialogListar.isShowing()) {
            dialogListar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.lista_relatorio_rua_activity);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView text = findViewById(R.id.textViewUsuarioInfo);
            // Produces text like "IDTel: 123   -   Versão: 7" from MenuActivity.idTel and the
            // installed versionCode. If the package lookup fails, the label keeps its layout text
            // and the exception is only printed.
            text.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(String.valueOf(pInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The list is requested once per creation; nothing reloads it on resume.
        listar();
    }

    @Override
    protected void onListItemClick(ListView ListView, View lstItem, int position, long idCodigo) {
        super.onListItemClick(ListView, lstItem, position, idCodigo);
        // Only marks the row as checked; the chosen position is not stored or used anywhere else
        // in this class.
        getListView().setItemChecked(position, true);
    }

    public void onEnterVoltarRelatorioRuaButtonClicked(View view) {
        finish();
    }

    private void listar() {

        final ProgressDialog dialogEnviar = new ProgressDialog(this);
        dialogEnviar.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        // Not cancelable, so the user waits until the callback dismisses it. It is also stored in
        // dialogListar for onDestroy.
        dialogEnviar.setCancelable(false);
        dialogEnviar.show();
        dialogListar = dialogEnviar;

        Retrofit retrofit;
        TokenInterceptor tokenInterceptor;
        RelatorioRuaAPI api;

        tokenInterceptor = new TokenInterceptor();
        // A new client is built on each call. The interceptor sees every request, and the
        // 300-second timeouts let a slow server keep the dialog up for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/relatorioRua/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(RelatorioRuaAPI.class);

        // The token from MenuActivity is passed as an argument, so it must already be set when
        // this screen opens.
        retrofit2.Call<List<RelatorioRua>> call = api.listar(MenuActivity.token.getToken());
        callListar = call;
        call.enqueue(new Callback<List<RelatorioRua>>() {

            @Override
            public void onResponse(Call<List<RelatorioRua>> call, Response<List<RelatorioRua>> response) {
                // Dismissed first so that every branch below, including the error path, leaves no
                // progress dialog behind.
                dialogEnviar.dismiss();

                if (response.code() == 200) {

                    if (response.body() != null) {
                        listaRelatorioRua.addAll(response.body());
                    }

                    // Header row: a RelatorioRua whose fields hold column titles, inserted at
                    // position 0. With 3 reports the adapter receives 4 rows.
                    if (listaRelatorioRua != null && listaRelatorioRua.size() > 0) {
                        RelatorioRua relatorioRuaCabec = new RelatorioRua();
                        relatorioRuaCabec.setRelCodigo("CÓD. REL RUA");
                        relatorioRuaCabec.setObrCodigo("CÓD. OBRA");
                        relatorioRuaCabec.setObrDescricao("OBRA");
                        relatorioRuaCabec.setDataVencimento("DATA VENCIMENTO");
                        relatorioRuaCabec.setOvcValor("OR");
                        relatorioRuaCabec.setApvRecno("CÓD. APLICAÇÃO");
                        relatorioRuaCabec.setEscRegiao("ESCRITÓRIO");

                        listaRelatorioRua.add(0, relatorioRuaCabec);

                        ListaRelatorioRuaAdapter adapter = new ListaRelatorioRuaAdapter(ListaRelatorioRuaActivity.this, listaRelatorioRua);
                        setListAdapter(adapter);

                    } else {
                        HistoricoEstornoSaldoVolanteObraAdapter adapter = new HistoricoEstornoSaldoVolanteObraAdapter(ListaRelatorioRuaActivity.this, null);
                        setListAdapter(adapter);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaRelatorioRuaActivity.this);
                        alertDialog.setTitle("Aviso");
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        // Not cancelable, so the only way out is OK, which dismisses the alert and
                        // finishes the activity.
                        alertDialog.setCancelable(false);

                        alertDialog.setMessage("Não localizado Relatório de Rua.");
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    // The error body is parsed as JSON into ErroDetails and its message is shown.
                    // If the body is absent or cannot be read, the exception is caught and a plain
                    // error box is shown instead, and that box leaves the screen open.
                    try {
                        Gson gson = new Gson();
                        ErroDetails erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaRelatorioRuaActivity.this);
                        alertDialog.setTitle("Aviso");
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setCancelable(false);

                        alertDialog.setMessage(erroDetails.getMessage());
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(),
                                ListaRelatorioRuaActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RelatorioRua>> call, Throwable t) {
                // A cancel from onDestroy ends here, so the activity does not touch its dialog or
                // show a message. Other failures, such as a timeout, show the throwable's message
                // and keep the screen open.
                if (call.isCanceled()) {
                    return;
                }
                dialogEnviar.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(),
                        ListaRelatorioRuaActivity.this, "OK", null);
            }

        });
    }

}
