/*
 * Lets the user search for works by a code of at least six digits, pick one from the results and
 * move on to the retrieval balance screen. onCreate takes the segment and operator handed over by
 * the previous screen. The search button checks connectivity and input length, then listarObras
 * queries the API asynchronously with the token, code, operator recno and segment id. On success
 * it replaces listaObra and clears the selection. Tapping a row stores it in obra, and the advance
 * button forwards segment, obra and operadora only when the results and the selection pass its
 * recno checks.
 */
package br.com.cyrorel.sgm.devolucao.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.ObraAPI;
import br.com.cyrorel.sgm.core.api.ObraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.DevolucaoCidadeSegmento;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoObraAdapter;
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

/**
 * DevolucaoObraActivity.java
 * 
 * Tela para pesquisar e selecionar a obra da devolução.
 */
public class DevolucaoObraActivity extends ListActivity {

    /**
     * Typed code, read both for the six-digit check and as the query value sent to the API.
     */
    private EditText edtCodigoObra;

    /**
     * Holds the last parsed error body; only set when a search response is unsuccessful.
     */
    private ErroDetails erroDetails;

    /**
     * Taken from the launching intent; listarObras calls methods on it and on operadora without a
     * null check, and both are forwarded unchanged to the next screen.
     */
    private DevolucaoCidadeSegmento devolucaoCidadeSegmento;

    private Operadora operadora;

    /**
     * The row the user tapped in the current results. Each successful search resets it to null.
     */
    private Obra obra;

    /**
     * Starts empty, so advancing shows the "search first" dialog until a search returns rows; each
     * successful search swaps in a new list, which is the same list given to the adapter, so row
     * positions index into it directly.
     */
    private List<Obra> listaObra = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.small_title_text);
        setContentView(R.layout.devolucao_obra_activity);

        Intent intent = getIntent();
        this.devolucaoCidadeSegmento = (DevolucaoCidadeSegmento) intent.getSerializableExtra("devolucaoCidadeSegmento");
        this.operadora = (Operadora) intent.getSerializableExtra("operadora");

        // Version label: combines the phone id kept in MenuActivity with this package's
        // versionCode; if the package lookup fails, only the stack trace is printed and the label
        // keeps its layout text.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionNumber = pinfo.versionCode;
            TextView tLabel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            String tFinal = "IDTel: " + MenuActivity.idTel + "   -   Versão: " + versionNumber;
            tLabel.setText(tFinal);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }


        edtCodigoObra = (EditText) findViewById(R.id.edtCodigoObra);
    }

    public void btnPesquisarObra(View view) {
        if (Metodos.statusConexao(this)) {
            // Length is counted after trimming, so " 12345 " (five digits) is rejected, while the
            // untrimmed text is what gets sent to the API.
            if (edtCodigoObra.getText().toString().trim().length() >= 6) {
                listarObras();
            } else {
                Toast.makeText(this, "Obrigatório informar pelo menos os 6 primeiros dígitos do código da obra.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Obrigatório possuir conexão de internet. Verifique e tente novamente.", Toast.LENGTH_LONG).show();
        }
    }

    public void btnObraVoltar(View view) {
        finish();
    }

    public void btnObraAvancar(View view) {
        // A non-empty list whose first entry has recno 0 is treated the same as no result and
        // shows the dialog instead of checking the selection.
        if (!listaObra.isEmpty() && listaObra.get(0).getObrRecno() != 0) {
            // A missing selection or one with recno 0 or below blocks advancing.
            if (obra == null || (obra != null && obra.getObrRecno() <= 0)) {
                Toast.makeText(this, "Obrigatório selecionar uma obra para avançar.", Toast.LENGTH_SHORT).show();
            } else {
                Intent it = new Intent(this, DevolucaoSaldoRetiradaActivity.class);
                it.putExtra("devolucaoCidadeSegmento", devolucaoCidadeSegmento);
                it.putExtra("obra", obra);
                it.putExtra("operadora", operadora);

                startActivity(it);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Não foi localizado Obra. Efetue a pesquisa antes de prosseguir.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the dialog only closes through its OK button.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Método acionado para pesquisar a obra através do código digitado.
     */
    private void listarObras() {
        final ProgressDialog progressDialog = new ProgressDialog(DevolucaoObraActivity.this);
        progressDialog.setMessage("Aguarde enquanto o sistema efetua a pesquisa das obras.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each Obra in the JSON array is built by ObraDeserializer instead of Gson's default field
        // mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Obra.class, new ObraDeserializer())
                .create();

        TokenInterceptor interceptor = new TokenInterceptor();

        // Connect and read timeouts are 300 seconds each, and the progress dialog cannot be
        // cancelled, so the user waits until the call ends or times out.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/obra/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ObraAPI service = retrofit.create(ObraAPI.class);

        Log.i("SGM_MOBILE", "Obra: " + edtCodigoObra.getText().toString() + " Operadora: " + this.operadora.getOprRecno() + " Segmento: " + this.devolucaoCidadeSegmento.getIdSegmento());
        // The segment id is a boxed number unboxed with intValue; the token comes from the static
        // MenuActivity.token set elsewhere.
        Call<List<Obra>> call = service.listarObraDevolucao(MenuActivity.token.getToken(), edtCodigoObra.getText().toString(), this.operadora.getOprRecno(), this.devolucaoCidadeSegmento.getIdSegmento().intValue());

        // Retrofit on Android delivers these callbacks on the main thread, so touching views and
        // dialogs here is allowed.
        call.enqueue(new Callback<List<Obra>>() {
            @Override
            public void onResponse(Call<List<Obra>> call, Response<List<Obra>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // A fresh list and a cleared selection come first, so a row picked from
                    // earlier results can never be forwarded with the new ones.
                    listaObra = new ArrayList<>();
                    obra = null;
                    listaObra.addAll(response.body());

                    if (listaObra != null && listaObra.size() > 0) {
                        DevolucaoObraAdapter devolucaoObraAdapter = new DevolucaoObraAdapter(DevolucaoObraActivity.this, listaObra);
                        setListAdapter(devolucaoObraAdapter);
                    } else {
                        // An empty result shows a toast and then onBackPressed leaves this screen.
                        Toast.makeText(DevolucaoObraActivity.this, "Não localizou obras. Verifique o código digitado e tente novamente.", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // The error body is read as ErroDetails JSON; if it is absent or not
                        // parseable, the catch shows the exception message instead.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Log.e("Error: ", erroDetails.getMessage());
                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), DevolucaoObraActivity.this, "OK", null);
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                        Metodos.exibirMensagem("Erro", e.getMessage(), DevolucaoObraActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Obra>> call, Throwable t) {
                progressDialog.dismiss();
                // Reached on network errors or when the body cannot be converted.
                Metodos.exibirMensagem("Erro", t.getMessage(), DevolucaoObraActivity.this, "OK", null);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position maps straight into listaObra because the adapter was built from that same
        // list.
        obra = listaObra.get(position);
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
