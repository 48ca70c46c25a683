/*
 * Lets the user search works (Obra) through a REST request and choose one to pass on to the stock
 * screen. onCreate fills the filter spinner with six options, and its listener either locks the
 * search field to MenuActivity.idTel and lists at once (position 5) or clears it for free text.
 * listar builds a Retrofit client on each call, puts the search text in the query argument that
 * matches the spinner position, and on a 200 reply shows the results below a header row inserted
 * at index 0. onListItemClick stores the tapped row in obraSelecionada, which onResume resets, and
 * btnAplicacaoObrasAvancar only goes on when its recno is non-zero. callListar and dialogListar
 * hold the pending request and its dialog so onDestroy can cancel and close them.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.aplicacao.obras.activity.AplicacaoObrasEstoqueTecnicoActivity;
import br.com.cyrorel.sgm.aplicacao.obras.adapter.AplicacaoObrasFiltroAdapter;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.enums.FiltroPesquisaAplicacaoObrasEnum;
import br.com.cyrorel.sgm.core.api.ObraAPI;
import br.com.cyrorel.sgm.core.api.ObraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Obra;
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

public class AplicacaoObrasFiltroActivity extends ListActivity {
    EditText editTextPesquisa;
    Spinner spinnerFiltro;
    /**
     * After a successful search, index 0 holds the header row, so positions in this list match the
     * list view positions one to one.
     */
    private List<Obra> listaObras;
    /**
     * Reset to an empty Obra in onResume and after each search; the Advance button treats a recno
     * of 0 as nothing selected.
     */
    private Obra obraSelecionada;
    /**
     * Kept only so onDestroy can cancel a request that is still running.
     */
    private Call<List<Obra>> callListar;
    private ProgressDialog dialogListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplicacao_obras_filtro_activity);

        editTextPesquisa = (EditText) findViewById(R.id.editTextValorPesquisaAplicacaoObras);

        //Buscar a versao do aplicativo instalada e setar no TextView para apresentar
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView versao = (TextView) findViewById(R.id.textViewUsuarioInfo);

            versao.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The order of these entries fixes the positions 0 to 5 that the listener and listar test,
        // so reordering them changes which query argument receives the search text.
        List<String> list = new ArrayList<String>();
        list.add(FiltroPesquisaAplicacaoObrasEnum.CODIGO_OBRA.getDescricao());
        list.add(FiltroPesquisaAplicacaoObrasEnum.DESCRICAO_OBRA.getDescricao());
        list.add(FiltroPesquisaAplicacaoObrasEnum.LOCALIDADE.getDescricao());
        list.add(FiltroPesquisaAplicacaoObrasEnum.OPERADORA.getDescricao());
        list.add(FiltroPesquisaAplicacaoObrasEnum.SEGMENTO.getDescricao());
        list.add(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getDescricao());

        spinnerFiltro = (Spinner) findViewById(R.id.spinnerFiltroAplicacaoObras);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltro.setAdapter(dataAdapter);

        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 5 is the sixth entry added above; the field is filled with the phone id
                // and locked, and listar runs at once with no need to press search.
                if (position == 5) { //Opção referente a Minhas Obras
                    spinnerFiltro.setSelection(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getValor());
                    editTextPesquisa.setText(MenuActivity.idTel);
                    editTextPesquisa.setEnabled(false);
                    listar();
                } else {
                    // Any other filter clears the field and unlocks it so the user types a value
                    // and presses search.
                    editTextPesquisa.setText("");
                    editTextPesquisa.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Preselects the entry at MINHAS_OBRAS.getValor(); the listener above handles this initial
        // selection the same way as a user choice.
        spinnerFiltro.setSelection(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getValor());
    }

    public void btnPesquisarAplicacaoObras(View v) {
        // Only an empty field is rejected; text of spaces alone is not trimmed and is sent as is.
        if (!editTextPesquisa.getText().toString().isEmpty()) {
            listar();
        } else {
            Metodos.exibirMensagem("Aviso", "Informe um valor válido para efetuar a pesquisa.", this,
                    "ok", null);
        }
    }

    public void btnAplicacaoObrasVoltar(View v) {
        finish();
    }

    public void btnAplicacaoObrasAvancar(View v) {
        // obraSelecionada is never null here, because onResume sets it before the user can press
        // the button.
        if (obraSelecionada.getObrRecno() != 0) {
            AplicacaoObras aplicacaoObras = new AplicacaoObras();
            aplicacaoObras.setObra(obraSelecionada);

            Intent intent = new Intent(this, AplicacaoObrasEstoqueTecnicoActivity.class);
            intent.putExtra("aplicacaoObras", aplicacaoObras);
            startActivity(intent);
        } else
            Toast.makeText(this, "Obrigatório selecionar uma Obra", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
        super.onListItemClick(l, view, position, id);

        // Marks the tapped row as checked so the list shows which work is chosen.
        getListView().setItemChecked(position, true);

        // The position indexes listaObras directly because the adapter was built over this same
        // list, header row included.
        obraSelecionada = listaObras.get(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the next screen clears the choice, so a work must be tapped again
        // before Advance will go on.
        obraSelecionada = new Obra();
    }

    @Override
    protected void onDestroy() {
        // Canceling stops the callback from using this finished activity; onFailure returns early
        // for canceled calls.
        if (callListar != null) {
            callListar.cancel();
        }
        if (dialogListar != null && dialogListar.isShowing()) {
            dialogListar.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {
        // The dialog cannot be canceled by the user; each callback path closes it, and
        // dialogListar keeps it for onDestroy.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        dialog.setCancelable(false);
        dialog.show();
        dialogListar = dialog;

        TokenInterceptor httpClient = new TokenInterceptor();
        // TokenInterceptor is added to every request of this client, and connect and read each
        // wait up to 300 seconds.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(httpClient)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);
        OkHttpClient okClient = httpClientBuilder.build();

        // Obra objects are read from JSON through ObraDeserializer instead of Gson's default
        // mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Obra.class, new ObraDeserializer())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sgm.example:8444/SGMApi/rest/obra/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ObraAPI obraAPI = retrofit.create(ObraAPI.class);

        Call<List<Obra>> obrasCall;

        // Positions 0 to 4 send the text in the 2nd, 3rd, 4th, 6th and 7th arguments; e.g.
        // position 2 with text "X" sends "X" only in the 4th, nulls in the rest, plus usuRecno.
        // The 5th and last arguments are always null.
        if (spinnerFiltro.getSelectedItemPosition() != 5)
            obrasCall = obraAPI.listar(
                    MenuActivity.token.getToken(),
                    ((spinnerFiltro.getSelectedItemPosition() == 0) ? editTextPesquisa.getText().toString() : null),
                    ((spinnerFiltro.getSelectedItemPosition() == 1) ? editTextPesquisa.getText().toString() : null),
                    ((spinnerFiltro.getSelectedItemPosition() == 2) ? editTextPesquisa.getText().toString() : null),
                    null,
                    ((spinnerFiltro.getSelectedItemPosition() == 3) ? editTextPesquisa.getText().toString() : null),
                    ((spinnerFiltro.getSelectedItemPosition() == 4) ? editTextPesquisa.getText().toString() : null),
                    String.valueOf(MenuActivity.usuRecno),
                    null);
        else
            obrasCall = obraAPI.listar(
                    MenuActivity.token.getToken(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    String.valueOf(MenuActivity.usuRecno),
                    null);

        callListar = obrasCall;
        obrasCall.enqueue(new Callback<List<Obra>>() {
            @Override
            public void onResponse(Call<List<Obra>> call, Response<List<Obra>> response) {
                dialog.dismiss();

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // takes the error branch.
                if (response.code() == 200) {

                    // A null body becomes an empty list so the header row can still be inserted
                    // and the empty-result toast shown.
                    listaObras = response.body() != null ? response.body() : new ArrayList<>();
                    obraSelecionada = new Obra();

                    // A row whose fields hold column titles, placed first so the adapter draws it
                    // as the table header.
                    Obra obraCabecalho = Obra.builder()
                            .obrCodigo("CÓDIGO OBRA")
                            .obrDescricao("DESCRIÇÃO OBRA")
                            .es("ES")
                            .locAbreviacao("ET")
                            .locDescricao("DESCRIÇÃO LOCALIDADE")
                            .locCt("LOC")
                            .oprDescricao("OPERADORA")
                            .segDescricao("SEGMENTO")
                            .obrPossuiCodigoSeguranca("TIPO OBRA")
                            .build();

                    listaObras.add(0, obraCabecalho);

                    AplicacaoObrasFiltroAdapter adapter = new AplicacaoObrasFiltroAdapter(AplicacaoObrasFiltroActivity.this, listaObras);

                    setListAdapter(adapter);

                    // A size of 1 means the list holds only the header row, so the search found
                    // nothing.
                    if (listaObras.size() == 1)
                        Toast.makeText(AplicacaoObrasFiltroActivity.this, "Não encontrados registros para o filtro selecionado.", Toast.LENGTH_LONG).show();

                } else {
                    Gson g = new Gson();
                    ErroDetails erro = null;
                    try {
                        // If the error body is not valid ErroDetails JSON, erro stays null and the
                        // message falls back to "Erro" plus the status code.
                        erro = g.fromJson(response.errorBody().charStream(), ErroDetails.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AplicacaoObrasFiltroActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(erro != null ? erro.getMessage() : "Erro " + response.code());
                    // Pressing OK closes the activity, so any non-200 reply ends this screen.
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<List<Obra>> call, Throwable t) {
                // A call canceled in onDestroy ends here without touching the dialog or showing a
                // message.
                if (call.isCanceled()) {
                    return;
                }
                dialog.dismiss();

                Metodos.exibirMensagem("Aviso", t.getMessage(), AplicacaoObrasFiltroActivity.this,
                        "OK", null);
            }
        });
    }
}
