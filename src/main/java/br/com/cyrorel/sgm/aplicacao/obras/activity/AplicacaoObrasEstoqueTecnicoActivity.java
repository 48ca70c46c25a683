/*
 * Loads the technician's stock for the carried work site through an asynchronous Retrofit call
 * and, when the user advances, turns the checked rows into applied materials. onCreate reads the
 * "aplicacaoObras" extra, hides the parts of the shared layout it does not use, clears the
 * adapter's static check states and then starts the load. Row data and check states live in static
 * fields of AplicacaoObrasEstoqueTecnicoAdapter, and the advance handler reads them by index. The
 * call and its progress dialog are kept in fields so onDestroy can cancel and dismiss them.
 */
package br.com.cyrorel.sgm.aplicacao.obras.activity;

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
import br.com.cyrorel.sgm.aplicacao.obras.adapter.AplicacaoObrasEstoqueTecnicoAdapter;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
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

/**
 * The technician's stock for the work site picked on AplicacaoObrasFiltroActivity: the checked
 * materials, with their quantities, go to AplicacaoObrasResumoActivity.
 */
public class AplicacaoObrasEstoqueTecnicoActivity extends ListActivity {

    /**
     * Received from the previous screen; it gets the chosen materials and is then passed on to the
     * summary screen.
     */
    private AplicacaoObras aplicacaoObras;

    /**
     * Held only so onDestroy can cancel a request that is still in flight.
     */
    private Call<List<EstoqueTecnico>> callEstoqueTecnico;

    /**
     * Held so onDestroy can dismiss the dialog if the activity closes while it is showing.
     */
    private ProgressDialog dialogEstoqueTecnico;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materiais_activity);

        // The previous screen must put this extra, because carregarEstoqueTecnico reads its obra
        // with no null check.
        aplicacaoObras = (AplicacaoObras) getIntent().getSerializableExtra("aplicacaoObras");

        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtTitulo.setText("Aplicação Obras - Materiais");
        // Both belong to the service-order flow, which shares this layout.
        findViewById(R.id.imgMateriaisNaoLocalizadosDePara).setVisibility(View.GONE);
        findViewById(R.id.btnSemMateriais).setVisibility(View.GONE);

        try {
            // The footer shows the device id and this build's versionCode; if the package lookup
            // fails, the stack trace is printed and the footer keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // No stale choice of an earlier list is read before this one loads.
        AplicacaoObrasEstoqueTecnicoAdapter.checks.clear();
        carregarEstoqueTecnico();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the call to onFailure, which returns early, so the
        // callback does not touch the closed activity.
        if (callEstoqueTecnico != null) {
            callEstoqueTecnico.cancel();
        }
        if (dialogEstoqueTecnico != null && dialogEstoqueTecnico.isShowing()) {
            dialogEstoqueTecnico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a dedicated Gson, OkHttp client and Retrofit API for this one call and enqueues it;
     * the blocking dialog stays up until a callback dismisses it.
     */
    private void carregarEstoqueTecnico() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema carrega o saldo...");
        // Not cancelable, so the screen cannot be used until the response or the failure arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The callbacks dismiss the local final copy, while this field serves onDestroy.
        dialogEstoqueTecnico = progressDialog;

        // Every EstoqueTecnico in the response list is parsed through EstoqueTecnicoDeserializer.
        Gson gson = new GsonBuilder().registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer()).create();
        // Connecting and reading may each take up to 120 seconds; TokenInterceptor adds the
        // session token only when the request has no Authorization header.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();

        EstoqueTecnicoAPI api = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EstoqueTecnicoAPI.class);

        // The stock that can be applied for the work site's operator and segment; a work site has
        // no service nature, which is sent as the text "NULL".
        Obra obra = aplicacaoObras.getObra();
        // longValue() unboxes oprRecno and segRecno, so both must be set on the obra, or this line
        // throws NullPointerException.
        callEstoqueTecnico = api.listaEstoqueTecnico(MenuActivity.token.getToken(), obra.getOprRecno().longValue(), obra.getSegRecno().longValue(), "NULL");
        callEstoqueTecnico
                .enqueue(new Callback<List<EstoqueTecnico>>() {
                    @Override
                    public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {
                        // Dismissed first, so neither branch leaves the dialog up.
                        progressDialog.dismiss();
                        // A null body, which Retrofit gives for a non-2xx response, and an empty
                        // list both end in the same warning and leave the list without an adapter.
                        if (response.body() == null || response.body().isEmpty()) {
                            Metodos.exibirMensagem("Aviso", "Saldo não localizado. Caso possua saldo verifique sua conexão com internet e tente novamente.",
                                    AplicacaoObrasEstoqueTecnicoActivity.this, "OK", null);
                        } else {
                            setListAdapter(new AplicacaoObrasEstoqueTecnicoAdapter(AplicacaoObrasEstoqueTecnicoActivity.this, response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                        // A call cancelled by onDestroy ends here, so no dialog is shown on the
                        // destroyed activity.
                        if (call.isCanceled()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // The error text is the Throwable's own message, for example the one from
                        // a timeout after the 120 seconds set above.
                        Metodos.exibirMensagem("Erro", t.getMessage(), AplicacaoObrasEstoqueTecnicoActivity.this, "OK", null);
                    }
                });
    }

    /**
     * Collects the checked rows in order, and the first checked row with a quantity of zero or
     * less aborts the whole step. Example: rows 0 and 2 are checked with quantities 3 and 0, so
     * the handler stops at row 2 with that row's message, and aplicacaoObras is left unchanged.
     */
    public void onEnterAvancarMateriaisButtonClicked(View v) {
        // The adapter keeps the list and one check state per row, by the same index.
        List<AplicacaoObrasMaterialAplicado> materiais = new ArrayList<>();
        for (int i = 0; i < AplicacaoObrasEstoqueTecnicoAdapter.checks.size(); i++) {
            if (AplicacaoObrasEstoqueTecnicoAdapter.checks.get(i)) {
                EstoqueTecnico material = AplicacaoObrasEstoqueTecnicoAdapter.listaMateriaisAdapterAdapter.get(i);
                if (material.getQtdeAplicado() <= 0) {
                    Metodos.exibirMensagem("Atenção", "Material " + material.getDescricao()
                            + " com valor informado inválido. Verifique antes de prosseguir.", this, "OK", null);
                    return;
                }
                // The quantity is copied as a double at this moment, so later edits in the list do
                // not change this entry.
                materiais.add(new AplicacaoObrasMaterialAplicado(material, material.getQtdeAplicado()));
            }
        }

        // When no row is checked, or the list has no rows, the user gets the selection warning.
        if (materiais.isEmpty()) {
            Metodos.exibirMensagem("Atenção", "Obrigatório selecionar materiais para prosseguir!", this, "OK", null);
        } else {
            // Replaces any earlier selection, so coming back here and advancing again sends only
            // the current one.
            aplicacaoObras.setMateriaisAplicados(materiais);
            Intent intent = new Intent(this, AplicacaoObrasResumoActivity.class);
            intent.putExtra("aplicacaoObras", aplicacaoObras);
            startActivity(intent);
        }
    }

    public void onEnterVoltarMateriaisButtonClicked(View v) {
        // Returns to the previous screen; the static check states remain until the next onCreate
        // clears them.
        finish();
    }
}
