/*
 * Lets the user pick a region and a model from two spinners filled from the server, enter a
 * quantity, and build a list of rows whose per-unit model values are multiplied by that quantity.
 * The running totals are then combined with the region's alignment levels and shown in the result
 * fields. onCreate binds the views, starts the region and model downloads, and calls limparDados,
 * which creates the row list that the listener, the add button and the calculation all read. The
 * region listener blocks a region change while rows exist unless the user agrees to clear them.
 * onDestroy cancels pending downloads and closes their progress dialogs.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.calculo.frequencia.adapter.CalculoFrequenciaAdapter;
import br.com.cyrorel.sgm.calculo.frequencia.api.CalculoFrequenciaAPI;
import br.com.cyrorel.sgm.calculo.frequencia.api.CalculoFrequenciaModeloDeserializer;
import br.com.cyrorel.sgm.calculo.frequencia.api.CalculoFrequenciaRegiaoDeserializer;
import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequencia;
import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequenciaModelo;
import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequenciaRegiao;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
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

public class CalculoFrequenciaActivity extends ListActivity {

    /**
     * Rows added so far, rebuilt as an empty list by limparDados; an empty list means region
     * changes are allowed and the results read zero.
     */
    private List<CalculoFrequencia> listaCalculoFrequencia;
    /**
     * Regions from the last successful download; btnCalculoFrequenciaAdicionar looks up the
     * selected region here by name.
     */
    private List<CalculoFrequenciaRegiao> listaRegiao;
    /**
     * Models from the last successful download; the entries are changed in place when added, since
     * their scaled loss values are written back onto them.
     */
    private List<CalculoFrequenciaModelo> listaModelo;

    /**
     * Quantity input; it is cleared after each accepted add and by limparDados.
     */
    private EditText edtQuantidade;

    private TextView txtNivelAlinhamentoCh98;
    private TextView txtNivelAlinhamentoCh110;
    private TextView txtNivelAlinhamentoTx;

    private TextView txtSomaPerdasCh98;
    private TextView txtSomaPerdasCh110;
    private TextView txtSomaPerdasTx;

    private TextView txtSinalPontoCh98;
    private TextView txtSinalPontoCh110;
    private TextView txtSinalPontoTx;

    private TextView txtTilt;

    private Spinner spinerRegiao;
    private Spinner spinerModelo;

    /**
     * Previous and current region spinner positions; the listener compares them to tell a real
     * region change from a re-report of the same position.
     */
    private int previous;
    private int current;

    private Button btnLimparDados;

    /**
     * Pending region download and its dialog, kept so onDestroy can cancel the call and close the
     * dialog.
     */
    private Call<List<CalculoFrequenciaRegiao>> callCarregarRegiao;
    private ProgressDialog progressCarregarRegiao;

    /**
     * Pending model download and its dialog, kept for the same cleanup in onDestroy.
     */
    private Call<List<CalculoFrequenciaModelo>> callCarregarModelo;
    private ProgressDialog progressCarregarModelo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculo_frequencia_activity);

        // Shows the device id and the app's version code in the header; if the package lookup
        // fails, the header is left as the layout defines it.
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView txt = (TextView) findViewById(R.id.textViewUsuarioInfo);
            String strAux = "IDTel: " +
                    MenuActivity.idTel +
                    "   -   " +
                    "Versão: " +
                    pInfo.versionCode;
            txt.setText(strAux);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        spinerRegiao = (Spinner) findViewById(R.id.spinnerFrequenciaRegiao);
        spinerModelo = (Spinner) findViewById(R.id.spinnerFrequenciaModelo);

        btnLimparDados = (Button) findViewById(R.id.btnCalculoFrequenciaLimparDados);

        // Guards the region choice: once rows exist, their losses were added against one region's
        // levels, so a switch asks to clear them first.
        spinerRegiao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Shift the pair before checking, so previous holds the position that was selected
                // before this event.
                previous = current;
                current = position;

                // The dialog appears only if rows exist and the position really changed; a
                // re-report of the same position, such as the first selection after the adapter is
                // set, does nothing.
                if (listaCalculoFrequencia.size() > 0 && previous != position) {
                    AlertDialog.Builder alertBuilderHttp = new AlertDialog.Builder(CalculoFrequenciaActivity.this);
                    alertBuilderHttp.setTitle("Aviso");
                    alertBuilderHttp.setMessage("Não é permitido alterar a Região quando possuir valores já calculados. " + "\n\n" + "Deseja limpar as informações calculadas?")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, which) -> {
                                // Accepting clears all rows and results and keeps the newly chosen
                                // region.
                                btnCalculoFrequenciaLimparDados(btnLimparDados);
                            }).setNegativeButton("Cancelar", (dialog, which) -> {
                                // Cancelling restores the old region and resets current to it, so
                                // the tracking pair matches the spinner again.
                                spinerRegiao.setSelection(previous);
                                current = previous;
                            });
                    AlertDialog alertDialog = alertBuilderHttp.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        txtNivelAlinhamentoCh98 = (TextView) findViewById(R.id.txtNivelAlinhamentoCh98);
        txtNivelAlinhamentoCh110 = (TextView) findViewById(R.id.txtNivelAlinhamentoCh110);
        txtSomaPerdasCh98 = (TextView) findViewById(R.id.txtSomaPerdasCh98);
        txtSomaPerdasCh110 = (TextView) findViewById(R.id.txtSomaPerdasCh110);
        txtSinalPontoCh98 = (TextView) findViewById(R.id.txtSinalPontoCh98);
        txtSinalPontoCh110 = (TextView) findViewById(R.id.txtSinalPontoCh110);

        txtNivelAlinhamentoTx = (TextView) findViewById(R.id.txtNivelAlinhamentoTx);
        txtSomaPerdasTx = (TextView) findViewById(R.id.txtSomaPerdasTx);
        txtSinalPontoTx = (TextView) findViewById(R.id.txtSinalPontoTx);

        txtTilt = (TextView) findViewById(R.id.txtTilt);

        edtQuantidade = (EditText) findViewById(R.id.edtCalculoFrequenciaQuantidade);

        // Both downloads run at the same time, each with its own progress dialog. limparDados runs
        // synchronously here, so the row list exists before any response or selection event
        // reaches the listener.
        carregarDadosRegiao();
        carregarDadosModelo();
        limparDados();

    }

    /**
     * Cancelling makes the callbacks' onFailure see isCanceled() and return, so no error dialog is
     * shown after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (callCarregarRegiao != null) {
            callCarregarRegiao.cancel();
        }
        if (progressCarregarRegiao != null && progressCarregarRegiao.isShowing()) {
            progressCarregarRegiao.dismiss();
        }
        if (callCarregarModelo != null) {
            callCarregarModelo.cancel();
        }
        if (progressCarregarModelo != null && progressCarregarModelo.isShowing()) {
            progressCarregarModelo.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Downloads the region list and binds it to the region spinner; the spinner stays empty until
     * the request succeeds.
     */
    private void carregarDadosRegiao() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema carrega os dados");
        progress.setCancelable(false);
        progress.show();
        progressCarregarRegiao = progress;

        // The custom deserializer is registered only for CalculoFrequenciaRegiao, so each region
        // entry in the response array is built by it.
        Gson gsonOs = new GsonBuilder().registerTypeAdapter(CalculoFrequenciaRegiao.class, new CalculoFrequenciaRegiaoDeserializer()).create();

        // The client adds the token interceptor and allows up to 300 seconds each to connect and
        // to read before the call fails.
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/calculoFrequencia/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonOs))
                .build();

        CalculoFrequenciaAPI calculoFrequenciaAPI = retrofit.create(CalculoFrequenciaAPI.class);

        // The session token is also passed as an argument; the call is stored before being
        // enqueued so onDestroy can cancel it.
        Call<List<CalculoFrequenciaRegiao>> callRegiao = calculoFrequenciaAPI.listarRegiao(MenuActivity.token.getToken());
        callCarregarRegiao = callRegiao;
        callRegiao.enqueue(new Callback<List<CalculoFrequenciaRegiao>>() {
            @Override
            public void onResponse(Call<List<CalculoFrequenciaRegiao>> call, Response<List<CalculoFrequenciaRegiao>> response) {
                // The dialog is closed first, so it is gone on both the success and the error
                // path.
                progress.dismiss();

                if (response.isSuccessful()) {

                    // A new list is built on each success; a null body gives an empty list and an
                    // empty spinner.
                    listaRegiao = new ArrayList<>();
                    if (response.body() != null) {
                        listaRegiao.addAll(response.body());
                    }

                    // Setting the adapter makes the spinner select its first entry, which reaches
                    // the listener above.
                    ArrayAdapter<CalculoFrequenciaRegiao> arrayAdapter = new ArrayAdapter<CalculoFrequenciaRegiao>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listaRegiao);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinerRegiao.setAdapter(arrayAdapter);

                    progress.dismiss();

                } else {

                    // A non-success status is read as an ErroDetails JSON body; if the body is
                    // missing or cannot be parsed, the exception's own message is shown instead.
                    try {
                        Gson gson = new Gson();
                        ErroDetails ed = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Metodos.exibirMensagem("Erro", ed.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
                    }

                }

            }

            @Override
            public void onFailure(Call<List<CalculoFrequenciaRegiao>> call, Throwable t) {
                // A cancelled call is ignored, because this happens when onDestroy runs and the
                // activity may already be gone.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
            }
        });

    }

    /**
     * Same flow as carregarDadosRegiao, but for models, filling listaModelo and the model spinner.
     */
    private void carregarDadosModelo() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema carrega os dados");
        progress.setCancelable(false);
        progress.show();
        progressCarregarModelo = progress;

        // Registers CalculoFrequenciaModeloDeserializer so each model in the array is built by it.
        Gson gsonOs = new GsonBuilder().registerTypeAdapter(CalculoFrequenciaModelo.class, new CalculoFrequenciaModeloDeserializer()).create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/calculoFrequencia/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonOs))
                .build();

        CalculoFrequenciaAPI calculoFrequenciaAPI = retrofit.create(CalculoFrequenciaAPI.class);

        // Stored in callCarregarModelo before enqueue so onDestroy can cancel it.
        Call<List<CalculoFrequenciaModelo>> callModelo = calculoFrequenciaAPI.listarModelo(MenuActivity.token.getToken());
        callCarregarModelo = callModelo;
        callModelo.enqueue(new Callback<List<CalculoFrequenciaModelo>>() {
            @Override
            public void onResponse(Call<List<CalculoFrequenciaModelo>> call, Response<List<CalculoFrequenciaModelo>> response) {
                progress.dismiss();

                // Success replaces listaModelo and rebinds the spinner; a null body gives an empty
                // list.
                if (response.isSuccessful()) {

                    listaModelo = new ArrayList<>();
                    if (response.body() != null) {
                        listaModelo.addAll(response.body());
                    }

                    ArrayAdapter<CalculoFrequenciaModelo> arrayAdapter = new ArrayAdapter<CalculoFrequenciaModelo>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listaModelo);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinerModelo.setAdapter(arrayAdapter);

                    progress.dismiss();

                } else {

                    try {
                        Gson gson = new Gson();
                        ErroDetails ed = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Metodos.exibirMensagem("Erro", ed.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
                    }

                }

            }

            @Override
            public void onFailure(Call<List<CalculoFrequenciaModelo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), CalculoFrequenciaActivity.this, "OK", null);
            }
        });

    }

    /**
     * Add button handler: rejects a model already in the list or a bad quantity, otherwise scales
     * the model's per-unit values by the quantity, appends a row and recalculates all results.
     */
    public void btnCalculoFrequenciaAdicionar(View view) {

        // Compares the selected model's text with the model name of each existing row, so each
        // model appears at most once.
        boolean modeloExistente = listaCalculoFrequencia
                .stream()
                .anyMatch(cf -> spinerModelo.getSelectedItem().toString().equals(
                        cf.getModelo().getModelo()));

        if (modeloExistente) {

            Metodos.exibirMensagem("Aviso", "Modelo " + spinerModelo.getSelectedItem().toString() + " já cadastrado, não é permitido duplicar.", this, "Ok", null);

        } else {

            // Only an empty field or the exact text "0" is rejected here; any other text goes on
            // to Double.parseDouble.
            if (edtQuantidade.getText().toString().equals("") || edtQuantidade.getText().toString().equals("0")) {
                Metodos.exibirMensagem("Aviso", "Obrigatório informar valor válido no campo Quantidade.", this, "Ok", null);
            } else {

                // Finds the region and model entries whose names equal the text shown by each
                // spinner.
                CalculoFrequenciaRegiao regiao = listaRegiao
                        .stream()
                        .filter(r -> spinerRegiao.getSelectedItem().toString().equals(r.getRegiao()))
                        .findAny()
                        .orElse(null);

                CalculoFrequenciaModelo modelo = listaModelo
                        .stream()
                        .filter(m -> spinerModelo.getSelectedItem().toString().equals(m.getModelo()))
                        .findAny()
                        .orElse(null);

                // The field is cleared right after parsing, so the next add needs a new quantity.
                double qtd = Double.parseDouble(edtQuantidade.getText().toString());
                edtQuantidade.setText("");

                // Per-unit values of the model are multiplied by the quantity; for example, a
                // value of 1.5 with a quantity of 4 gives 6.0.
                double frequencia_111 = modelo.getFrequencia_111();
                double frequencia_711 = modelo.getFrequencia_711();
                double tx_42 = modelo.getTx_42();

                frequencia_111 = frequencia_111 * qtd;
                frequencia_711 = frequencia_711 * qtd;
                tx_42 = tx_42 * qtd;

                // The totals are stored on the shared model object taken from listaModelo, and the
                // row refers to that same object; the duplicate check keeps a second row from
                // overwriting them.
                modelo.setDireto111Mhz(frequencia_111);
                modelo.setDireto711Mhz(frequencia_711);
                modelo.setReverso42Mhz(tx_42);

                // Each row keeps the quantity together with the region and model in effect when it
                // was added.
                CalculoFrequencia cf = CalculoFrequencia.builder()
                        .quantidade(qtd)
                        .regiao(regiao)
                        .modelo(modelo)
                        .build();

                // A new adapter is built over the whole list so the new row appears, then every
                // result is recalculated from all rows.
                listaCalculoFrequencia.add(cf);
                CalculoFrequenciaAdapter listagemAdapter = new CalculoFrequenciaAdapter(this, listaCalculoFrequencia);
                setListAdapter(listagemAdapter);

                calcularFrequencias();

            }

        }

    }

    /**
     * Starts a new empty row list, rebinds the list view to it and resets every result field to
     * "0" and the quantity to blank.
     */
    private void limparDados() {
        listaCalculoFrequencia = new ArrayList<>();
        CalculoFrequenciaAdapter listagemAdapter = new CalculoFrequenciaAdapter(this, listaCalculoFrequencia);
        setListAdapter(listagemAdapter);

        txtNivelAlinhamentoCh98.setText("0");
        txtNivelAlinhamentoCh110.setText("0");
        txtNivelAlinhamentoTx.setText("0");

        txtSomaPerdasCh98.setText("0");
        txtSomaPerdasCh110.setText("0");
        txtSomaPerdasTx.setText("0");

        txtSinalPontoCh98.setText("0");
        txtSinalPontoCh110.setText("0");
        txtSinalPontoTx.setText("0");

        txtTilt.setText("0");
        edtQuantidade.setText("");
    }

    /**
     * Clear button handler; the region listener's Ok button also calls it.
     */
    public void btnCalculoFrequenciaLimparDados(View view) {
        limparDados();
    }

    /**
     * Rebuilds every result from all rows. Losses are added up across rows, and the fields are
     * rewritten on each pass, so the last pass leaves the full totals and that row's region
     * levels.
     */
    private void calcularFrequencias() {
        double somaDiretoMhz_111 = 0;
        double somaDiretoMhz_711 = 0;
        double somaReversoMhz_42 = 0;

        // With an empty list the loop does not run and the fields keep their earlier text.
        for (CalculoFrequencia item : listaCalculoFrequencia) {

            // Alignment levels come from the row's region; all rows share one region because the
            // listener blocks changes while rows exist.
            double nivelAlinhamentoCh98 = item.getRegiao().getCh98();
            double nivelAlinhamentoCh110 = item.getRegiao().getCh110();
            double nivelAlinhamentoTx = item.getRegiao().getTx();

            // Running sums of the scaled losses; for example, rows with direct 111 MHz losses of
            // 2.0 and 3.0 add up to 5.00.
            somaDiretoMhz_111 += item.getModelo().getDireto111Mhz();
            somaDiretoMhz_711 += item.getModelo().getDireto711Mhz();
            somaReversoMhz_42 += item.getModelo().getReverso42Mhz();

            // Signal at the point equals the alignment level minus the total loss; with a Ch98
            // level of 20 and a loss of 6, the signal is 14.00.
            double sinalPontoCh98 = nivelAlinhamentoCh98 - somaDiretoMhz_111;
            double sinalPontoCh110 = nivelAlinhamentoCh110 - somaDiretoMhz_711;

            txtNivelAlinhamentoCh98.setText(String.format("%.2f", nivelAlinhamentoCh98));
            txtNivelAlinhamentoCh110.setText(String.format("%.2f", nivelAlinhamentoCh110));
            txtNivelAlinhamentoTx.setText(String.format("%.2f", nivelAlinhamentoTx));

            txtSomaPerdasCh98.setText(String.format("%.2f", somaDiretoMhz_111));
            txtSomaPerdasCh110.setText(String.format("%.2f", somaDiretoMhz_711));
            txtSomaPerdasTx.setText(String.format("%.2f", somaReversoMhz_42));

            txtSinalPontoCh98.setText(String.format("%.2f", sinalPontoCh98));
            txtSinalPontoCh110.setText(String.format("%.2f", sinalPontoCh110));
            // The Tx signal adds the reverse total to the Tx level instead of subtracting it.
            txtSinalPontoTx.setText(String.format("%.2f", somaReversoMhz_42 + nivelAlinhamentoTx));

            // Tilt is the Ch110 signal minus the Ch98 signal; signals of 16 and 14 give 2.00.
            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            txtTilt.setText(String.format("%.2f", sinalPontoCh110 - sinalPontoCh98));

        }
    }

}
