/*
 * Lists the technician's mobile-stock balances that are available for return, lets the user tick
 * items and enter quantities, and forwards the chosen items to
 * DevolucaoMateriaisSelecionadosActivity. The city/segment, work order and operator come in as
 * Intent extras. listarEstoqueTecnico fetches the balances with Retrofit and shows them through
 * DevolucaoMateriaisVolanteAdapter. The Next button then reads that adapter's static checks and
 * LISTA_MATERIAIS_SELECIONADOS by shared index to build a DevolucaoDto. The fields
 * callEstoqueTecnico and dialogEstoqueTecnico keep the latest request and progress dialog so
 * onDestroy can cancel and dismiss them.
 */
package br.com.cyrorel.sgm.devolucao.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.DevolucaoCidadeSegmento;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.devolucao.adapter.DevolucaoMateriaisVolanteAdapter;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;
import br.com.cyrorel.sgm.estoque.tecnico.adapter.SaldoEstoqueTecnicoEstornoAdapter;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DevolucaoSaldoRetiradaActivity extends ListActivity {

    private Operadora operadora;
    /**
     * Replaced by the response body on each successful load and handed straight to the list
     * adapter.
     */
    private List<EstoqueTecnico> listaSaldoRetirada = new ArrayList<EstoqueTecnico>();
    private DevolucaoCidadeSegmento devolucaoCidadeSegmento;
    private Obra obra;
    /**
     * Only the most recent request is kept, because each listarEstoqueTecnico call overwrites it;
     * onDestroy cancels just this one.
     */
    private Call<List<EstoqueTecnico>> callEstoqueTecnico;
    private ProgressDialog dialogEstoqueTecnico;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materiais_activity);

        Button btnSemMateriais = findViewById(R.id.btnSemMateriais);
        // The "no materials" button and the not-found image are hidden here, since this screen
        // only selects from returned balances.
        btnSemMateriais.setVisibility(View.INVISIBLE);

        ImageView imgMateriaisNaoLocalizadosDePara = findViewById(R.id.imgMateriaisNaoLocalizadosDePara);
        imgMateriaisNaoLocalizadosDePara.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        devolucaoCidadeSegmento = (DevolucaoCidadeSegmento) intent.getSerializableExtra("devolucaoCidadeSegmento");
        obra = (Obra) intent.getSerializableExtra("obra");
        operadora = (Operadora) intent.getSerializableExtra("operadora");

        // When offline, only the alert is shown and no load starts here; dismissing it leaves the
        // empty screen open.
        if (Metodos.statusConexao(this)) {
            listarEstoqueTecnico();
        } else {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setMessage(R.string.falha_conexao_dados);
            alerta.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
            });
            alerta.setCancelable(false);
            alerta.show();
        }

        // Identificar usuário logado no app
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            // Produces text such as "IDTel: <MenuActivity.idTel>   -   Versão: <versionCode>",
            // read from the static idTel set elsewhere.
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The package lookup targets this app's own name, so this branch only logs the error
            // and the label keeps its layout text.
            e.printStackTrace();
        }

    }

    public void onEnterVoltarMateriaisButtonClicked(View view) {
        finish();
    }

    /**
     * Builds one DevolucaoProdutoDto per ticked row, relying on checks and
     * LISTA_MATERIAIS_SELECIONADOS having the same order and size. Navigation happens only when at
     * least one row is ticked and none has a zero quantity.
     */
    public void onEnterAvancarMateriaisButtonClicked(View view) {
        Boolean flagMarcouItem = false;
        Produto produto;
        List<DevolucaoProdutoDto> listaDevolucaoAux = new ArrayList<DevolucaoProdutoDto>();
        // Stays 1 unless a ticked item has quantity 0; any such item blocks navigation even though
        // the list is still fully built.
        int flagErro = 1;

        for (int i = 0; i < DevolucaoMateriaisVolanteAdapter.checks.size(); i++) {
            if (DevolucaoMateriaisVolanteAdapter.checks.get(i)) {
                flagMarcouItem = true;

                produto = Produto.builder().proCodigo(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getCodigo())
                        .proDescricao(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getDescricao())
                        .proComplementar(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getSerial())
                        .proRecno((int) DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getIdProduto())
                        .proPermiteFracionado(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getPermiteFracao())
                        .build();

                listaDevolucaoAux.add(DevolucaoProdutoDto.builder().idProduto((long) DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getIdProduto())
                        .produto(produto)
                        .idClassificacao(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getIdClassificacao())
                        .codigoUnidadeMedida(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getUnidade())
                        .complemento(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getSerial())
                        .idLote(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getIdLote() == null ? 0L : (long) DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getIdLote().intValue())
                        .saldoEstoqueVolante(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getSaldo())
                        .quantidade(DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeAplicado())
                        .build());

                // Each zero-quantity item gets its own toast, so two invalid items show two toasts
                // in turn.
                if (DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeAplicado() == 0) {
                    flagErro = 0;
                    Toast.makeText(this, "Material " + DevolucaoMateriaisVolanteAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getDescricao() + " com valor infomado inválido. Verifique antes de prosseguir.", Toast.LENGTH_LONG).show();
                }
            }
        }

        if (!flagMarcouItem) {
            Metodos.exibirMensagem("Atenção", "Obrigatório selecionar materiais para prosseguir!", DevolucaoSaldoRetiradaActivity.this, "OK", null);
        }

        if (flagMarcouItem) {

            if (flagErro == 1) {
                DevolucaoDto devolucaoDto = DevolucaoDto.builder()
                        .idCidade(devolucaoCidadeSegmento.getIdCidade())
                        .descricaoCidade(devolucaoCidadeSegmento.getCidNome())
                        .idSegmento(devolucaoCidadeSegmento.getIdSegmento())
                        .descricaoSegmento(devolucaoCidadeSegmento.getSegDescricao())
                        .idObra((long) (obra != null ? obra.getObrRecno() : 0))
                        .devolucaoProdutos(listaDevolucaoAux)
                        .build();

                Intent intent = new Intent(DevolucaoSaldoRetiradaActivity.this, DevolucaoMateriaisSelecionadosActivity.class);
                intent.putExtra("devolucao", devolucaoDto);
                intent.putExtra("operadora", operadora);
                startActivity(intent);
            }

        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the next screen reloads the balances and
        // rebuilds the adapter.
        listarEstoqueTecnico();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled() true, and that callback then
        // returns early without touching the destroyed activity.
        if (callEstoqueTecnico != null) {
            callEstoqueTecnico.cancel();
        }
        if (dialogEstoqueTecnico != null && dialogEstoqueTecnico.isShowing()) {
            dialogEstoqueTecnico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable progress dialog, builds a Retrofit client whose Gson uses
     * EstoqueTecnicoDeserializer for each EstoqueTecnico, and sends the token both through
     * TokenInterceptor and as an explicit argument. The request has 120-second connect and read
     * timeouts. The response is handled on the main thread by the callback.
     */
    private void listarEstoqueTecnico() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialogEstoqueTecnico = progressDialog;

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
                .create();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        EstoqueTecnicoAPI estoqueTecnicoAPI = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EstoqueTecnicoAPI.class);

        estoqueTecnicoAPI.listarSaldoVolanteAgrupado(MenuActivity.token.getToken());

        // Only this call is enqueued and stored, so only its result drives the screen.
        Call<List<EstoqueTecnico>> call = estoqueTecnicoAPI.listarSaldoVolanteRetirada(MenuActivity.token.getToken());
        callEstoqueTecnico = call;
        call.enqueue(new Callback<List<EstoqueTecnico>>() {
            @Override
            public void onResponse(Call<List<EstoqueTecnico>> call, Response<List<EstoqueTecnico>> response) {
                progressDialog.dismiss();
                // Only an exact 200 counts as success; any other code, including other 2xx codes,
                // takes the error branch.
                if (response.code() == 200) {
                    listaSaldoRetirada = response.body();
                    final DevolucaoMateriaisVolanteAdapter devolucaoMateriaisVolanteAdapter = new DevolucaoMateriaisVolanteAdapter(DevolucaoSaldoRetiradaActivity.this, listaSaldoRetirada);
                    setListAdapter(devolucaoMateriaisVolanteAdapter);
                } else {
                    try {
                        // Installs a SaldoEstoqueTecnicoEstornoAdapter built with a null list
                        // before the error is reported.
                        SaldoEstoqueTecnicoEstornoAdapter saldoEstoqueTecnicoEstornoAdapter = new SaldoEstoqueTecnicoEstornoAdapter(DevolucaoSaldoRetiradaActivity.this, null);
                        setListAdapter(saldoEstoqueTecnicoEstornoAdapter);
                        //exibir item de erro da API
                        Gson g = new Gson();
                        Reader r = response.errorBody().charStream();
                        // Expects the error body to be JSON matching ErroDetails. A missing body
                        // or unparsable JSON throws, and the catch below then shows the exception
                        // message.
                        ErroDetails erroDetails = g.fromJson(r, ErroDetails.class);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DevolucaoSaldoRetiradaActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setMessage(erroDetails.getMessage());
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            // Confirming the API error closes this screen, so the user cannot
                            // continue with a failed load.
                            DevolucaoSaldoRetiradaActivity.this.finish();
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), DevolucaoSaldoRetiradaActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueTecnico>> call, Throwable t) {
                // Also skips dismissing the dialog, since onDestroy has already dismissed it.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), DevolucaoSaldoRetiradaActivity.this, "OK", null);
            }
        });
    }

}
