/*
 * Searches the server for the products the work site's operator can withdraw and lists them. A
 * search sends the token, the operator id taken from the withdrawal's work site, and the typed
 * text. The asynchronous answer either replaces the list or clears it and shows a notice. Clicking
 * a row stores the picked product. Advancing appends the product to the shared withdrawal list
 * with quantity 0 and opens the adjust screen on its index, with TELA_ORIGEM marking the row as
 * new.
 */
package br.com.cyrorel.sgm.retirada.obras.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.retirada.obras.adapter.RetiradaObrasPesquisaProdutoAdapter;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Searches the products that can be withdrawn for the work site's operator. The product picked is
 * added to RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA, and its quantity is asked on
 * RetiradaObrasMaterialAjusteActivity.
 */
public class RetiradaObrasPesquisaProdutoActivity extends ListActivity {

    private AplicacaoObras retirada;
    private AutoCompleteTextView edtRetiradaPesq;
    /**
     * The latest search answer; list positions are used as indexes into it.
     */
    private List<EstoqueTecnico> listaMateriaisRetiradaPesquisa;
    /**
     * The product clicked in the current results; null means nothing is picked.
     */
    private EstoqueTecnico materialRetirada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materiais_retirada_pesquisa_activity);

        retirada = (AplicacaoObras) getIntent().getSerializableExtra("retirada");

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textIdTel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textIdTel.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        edtRetiradaPesq = (AutoCompleteTextView) findViewById(R.id.edtRetiradaPesq);
        // AllCaps upper-cases the text as it is typed, so the search term is sent in capitals.
        edtRetiradaPesq.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    public void onEnterPesquisaRetiradaButtonClicked(View view) {
        // Cleared before new results arrive, so advancing needs a pick from this search.
        materialRetirada = null;

        // Connect and read each wait up to 300 seconds before onFailure is called.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor())
                .connectTimeout(300, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).build();
        EstoqueTecnicoAPI api = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://servidor.example:8444/SGMApi/rest/materialRetirada/")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer()).create()))
                .build()
                .create(EstoqueTecnicoAPI.class);

        // The work site's operator is the operation whose products can be withdrawn.
        api.listaMaterialRetirada(MenuActivity.token.getToken(), retirada.getObra().getOprRecno().longValue(),
                edtRetiradaPesq.getText().toString()).enqueue(new Callback<List<EstoqueTecnico>>() {
            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {
                // A non-2xx response has a null body, so it takes the same not-found branch as an
                // empty list.
                listaMateriaisRetiradaPesquisa = response.body();
                if (listaMateriaisRetiradaPesquisa != null && !listaMateriaisRetiradaPesquisa.isEmpty()) {
                    setListAdapter(new RetiradaObrasPesquisaProdutoAdapter(RetiradaObrasPesquisaProdutoActivity.this, listaMateriaisRetiradaPesquisa));
                } else {
                    // A null adapter removes the earlier results from the screen.
                    setListAdapter(null);
                    Metodos.exibirMensagem("Aviso", "Não localizado materiais na pesquisa.", RetiradaObrasPesquisaProdutoActivity.this, "OK", null);
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                Metodos.exibirMensagem("Erro", t.getMessage(), RetiradaObrasPesquisaProdutoActivity.this, "OK", null);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);
        // position is used as the index into the latest results.
        materialRetirada = listaMateriaisRetiradaPesquisa.get(position);
        getListView().setItemChecked(position, true);
    }

    public void onEnterAvancarPesquisaRetiradaButtonClicked(View view) {
        if (materialRetirada == null) {
            Metodos.exibirMensagem("Atenção", "É obrigatório selecionar um produto no resultado da pesquisa", this, "OK", null);
        } else {
            // The new row has no quantity yet: the adjust screen asks it, or takes the row out again.
            RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA.add(new AplicacaoObrasMaterialAplicado(materialRetirada, 0));
            Toast.makeText(this, "Informe o valor da Quantidade", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, RetiradaObrasMaterialAjusteActivity.class);
            intent.putExtra("retirada", retirada);
            // The row was just appended, so its index is size() - 1. For example, a list of 3 rows
            // grows to 4 and sends 3.
            intent.putExtra("POSICAO_LISTA_MATERIAL", RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA.size() - 1);
            // Marks the row as new, so the adjust screen removes it again when left without
            // confirming.
            intent.putExtra("TELA_ORIGEM", RetiradaObrasMaterialAjusteActivity.TELA_PESQUISA_PRODUTO);
            startActivity(intent);
        }
    }

    public void onEnterVoltarPesquisaRetiradaButtonClicked(View view) {
        // Leaving from here adds nothing to the shared list.
        finish();
    }
}
