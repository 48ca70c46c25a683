/*
 * Lets the user search rejected acceptance-term images by picking a filter criterion in a spinner
 * and typing a value, which is prefilled with MenuActivity.idTel. Each search calls a REST service
 * asynchronously and shows the results in the list, with a header row added as its first item.
 * Tapping a row stores it, and the advance button passes that item to
 * TermoAceiteFotoCorrecaoActivity. The search runs again on every onResume while the field is
 * non-empty, so coming back from the correction screen reloads the list. The pending call and
 * progress dialog are kept in fields so onDestroy can cancel and hide them.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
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

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.activity.TermoAceiteFotoCorrecaoActivity;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.adapter.TermoAceiteImagemRejeitadaAdapter;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api.ImagemRejeitadaAPI;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api.ImagemRejeitadaDeserializer;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.enums.FiltroPesquisaTermoAceiteEnum;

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

public class TermoAceiteFiltroImagemRejeitadaActivity extends ListActivity {

    private Spinner spinnerFiltro;
    private EditText editTextPesquisa;
    /**
     * Holds the last result with the header row at index 0, so list positions map straight onto
     * this list.
     */
    private List<ImagemRejeitada> listaImagemRejeitada;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Kept so onDestroy can cancel a request still in flight; only the most recent call is
     * tracked.
     */
    private Call<List<ImagemRejeitada>> callListar;

    /**
     * Null until a row is tapped, and reset to null whenever a new result arrives.
     */
    private ImagemRejeitada imagemRejeitadaSelecionada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.termo_aceite_filtro_imagem_rejeitada_activity);

        editTextPesquisa = findViewById(R.id.editTextValorPesquisa);
        // Because onResume runs right after onCreate, this prefilled value starts a search as soon
        // as the screen opens whenever it is non-empty.
        editTextPesquisa.setText(MenuActivity.idTel);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView versao = findViewById(R.id.textViewUsuarioInfo);
            versao.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The spinner position, not the text, is sent to the server as the filter, so this order
        // defines the codes: IDTEL_FUNCIONARIO is 0, OS_BD is 1, and so on up to ID_APLICACAO at
        // 6. Reordering these lines changes which criterion the server applies.
        List<String> listaFiltro = new ArrayList<>();
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.IDTEL_FUNCIONARIO.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.OS_BD.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.TERMINAL.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.NUMERO_TERMO.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.IDTEL_SUPERVISOR.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.COD_TERMO_ACEITE.getDescricao());
        listaFiltro.add(FiltroPesquisaTermoAceiteEnum.ID_APLICACAO.getDescricao());

        spinnerFiltro = findViewById(R.id.spinnerFiltro);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaFiltro);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltro.setAdapter(adapter);
        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Takes a View so it fits the click-handler signature; an empty field only shows a warning and
     * sends no request.
     */
    public void pesquisarImagemRejeitada(View view){
        if (editTextPesquisa.getText().toString().isEmpty()){
            Metodos.exibirMensagem("Aviso", "Informe um valor válido para efetuar a pesquisa.", TermoAceiteFiltroImagemRejeitadaActivity.this, "ok", null);
        }else{
            listar();
        }
    }

    /**
     * Finishing returns to whichever activity started this one.
     */
    public void onClickbtnRvtSemImagemVoltar(View view) {
        this.finish();
    }

    public void onClickbtnRvtSemImagemAvancar(View view) {

        // The header row (segment "SEGMENTO") is not a valid selection
        if (imagemRejeitadaSelecionada != null && !imagemRejeitadaSelecionada.getSegmento().equals("SEGMENTO")) {
            Intent intent = new Intent(TermoAceiteFiltroImagemRejeitadaActivity.this, TermoAceiteFotoCorrecaoActivity.class);
            // The selected item itself travels as an extra, so ImagemRejeitada must be storable in
            // an Intent.
            intent.putExtra("imagemRejeitada", imagemRejeitadaSelecionada);
            startActivity(intent);
        } else {
            Metodos.exibirMensagem("Atenção", "Obrigatório selecionar um item para prosseguir", this, "OK", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same emptiness check as the search button, so an empty field never triggers a
        // request on resume.
        if (!editTextPesquisa.getText().toString().isEmpty()){
            listar();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report onFailure with a cancelled call, which the callback
        // ignores, so no dialog is shown on a destroyed activity.
        if (callListar != null) {
            callListar.cancel();
        }
        if (progressDialogUtil != null) {
            progressDialogUtil.hideProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position 0 returns the header row, which the advance button refuses.
        imagemRejeitadaSelecionada = listaImagemRejeitada.get(position);
    }

    private void listar(){
        // A new progress helper replaces the field on each search, so onDestroy and the callback
        // always act on the one for the latest request.
        progressDialogUtil = new ProgressDialogUtil(TermoAceiteFiltroImagemRejeitadaActivity.this,
                "Aguarde enquanto o sistema processa sua solicitação");
        progressDialogUtil.showProgressDialog();

        TokenInterceptor interceptor = new TokenInterceptor();
        // The HTTP client, Gson and Retrofit are rebuilt on every search; TokenInterceptor is
        // added to each request, and connect and read each wait up to 300 seconds.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // The custom deserializer is registered so every element of the JSON array is turned into
        // ImagemRejeitada by ImagemRejeitadaDeserializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ImagemRejeitada.class, new ImagemRejeitadaDeserializer())
                .create();

        Retrofit retrofit = new Retrofit.Builder().
                baseUrl("https://api.example:8444/SGMApi/rest/imagemRejeitada/").
                client(client).
                addConverterFactory(GsonConverterFactory.create(gson)).
                build();

        ImagemRejeitadaAPI api = retrofit.create(ImagemRejeitadaAPI.class);

        // Zero-based index into the order built in onCreate, for example 2 when TERMINAL is
        // selected.
        int filtro = spinnerFiltro.getSelectedItemPosition();
        String valor = editTextPesquisa.getText().toString();

        // The token is read from MenuActivity at call time, and the request runs off the main
        // thread with its callbacks delivered back on it.
        Call<List<ImagemRejeitada>> call = api.listar(MenuActivity.token.getToken(), filtro, valor);
        callListar = call;
        call.enqueue(new Callback<List<ImagemRejeitada>>() {
            @Override
            public void onResponse(Call<List<ImagemRejeitada>> call, Response<List<ImagemRejeitada>> response) {
                progressDialogUtil.hideProgressDialog();
                if (response.code() == 200) {
                    // A null body becomes an empty list so the header can still be added; the old
                    // selection is dropped because its index no longer matches the new rows.
                    listaImagemRejeitada = response.body() != null ? response.body() : new ArrayList<>();
                    imagemRejeitadaSelecionada = null;

                    // Header row shown at the top of the list
                    ImagemRejeitada item = new ImagemRejeitada();
                    item.setNumeroTermo("Nº TERMO ACEITE");
                    item.setOsBd("Nº SERVIÇO");
                    item.setTerminal("TERMINAL");
                    item.setDataServico("DATA SERVIÇO");
                    item.setRe("RE FUNCIONÁRIO");
                    item.setNomeFuncionario("NOME FUNCIONÁRIO");
                    item.setSegmento("SEGMENTO");
                    item.setEs("ES");
                    item.setCodTermoAceite("CÓD. TERMO ACEITE");
                    item.setIdtelFuncionario("IDTEL FUNCIONÁRIO");
                    item.setIdtelSupervisor("IDTEL SUPERVISOR");
                    item.setNomeSupervisor("NOME SUPERVISOR");
                    item.setRejeicao("REJEIÇÃO");
                    // Inserting at index 0 shifts every result down by one, e.g. the first server
                    // item ends up at list position 1.
                    listaImagemRejeitada.add(0, item);

                    // The adapter is rebuilt from the same list object, keeping adapter positions
                    // equal to indexes in listaImagemRejeitada.
                    TermoAceiteImagemRejeitadaAdapter adapter = new TermoAceiteImagemRejeitadaAdapter(TermoAceiteFiltroImagemRejeitadaActivity.this, listaImagemRejeitada);
                    setListAdapter(adapter);
                } else{
                    progressDialogUtil.hideProgressDialog();
                    Gson gson = new Gson();
                    // A non-200 error body is read as ErroDetails, and its message is shown to the
                    // user. A 2xx other than 200 has no error body, so its status code is shown.
                    ErroDetails erro = null;
                    try {
                        erro = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog needs only the OK tap to close and leaves the screen open so the
                    // user can search again.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TermoAceiteFiltroImagemRejeitadaActivity.this);
                    dialog.setIcon(R.drawable.ic_launcher);
                    dialog.setMessage(erro != null ? erro.getMessage() : "Erro ao processar a solicitação (código " + response.code() + ").");
                    dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<List<ImagemRejeitada>> call, Throwable t) {
                // A cancelled call comes from onDestroy, when the activity is already going away,
                // so nothing is touched.
                if (call.isCanceled()) {
                    return;
                }
                progressDialogUtil.hideProgressDialog();
                // Network or conversion failures show the throwable's message in a warning.
                Metodos.exibirMensagem("Aviso", t.getMessage(), TermoAceiteFiltroImagemRejeitadaActivity.this, "OK", null);
            }
        });
    }
}
