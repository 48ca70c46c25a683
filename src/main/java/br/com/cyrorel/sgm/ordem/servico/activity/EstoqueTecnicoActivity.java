/*
 * Shows a technician's stock materials for a service order so the applied ones can be chosen, then
 * routes the order to its next screen. onCreate takes the order from the intent and requests the
 * full order from the server. When it arrives, the flow either jumps straight to photos or
 * removal, or EstoqueTecnicoAsyncTask loads the stock balance, merges in materials already applied
 * on the order and pre-checks them. Selection state lives in static fields of
 * EstoqueTecnicoAdapter (checks and LISTA_MATERIAIS_SELECIONADOS), which avancar reads by index
 * and copies into the static listaMateriaisSelecionados for later screens. While the screen is
 * started, a timer adds one to MenuActivity.tempoGastoAplicacaoEmSegundos each second.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.OrdemServicoActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.enums.SimNaoEnum;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.adapter.EstoqueTecnicoAdapter;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoAPI;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoVoDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoVo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EstoqueTecnicoActivity extends ListActivity {

    /**
     * Static so later screens can read the selection. avancar rebuilds it on every press, and
     * btnSemMateriais sets it to null to mean no applied materials.
     */
    public static ArrayList<EstoqueTecnico> listaMateriaisSelecionados;
    /**
     * Static, so it outlives this activity instance: after the "material not located" alert is
     * shown automatically once, it is not shown automatically again, because nothing here resets
     * the flag.
     */
    public static boolean showMessage = false;

    /**
     * Order as received in the intent. Its ids drive the full-order request, and it is what
     * onBackPressed hands back.
     */
    private OrdemServico ordemServico;
    /**
     * Full order returned by the server. It stays null until a successful response and stays null
     * if the request fails, which keeps the buttons inert.
     */
    private OrdemServico ordemServicoCompleta;
    /**
     * The background task replaces this list, and onPostExecute then appends applied materials
     * missing from stock, so it can end up longer than the server's answer.
     */
    private List<EstoqueTecnico> listaEstoqueTecnico = new ArrayList<EstoqueTecnico>();
    ErroDetails erroDetails;

    /**
     * Also passed as the view argument when the alert is raised automatically after the list
     * loads.
     */
    ImageButton imgMateriaisNaoLocalizadosDePara;

    private CountDownTimer cTimer = null;

    /**
     * Kept, together with the dialog below, so onDestroy can cancel the request still in flight
     * and close its progress dialog.
     */
    private Call<OrdemServico> callOrdemServicoCompleta;
    private ProgressDialog dialogOrdemServicoCompleta;

    /**
     * Both fields are reset and recomputed on each avancar call; the description gathers one "code
     * - description" block per selected item whose applied quantity is above 0 and below 0.10.
     */
    boolean QTDE_MENOR_QUE_PADRAO = false;
    String DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materiais_activity);

        // The order must be in the intent: carregarOrdemServicoCompleta reads its ids, so a
        // missing extra fails there.
        ordemServico = (OrdemServico) getIntent().getSerializableExtra("ordemServico");

        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtTitulo.setText("Aplicação - Materiais");

        imgMateriaisNaoLocalizadosDePara = (ImageButton) findViewById(R.id.imgMateriaisNaoLocalizadosDePara);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            // Shows the device id and the app's version code; if the package lookup fails, the
            // error is only printed and the text stays unset.
            textViewUsuarioInfo.setText("IDTel: ".concat(br.com.cyrorel.sgm.activity.MenuActivity.idTel)
                    .concat("   -   Versão: ").concat(String.valueOf(pInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The full order loads asynchronously. ordemServicoCompleta stays null until the response
        // arrives; the button handlers return early while it is null.
        carregarOrdemServicoCompleta();

        // Cleared here; avancar sets it back to true when a locked order goes straight to the
        // summary.
        OrdemServicoActivity.ORDEM_SERVICO_ACTIVITY = false;
    }

    public void onEnterAvancarMateriaisButtonClicked(View v) {
        avancar();
    }

    /**
     * Validates the selection and picks the next screen. The checks run in a fixed order: locked
     * order first, then an invalid quantity, then an empty selection, then quantities below 0.10,
     * which ask for confirmation. For example, a checked item with applied 0.05 raises the
     * confirmation, while one with applied 0 and integrated 0 blocks navigation with an error.
     */
    private void avancar() {
        if (ordemServicoCompleta == null) {
            return;
        }

        // These are instance fields, so without this reset a previous press's flag and text would
        // leak into this one.
        DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO = "";
        QTDE_MENOR_QUE_PADRAO = false;

        if (listaMateriaisSelecionados == null) {
            listaMateriaisSelecionados = new ArrayList<EstoqueTecnico>();
        }

        // Cleared so repeated presses do not add the same items twice to the shared static list.
        listaMateriaisSelecionados.clear();

        String mensagem = "";
        Boolean possuiMaterialComValorZerado = false;
        // checks is null when no adapter was ever built, such as when no stock was found. The
        // selection then stays empty, which ends in the required-selection message unless the
        // order is locked.
        if (EstoqueTecnicoAdapter.checks != null) {
            for (int i = 0; i < EstoqueTecnicoAdapter.checks.size(); i++) {
                // Index i must mean the same row in checks and in LISTA_MATERIAIS_SELECIONADOS.
                if (EstoqueTecnicoAdapter.checks.get(i)) {
                    // Both quantities at or below zero means nothing was entered. The item is
                    // still added below, but the resulting message stops navigation.
                    if (EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeAplicado() <= 0
                            && EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeIntegrado() <= 0) {
                        possuiMaterialComValorZerado = true;
                        mensagem = "Material " + EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getDescricao() + " com valor informado inválido. Verifique antes de prosseguir. ";
                    }

                    listaMateriaisSelecionados.add(EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i));

                    // The range is exclusive at both ends: 0.05 is flagged, while 0.10 and 0 are
                    // not.
                    if (EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeAplicado() > 0
                            && EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeAplicado() < 0.10) {
                        QTDE_MENOR_QUE_PADRAO = true;

                        DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO += EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getCodigo()
                                + " - " + EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getDescricao() + "\n\n";
                    }

                } else if (!EstoqueTecnicoAdapter.checks.get(i) && EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i).getQtdeIntegrado() > 0) {
                    listaMateriaisSelecionados.add(EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS.get(i));
                }
            }
        }

        // Tested before any validation, so a locked order goes to the summary even with an empty
        // or invalid selection. A null flag counts as unlocked.
        if (ordemServicoCompleta.getBloquearAlterarMaterialAplicacaoRetirada() != null
                && ordemServicoCompleta.getBloquearAlterarMaterialAplicacaoRetirada().equals(SimNaoEnum.S.getSigla())) {
            Toast.makeText(EstoqueTecnicoActivity.this, "Esta Ordem de Serviço não permite adicionar materiais Aplicação/Retirada", Toast.LENGTH_LONG).show();

            OrdemServicoActivity.ORDEM_SERVICO_ACTIVITY = true;

            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoResumoActivity.class);
            intent.putExtra("ordemServico", ordemServicoCompleta);
            startActivity(intent);
        } else if (possuiMaterialComValorZerado) {
            // mensagem is overwritten for each invalid row, so only the last invalid material is
            // named.
            Metodos.exibirMensagem("Atenção", mensagem, EstoqueTecnicoActivity.this, "Ok", null);
        } else if (listaMateriaisSelecionados.isEmpty()) {
            Metodos.exibirMensagem("Atenção", "Obrigatório selecionar materiais para prosseguir!", EstoqueTecnicoActivity.this, "OK", null);
        } else if (QTDE_MENOR_QUE_PADRAO) {

            String msg = "A quantidade aplicada dos produtos abaixo é menor que 0,10 \n\n"
                    + DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO
                    + "\nTem certeza que deseja registrar esta quantidade?";

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            alertDialogBuilder.setTitle("Aviso");
            alertDialogBuilder.setIcon(R.drawable.ic_launcher);

            alertDialogBuilder
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Sim", (dialog, id) -> {
                        Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoMaterialSelecionadoActivity.class);
                        intent.putExtra("ordemServico", ordemServicoCompleta);
                        startActivity(intent);
                    }).setNegativeButton("Não", (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoMaterialSelecionadoActivity.class);
            intent.putExtra("ordemServico", ordemServicoCompleta);
            startActivity(intent);
        }
    }

    /**
     * Leaves this screen with no applied materials. The route is photos when the order requires a
     * photo, otherwise removal when removal is required or removed materials already exist,
     * otherwise the summary.
     */
    public void btnSemMateriais(View v) {
        if (ordemServicoCompleta == null) {
            return;
        }

        listaMateriaisSelecionados = null;

        if (ordemServico.getExigeFoto().equals("S")) {
            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoFotosActivity.class);
            intent.putExtra("ordemServico", ordemServicoCompleta);
            // Started for a result with request code 2, unlike the other two routes.
            startActivityForResult(intent, 2);
        } else if (ordemServicoCompleta.getExigeRetirada().equals("S") || !ordemServicoCompleta.getMaterialRetirado().isEmpty()) {
            Toast.makeText(EstoqueTecnicoActivity.this, "Informe os Materiais de Retirada.", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoRetiradaMaterialActivity.class);
            intent.putExtra("ordemServico", ordemServicoCompleta);
            startActivity(intent);
        } else {
            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoResumoActivity.class);
            intent.putExtra("ordemServico", ordemServicoCompleta);
            startActivity(intent);
        }
    }

    public void onEnterVoltarMateriaisButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * super is not called, so the activity is not finished here. It opens the order screen again
     * with the order as originally received, not the full one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, OrdemServicoActivity.class);
        intent.putExtra("ordemServico", ordemServico);
        startActivity(intent);
    }

    /**
     * Shown only when the full order is loaded and its observation, uppercased, contains either of
     * the two spellings checked. It runs on the icon click and once automatically after the list
     * loads.
     */
    public void alertaMaterialNaoLocalizadoDeParaClick(View v) {
        if (ordemServicoCompleta != null && ordemServicoCompleta.getObservacao() != null) {
            if (ordemServicoCompleta.getObservacao().toUpperCase().contains("MATERIAL INSTALAÇÃO NÃO LOCALIZADO")
                    || ordemServicoCompleta.getObservacao().toUpperCase().contains("MATERIAL INSTAÇÃO NÃO LOCALIZADO")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EstoqueTecnicoActivity.this);
                alertDialogBuilder.setMessage("Não foi possível carregar automaticamente na aplicação os materiais abaixo por falta de Associação Produto Cliente x Tel.\n\n"
                        + "Por favor verifique os materiais abaixo e se necessário informe os materiais aplicados manualmente.\n\n"
                        + "Número Serviço: " + ordemServicoCompleta.getNumeroServico() + "\n" + ordemServicoCompleta.getObservacao());

                alertDialogBuilder.setIcon(R.drawable.ic_info);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 3000000 ms with 1000 ms ticks gives at most 3000 ticks, about 50 minutes, and onFinish
        // does nothing. A new timer is made on every onStart, and onStop cancels it, so time is
        // counted only while the screen is started.
        cTimer = new CountDownTimer(3000000, 1000) {
            public void onTick(long millisUntilFinished) {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }

            public void onFinish() {
            }
        };

        cTimer.start();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Overwritten on every onStart, including each return from a later screen, so it holds the
        // most recent start.
        MenuActivity.dataInicioAplicacao = sdfDate.format(calendar.getTime());
    }

    @Override
    public void onStop() {
        super.onStop();

        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which returns before
        // touching the dialog or the UI.
        if (callOrdemServicoCompleta != null) {
            callOrdemServicoCompleta.cancel();
        }
        if (dialogOrdemServicoCompleta != null && dialogOrdemServicoCompleta.isShowing()) {
            dialogOrdemServicoCompleta.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a blocking progress dialog, builds a client with the token interceptor and 300-second
     * connect and read timeouts, and asks for the full order by service id and item id. Retrofit
     * on Android delivers the callback on the main thread, so the handlers below can update views
     * and start activities.
     */
    private void carregarOrdemServicoCompleta() {
        final ProgressDialog progressDialog = new ProgressDialog(EstoqueTecnicoActivity.this);
        progressDialog.setMessage("Aguarde enquanto o sistema carrega os dados completos da Ordem de Serviço.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Kept so onDestroy can close it if the activity goes away while loading.
        dialogOrdemServicoCompleta = progressDialog;

        TokenInterceptor token = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(token)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS).build();

        Gson gson = new GsonBuilder().registerTypeAdapter(OrdemServicoVo.class, new OrdemServicoVoDeserializer())
                .create();

        OrdemServicoAPI api = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/ordemServico/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(OrdemServicoAPI.class);

        // MenuActivity.token must already be set, since its token is read here and sent with the
        // request.
        Call<OrdemServico> requisicao = api.ordemServico(ordemServico.getIdServico(), ordemServico.getIdServicoItem(), MenuActivity.token.getToken());

        callOrdemServicoCompleta = requisicao;
        requisicao.enqueue(new Callback<OrdemServico>() {
            @Override
            public void onResponse(Call<OrdemServico> call, Response<OrdemServico> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    ordemServicoCompleta = response.body();

                    // When application is not permitted and the order is not locked, the stock
                    // list is skipped. The flow goes to photos if any are allowed, otherwise to
                    // removal. A missing lock flag counts as not locked, as in avancar.
                    if (OrdemServicoActivity.PERMITE_APLICACAO.equals(SimNaoEnum.N.getSigla())
                            && !SimNaoEnum.S.getSigla().equals(ordemServicoCompleta.getBloquearAlterarMaterialAplicacaoRetirada())) {
                        if (ordemServicoCompleta.getQtdeFotosMaximo() > 0) {
                            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoFotosActivity.class);
                            intent.putExtra("ordemServico", ordemServicoCompleta);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(EstoqueTecnicoActivity.this, OrdemServicoRetiradaMaterialActivity.class);
                            intent.putExtra("ordemServico", ordemServicoCompleta);
                            startActivity(intent);
                        }
                    } else {
                        // The stock load starts only after the full order is stored, because the
                        // task reads its operation, segment and nature code.
                        new EstoqueTecnicoAsyncTask(EstoqueTecnicoActivity.this).execute();
                    }
                } else {
                    try {
                        Gson g = new Gson();
                        // A failed response is expected to carry a JSON ErroDetails body. Any
                        // exception while parsing it or reading its message falls to the catch,
                        // which shows the exception's message instead.
                        erroDetails = g.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Log.e("Error: ", erroDetails.getMessage());

                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), EstoqueTecnicoActivity.this, "OK", null);
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());

                        Metodos.exibirMensagem("Erro", e.getMessage(), EstoqueTecnicoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrdemServico> call, Throwable t) {
                // A cancelled call comes from onDestroy, which has already dismissed the dialog,
                // so nothing more is done.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();

                Metodos.exibirMensagem("Erro", t.getMessage(), EstoqueTecnicoActivity.this, "OK", null);
            }
        });
    }

    /**
     * Loads the technician's stock balance for the full order on a background thread, then builds
     * the list on the UI thread. It reads and writes the activity's ordemServicoCompleta and
     * listaEstoqueTecnico directly.
     */
    private class EstoqueTecnicoAsyncTask extends AsyncTask<String, Void, List<EstoqueTecnico>> {
        private ProgressDialog progressDialog;

        public EstoqueTecnicoAsyncTask(EstoqueTecnicoActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            progressDialog = new ProgressDialog(EstoqueTecnicoActivity.this);
            progressDialog.setMessage("Aguarde enquanto o sistema carrega o saldo...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<EstoqueTecnico> doInBackground(String... voids) {
            Gson gson = new GsonBuilder().registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
                    .create();

            TokenInterceptor token = new TokenInterceptor();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(token)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();

            EstoqueTecnicoAPI api = new Retrofit.Builder()
                    .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnico/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(EstoqueTecnicoAPI.class);

            // A missing nature-of-service code is sent as the literal text "NULL", so the call
            // always gets a non-null value.
            String codNaturezaServico = ordemServicoCompleta.getCodNaturezaServico() == null ? "NULL" : ordemServicoCompleta.getCodNaturezaServico();

            Call<List<EstoqueTecnico>> call = api.listaEstoqueTecnico(MenuActivity.token.getToken(), ordemServicoCompleta.getIdOperacao(), ordemServicoCompleta.getIdSegmento(), codNaturezaServico);

            try {
                // Runs synchronously on the background thread. A non-successful response yields a
                // null body, which is replaced by an empty list. An IOException keeps the previous list.
                listaEstoqueTecnico = call.execute().body();
                if (listaEstoqueTecnico == null) {
                    listaEstoqueTecnico = new ArrayList<EstoqueTecnico>();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the same list object stored in the field, so in onPostExecute materiais and
            // listaEstoqueTecnico refer to one list.
            return listaEstoqueTecnico;
        }

        @Override
        protected void onPostExecute(List<EstoqueTecnico> materiais) {
            //fecha dialog
            progressDialog.dismiss();

            final Button btnSemMateriais = (Button) findViewById(R.id.btnSemMateriais);
            // With no stock and no material integrated on the order, no adapter is set. The "no
            // materials" button appears only after the alert is confirmed.
            if ((materiais == null || materiais.isEmpty()) && ordemServicoCompleta.getPossuiMaterialIntegrado() <= 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EstoqueTecnicoActivity.this);
                alertDialogBuilder.setMessage("Saldo não localizado. Caso possua saldo verifique sua conexão com internet e tente novamente.");

                alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    btnSemMateriais.setVisibility(View.VISIBLE);
                });

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } else {
                EstoqueTecnicoAdapter adapter = new EstoqueTecnicoAdapter(EstoqueTecnicoActivity.this, materiais);
                setListAdapter(adapter);

                // The "no materials" button is visible only when nothing is applied on the order
                // and application is not required; otherwise it is hidden.
                if ((ordemServicoCompleta.getMaterialAplicado() == null || ordemServicoCompleta.getMaterialAplicado().isEmpty()) && ordemServicoCompleta.getExigeAplicacao().equals("N")) {
                    btnSemMateriais.setVisibility(View.VISIBLE);
                } else {
                    btnSemMateriais.setVisibility(View.INVISIBLE);
                }

                if (ordemServicoCompleta.getMaterialAplicado() != null
                        && !ordemServicoCompleta.getMaterialAplicado().isEmpty()) {

                    // Merges applied materials into the stock list. An applied material is skipped
                    // when some stock row has the same product id and either the applied serial is
                    // null or the serials are equal. For example, applied product 10 with serial
                    // null matches any stock row of product 10.
                    for (int i = 0; i < ordemServicoCompleta.getMaterialAplicado().size(); i++) {
                        boolean verificaMaterialAdicionar = true;
                        for (int j = 0; j < listaEstoqueTecnico.size(); j++) {
                            if (ordemServicoCompleta.getMaterialAplicado().get(i).getIdProduto() == listaEstoqueTecnico.get(j).getIdProduto() && (ordemServicoCompleta.getMaterialAplicado().get(i).getSerial() == null || ordemServicoCompleta.getMaterialAplicado().get(i).getSerial().equals(listaEstoqueTecnico.get(j).getSerial()))) {
                                verificaMaterialAdicionar = false;
                                break;
                            }
                        }

                        if (verificaMaterialAdicionar) {
                            EstoqueTecnico material = new EstoqueTecnico();
                            material.setIdProduto(ordemServicoCompleta.getMaterialAplicado().get(i).getIdProduto());
                            material.setCodigo(ordemServicoCompleta.getMaterialAplicado().get(i).getCodigo());
                            material.setDescricao(ordemServicoCompleta.getMaterialAplicado().get(i).getDescricao());
                            material.setExigeSerial(ordemServicoCompleta.getMaterialAplicado().get(i).getExigeSerial());
                            material.setExigeLote(ordemServicoCompleta.getMaterialAplicado().get(i).getExigeLote());
                            material.setPermiteFracao(ordemServicoCompleta.getMaterialAplicado().get(i).getPermiteFracao());
                            material.setExigeFoto(ordemServicoCompleta.getMaterialAplicado().get(i).getExigefoto());
                            material.setQtdeMinima(ordemServicoCompleta.getMaterialAplicado().get(i).getQtdeMinima());
                            material.setQtdeMaxima(ordemServicoCompleta.getMaterialAplicado().get(i).getQtdeMaxima());
                            material.setUnidade(ordemServicoCompleta.getMaterialAplicado().get(i).getUnidade());
                            material.setSerial(ordemServicoCompleta.getMaterialAplicado().get(i).getSerial());
                            material.setLote(ordemServicoCompleta.getMaterialAplicado().get(i).getLote());
                            material.setIdLote(ordemServicoCompleta.getMaterialAplicado().get(i).getIdLote());
                            // Added rows have no balance, and both their applied and integrated
                            // quantities start at the imported quantity.
                            material.setSaldo(0.0);
                            material.setIdTelFuncionario(br.com.cyrorel.sgm.activity.MenuActivity.idTel);
                            material.setIdClassificacao(ordemServicoCompleta.getMaterialAplicado().get(i).getIdClassificacao());
                            material.setQtdeAplicado(ordemServicoCompleta.getMaterialAplicado().get(i).getQtdeImportada());
                            material.setQtdeIntegrado(ordemServicoCompleta.getMaterialAplicado().get(i).getQtdeImportada());
                            material.setDevolucaoObrigatoria(ordemServicoCompleta.getMaterialAplicado().get(i).getDevolucaoObrigatoria());
                            material.setMaterialIntegradoPelaRegra(ordemServicoCompleta.getMaterialAplicado().get(i).getMaterialIntegradoPelaRegra());
                            listaEstoqueTecnico.add(listaEstoqueTecnico.size(), material);
                        }
                    }

                    // A new adapter is built after appending, so the adapter's static checks cover
                    // the added rows before they are set by index below.
                    adapter = new EstoqueTecnicoAdapter(EstoqueTecnicoActivity.this, listaEstoqueTecnico);
                    setListAdapter(adapter);

                    // Pre-checks every row that already has an integrated quantity and unchecks
                    // the rest.
                    for (int i = 0; i < listaEstoqueTecnico.size(); i++) {
                        if (listaEstoqueTecnico.get(i).getQtdeIntegrado() > 0) {
                            EstoqueTecnicoAdapter.checks.set(i, true);
                        } else {
                            EstoqueTecnicoAdapter.checks.set(i, false);
                        }
                    }

                    //Se existir materiais aplicados atualiza o valor
                    for (int x = 0; x < ordemServicoCompleta.getMaterialAplicado().size(); x++) {
                        for (int y = 0; y < listaEstoqueTecnico.size(); y++) {
                            // Only the first matching row per applied material is updated and
                            // checked, because of the break. For example, applied product 10 with
                            // serial null and imported quantity 2 sets 2 on the first product-10
                            // row only.
                            if (ordemServicoCompleta.getMaterialAplicado().get(x).getIdProduto() == listaEstoqueTecnico.get(y).getIdProduto()) {
                                if (ordemServicoCompleta.getMaterialAplicado().get(x).getSerial() == null) {

                                    listaEstoqueTecnico.get(y).setQtdeIntegrado(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeImportada());
                                    listaEstoqueTecnico.get(y).setQtdeAplicado(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeImportada());
                                    listaEstoqueTecnico.get(y).setQtdeMinima(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeMinima());
                                    listaEstoqueTecnico.get(y).setQtdeMaxima(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeMaxima());

                                    EstoqueTecnicoAdapter.checks.set(y, true);
                                    break;
                                } else if (ordemServicoCompleta.getMaterialAplicado().get(x).getSerial().equals(listaEstoqueTecnico.get(y).getSerial())) {

                                    listaEstoqueTecnico.get(y).setQtdeIntegrado(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeImportada());
                                    listaEstoqueTecnico.get(y).setQtdeAplicado(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeImportada());
                                    listaEstoqueTecnico.get(y).setQtdeMinima(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeMinima());
                                    listaEstoqueTecnico.get(y).setQtdeMaxima(ordemServicoCompleta.getMaterialAplicado().get(x).getQtdeMaxima());

                                    EstoqueTecnicoAdapter.checks.set(y, true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Calls the alert handler directly, which shows the alert only if the observation
            // contains the expected text, and the static flag keeps this from happening on later
            // loads.
            if (ordemServicoCompleta.getObservacao() != null) {
                if (!showMessage) {
                    EstoqueTecnicoActivity.this.alertaMaterialNaoLocalizadoDeParaClick(imgMateriaisNaoLocalizadosDePara);

                    showMessage = true;
                }
            }

            // A locked order moves on at once. avancar tests the lock first, so it goes to the
            // summary screen.
            if (SimNaoEnum.S.getSigla().equals(ordemServicoCompleta.getBloquearAlterarMaterialAplicacaoRetirada())) {
                avancar();
            }
        }
    }
}
