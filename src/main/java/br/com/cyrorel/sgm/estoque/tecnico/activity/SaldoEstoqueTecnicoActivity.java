/*
 * Shows a technician's stock balances in a list, loaded from one of five server queries chosen in
 * a spinner. Picking a spinner entry stores its description in situacao and calls one of four
 * loaders. Each loader builds its own Gson, OkHttp and Retrofit stack with a token interceptor and
 * 120-second timeouts, blocks input with a progress dialog, and enqueues the request. On a reply,
 * the loader replaces the list adapter and the cached list that btnPesquisarSaldoVolante later
 * filters in memory. Only the expiry-control loader keeps its call and dialog in fields, so
 * onDestroy can cancel and dismiss them.
 */
package br.com.cyrorel.sgm.estoque.tecnico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.adapter.SaldoEstoqueTecnicoAdapter;
import br.com.cyrorel.sgm.estoque.tecnico.adapter.SaldoEstoqueTecnicoEstornoAdapter;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoEstornoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoEstornoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoNaoAplicavelAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoNaoAplicavelDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.enums.FiltroPesquisaEnum;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As a ListActivity, each loader and each search shows its result by handing a fresh adapter to
 * setListAdapter instead of changing an existing adapter's data.
 */
public class SaldoEstoqueTecnicoActivity extends ListActivity {

    /**
     * Starts as an empty list so a search before any load streams over nothing instead of null.
     * The all-materials, withdrawal, expiry-control and not-applicable loaders each replace it
     * with their own result.
     */
    private List<EstoqueTecnico> listaEstoqueTecnico = new ArrayList<EstoqueTecnico>();
    /**
     * Only listarSaldoEstorno writes this, storing the response body as it arrives.
     */
    private List<EstoqueTecnicoEstorno> listaEstoqueTecnicoEstorno;
    private Spinner spinnerFiltroSaldo;
    /**
     * Holds the text of the selected spinner entry, and every branch compares it with a
     * FiltroPesquisaEnum description, so those descriptions must stay distinct. It is null until
     * the spinner first reports a selection.
     */
    String situacao;

