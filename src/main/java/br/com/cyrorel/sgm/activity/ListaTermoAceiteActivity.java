/*
 * Fetches the reopened acceptance terms once when the screen opens and lists them under a header
 * row. onCreate fills the device-id/version label and calls listar. listar shows a blocking
 * progress dialog and enqueues the request through a Retrofit client carrying the token
 * interceptor. The call and the dialog live in fields so onDestroy can cancel the one and close
 * the other. The callback dismisses the dialog, then either fills the adapter or shows an alert
 * whose OK finishes the activity, both for an empty result and for a non-200 reply.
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
import br.com.cyrorel.sgm.adapter.ListaTermoAceiteAdapter;
import br.com.cyrorel.sgm.core.api.TermoAceiteAPI;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.TermoAceite;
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

public class ListaTermoAceiteActivity extends ListActivity {

    /**
     * Adapter data, appended to only in the 200 branch, with the header placed at index 0 ahead of
     * the server rows.
     */
    private List<TermoAceite> listaTermoAceite = new ArrayList<>();

    /**
     * Reference kept for onDestroy; its cancel makes onFailure see isCanceled and return early.
     */
    private Call<List<TermoAceite>> callListar;
    private ProgressDialog dialogListar;

    @Override
    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.lista_termo_aceite_activity);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView text = findViewById(R.id.textViewUsuarioInfo);
            // Label reads like "IDTel: 123   -   Versão: 7"; a failed package lookup only prints
            // the exception and leaves the label as laid out.
            text.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(String.valueOf(pInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs once per creation; there is no onResume reload, so returning to this screen shows
        // the same data.
        listar();
    }

    public void onEnterVoltarTermoAceiteButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (callListar != null) {
            // Cancellation comes before the dialog dismissal and super.onDestroy, so the
            // callback's cancel check sees a cancelled call rather than showing UI on a dead
            // activity.
            callListar.cancel();
        }
        if (dialogListar != null && dialogListar.isShowing()) {
            dialogListar.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {

        final ProgressDialog dialogEnviar = new ProgressDialog(this);
        dialogEnviar.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        // The dialog cannot be cancelled by the user; only the callback or onDestroy closes it.
        dialogEnviar.setCancelable(false);
        dialogEnviar.show();
        dialogListar = dialogEnviar;

        Retrofit retrofit;
        TokenInterceptor tokenInterceptor;
        TermoAceiteAPI api;

        tokenInterceptor = new TokenInterceptor();
        // The client is rebuilt per request, with the token interceptor and 300-second
        // connect/read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/termoAceite/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(TermoAceiteAPI.class);

        // Requires MenuActivity.token to be set beforehand; its value is sent as the call's
        // argument.
        retrofit2.Call<List<TermoAceite>> call = api.listarTermosReabertos(MenuActivity.token.getToken());
        callListar = call;
        call.enqueue(new Callback<List<TermoAceite>>() {

            @Override
            public void onResponse(Call<List<TermoAceite>> call, Response<List<TermoAceite>> response) {
                // Closed before branching, so no path below leaves the progress dialog on screen.
                dialogEnviar.dismiss();

                if (response.code() == 200) {

                    if (response.body() != null) {
                        // The list starts empty for this activity instance, so addAll yields
                        // exactly the server's rows.
                        listaTermoAceite.addAll(response.body());
                    }

                    if (listaTermoAceite != null && listaTermoAceite.size() > 0) {
                        // Header row built from a TermoAceite whose nine text fields hold the
                        // column titles. For 5 terms the adapter gets 6 rows, with the titles
                        // first.
                        TermoAceite aceiteCabec = new TermoAceite();
                        aceiteCabec.setCodigo("Código");
                        aceiteCabec.setNumeroTermo("Número Termo");
                        aceiteCabec.setDataTermo("Data do Termo");
                        aceiteCabec.setIdServico("Cód. Serviço PDA");
                        aceiteCabec.setIdServicoItem("Item Serviço PDA");
                        aceiteCabec.setNumeroServico("Nº Serviço/Atividade");
                        aceiteCabec.setNumeroTerminal("Nº Terminal");
                        aceiteCabec.setTipoServico("Tipo de Serviço");
                        aceiteCabec.setObservacao("Observação");

                        listaTermoAceite.add(0, aceiteCabec);

                        ListaTermoAceiteAdapter adapter = new ListaTermoAceiteAdapter(ListaTermoAceiteActivity.this, listaTermoAceite);
                        setListAdapter(adapter);

                    } else {
                        // An empty result sets an adapter with no list and shows the empty-list
                        // message from resources; pressing OK finishes the activity.
                        ListaTermoAceiteAdapter adapter = new ListaTermoAceiteAdapter(ListaTermoAceiteActivity.this, null);
                        setListAdapter(adapter);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaTermoAceiteActivity.this);
                        alertDialog.setTitle("Aviso");
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setCancelable(false);

                        alertDialog.setMessage(R.string.termo_aceite_activity_isEmpty);
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // Non-200 replies carry a JSON error body that is read into ErroDetails. A
                        // missing or unreadable body throws, and the catch shows the exception
                        // message without closing the screen.
                        ErroDetails erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaTermoAceiteActivity.this);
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
                                ListaTermoAceiteActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TermoAceite>> call, Throwable t) {
                // A cancellation from onDestroy returns here silently. Network errors and timeouts
                // dismiss the dialog and show the throwable's message, and the screen stays open.
                if (call.isCanceled()) {
                    return;
                }
                dialogEnviar.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(),
                        ListaTermoAceiteActivity.this, "OK", null);
            }

        });
    }
}
