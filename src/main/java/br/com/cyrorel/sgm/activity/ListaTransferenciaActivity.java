/*
 * Lists transfers filtered by a status chosen in a spinner and by whether the user is the origin
 * or the destination, chosen in a radio group. The user picks one row to open its detail screen.
 * efetuarPesquisa is the one query path: it runs on a spinner selection, a radio click and each
 * return to the screen, and each reply replaces the list with a header row plus the results.
 * onCreateExecute keeps the first onResume from querying, because the spinner's first selection
 * already starts a query. transferenciaVolante holds the picked row; onResume resets it, and the
 * advance button opens the detail only when its trmRecno is positive.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.ListaTransferenciaAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.activity.TransferenciaDetalheActivity;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteAPI;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteDeserializer;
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

public class ListaTransferenciaActivity extends ListActivity {

    /**
     * Replaced by a new list on each query. Index 0 always holds a header row with only the
     * situation title set, so a ListView position indexes straight into this list.
     */
    private List<TransferenciaVolante> listaTransferenciaVolante = new ArrayList<>();
    private RadioGroup radioGroup;
    private Spinner spinnerSituacao;
    private Intent itDetalheTransferencia;
    /**
     * Current selection: onResume resets it to a fresh object, and onListItemClick replaces it
     * with the clicked row.
     */
    private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
    /**
     * True only between onCreate and the first onResume, so that first resume skips a query the
     * spinner has already started.
     */
    private boolean onCreateExecute = false;

    /**
     * Holds the most recent query, set each time efetuarPesquisa runs, for cancellation in
     * onDestroy.
     */
    private Call<List<TransferenciaVolante>> callPesquisa;
    private ProgressDialog dialogPesquisa;

    @Override
    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.lista_transferencia_activity);
        onCreateExecute = true;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView text = findViewById(R.id.textViewUsuarioInfo);
            text.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(String.valueOf(pInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // efetuarPesquisa matches these labels by exact text to pick the status code, so a label
        // changed here must be changed there too.
        List<String> categories = new ArrayList<String>();
        categories.add("Fechadas");
        categories.add("Pendende Aprovação Supervisor");
        categories.add("Pendente Recebimento");
        categories.add("Canceladas");
        categories.add("Reprovadas");

        radioGroup = findViewById(R.id.rgVolante);
        spinnerSituacao = findViewById(R.id.spinnerSituacao);

        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSituacao.setAdapter(dataAdapter);
        // Android calls this for the initial selection once the spinner is laid out, as well as on
        // every later change, and each call starts a new query.
        spinnerSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                efetuarPesquisa();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void onEnterVoltarListaTransferenciaButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onListItemClick(ListView ListView, View lstItem, int position, long idCodigo) {
        super.onListItemClick(ListView, lstItem, position, idCodigo);
        // Position 0 is the header row, so clicking it selects the header object rather than a
        // transfer.
        transferenciaVolante = listaTransferenciaVolante.get(position);
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first makes a pending callback's onFailure return on isCanceled instead of
        // showing a message on the destroyed activity.
        if (callPesquisa != null) {
            callPesquisa.cancel();
        }
        if (dialogPesquisa != null && dialogPesquisa.isShowing()) {
            dialogPesquisa.dismiss();
        }
        super.onDestroy();
    }

    public void onEnterAvancarListaTransferenciaButtonClicked(View view) {

        // A trmRecno of zero or less is treated as "nothing selected". Otherwise the picked object
        // goes to the detail screen as an intent extra, which requires TransferenciaVolante to be
        // Serializable or Parcelable.
        if (transferenciaVolante.getTrmRecno() <= 0) {
            Metodos.exibirMensagem("Atenção", "Selecione uma Transferência para prosseguir!", this, "OK", null);
        } else {
            itDetalheTransferencia = new Intent(this, TransferenciaDetalheActivity.class);
            itDetalheTransferencia.putExtra("transferenciaVolante", transferenciaVolante);
            startActivity(itDetalheTransferencia);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The selection is cleared on every return, so after coming back from the detail screen a
        // row must be clicked again before advancing.
        transferenciaVolante = new TransferenciaVolante();

        // Each resume after the first one re-queries, so coming back from the detail screen
        // reloads the list with the current filter.
        if (!onCreateExecute)
            efetuarPesquisa();

        onCreateExecute = false;
    }

    private void efetuarPesquisa() {

        // Not cancelable, and stored in dialogPesquisa so onDestroy can close it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Aguarde enquanto o carrega os dados.");
        dialog.setIcon(R.drawable.ic_titulo);
        dialog.setCancelable(false);
        dialog.show();
        dialogPesquisa = dialog;

        // Gson uses a custom deserializer for TransferenciaVolante. Only the Gson converter is
        // registered on this Retrofit instance.
        Gson gson = new GsonBuilder().registerTypeAdapter(TransferenciaVolante.class, new TransferenciaVolanteDeserializer()).create();
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/transferenciaVolante/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        TransferenciaVolanteAPI api = retrofit.create(TransferenciaVolanteAPI.class);
        Call<List<TransferenciaVolante>> call = null;

        // Maps the spinner label to a one-letter status, e.g. "Pendente Recebimento" gives "R".
        // Any label not matched above, which among the five is only "Canceladas", falls to "C".
        String status = spinnerSituacao.getSelectedItem().toString();
        String codigoStatus = "";

        if (status.equals("Fechadas")) {
            codigoStatus = "F";
        } else if (status.equals("Pendente Recebimento")) {
            codigoStatus = "R";
        } else if (status.equals("Pendende Aprovação Supervisor")) {
            codigoStatus = "P";
        } else if (status.equals("Reprovadas")) {
            codigoStatus = "X";
        } else {
            codigoStatus = "C";
        }

        // Any checked id other than radioUsuarioOrigem, including no selection at all, runs the
        // destination-user query.
        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        if (radioButtonID == R.id.radioUsuarioOrigem) {
            call = api.listarUsuarioOrigem(MenuActivity.token.getToken(), codigoStatus);
        } else {
            call = api.listarUsuarioDestino(MenuActivity.token.getToken(), codigoStatus);
        }

        callPesquisa = call;
        call.enqueue(new Callback<List<TransferenciaVolante>>() {

            @Override
            public void onResponse(Call<List<TransferenciaVolante>> call, final Response<List<TransferenciaVolante>> response) {
                dialog.dismiss();

                if (response.code() == 200) {

                    try {

                        // A fresh list stops results from accumulating across queries. A null body
                        // makes addAll throw; the catch then shows the exception message and
                        // leaves the earlier adapter on screen.
                        listaTransferenciaVolante = new ArrayList<>();

                        listaTransferenciaVolante.addAll(response.body());

                        TransferenciaVolante trnsferenciaVolanteCabec = new TransferenciaVolante();
                        trnsferenciaVolanteCabec.setTrmSituacao("SITUAÇÃO");

                        listaTransferenciaVolante.add(0, trnsferenciaVolanteCabec);

                        // The comparison is with 1 because the header is already in the list: 0
                        // results give size 1, which shows the header alone and a notice.
                        if (listaTransferenciaVolante != null && listaTransferenciaVolante.size() > 1) {
                            ListaTransferenciaAdapter adapter = new ListaTransferenciaAdapter(ListaTransferenciaActivity.this, listaTransferenciaVolante);
                            setListAdapter(adapter);
                        } else {
                            setListAdapter(new ListaTransferenciaAdapter(ListaTransferenciaActivity.this, listaTransferenciaVolante));
                            Metodos.exibirMensagem("Aviso", "Não foi localizado Transferências para seu usuário.",
                                    ListaTransferenciaActivity.this, "OK", null);
                        }
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Aviso", ex.getMessage(), ListaTransferenciaActivity.this,
                                "OK", null);
                    }
                } else {
                    Gson gson = new Gson();
                    ErroDetails erroDetails = null;
                    try {
                        // Parse failures are only printed. erroDetails then stays null and the
                        // message falls back to the code, e.g. "Falha na consulta (HTTP 500).".
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaTransferenciaActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Aviso");
                    alertDialog.setIcon(R.drawable.ic_launcher);

                    alertDialog.setMessage(erroDetails != null ? erroDetails.getMessage()
                            : "Falha na consulta (HTTP " + response.code() + ").");
                    // Unlike the other list screens, OK only closes the alert, and the screen
                    // stays open for another filter.
                    alertDialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        dialog1.dismiss();
                    });

                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    // Resetting to just the header keeps rows from an earlier filter from
                    // remaining visible under the error.
                    listaTransferenciaVolante = new ArrayList<>();
                    TransferenciaVolante trnsferenciaVolanteCabec = new TransferenciaVolante();
                    trnsferenciaVolanteCabec.setTrmSituacao("SITUAÇÃO");
                    listaTransferenciaVolante.add(0, trnsferenciaVolanteCabec);
                    ListaTransferenciaAdapter adapter = new ListaTransferenciaAdapter(ListaTransferenciaActivity.this, listaTransferenciaVolante);
                    setListAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<TransferenciaVolante>> call, Throwable t) {
                // A call cancelled by onDestroy returns without UI work; other failures dismiss
                // the dialog and show the throwable's message.
                if (call.isCanceled()) {
                    return;
                }
                dialog.dismiss();
                Metodos.exibirMensagem("Aviso", t.getMessage(), ListaTransferenciaActivity.this,
                        "OK", null);
            }

        });
    }

    public void onRadioButtonClicked(View view) {
        // Re-queries on every click, even when the user clicks the radio button that is already
        // checked.
        efetuarPesquisa();
    }
}
