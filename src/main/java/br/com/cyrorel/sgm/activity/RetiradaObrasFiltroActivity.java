package br.com.cyrorel.sgm.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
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
import br.com.cyrorel.sgm.aplicacao.obras.adapter.AplicacaoObrasFiltroAdapter;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.enums.FiltroPesquisaAplicacaoObrasEnum;
import br.com.cyrorel.sgm.core.api.ObraAPI;
import br.com.cyrorel.sgm.core.api.ObraDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.retirada.obras.activity.RetiradaObrasMaterialActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Searches obras by a chosen filter and passes the tapped one to RetiradaObrasMaterialActivity. It
 * reuses the aplicacao obras layout and adapter under its own title.
 */
public class RetiradaObrasFiltroActivity extends ListActivity {

    /**
     * This field is static, so it is shared by every instance of this activity. onResume replaces
     * it with an empty Obra after onCreate, so an obra passed in only seeds the list and the user
     * must still tap a row.
     */
    private static Obra obraSelecionada;
    private List<Obra> listaObras;
    private ProgressDialog progressDialog;
    EditText editTextPesquisa;
    Spinner spinnerFiltro;
    private String terminal;
    private String numeroOsBd;
    public static String TIPO_SERVICO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplicacao_obras_filtro_activity);

        editTextPesquisa = (EditText) findViewById(R.id.editTextValorPesquisaAplicacaoObras);

        TextView txtTitulo = findViewById(R.id.aplicacaoObrasTitulo);
        txtTitulo.setText("Retirada Obras");

        Intent it = getIntent();
        obraSelecionada = (Obra) it.getSerializableExtra("obra");
        terminal = (String) it.getStringExtra("terminal");
        numeroOsBd = (String) it.getStringExtra("numeroServico");
        TIPO_SERVICO = (String) it.getStringExtra("tipoServico");

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView txtLogin = (TextView) findViewById(R.id.textViewUsuarioInfo);
            String login = "IDTel: " + MenuActivity.idTel;
            login += "   -   Versão: " + packageInfo.versionCode;
            txtLogin.setText(login);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Cria a lista com os tipos de filtros na lista da activity
        List<String> listaFiltros = new ArrayList<>();
        // The order here is a rule. Index 5 must stay MINHAS_OBRAS, and indexes 0 to 4 must match
        // the position checks in onItemSelected and doInBackground.
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.CODIGO_OBRA.getDescricao());
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.DESCRICAO_OBRA.getDescricao());
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.LOCALIDADE.getDescricao());
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.OPERADORA.getDescricao());
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.SEGMENTO.getDescricao());
        listaFiltros.add(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getDescricao());
        spinnerFiltro = (Spinner) findViewById(R.id.spinnerFiltroAplicacaoObras);

        //Cria o adapter para atribuir a lista de filtros no spinner de filtro
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaFiltros);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltro.setAdapter(dataAdapter);

        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Caso o usuário selecionar "minhas obras" na lista de filtro, faz automaticamente a pesquisa
                if (position == 5) {
                    spinnerFiltro.setSelection(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getValor());
                    editTextPesquisa.setText(MenuActivity.idTel);
                    editTextPesquisa.setEnabled(false);
                    new ObraAsyncTask().execute();
                }
                else {
                    editTextPesquisa.setText("");
                    editTextPesquisa.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The auto-search depends on MINHAS_OBRAS.getValor() selecting list position 5, which
        // fires the listener above. When an obra is passed in, no request is made and the list
        // shows only that obra.
        if (obraSelecionada == null) {
            //Seta a pesquisa por "Minhas obras" ao entrar na activity
            spinnerFiltro.setSelection(FiltroPesquisaAplicacaoObrasEnum.MINHAS_OBRAS.getValor());
        } else {
            listaObras = new ArrayList<Obra>();
            listaObras.add(obraSelecionada);
            setarAdapter();
        }
    }

    public void btnPesquisarAplicacaoObras(View view) {
        // Blank text blocks the search, so a position-based filter never sends an empty value.
        if (!editTextPesquisa.getText().toString().isEmpty()) {
            new ObraAsyncTask().execute();
        } else {
            Metodos.exibirMensagem("Aviso", "Informe um valor válido para efetuar a pesquisa.", this, "ok", null);
        }
    }

    /**
     * Verifica se o Dialog está sendo mostrado
     */
    private void dismissProgressDialog() {
        // This avoids dismissing a dialog that was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void btnAplicacaoObrasVoltar(View view) {
        onBackPressed();
    }

    public void btnAplicacaoObrasAvancar(View view) {

        // An obrRecno of 0 means no real obra was tapped since the last onResume.
        if(obraSelecionada.getObrRecno() != 0) {
            AplicacaoObras aplicacaoObras = new AplicacaoObras();
            aplicacaoObras.setObra(obraSelecionada);
            aplicacaoObras.setTerminal(terminal);
            aplicacaoObras.setNumeroOsBd(numeroOsBd);

            Intent it = new Intent(RetiradaObrasFiltroActivity.this, RetiradaObrasMaterialActivity.class);
            it.putExtra("retirada", aplicacaoObras);
            startActivity(it);
        } else {
            Toast.makeText(RetiradaObrasFiltroActivity.this, "Obrigatório selecionar uma Obra", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        getListView().setItemChecked(position, true);
        // The position includes the header row at index 0, matching listaObras as given to the
        // adapter.
        obraSelecionada = listaObras.get(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection is cleared every time the screen returns to the foreground, including
        // coming back from the materials screen.
        obraSelecionada = new Obra();
    }

    private void setarAdapter() {
        // This Obra is a header row with column titles, not data.
        Obra obra = Obra.builder()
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

        // The header goes at index 0, so data rows start at 1 and a size of 1 means no results.
        // Each call adds another header, so listaObras must be freshly built before every call.
        listaObras.add(0, obra);
        //Adiciona o itemAdapter na lista
        setListAdapter(new AplicacaoObrasFiltroAdapter(RetiradaObrasFiltroActivity.this, listaObras));

        if (listaObras.size() == 1) {
            Toast.makeText(RetiradaObrasFiltroActivity.this, "Não encontrados registros para o filtro selecionado.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. CLEAR_TOP then returns to the existing MenuActivity and
        // closes anything above it.
        super.onBackPressed();
        Intent it = new Intent(RetiradaObrasFiltroActivity.this, MenuActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Classe interna para buscar dados em uma Thread.
     * onPreExecute - Apresenta o progress dialog.
     * doInBackground - Executa em Background a requisição e o tratamento.
     * onPostExecute - Finaliza o Progress Dialog e exibe o resultado.
     */
    private class ObraAsyncTask extends AsyncTask<Void, Void, List<Obra>> {

        private Exception erro;

        @Override
        protected void onPreExecute() {
            //Cria uma instancia do Progress Dialog
            progressDialog = new ProgressDialog(RetiradaObrasFiltroActivity.this);
            progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação...");
            progressDialog.setCancelable(false);
            //Mostra o Progress Dialog
            progressDialog.show();
            // The list and the selection are reset before the fetch so that old results never
            // survive a new search.
            listaObras = new ArrayList<Obra>();
            obraSelecionada = new Obra();
        }

        @Override
        protected List<Obra> doInBackground(Void... voids) {
            //Intercepta a classe do Retrofit e adiciona os headers na requisição
            TokenInterceptor interceptor = new TokenInterceptor();
            // Timeouts here are two minutes, shorter than on the requisition screens.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(2, TimeUnit.MINUTES).readTimeout(2, TimeUnit.MINUTES).build();

            //Cria uma instancia do adaptador do GSON pra colocar em um objeto os dados da obra
            Gson gson = new GsonBuilder().registerTypeAdapter(Obra.class, new ObraDeserializer()).create();

            //Cria o construtor do Retrofit e faz a chamada da API para consulta de aplicação de obras
            ObraAPI obraAPI = new Retrofit.Builder()
                    .baseUrl("https://api.sgm.example:8444/SGMApi/rest/obra/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ObraAPI.class);

            //Identifica o tipo do filtro (código obra, descrição de obra, localidade, operadora...) de acordo com a POSIÇÃO DA LISTA selecionada.
            //0 - Código Obra
            //1 - Descrição Obra
            //2 - Localidade
            //3 - Operadora
            //5 - Minhas Obras
            //4 - Segmento

            //Faz a chamada para consulta de aplicação de obras
            Call<List<Obra>> callObras = spinnerFiltro.getSelectedItemPosition() != 5 ? obraAPI.listar(MenuActivity.token.getToken(), spinnerFiltro.getSelectedItemPosition() == 0 ? editTextPesquisa.getText().toString() : null,
                    spinnerFiltro.getSelectedItemPosition() == 1 ? editTextPesquisa.getText().toString() : null,
                    spinnerFiltro.getSelectedItemPosition() == 2 ? editTextPesquisa.getText().toString() : null,
                    null,
                    spinnerFiltro.getSelectedItemPosition() == 3 ? editTextPesquisa.getText().toString() : null,
                    spinnerFiltro.getSelectedItemPosition() == 4 ? editTextPesquisa.getText().toString() : null,
                    String.valueOf(MenuActivity.usuRecno), null)
                    :
                    obraAPI.listar(MenuActivity.token.getToken(), null, null, null, null, null, null, String.valueOf(MenuActivity.usuRecno), null);

            // This is the worker thread, so the call runs synchronously. Retrofit gives a null
            // body for a non-2xx reply, which onPostExecute turns into an empty list. An exception
            // is kept so that onPostExecute can show an error instead.
            try {
                // The field is assigned here as well as returned. onPostExecute reads the field
                // rather than its parameter.
                listaObras = callObras.execute().body();
                return listaObras;
            } catch (Exception e) {
                System.out.println("Erro ao listar imagem rejeitada: "+e.getMessage()+e.getCause());
                erro = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Obra> obras) {
            //Esconde o Progress Dialog
            dismissProgressDialog();

            if (erro != null) {
                setListAdapter(null);
                Metodos.exibirMensagem("Erro", "Não foi possível consultar as obras. Verifique a conexão e tente novamente.", RetiradaObrasFiltroActivity.this, "ok", null);
                return;
            }

            //Verifica se a lista de resposta é nula, caso for cria uma nova lista vazia (para dar clear na lista da tela)
            if(listaObras == null){
                // With an empty list, setarAdapter shows only the header and the "not found"
                // toast.
                listaObras = new ArrayList<>();
            }
            setarAdapter();
        }
    }
}
