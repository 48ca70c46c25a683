/*
 * Shows, generates or cancels the logged-in user's material replenishment request for the city
 * chosen on the previous screen. onCreate reads that city from the intent and, when a connection
 * exists, starts a chain of server calls. A 200 from the kit check leads to the pending-request
 * lookup; a 200 there renders that request, and any other code asks whether to generate one from
 * the kit for the city. Each call builds its own Retrofit client on the shared base URL, sends the
 * token from MenuActivity, and shows a non-cancelable progress dialog that its callbacks dismiss.
 * The reposicao field holds whichever request was last loaded, and the cancel button sends it
 * back; only the kit check call and its dialog are kept for onDestroy to clean up.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.ReposicaoProdutoAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Cidade;
import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.core.model.Reposicao;
import br.com.cyrorel.sgm.core.model.ReposicaoProduto;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.reposicao.material.api.ReposicaoAPI;
import br.com.cyrorel.sgm.reposicao.material.api.ReposicaoDeserializer;
import br.com.cyrorel.sgm.reposicao.material.api.UsuarioKitDeserializer;
import br.com.cyrorel.sgm.reposicao.material.model.UsuarioKit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReposicaoMaterialActivity extends ListActivity {

    /**
     * City received from ReposicaoCidadeActivity; it is passed to the API only when a request is
     * generated from the kit.
     */
    private Cidade cidade;
    /**
     * Request from the pending lookup or the generation call, whichever last answered 200; null
     * until one does. carregarLayout renders it and the cancel button sends it.
     */
    private Reposicao reposicao;
    /**
     * Static holder for the generate-confirmation dialog; onDestroy clears it so the static
     * reference does not outlive this activity.
     */
    public static AlertDialog alertDialog;

    /**
     * Only the kit check call and its progress dialog are kept, so onDestroy can cancel and
     * dismiss them.
     */
    private Call<UsuarioKit> callKitAssociado;
    private ProgressDialog progressKitAssociado;
    
    /**
     * Shared base for all four ReposicaoAPI calls in this class.
     */
    private final String URL_BASE = "https://estoque.example:8444/SGMApi/rest/requisicao/";

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reposicao_material_activity);
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(pInfo.versionCode + ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read up front but only used later, when a request is generated.
        this.cidade = (Cidade) getIntent().getSerializableExtra("cidade");
        // Offline, no server call is made: the dialog's OK closes the screen, while backing out of
        // it leaves the screen open and empty.
        if (!Metodos.statusConexao(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Aviso");
            dialog.setMessage("Verifique sua conexão de dados/Wi-fi e tente novamente.").setCancelable(true).setPositiveButton("OK", (dialog1, id) -> {
                ReposicaoMaterialActivity.this.finish();
            });
            AlertDialog alert = dialog.create();
            alert.show();
        } else validarSePossuiKitAssociado();
    }

    @Override
    protected void onDestroy() {
        alertDialog = null;
        // Cancelling makes onFailure see isCanceled and return before it touches the activity.
        if (callKitAssociado != null) {
            callKitAssociado.cancel();
        }
        if (progressKitAssociado != null && progressKitAssociado.isShowing()) {
            progressKitAssociado.dismiss();
        }
        super.onDestroy();
    }

    /**
     * First step of the chain: asks whether the user has a kit, and only a 200 continues to
     * verificarSePossuiRmPendente. It also runs again after a failed cancellation, to reload the
     * screen.
     */
    private void validarSePossuiKitAssociado() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progress.setCancelable(false);
        progress.show();
        progressKitAssociado = progress;

        TokenInterceptor userInterceptor = new TokenInterceptor();
        // Five-minute timeouts here, against 120 s in the later calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(userInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        UsuarioKitDeserializer usuarioKitDeserializer = new UsuarioKitDeserializer();
        // Only the status code of this response is used, never the body.
        Gson gson = new GsonBuilder().registerTypeAdapter(UsuarioKit.class, usuarioKitDeserializer).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ReposicaoAPI reposicaoAPI = retrofit.create(ReposicaoAPI.class);
        Call<UsuarioKit> call = reposicaoAPI.possuiKitAssociado(MenuActivity.token.getToken());
        callKitAssociado = call;
        call.enqueue(new Callback<UsuarioKit>() {
            @Override
            public void onResponse(Call<UsuarioKit> call, Response<UsuarioKit> response) {
                progress.dismiss();
                if (response.code() == 200) verificarSePossuiRmPendente();
                else {
                    try {
                        // Non-200 answers are expected to carry an ErroDetails JSON. A missing
                        // error body, unparsable JSON or an empty body (which Gson parses to null)
                        // throws, and the catch shows the exception text instead.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setIcon(R.drawable.ic_launcher);
                        dialog.setMessage(erro.getMessage());
                        // This OK only dismisses, so the activity stays open with an empty list.
                        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> dialog1.dismiss());
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
                    }
                }
            }
            @Override
            public void onFailure(Call<UsuarioKit> call, Throwable t) {
                // Reached after onDestroy cancels the call; the progress dialog is dismissed there
                // instead.
                if (call.isCanceled()) {
                    return;
                }
                Metodos.exibirMensagem("Erro", t.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
                progress.dismiss();
            }
        });
    }

    /**
     * Looks up an open request for the user. A 200 renders it. Any other code counts as no pending
     * request and asks to confirm generating one, where Não closes the screen.
     */
    private void verificarSePossuiRmPendente() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progress.setCancelable(false);
        progress.show();
        ReposicaoDeserializer reposicaoDeserializer = new ReposicaoDeserializer();
        Gson gson = new GsonBuilder().registerTypeAdapter(Reposicao.class, reposicaoDeserializer).create();
        TokenInterceptor userInterceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(userInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ReposicaoAPI cidadeAPI = retrofit.create(ReposicaoAPI.class);
        Call<Reposicao> call = cidadeAPI.buscarReposicaoPendente(MenuActivity.token.getToken());
        call.enqueue(new Callback<Reposicao>() {
            @Override
            public void onResponse(Call<Reposicao> call, Response<Reposicao> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    reposicao = response.body();
                    carregarLayout(reposicao);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                    dialog.setTitle("Reposição de Materiais");
                    dialog.setMessage("Confirma a Reposição de Materiais?").setCancelable(true).setPositiveButton("Sim", (dialog1, id) -> gerarRequisicaoAtravesDoKit()).setNegativeButton("Não", (dialog16, id) -> finish());
                    // Kept in the static field as well as shown; onDestroy clears it.
                    alertDialog = dialog.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<Reposicao> call, Throwable t) {
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
            }
        });
    }

    /**
     * Asks the server to cancel the given request; the stgRecno of the request it returns decides
     * which message is shown.
     */
    private void cancelar(Reposicao reposicao) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progress.setCancelable(false);
        progress.show();

        ReposicaoDeserializer reposicaoDeserializer = new ReposicaoDeserializer();
        Gson gson = new GsonBuilder().registerTypeAdapter(Reposicao.class, reposicaoDeserializer).create();
        TokenInterceptor userInterceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(userInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ReposicaoAPI cidadeAPI = retrofit.create(ReposicaoAPI.class);
        Call<Reposicao> call = cidadeAPI.cancelar(reposicao, MenuActivity.token.getToken());
        call.enqueue(new Callback<Reposicao>() {
            @Override
            public void onResponse(Call<Reposicao> call, Response<Reposicao> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    Reposicao temp = response.body();
                    // Only stgRecno 3 in the returned request counts as a confirmed cancellation.
                    // For example, a 200 whose body has stgRecno 1, or a null body, goes to the
                    // failure dialog.
                    if (temp != null && temp.getStgRecno() == 3) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setTitle("Reposição de Materiais");
                        dialog.setCancelable(false);
                        dialog.setMessage("Requisição cancelada com sucesso.").setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> finish());
                        dialog.create().show();
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setTitle("Reposição de Materiais");
                        dialog.setCancelable(false);
                        // The failure dialog's OK restarts the chain from the kit check, so the
                        // request is fetched again.
                        dialog.setMessage("Falha ao Cancelar a Requisição. A requisição será recarregada para atualização dos dados. \nCaso o problema persistir contate o setor de Almoxarifado.").setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> validarSePossuiKitAssociado());
                        dialog.create().show();
                    }
                } else {
                    // Non-200 answers get the same reload dialog as an unconfirmed 200.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                    dialog.setTitle("Reposição de Materiais");
                    dialog.setCancelable(false);
                    dialog.setMessage("Falha ao Cancelar a Requisição. A requisição será recarregada para atualização dos dados. \nCaso o problema persistir contate o setor de Almoxarifado.").setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> validarSePossuiKitAssociado());
                    dialog.create().show();
                }
            }

            @Override
            public void onFailure(Call<Reposicao> call, Throwable t) {
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
            }
        });
    }

    /**
     * Asks the server to create a request from the user's kit for the selected city. A 200 with
     * reqRecno > 0 counts as created, and the server's observation text is the dialog message in
     * either case.
     */
    private void gerarRequisicaoAtravesDoKit() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        progress.setCancelable(false);
        progress.show();

        ReposicaoDeserializer reposicaoDeserializer = new ReposicaoDeserializer();
        Gson gson = new GsonBuilder().registerTypeAdapter(Reposicao.class, reposicaoDeserializer).create();
        TokenInterceptor userInterceptor = new TokenInterceptor();
        // Builder call order does not matter here; the timeouts and interceptor match the other
        // 120 s calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(userInterceptor)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ReposicaoAPI reposicaoAPI = retrofit.create(ReposicaoAPI.class);
        Call<Reposicao> call = reposicaoAPI.gerarRequisicaoAtravesDoKit(MenuActivity.token.getToken(), cidade);

        call.enqueue(new Callback<Reposicao>() {
            @Override
            public void onResponse(Call<Reposicao> call, Response<Reposicao> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    reposicao = response.body();
                    // A 200 can still mean failure: a null body, or reqRecno of 0 or less, leads
                    // to the failure dialog, whose OK closes the screen.
                    if (reposicao != null && reposicao.getReqRecno() > 0) {
                        // On success it vibrates only when the server sent an observation, so the
                        // message is noticed; the failure branch always vibrates.
                        if (reposicao.getReqObservacao() != null) acionarVibrator();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setTitle("Requisição gerada com sucesso!");
                        dialog.setCancelable(false);
                        dialog.setMessage(reposicao.getReqObservacao()).setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> {
                            // The list is rendered only after the user acknowledges the dialog.
                            carregarLayout(reposicao);
                        });
                        dialog.create().show();
                    } else {
                        acionarVibrator();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setTitle("Falha ao gerar Reposição de Materiais");
                        dialog.setCancelable(false);
                        dialog.setMessage(reposicao != null ? reposicao.getReqObservacao() : null).setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> {
                            finish();
                        });
                        dialog.create().show();
                    }
                } else {
                    try {
                        // Same error-body handling as the kit check; after OK the screen stays
                        // open with nothing loaded.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
                        dialog.setIcon(R.drawable.ic_launcher);
                        dialog.setMessage(erro.getMessage());
                        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> dialog1.dismiss());
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Reposicao> call, Throwable t) {
                progress.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), ReposicaoMaterialActivity.this, "OK", null);
            }
        });
    }

    /**
     * Fills the header text views from the request and builds the list rows. The city is reached
     * through estoqueFisico, so the response must include it. Labels are bolded through
     * Html.fromHtml, and a null limit date or observation shows a blank.
     */
    private void carregarLayout(Reposicao reposicao) {
        TextView textView = findViewById(R.id.txtCidadeRequisicao);
        textView.setText(Html.fromHtml("<b>" + "Cidade Reposição Material: " + "</b>" + reposicao.getEstoqueFisico().getCidade().getDescricao()));

        textView = findViewById(R.id.txtIdRequisicao);
        textView.setText(Html.fromHtml("<b>" + "Código: " + "</b>" + reposicao.getReqRecno()));

        textView = findViewById(R.id.txtReqDataCadastro);
        textView.setText(Html.fromHtml("<b>" + "Data Cadastro: " + "</b>" + reposicao.getReqDataCadastro()));

        textView = findViewById(R.id.txtReqDataLimiteRetirada);
        textView.setText(Html.fromHtml("<b>" + "Data Limite Retirada: " + "</b>" + (reposicao.getReqDataLimiteRetirada() == null ? " " : reposicao.getReqDataLimiteRetirada())));

        textView = findViewById(R.id.txtReqSituacao);
        // stgRecno 1 shows Aberto; every other value shows Pendente de Atendimento.
        textView.setText(Html.fromHtml("<b>" + "Situação: " + "</b>" + (reposicao.getStgRecno() == 1 ? "Aberto" : "Pendente de Atendimento")));

        textView = findViewById(R.id.txtReqObservacao);
        textView.setText(Html.fromHtml("<b>" + "Observação: " + "</b>" + (reposicao.getReqObservacao() != null ? reposicao.getReqObservacao() : " ")));


        // Items without stock are appended to the same list as the requested items, after a
        // separator row, so one adapter shows both. For example, 3 requested items and 2 without
        // stock give 6 rows: the 3 items, the separator, then the 2.
        if (reposicao.getRequisicaoProdutoSemSaldo().size() > 0) {
            // Linha separadora antes dos materiais sem saldo
            Produto pro = new Produto();
            // An empty code and a quantity of 0 mark the separator as a text-only row, with the
            // heading in its description.
            pro.setProCodigo("");
            pro.setProDescricao("\nMateriais não requisitados por falta de saldo no Estoque.\n");
            ReposicaoProduto rp = new ReposicaoProduto();
            rp.setProduto(pro);
            rp.setRqpQuantidade(0.00);
            reposicao.getRequisicaoProduto().add(rp);

            for(int x=0; x < reposicao.getRequisicaoProdutoSemSaldo().size();x++){
                rp = new ReposicaoProduto();
                rp.setProduto(reposicao.getRequisicaoProdutoSemSaldo().get(x).getProduto());
                // The rps quantity is copied into the rqp quantity field, so each row has the same
                // shape as a requested item.
                rp.setRqpQuantidade(reposicao.getRequisicaoProdutoSemSaldo().get(x).getRpsQuantidade());
                reposicao.getRequisicaoProduto().add(rp);
            }
        }

        ReposicaoProdutoAdapter adapter = new ReposicaoProdutoAdapter(this, reposicao.getRequisicaoProduto());
        ReposicaoMaterialActivity.this.setListAdapter(adapter);
    }

    public void btnReposicaoMaterialVoltarOnClick(View view) {
        finish();
    }

    public void btnReposicaoMaterialCancelarOnClick(View view) {
        // Cancelling needs a connection. Unlike in onCreate, the OK on this offline dialog just
        // closes the dialog.
        if (!Metodos.statusConexao(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Aviso");
            dialog.setMessage("Verifique sua conexão de dados/Wi-fi e tente novamente.").setCancelable(true).setPositiveButton("OK", (dialog1, id) -> {
            });
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ReposicaoMaterialActivity.this);
            dialog.setTitle("Reposição de Materiais");
            dialog.setMessage("Confirma o Cancelamento?").setCancelable(true).setPositiveButton("Ok", (dialog1, id) -> {
                // Sends the reposicao field, the request currently on screen.
                cancelar(reposicao);
            });
            dialog.create().show();
        }
    }

    /**
     * Vibrates for 500 ms: API 26 and later use a one-shot VibrationEffect at default amplitude,
     * and older versions use the vibrate(long) call.
     */
    public void acionarVibrator() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }
}
