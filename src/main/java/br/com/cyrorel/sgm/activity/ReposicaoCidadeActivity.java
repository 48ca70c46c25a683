/*
 * Lists the cities of the user's kit stock as returned by the server, lets the user pick one, and
 * hands the choice to the material replenishment screen. onCreate writes the device id and version
 * code into the header, then starts the asynchronous listing. Its callback fills the cidades field
 * and the list adapter. onListItemClick selects from that same list by position, so a selection is
 * only possible after a non-empty response. The pending call is kept so onDestroy can cancel it,
 * and the failure callback stays silent for that cancellation.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.ReposicaoCidadeAdapter;
import br.com.cyrorel.sgm.core.api.CidadeAPI;
import br.com.cyrorel.sgm.core.api.CidadeDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Cidade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReposicaoCidadeActivity extends ListActivity {

    /**
     * Server response behind the adapter; row positions from onListItemClick index straight into
     * it.
     */
    private List<Cidade> cidades;
    /**
     * Stays null until a row is tapped; the advance button refuses both null and an id of 0.
     */
    private Cidade cidadeSelecionada;
    private Call<List<Cidade>> callListarCidades;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reposicao_activity);
        PackageInfo pInfo;
        // If the package lookup fails, the header keeps its layout text and the listing still
        // starts.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(pInfo.versionCode + ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        listarCidades();
    }

    @Override
    protected void onDestroy() {
        if (callListarCidades != null) {
            callListarCidades.cancel();
        }
        super.onDestroy();
    }

    private void listarCidades() {
        TokenInterceptor userInterceptor = new TokenInterceptor();
        // Both timeouts are 300 s (five minutes), and TokenInterceptor runs on each request this
        // client sends.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(userInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        CidadeDeserializer cidadeDeserializer = new CidadeDeserializer();
        Gson gson = new GsonBuilder().registerTypeAdapter(ReposicaoCidadeActivity.class, cidadeDeserializer).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://estoque.example:8444/SGMApi/rest/kit/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        CidadeAPI cidadeAPI = retrofit.create(CidadeAPI.class);
        Call<List<Cidade>> call = cidadeAPI.listarCidadeEstoqueKit(MenuActivity.token.getToken());
        callListarCidades = call;
        call.enqueue(new Callback<List<Cidade>>() {
            @Override
            public void onResponse(Call<List<Cidade>> call, Response<List<Cidade>> response) {
                // A successful but null or empty body sets no adapter, so nothing can be selected.
                if (response.isSuccessful()) {
                    cidades = response.body();
                    if (cidades != null && cidades.size() > 0) {
                        ReposicaoCidadeAdapter adapter = new ReposicaoCidadeAdapter(ReposicaoCidadeActivity.this, cidades);
                        ReposicaoCidadeActivity.this.setListAdapter(adapter);
                    }
                } else if (response.code() == 404) {
                    // A 404 is read as no valid kit for the user: the dialog cannot be cancelled
                    // and its OK closes the screen. Other error codes show nothing.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoCidadeActivity.this);
                    dialog.setTitle("Aviso");
                    dialog.setIcon(R.drawable.ic_launcher);
                    dialog.setMessage("Não localizado Kit válido vinculado ao seu usuário").setCancelable(false).setPositiveButton("OK", (dialog1, which) -> {
                        ReposicaoCidadeActivity.this.finish();
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<List<Cidade>> call, Throwable t) {
                // onDestroy's cancel arrives here as a failure; returning avoids a toast on an
                // activity that is closing.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(ReposicaoCidadeActivity.this, "Erro ao listar cidades do estoque físico: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void btnCidadeReposicaoVoltarClick(View view) {
        finish();
    }

    public void btnCidadeReposicaoAvancarClick(View view) {
        // An id of 0 is treated the same as no selection.
        if (cidadeSelecionada == null || cidadeSelecionada.getId() == 0)
            Toast.makeText(this, "Obrigatório selecionar uma Cidade", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(ReposicaoCidadeActivity.this, ReposicaoMaterialActivity.class);
            // The city travels as a serializable extra, which ReposicaoMaterialActivity reads back
            // with getSerializableExtra.
            intent.putExtra("cidade", cidadeSelecionada);
            startActivity(intent);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Checking the row in the ListView only shows the choice; the selection itself is the
        // element at the same position in cidades.
        getListView().setItemChecked(position, true);
        this.cidadeSelecionada = cidades.get(position);
    }

}
