/*
 * Lists the returns fetched from the server, lets the user pick one, and opens its summary screen.
 * onCreate fills the header, then calls listar only when a data connection is available, and
 * otherwise shows a message that closes the screen. listar places a header row at index 0 of the
 * list, so list positions and the selection handler line up with the adapter. btnAvancar passes
 * the chosen return on only if a real row, not the header, is selected, and onDestroy cancels a
 * pending request.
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

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.DevolucaoListaAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoListaResumoActivity;
import br.com.cyrorel.sgm.devolucao.api.DevolucaoAPI;
import br.com.cyrorel.sgm.devolucao.api.DevolucaoDeserializer;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;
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

public class DevolucaoListaActivity extends ListActivity {

    /**
     * The row last tapped in the list, or null until a tap; the header row can also end up here.
     */
    private DevolucaoDto devolucao;
    /**
     * Starts empty so a tap before the download finishes has nothing to index into; each
     * successful response replaces it.
     */
    private List<DevolucaoDto> listaDevolucao = new ArrayList<>();

    /**
     * Pending list request and its dialog, kept so onDestroy can cancel the request and close the
     * dialog.
     */
    private Call<List<DevolucaoDto>> callListar;
    private ProgressDialog progressListar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_modelo_activity);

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

            TextView textViewModelo = (TextView) findViewById(R.id.txtTitulo);
            textViewModelo.setText("Lista de Devoluções");

            TextView textViewMsgModelo = (TextView) findViewById(R.id.txtInformacao);
            textViewMsgModelo.setText("Selecione uma devolução para prosseguir.");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without a connection the request is never sent, and the dialog's OK closes the screen.
        if (Metodos.statusConexao(this)){
            listar();
        } else {

            AlertDialog.Builder alertBuilderHttp = new AlertDialog.Builder(DevolucaoListaActivity.this);
            alertBuilderHttp.setMessage(R.string.falha_conexao_dados);
            alertBuilderHttp.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                DevolucaoListaActivity.this.finish();
            });
            alertBuilderHttp.setCancelable(false);
            alertBuilderHttp.show();

        }

    }


    public void btnVoltar(View view) {
        finish();
    }

    /**
     * The header row is recognised by its "Data" date text, the same text listar gives it, so it
     * cannot be opened as a return.
     */
    public void btnAvancar(View view) {

        if (devolucao == null || devolucao.getDataCadastro().equals("Data")) {
            Metodos.exibirMensagem("Aviso", "Selecione uma Devolução para prosseguir!", DevolucaoListaActivity.this, "OK", null);
        } else {
            Intent intent = new Intent(DevolucaoListaActivity.this, DevolucaoListaResumoActivity.class);
            // The selected return is passed whole as the "devolucao" extra to the summary screen.
            intent.putExtra("devolucao", devolucao);
            startActivity(intent);
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position indexes listaDevolucao directly, which works because the header row sits at
        // index 0 in both the list and the adapter.
        devolucao = listaDevolucao.get(position);
        getListView().setItemChecked(position, true);

    }

    /**
     * The cancelled request reaches onFailure, which sees isCanceled() and returns without showing
     * a dialog.
     */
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

    /**
     * Fetches the returns, shows them under a header row, or tells the user that none exist or
     * that the server refused, in both cases closing the screen once the message is dismissed.
     */
    private void listar() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema processa sua solicitação");
        progress.setCancelable(false);
        progress.show();
        progressListar = progress;

        // The custom deserializer builds each DevolucaoDto in the response array.
        Gson gsonOs = new GsonBuilder().registerTypeAdapter(DevolucaoDto.class, new DevolucaoDeserializer()).create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/devolucao/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonOs))
                .build();

        DevolucaoAPI devolucaoAPI = retrofit.create(DevolucaoAPI.class);

        // Stored before enqueue so onDestroy can cancel it.
        Call<List<DevolucaoDto>> callDevolucao = devolucaoAPI.listar(MenuActivity.token.getToken());
        callListar = callDevolucao;
        callDevolucao.enqueue(new Callback<List<DevolucaoDto>>() {
            @Override
            public void onResponse(Call<List<DevolucaoDto>> call, Response<List<DevolucaoDto>> response) {
                progress.dismiss();

                // Only HTTP 200 counts as success here; every other status goes to the error
                // branch.
                if (response.code() == 200) {

                    // A null body gives an empty list, which goes to the "none found" branch.
                    listaDevolucao = new ArrayList<>();
                    if (response.body() != null) {
                        listaDevolucao.addAll(response.body());
                    }

                    if (listaDevolucao != null && listaDevolucao.size() > 0) {

                        // header row placed at the top of the list
                        DevolucaoDto cabecalho = new DevolucaoDto();
                        // The date text "Data" is the marker btnAvancar uses to refuse the header
                        // row.
                        cabecalho.setDataCadastro("Data");
                        listaDevolucao.add(0, cabecalho);

                        DevolucaoListaAdapter listagemAdapter = new DevolucaoListaAdapter(DevolucaoListaActivity.this, listaDevolucao);
                        setListAdapter(listagemAdapter);

                    } else {

                        // The list view is bound to an adapter with no data before the "none
                        // found" message is shown.
                        DevolucaoListaAdapter listagemAdapter = new DevolucaoListaAdapter(DevolucaoListaActivity.this, null);
                        setListAdapter(listagemAdapter);

                        // Dismissing this dialog also closes the screen.
                        AlertDialog.Builder alertBuilderHttp = new AlertDialog.Builder(DevolucaoListaActivity.this);
                        alertBuilderHttp.setCancelable(false);
                        alertBuilderHttp.setTitle("Aviso");
                        alertBuilderHttp.setIcon(R.drawable.ic_launcher);
                        alertBuilderHttp.setMessage("Não localizado devoluções.");
                        alertBuilderHttp.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            DevolucaoListaActivity.this.finish();
                        });
                        alertBuilderHttp.setCancelable(false);
                        alertBuilderHttp.show();

                        Metodos.exibirMensagem("Aviso", "Não localizado devoluções.", DevolucaoListaActivity.this, "OK", null);
                    }

                } else {

                    // Server errors are read as ErroDetails and their message is shown in a dialog
                    // that closes the screen; if parsing fails, only the exception text is shown
                    // and the screen stays open.
                    try {

                        Gson gson = new Gson();
                        ErroDetails ed = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder alertBuilderHttp = new AlertDialog.Builder(DevolucaoListaActivity.this);
                        alertBuilderHttp.setCancelable(false);
                        alertBuilderHttp.setTitle("Aviso");
                        alertBuilderHttp.setIcon(R.drawable.ic_launcher);
                        alertBuilderHttp.setMessage(ed.getMessage());
                        alertBuilderHttp.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            DevolucaoListaActivity.this.finish();
                        });
                        alertBuilderHttp.setCancelable(false);
                        alertBuilderHttp.show();

                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), DevolucaoListaActivity.this, "OK", null);
                    }
                }

            }

            // Cancelled calls come from onDestroy and are ignored; any other failure closes the
            // dialog and shows the error text.
            @Override
            public void onFailure(Call<List<DevolucaoDto>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), DevolucaoListaActivity.this, "OK", null);
            }
        });

    }


}