    /**
     * Set only by listarEstoqueTecnicoControlaVencimentoSerial, so onDestroy can cancel that
     * request and dismiss its dialog.
     */
    private Call<List<EstoqueTecnico>> callControlaVencimento;
    private ProgressDialog dialogControlaVencimento;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.estoque_tecnico_activity);

        PackageInfo pInfo;
        try {

            // Flags 0 asks only for basic package data, which is enough to read versionCode. If
            // the lookup fails, the trace is printed and the header text stays unset.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(pInfo.versionCode + ""));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The order of adds fixes the spinner positions, so the expiry-control entry comes first
        // and is the default selection. When the spinner reports that initial selection, the
        // expiry-control list is the first one loaded.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(FiltroPesquisaEnum.MATERIAIS_CONTROLA_VENCIMENTO.getDescricao());
        spinnerArray.add(FiltroPesquisaEnum.TODOS_MATERIAIS.getDescricao());
        spinnerArray.add(FiltroPesquisaEnum.MATERIAL_ESTORNO.getDescricao());
        spinnerArray.add(FiltroPesquisaEnum.MATERIAL_RETIRADA.getDescricao());
        spinnerArray.add(FiltroPesquisaEnum.NAO_APLICAVEL.getDescricao());

        spinnerFiltroSaldo = findViewById(R.id.spinnerFiltroSaldo);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltroSaldo.setAdapter(spinnerAdapter);

        spinnerFiltroSaldo.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The selected text is read back from the spinner and stored, because
                        // listarEstoqueTecnico and btnPesquisarSaldoVolante both branch on
                        // situacao later.
                        situacao = spinnerFiltroSaldo.getSelectedItem().toString();

                        // All materials and withdrawal share one loader, which picks its endpoint
                        // from situacao, so situacao has to be set before this call.
                        if(situacao.equals(FiltroPesquisaEnum.TODOS_MATERIAIS.getDescricao()) || situacao.equals(FiltroPesquisaEnum.MATERIAL_RETIRADA.getDescricao())) {
                            listarEstoqueTecnico();
                        }

                        if(situacao.equals(FiltroPesquisaEnum.MATERIAL_ESTORNO.getDescricao())) {
                            listarSaldoEstorno();
                        }

                        if(situacao.equals(FiltroPesquisaEnum.NAO_APLICAVEL.getDescricao())) {
                            listarSaldoNaoAplicavel();
                        }

                        if(situacao.equals(FiltroPesquisaEnum.MATERIAIS_CONTROLA_VENCIMENTO.getDescricao())) {
                            listarEstoqueTecnicoControlaVencimentoSerial();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

    }

    /**
     * Cancelling makes Retrofit deliver onFailure with isCanceled true, and that callback returns
     * early. The other three loaders keep no reference to their calls or dialogs, so nothing here
     * stops them.
     */
    @Override
    protected void onDestroy() {
        if (callControlaVencimento != null) {
            callControlaVencimento.cancel();
        }
        // The dialog is dismissed only while still showing, since a reply may already have
        // dismissed it.
        if (dialogControlaVencimento != null && dialogControlaVencimento.isShowing()) {
            dialogControlaVencimento.dismiss();
        }
        super.onDestroy();
    }

    public void onEnterVoltarSaldoVolanteButtonClicked(View view) {
        finish();
    }

    /**
     * Filters the last loaded list without a new request. Only the query is uppercased and
     * contains is case-sensitive: typing "cabo" becomes "CABO", which matches "CABO UTP" but not
     * "Cabo UTP". An empty query matches every item, because contains("") is true.
     */
    public void btnPesquisarSaldoVolante(View v) {
        EditText editText = findViewById(R.id.editTextPesquisarSaldoVolante);
        String pesquisar = editText.getText().toString();

        // These three entries share listaEstoqueTecnico because their loaders all store into it.
        if(situacao.equals(FiltroPesquisaEnum.TODOS_MATERIAIS.getDescricao()) || situacao.equals(FiltroPesquisaEnum.MATERIAL_RETIRADA.getDescricao()) || situacao.equals(FiltroPesquisaEnum.MATERIAIS_CONTROLA_VENCIMENTO.getDescricao())) {

            // The stream builds a new list and leaves the cached one untouched, so a later search
            // with different text still sees every loaded item.
            List<EstoqueTecnico> listaFiltrada = listaEstoqueTecnico.stream()
                    .filter(item -> item.getDescricao().contains(pesquisar.toUpperCase()))
                    .collect(Collectors.toList());

            setListAdapter(new SaldoEstoqueTecnicoAdapter(this, listaFiltrada));
        }

        // The reversal list stays null until its request has returned successfully
        if(situacao.equals(FiltroPesquisaEnum.MATERIAL_ESTORNO.getDescricao()) && listaEstoqueTecnicoEstorno != null) {

            List<EstoqueTecnicoEstorno> listaFiltrada = listaEstoqueTecnicoEstorno.stream()
                    .filter(item -> item.getDescricao().contains(pesquisar.toUpperCase()))
                    .collect(Collectors.toList());

            setListAdapter(new SaldoEstoqueTecnicoEstornoAdapter(this, listaFiltrada));

        }
        // The not-applicable loader also stores into listaEstoqueTecnico, so this search reads
        // that same field.
        if(situacao.equals(FiltroPesquisaEnum.NAO_APLICAVEL.getDescricao())) {

            List<EstoqueTecnico> listaFiltrada = listaEstoqueTecnico.stream()
                    .filter(item -> item.getDescricao().contains(pesquisar.toUpperCase()))
                    .collect(Collectors.toList());

            setListAdapter(new SaldoEstoqueTecnicoAdapter(this, listaFiltrada));

        }
    }

    /**
     * Loads the not-applicable balance with its own deserializer. Unlike the other loaders, it
     * treats any 2xx reply as success and copies the body into a fresh list.
     */
    private void listarSaldoNaoAplicavel() {

        // Non-cancelable, so the user can't change the filter or search until a callback dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema carrega o saldo...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The converter below uses this Gson, so every EstoqueTecnico in the reply goes through
        // the registered deserializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoNaoAplicavelDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        // Connect and read timeouts of 120 seconds each. A timeout arrives through onFailure.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // Retrofit requires a base URL that ends in '/', and the API interface's relative paths
        // are resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnicoNaoAplicavel/").client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EstoqueTecnicoNaoAplicavelAPI estoqueTecnicoAPI = retrofit.create(EstoqueTecnicoNaoAplicavelAPI.class);

        // The session token is taken from MenuActivity.token at request time and passed as a call
        // argument, in addition to whatever the interceptor adds.
        Call<List<EstoqueTecnico>> call = estoqueTecnicoAPI.listaEstoqueNaoAplicavel(MenuActivity.token.getToken());

        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can touch views and dialogs directly.
        call.enqueue(new Callback<List<EstoqueTecnico>>() {

            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {

                // The dialog is dismissed before branching, so every reply path unblocks the
                // screen.
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    // Building a new list and adding the body only when it is non-null keeps
                    // listaEstoqueTecnico non-null, so a later search cannot hit a null list.
                    listaEstoqueTecnico = new ArrayList<>();
                    if (response.body() != null) {
                        listaEstoqueTecnico.addAll(response.body());
                    }

                    if (listaEstoqueTecnico != null && listaEstoqueTecnico.size() > 0) {
                        SaldoEstoqueTecnicoAdapter adapter = new SaldoEstoqueTecnicoAdapter(SaldoEstoqueTecnicoActivity.this, listaEstoqueTecnico);
                        setListAdapter(adapter);

                    } else {
                        // An empty result clears the list and tells the user that nothing matched
                        // this filter.
                        SaldoEstoqueTecnicoAdapter adapter = new SaldoEstoqueTecnicoAdapter(SaldoEstoqueTecnicoActivity.this, null);
                        setListAdapter(adapter);
                        Metodos.exibirMensagem("Aviso", "Não localizado saldo para o filtro selecionado.", SaldoEstoqueTecnicoActivity.this, "OK", null);
                    }
                } else {
                    try {
                        // The error body is parsed as ErroDetails. Any exception, such as a null
                        // error body or JSON that doesn't match, falls through to the generic
                        // message with the exception text.
                        ErroDetails erroDetails = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaldoEstoqueTecnicoActivity.this);
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        // Here the error dialog's OK button also finishes the activity and leaves
                        // the screen.
                        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
            }
        });
    }

    /**
     * Loads the reversal balance into listaEstoqueTecnicoEstorno with the reversal deserializer
     * and adapter.
     */
    private void listarSaldoEstorno() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progressDialog.setCancelable(false);
        progressDialog.show();


        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnicoEstorno.class, new EstoqueTecnicoEstornoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnicoEstorno/").client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EstoqueTecnicoEstornoAPI estoqueTecnicoAPI = retrofit.create(EstoqueTecnicoEstornoAPI.class);

        Call<List<EstoqueTecnicoEstorno>> call = estoqueTecnicoAPI.listarSaldoEstorno(MenuActivity.token.getToken());

        call.enqueue(new Callback<List<EstoqueTecnicoEstorno>>() {

            @Override
            public void onResponse(Call<List<EstoqueTecnicoEstorno>> call, Response<List<EstoqueTecnicoEstorno>> response) {

                progressDialog.dismiss();
                // Only status 200 counts as success here, so any other 2xx code goes to the error
                // branch.
                if (response.code() == 200) {
                    // The body is stored as it is, which makes the reversal list the source for
                    // later reversal searches.
                    listaEstoqueTecnicoEstorno = response.body();
                    SaldoEstoqueTecnicoEstornoAdapter adapter = new SaldoEstoqueTecnicoEstornoAdapter(SaldoEstoqueTecnicoActivity.this, listaEstoqueTecnicoEstorno);
                    setListAdapter(adapter); 

                } else {
                    try {
                        // The list is cleared before the server message is shown. Its OK button
                        // only closes the dialog, so the user can choose another filter.
                        SaldoEstoqueTecnicoEstornoAdapter adapter = new SaldoEstoqueTecnicoEstornoAdapter(SaldoEstoqueTecnicoActivity.this, null);
                        setListAdapter(adapter);
                        ErroDetails erroDetails = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaldoEstoqueTecnicoActivity.this);
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnicoEstorno>> call, Throwable t) {
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
            }
        });
    }

    /**
     * Serves both the all-materials and withdrawal entries, choosing the endpoint from situacao.
     */
    private void listarEstoqueTecnico() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progressDialog.setCancelable(false);
        progressDialog.show();


        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/").client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EstoqueTecnicoAPI estoqueTecnicoAPI = retrofit.create(EstoqueTecnicoAPI.class);

        // The grouped-balance call is the default. The branch below replaces it with the
        // withdrawal call only when situacao names withdrawal.
        Call<List<EstoqueTecnico>> call = estoqueTecnicoAPI.listarSaldoVolanteAgrupado(MenuActivity.token.getToken());

        if(situacao.equals(FiltroPesquisaEnum.TODOS_MATERIAIS.getDescricao())) {
            call = estoqueTecnicoAPI.listarSaldoVolanteAgrupado(MenuActivity.token.getToken());
        } else if(situacao.equals(FiltroPesquisaEnum.MATERIAL_RETIRADA.getDescricao())) {
            call = estoqueTecnicoAPI.listarSaldoVolanteRetirada(MenuActivity.token.getToken());
        }

        call.enqueue(new Callback<List<EstoqueTecnico>>() {

            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {

                progressDialog.dismiss();
                // On status 200, the body becomes the cached list used by the all-materials and
                // withdrawal searches.
                if (response.code() == 200) {
                    listaEstoqueTecnico = response.body();
                    SaldoEstoqueTecnicoAdapter adapter = new SaldoEstoqueTecnicoAdapter(SaldoEstoqueTecnicoActivity.this, listaEstoqueTecnico);
                    setListAdapter(adapter);

                } else {
                    try {
                        // Any non-200 reply empties the list. As in the not-applicable loader, the
                        // error dialog's OK button finishes the activity.
                        SaldoEstoqueTecnicoEstornoAdapter adapter = new SaldoEstoqueTecnicoEstornoAdapter(SaldoEstoqueTecnicoActivity.this, null);
                        setListAdapter(adapter);
                        ErroDetails erroDetails = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaldoEstoqueTecnicoActivity.this);
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
            }
        });
    }

    /**
     * Loads materials with expiry or serial control. Its call and dialog go into fields so
     * onDestroy can cancel and dismiss them when the activity closes mid-request.
     */
    private void listarEstoqueTecnicoControlaVencimentoSerial() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The field always refers to the most recent expiry-control dialog, and that is the one
        // onDestroy dismisses.
        dialogControlaVencimento = progressDialog;


        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/").client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EstoqueTecnicoAPI estoqueTecnicoAPI = retrofit.create(EstoqueTecnicoAPI.class);

        Call<List<EstoqueTecnico>> call = estoqueTecnicoAPI.listarSaldoVolanteControlaVencimentoSerial(MenuActivity.token.getToken());
        // Stored before enqueue so that onDestroy can cancel a call that is still in flight.
        callControlaVencimento = call;

        call.enqueue(new Callback<List<EstoqueTecnico>>() {

            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {

                progressDialog.dismiss();
                if (response.code() == 200) {
                    listaEstoqueTecnico = response.body();
                    SaldoEstoqueTecnicoAdapter adapter = new SaldoEstoqueTecnicoAdapter(SaldoEstoqueTecnicoActivity.this, listaEstoqueTecnico);
                    setListAdapter(adapter);

                } else {
                    try {
                        // Resetting the cache to an empty list means a search after a failed load
                        // finds nothing, instead of showing items from an earlier filter.
                        listaEstoqueTecnico = new ArrayList<>();
                        SaldoEstoqueTecnicoAdapter adapter = new SaldoEstoqueTecnicoAdapter(SaldoEstoqueTecnicoActivity.this, null);
                        setListAdapter(adapter);
                        ErroDetails erroDetails = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaldoEstoqueTecnicoActivity.this);
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                // A cancelled call comes from onDestroy, which has already dismissed the dialog.
                // Returning here avoids showing a message on an activity that is being destroyed.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), SaldoEstoqueTecnicoActivity.this, "OK", null);
            }
        });
    }

}
