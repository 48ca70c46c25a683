/*
 * Lets the user pick the obra that material in a volante transfer will be applied to, then moves
 * on to the material screen. onCreate reads the transfer from the intent and starts
 * listarOperadoras, which fills the spinner with operadoras and preselects the one whose recno
 * matches the transfer's. Android reports that selection through onItemSelected, which clears any
 * chosen obra and calls carregarDados to load the obras for that operadora into the list.
 * listaObra and listaOperadora are indexed by list and spinner position, so both lists must stay
 * in the same order as their views. The Avancar button only proceeds once a row has set obra.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.aplicacao.obras.adapter.AplicacaoObrasFiltroAdapter;
import br.com.cyrorel.sgm.core.api.ObraAPI;
import br.com.cyrorel.sgm.core.api.OperadoraAPI;
import br.com.cyrorel.sgm.core.api.OperadoraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Localidade;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.core.model.Segmento;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.api.AplicacaoDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;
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

public class TransferenciaVolanteObraActivity extends ListActivity {

    /**
     * Set only by onListItemClick from listaObra, so it always refers to an entry of the list
     * currently shown.
     */
    private Obra obra;
    private TransferenciaVolante transferenciaVolante;
    /**
     * Once loaded, index 0 holds a placeholder row of column titles, so each list view position
     * maps straight to a listaObra index.
     */
    private List<Obra> listaObra = new ArrayList<>();
    /**
     * Kept in the same order as the spinner's text entries, so a spinner position indexes directly
     * into this list.
     */
    private List<Operadora> listaOperadora = new ArrayList<>();
    Spinner spinnerFiltro;
    /**
     * Index of the operadora whose recno equals the transfer's oprRecno; stays 0 when none
     * matches, so the first operadora is then selected.
     */
    private int posicaoListaOperadora = 0;
    private ErroDetails erroDetails;

    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<List<Operadora>> callOperadoras;
    /**
     * Kept so onDestroy can dismiss it if the activity is destroyed while it is showing.
     */
    private ProgressDialog dialogOperadoras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_obras_activity);
        // Required: carregarDados reads its operadora description and listarOperadoras reads its
        // oprRecno.
        transferenciaVolante = (TransferenciaVolante) getIntent().getSerializableExtra("transferenciaVolante");

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView agenteLabel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            // Builds e.g. "IDTel: " + idTel + "   -   Versão: " + 12 when versionCode is 12; the
            // int is appended by string concatenation.
            agenteLabel.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        spinnerFiltro = (Spinner) findViewById(R.id.spinnerFiltroTransferenciaObras);
        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                // The spinner can report a selection before any operadora has loaded; the empty
                // check avoids indexing an empty list. Clearing obra stops Avancar from sending a
                // row picked from the previous operadora's list.
                if (!listaOperadora.isEmpty()) {
                    obra = null;
                    carregarDados(listaOperadora.get(position).getOprRecno());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Starts the chain: operadoras load, the spinner selection fires, and that loads the
        // obras.
        listarOperadoras();
    }

    public void btnTransferenciaObrasVoltar(View v) {
        onBackPressed();
    }

    public void btnTransferenciaObrasAvancar(View v) {
        // Null until a row below the header is clicked, and again after each operadora change.
        if (obra == null) {
            Toast.makeText(this, "Selecione uma Obra para prosseguir", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this, TransferenciaVolanteMaterialActivity.class);
            i.putExtra("transferenciaVolante", this.transferenciaVolante);
            i.putExtra("obra", obra);
            // The obra carries its operadora, segmento and localidade under their own field names.
            Gson gson = new Gson();
            // Round-trips the obra through JSON: only the fields whose JSON names match
            // Operadora's are filled, and the rest keep their defaults. The same holds for
            // Segmento and Localidade below.
            i.putExtra("operadora", gson.fromJson(gson.toJson(obra), Operadora.class));
            i.putExtra("segmento", gson.fromJson(gson.toJson(obra), Segmento.class));
            i.putExtra("localidade", gson.fromJson(gson.toJson(obra), Localidade.class));
            startActivity(i);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Row 0 is the placeholder built in carregarDados that holds the column titles, not a real
        // obra, so it can't be selected.
        if (position == 0) {
            return;
        }
        obra = listaObra.get(position);
        // Marks the row as checked so the list highlights the current choice.
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A cancelled call reaches onFailure, where isCanceled makes it return without touching
        // the destroyed activity.
        if (callOperadoras != null) {
            callOperadoras.cancel();
        }
        if (dialogOperadoras != null && dialogOperadoras.isShowing()) {
            dialogOperadoras.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Requests the obras of one operadora, filtered by the logged-in user's recno, and rebuilds
     * the list from the reply.
     */
    private void carregarDados(int oprRecno) {

        // Built before the request because it is used both when the reply is empty and as the
        // fallback text on an error reply.
        final String aviso = "Atenção: Não foi localizado nenhuma Obra para Operadora: " + transferenciaVolante.getOperadora().getOprDescricao() + " informada quando cadastrou a transferência. Favor verifique: " +
                "\n1) Se a Operadora correta, caso não esteja, solicite ao técnico que está transferindo o cancelamento desta e geração de uma nova com a Operadora correta. " +
                "\n2) Para técnicos que executam obras: Solicitar a associação do Idtel no código de segurança na Obra que vai ser utilizado o material transferido; " +
                "\n3) Para técnicos que executam serviços de Casa/Cliente/Fatura A: Solicitar ao Supervisor a inclusão do centro de custo na obra ao qual foi requisitado o material. ";

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o carrega os dados da obra");
        progressDialog.setIcon(R.drawable.ic_titulo);
        // Non-cancelable; it is closed only by the callbacks below.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Aplicacao.class, new AplicacaoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        // Connect and read timeouts are each 300 seconds, so a stalled server keeps the dialog up
        // for up to that long per phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/obra/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ObraAPI obraAPI = retrofit.create(ObraAPI.class);

        // Positional arguments: only the operadora recno and the user recno (as a string) are set,
        // the rest are null. The order must match ObraAPI.listarObrasTransferencia.
        Call<List<Obra>> call = obraAPI.listarObrasTransferencia(MenuActivity.token.getToken()
                , null
                , null
                , null
                , oprRecno
                , null
                , null
                , String.valueOf(MenuActivity.usuRecno)
                , null);

        call.enqueue(new Callback<List<Obra>>() {
            @Override
            public void onResponse(Call<List<Obra>> call, Response<List<Obra>> response) {
                progressDialog.dismiss();
                // Header row whose fields hold the column titles; it is inserted at index 0 so the
                // adapter draws it as the first row.
                final Obra obraEmpty = Obra.builder().obrCodigo("CÓDIGO OBRA")
                        .obrDescricao("DESCRIÇÃO OBRA")
                        .es("ES")
                        .locAbreviacao("ET")
                        .locDescricao("DESCRIÇÃO LOCALIDADE")
                        .locCt("LOC")
                        .oprDescricao("OPERADORA")
                        .segDescricao("SEGMENTO")
                        .obrPossuiCodigoSeguranca("TIPO OBRA")
                        .build();

                // Replaced rather than cleared, so rows from the previously selected operadora
                // never mix with the new ones.
                listaObra = new ArrayList<>();

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        listaObra.addAll(response.body());
                    }

                    // The header is added only after this check, so an empty reply takes the else
                    // branch and does not show a header-only list.
                    if (!listaObra.isEmpty()) {
                        listaObra.add(0, obraEmpty);

                        AplicacaoObrasFiltroAdapter adapter = new AplicacaoObrasFiltroAdapter(TransferenciaVolanteObraActivity.this, listaObra);
                        setListAdapter(adapter);

                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(TransferenciaVolanteObraActivity.this);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(false);
                        builder.setMessage(aviso);
                        // Dismissing also finishes the activity, since there is no obra to choose
                        // for this operadora.
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    Gson gson = new Gson();
                    try {
                        // If the error body is missing, empty or not in ErroDetails form, the
                        // resulting exception falls into the catch, which shows only aviso.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        Metodos.exibirMensagem("Aviso", erroDetails.getMessage() + "\n" + aviso, TransferenciaVolanteObraActivity.this, "OK", null);
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Aviso", aviso, TransferenciaVolanteObraActivity.this, "OK", null);
                    }

                    // Even on an error reply the list is reset to just the header, so no stale
                    // obras remain selectable.
                    listaObra.add(0, obraEmpty);

                    AplicacaoObrasFiltroAdapter adapter = new AplicacaoObrasFiltroAdapter(TransferenciaVolanteObraActivity.this, listaObra);
                    setListAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<Obra>> call, Throwable t) {
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // Tries to read a structured message out of the throwable's text; a null
                    // result fails on getMessage and lands in the catch.
                    erroDetails = gson.fromJson(t.getMessage(), ErroDetails.class);
                    Metodos.exibirMensagem("Aviso", erroDetails.getMessage(), TransferenciaVolanteObraActivity.this, "OK", null);
                } catch (Exception e) {
                    // The failure message is not always JSON
                    Metodos.exibirMensagem("Aviso", t.getMessage(), TransferenciaVolanteObraActivity.this, "OK", null);
                }
            }
        });
    }

    /**
     * Loads all operadoras into the spinner and preselects the transfer's; setting the selection
     * leads on to carregarDados.
     */
    private void listarOperadoras() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema carrega as operadoras.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialogOperadoras = progressDialog;

        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Operadora.class, new OperadoraDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/operadora/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        OperadoraAPI operadoraAPI = retrofit.create(OperadoraAPI.class);

        Call<List<Operadora>> call = operadoraAPI.getListaOperadora(MenuActivity.token.getToken());
        // Stored so onDestroy can cancel it.
        callOperadoras = call;

        call.enqueue(new Callback<List<Operadora>>() {
            @Override
            public void onResponse(Call<List<Operadora>> call, Response<List<Operadora>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    listaOperadora = new ArrayList<>();
                    if (response.body() != null) {
                        listaOperadora.addAll(response.body());
                    }

                    if (listaOperadora.size() > 0) {
                        List<String> lista = new ArrayList<>();
                        // Builds the spinner labels in the same order as listaOperadora; if
                        // several recnos match, the last index wins.
                        for (int i = 0; i < listaOperadora.size(); i++) {
                            lista.add(listaOperadora.get(i).getOprDescricao());
                            if (listaOperadora.get(i).getOprRecno() == transferenciaVolante.getOprRecno()) {
                                posicaoListaOperadora = i;
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TransferenciaVolanteObraActivity.this, android.R.layout.simple_spinner_item, lista);
                        dataAdapter.setDropDownViewResource
                                (android.R.layout.simple_spinner_dropdown_item);
                        spinnerFiltro.setAdapter(dataAdapter);
                        // The selection reaches onItemSelected, which loads the obras for this
                        // operadora.
                        spinnerFiltro.setSelection(posicaoListaOperadora);
                    } else {
                        // The spinner gets no adapter, so no selection fires and no obras are
                        // loaded.
                        Toast.makeText(TransferenciaVolanteObraActivity.this, "Não localizou operadoras. Verifique sua conexão com internet e tente novamente.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Log.e("Error: ", erroDetails.getMessage());
                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), TransferenciaVolanteObraActivity.this, "OK", null);
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaVolanteObraActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Operadora>> call, Throwable t) {
                // A call cancelled by onDestroy ends here; it returns before touching the dialog,
                // which onDestroy has already dismissed.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteObraActivity.this, "OK", null);
            }
        });
    }
}
