/*
 * Loads the user's pending documents from a REST endpoint into a list and opens
 * DocumentoPendenteResumoActivity for the selected one. onCreate sets the header, title and hint
 * texts and, if a connection exists, calls listar. listar builds a Gson, OkHttp and Retrofit
 * client and enqueues the request; the callback fills listaDocumentosPendentes and sets the
 * adapter. An empty result or a server error shows a dialog whose OK closes the screen.
 * onListItemClick stores the tapped row in documentoPendenteDto, which btnAvancar reads, and
 * onDestroy cancels the pending call and closes the progress dialog.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.documento.pendente.activity.DocumentoPendenteResumoActivity;
import br.com.cyrorel.sgm.documento.pendente.adapter.DocumentoPendenteAdapter;
import br.com.cyrorel.sgm.documento.pendente.api.DocumentoPendenteAPI;
import br.com.cyrorel.sgm.documento.pendente.api.DocumentoPendenteDeserializer;
import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteDto;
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

public class DocumentoPendenteActivity extends ListActivity {

    /**
     * Assigned a new list on each 200 response; row taps index into it.
     */
    private List<DocumentoPendenteDto> listaDocumentosPendentes;
    /**
     * Starts as an empty DTO rather than null, so btnAvancar can call getId() before any row is
     * tapped; a null id means nothing was chosen.
     */
    private DocumentoPendenteDto documentoPendenteDto = new DocumentoPendenteDto();

    private Call<List<DocumentoPendenteDto>> callListar;
    private ProgressDialog progressListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_modelo_activity);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewInfo = findViewById(R.id.textViewUsuarioInfo);
            // Header shows the static device id and the package version code, for example version
            // code 12 gives text ending in "Versão: 12".
            textViewInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat("" + pInfo.versionCode));


            // Title and hint are set inside the same try, so if getPackageInfo throws they keep
            // their layout text too.
            TextView textoInfo = findViewById(R.id.txtTitulo);
            textoInfo.setText("Lista de Documentos");

            TextView informacao = findViewById(R.id.txtInformacao);
            informacao.setText("Clique em um item para ver mais detalhes");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without a connection no request is sent; the non-cancelable dialog's OK closes the
        // screen.
        if (Metodos.statusConexao(this)) {
            listar();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.falha_conexao_dados);
            alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            alert.setCancelable(false);
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (callListar != null) {
            callListar.cancel();
        }
        if (progressListar != null && progressListar.isShowing()) {
            progressListar.dismiss();
        }
        super.onDestroy();
    }

    private void listar() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema processa sua solicitação");
        progress.setCancelable(false);
        progress.show();
        progressListar = progress;

        // Each array element is built by DocumentoPendenteDeserializer instead of Gson's default
        // field mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(DocumentoPendenteDto.class, new DocumentoPendenteDeserializer()).create();
        TokenInterceptor interceptor = new TokenInterceptor();

        // The interceptor is applied to every request from this client; connect and read timeouts
        // are 300 seconds each.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        DocumentoPendenteAPI documentoPendenteAPI = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/documentos/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(DocumentoPendenteAPI.class);

        // The session token held by MenuActivity is passed to the API method.
        Call<List<DocumentoPendenteDto>> call = documentoPendenteAPI.listarDocumentosPendentes(MenuActivity.token.getToken());
        callListar = call;
        call.enqueue(new Callback<List<DocumentoPendenteDto>>() {
            @Override
            public void onResponse(Call<List<DocumentoPendenteDto>> call, Response<List<DocumentoPendenteDto>> response) {
                progress.dismiss();
                if (response.code() == 200) {

                    // A new list on each response; a null body leaves it empty and leads to the
                    // empty-result branch.
                    listaDocumentosPendentes = new ArrayList<>();
                    if (response.body() != null) {
                        listaDocumentosPendentes.addAll(response.body());
                    }

                    if (listaDocumentosPendentes != null && listaDocumentosPendentes.size() > 0) {
                        // The adapter receives the same list instance that onListItemClick
                        // indexes.
                        DocumentoPendenteAdapter listaAdapter = new DocumentoPendenteAdapter(DocumentoPendenteActivity.this, listaDocumentosPendentes);
                        DocumentoPendenteActivity.this.setListAdapter(listaAdapter);
                    } else {
                        // On an empty result the adapter is given null, the dialog's OK closes the
                        // screen, and a second message is also shown through
                        // Metodos.exibirMensagem.
                        DocumentoPendenteAdapter listaAdapter = new DocumentoPendenteAdapter(DocumentoPendenteActivity.this, null);
                        DocumentoPendenteActivity.this.setListAdapter(listaAdapter);
                        AlertDialog.Builder alert = new AlertDialog.Builder(DocumentoPendenteActivity.this);
                        alert.setCancelable(false);
                        alert.setTitle("Aviso");
                        alert.setIcon(R.drawable.ic_launcher);
                        alert.setMessage("Não localizado documentos.");
                        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alert.setCancelable(false);
                        alert.show();
                        Metodos.exibirMensagem("Aviso", "Não localizado documentos.", DocumentoPendenteActivity.this, "OK", null);
                    }

                } else {
                    // For a non-200 status the error body is read as ErroDetails and its message
                    // shown in a dialog that closes the screen on OK.
                    try {
                        Gson g = new Gson();
                        ErroDetails ed = g.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alert = new AlertDialog.Builder(DocumentoPendenteActivity.this);
                        alert.setCancelable(false);
                        alert.setTitle("Aviso");
                        alert.setIcon(R.drawable.ic_launcher);
                        alert.setMessage(ed.getMessage());
                        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), DocumentoPendenteActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DocumentoPendenteDto>> call, Throwable t) {
                // Only onDestroy cancels the call, and it already dismissed the dialog, so nothing
                // more is done.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                // Network or parse failures report the throwable's message and keep the screen
                // open.
                Metodos.exibirMensagem("Erro", t.getMessage(), DocumentoPendenteActivity.this, "OK", null);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position maps straight to listaDocumentosPendentes, the list given to the adapter.
        documentoPendenteDto = listaDocumentosPendentes.get(position);
        getListView().setItemChecked(position, true);
    }

    public void btnVoltar(View view) {
        finish();
    }

    public void btnAvancar(View view) {
        // The id is null only while the initial empty DTO is still in place, that is before a row
        // is tapped.
        if (documentoPendenteDto.getId() == null) {
            Toast.makeText(this, "Selecione um Documento para prosseguir", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, DocumentoPendenteResumoActivity.class);
            // Sending the DTO as an extra requires it to be Serializable or Parcelable.
            intent.putExtra("documentoPendenteDto", documentoPendenteDto);
            startActivity(intent);
        }
    }

}
