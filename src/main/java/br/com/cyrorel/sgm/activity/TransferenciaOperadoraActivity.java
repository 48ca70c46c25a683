/*
 * Loads the list of operators from a REST service and lets the user pick one as the first step of
 * filling a TransferenciaVolante. Tapping a row copies that operator's OprRecno into the
 * TransferenciaVolante held by this activity, and the advance button passes it to
 * TransferenciaVolanteDestinoActivity only when that value is positive. The load starts once in
 * onCreate; an empty result or a server error leaves the screen. Both back paths return to
 * MenuActivity with FLAG_ACTIVITY_CLEAR_TOP. The pending call and its progress dialog are kept in
 * fields so onDestroy can cancel and dismiss them.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.OperadoraAdapter;
import br.com.cyrorel.sgm.core.api.OperadoraAPI;
import br.com.cyrorel.sgm.core.api.OperadoraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.activity.TransferenciaVolanteDestinoActivity;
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

public class TransferenciaOperadoraActivity extends ListActivity {

    ErroDetails erroDetails;
    /**
     * Created once per activity instance and filled by list taps; its OprRecno is the only field
     * set here.
     */
    private final TransferenciaVolante transferenciaVolante = new TransferenciaVolante();

    /**
     * Starts empty so a tap before the load finishes has nothing to index into; it is replaced by
     * each successful response.
     */
    private List<Operadora> listaOperadora = new ArrayList<>();

    private Call<List<Operadora>> operadorasCall;

    private ProgressDialog operadorasDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operadora_activity);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView versao = findViewById(R.id.textViewUsuarioInfo);
            versao.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView operadora = findViewById(R.id.textOperadora);
        operadora.setText(R.string.transferencia_operadora_titulo);

        // The notice text is shown in red as a warning above the list.
        TextView temAdicionouSituacaoNaoConstruido = findViewById(R.id.textInformacao);
        temAdicionouSituacaoNaoConstruido.setText(R.string.transferencia_aviso);
        temAdicionouSituacaoNaoConstruido.setTextColor(Color.RED);

        listarOperadoras();
    }

    public void onEnterAvancarOperadoraButtonClicked(View view) {
        // A value of zero or less is treated as no operator chosen, so the user stays on this
        // screen.
        if (transferenciaVolante.getOprRecno() <= 0) {
            Metodos.exibirMensagem("Atenção", "Selecione uma Operadora para prosseguir!", TransferenciaOperadoraActivity.this, "OK", null);
        } else {
            Intent intent = new Intent(TransferenciaOperadoraActivity.this, TransferenciaVolanteDestinoActivity.class);
            intent.putExtra("transferenciaVolante", transferenciaVolante);
            startActivity(intent);
        }
    }

    public void onEnterVoltarOperadoraButtonClicked(View view) {
        // Routed through onBackPressed so the on-screen button and the system back key both return
        // to the menu the same way.
        onBackPressed();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position indexes listaOperadora directly because the adapter is built from that same
        // list.
        transferenciaVolante.setOprRecno(listaOperadora.get(position).getOprRecno());
        // Marks the tapped row as checked so the list keeps showing which operator was chosen.
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onDestroy() {
        if (operadorasCall != null) {
            operadorasCall.cancel();
        }
        if (operadorasDialog != null && operadorasDialog.isShowing()) {
            operadorasDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TransferenciaOperadoraActivity.this, MenuActivity.class);
        // With CLEAR_TOP, an existing MenuActivity below in the stack is brought forward and the
        // activities above it, this one included, are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void listarOperadoras() {
        // The dialog cannot be cancelled, so the user waits for the load to end; the field copy
        // lets onDestroy dismiss it if the screen closes first.
        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Aguarde enquanto o sistema carrega as operadoras.");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        operadorasDialog = mProgressDialog;

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Operadora.class, new OperadoraDeserializer())
                .create();
        TokenInterceptor interceptor = new TokenInterceptor();
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.example:8444/SGMApi/rest/operadora/").
                client(client).
                addConverterFactory(GsonConverterFactory.create(gson)).
                build();

        OperadoraAPI api = retrofit.create(OperadoraAPI.class);

        // The token is taken from MenuActivity when the request is built, and the call is kept so
        // onDestroy can cancel it.
        Call<List<Operadora>> call = api.getListaOperadora(MenuActivity.token.getToken());
        operadorasCall = call;
        call.enqueue(new Callback<List<Operadora>>() {
            @Override
            public void onResponse(Call<List<Operadora>> call, Response<List<Operadora>> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    // A null body is treated as an empty list, which then takes the no-operators
                    // path.
                    listaOperadora = new ArrayList<>();
                    if (response.body() != null) {
                        listaOperadora.addAll(response.body());
                    }

                    if (listaOperadora.size() > 0) {
                        OperadoraAdapter adapter = new OperadoraAdapter(TransferenciaOperadoraActivity.this, listaOperadora);
                        setListAdapter(adapter);
                    } else {
                        Toast.makeText(TransferenciaOperadoraActivity.this, "Não localizou operadoras. Verifique sua conexão com internet e tente novamente.", Toast.LENGTH_LONG).show();
                        // With no operators there is nothing to pick, so a toast explains it and
                        // the user is sent back to the menu.
                        onBackPressed();
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // The error body is read as ErroDetails; if reading it or using its
                        // message throws, the catch shows that exception's message instead.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder dialog = new AlertDialog.Builder(TransferenciaOperadoraActivity.this);
                        dialog.setIcon(R.drawable.ic_launcher);
                        dialog.setMessage(erroDetails.getMessage());
                        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                            dialog1.dismiss();
                            // After a server error, confirming the dialog also closes this screen.
                            TransferenciaOperadoraActivity.this.finish();
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaOperadoraActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Operadora>> call, Throwable t) {
                // Cancellation only happens from onDestroy, so the callback stops before touching
                // dialogs of a destroyed activity.
                if (call.isCanceled()) {
                    return;
                }
                mProgressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaOperadoraActivity.this, "OK", null);
            }
        });
    }
}
