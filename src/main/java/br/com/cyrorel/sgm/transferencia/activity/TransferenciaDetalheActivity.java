/*
 * Screen that shows one transfer passed in through the intent extra "transferenciaVolante": header
 * fields, a status label, its product list through TransferenciaDetalheAdapter, and then,
 * asynchronously, its electronic approval status and link fetched with Retrofit. A confirmation
 * dialog lets the user send a cancel request for the transfer, and the screen finishes on success.
 * Both requests authenticate with the static MenuActivity.token and share the same error path: the
 * server error body is parsed into the shared erroDetails field, and a message containing "expired
 * at" shows a blocking dialog that closes the screen. onDestroy cancels only the approval request
 * and closes its progress dialog.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.adapter.TransferenciaDetalheAdapter;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteAPI;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteDeserializer;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesAPI;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesDeserializer;
import br.com.cyrorel.sgm.visto.eletronico.model.VistoEletronicoSimplesDto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransferenciaDetalheActivity extends ListActivity {

    /**
     * This default instance is replaced in onCreate by the object from the intent extra, so every
     * later use sees the extra's data.
     */
    private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
    private TextView txtVistoEletronico, txtSituacaoVisto;
    /**
     * Holds the last successful approval response body; it is written only by the
     * listarVistoEletronico callback.
     */
    private VistoEletronicoSimplesDto vistoEletronicoSimplesDto;
    /**
     * Last parsed server error body, overwritten by the error branch of either request callback.
     */
    private ErroDetails erroDetails;

    /**
     * Kept so onDestroy can cancel the approval request if it is still in flight when the screen
     * closes.
     */
    private Call<VistoEletronicoSimplesDto> callVistoEletronico;
    /**
     * Kept so onDestroy can close the approval progress dialog along with the request.
     */
    private ProgressDialog dialogVistoEletronico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_detalhe_activity);

        Button btnResumoCancelarTransferencia = (Button) findViewById(R.id.btnResumoTransfCancelar);

        // The extra is required: the reads below dereference it and its status code without null
        // checks.
        transferenciaVolante = (TransferenciaVolante) getIntent().getSerializableExtra("transferenciaVolante");

        // Fills the header line with the logged-in IdTel and the app version before the transfer
        // fields are shown.
        setVersaoApp();

        ((TextView) findViewById(R.id.txtViewResumoTransfNumero)).setText("Número: " + transferenciaVolante.getTrmRecno());
        ((TextView) findViewById(R.id.txtViewResumoTransfDataCadastro)).setText("Data Cadastro: " + transferenciaVolante.getTrmDataCadastroMobile());


        ((TextView) findViewById(R.id.txtViewResumoTransfDataFechamento)).setText(transferenciaVolante.getTrmDataFechamento() != null ? "Data Fechamento: " + transferenciaVolante.getTrmDataFechamento(): "Data Fechamento: " );

        ((TextView) findViewById(R.id.txtViewResumoTransfDataCancelamento)).setText(transferenciaVolante.getTrmDataCancelamento() != null ? "Data Cancelamento: " + transferenciaVolante.getTrmDataCancelamento() : "Data Cancelamento:");


        ((TextView) findViewById(R.id.txtViewResumoTransfObservacao)).setText(transferenciaVolante.getTrmObservacao() == null ? " " : "Observação: " + transferenciaVolante.getTrmObservacao());

        ((TextView) findViewById(R.id.txtViewResumoAprovador)).setText(transferenciaVolante.getTrmAprovador() == null ? "Aprovador: " : "Aprovador:  " + transferenciaVolante.getTrmAprovador());

        ((TextView) findViewById(R.id.txtDataReprovado)).setText(transferenciaVolante.getTrmDataReprovado() == null ? "Dt. Reprovação Supervisão: " : "Dt. Reprovação Supervisão:  " + transferenciaVolante.getTrmDataReprovado());


        // Maps the one-letter status to a label, for example "P" gives "PENDENTE APROVAÇÃO
        // SUPERVISOR" and "X" gives "REPROVADO"; any other code gives an empty label.
        String situacao = transferenciaVolante.getTrmSituacao().equals("A") ? "ABERTO" :
                transferenciaVolante.getTrmSituacao().equals("C") ? "CANCELADO" :
                        transferenciaVolante.getTrmSituacao().equals("F") ? "FECHADO" :
                                transferenciaVolante.getTrmSituacao().equals("P") ? "PENDENTE APROVAÇÃO SUPERVISOR" :
                                        transferenciaVolante.getTrmSituacao().equals("R") ? "PENDENTE RECEBIMENTO" :
                                                transferenciaVolante.getTrmSituacao().equals("X") ? "REPROVADO" : "";

        // Cancelling is offered only for status "A" or "R"; INVISIBLE hides the button but keeps
        // its space in the layout.
        if( (transferenciaVolante.getTrmSituacao().equals("A") || transferenciaVolante.getTrmSituacao().equals("R")) )
            btnResumoCancelarTransferencia.setVisibility(View.VISIBLE);
        else
            btnResumoCancelarTransferencia.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txtViewResumoTransfSituacao)).setText("Situação Transferência: " + situacao);

        //Listando Produtos
        setListAdapter(new TransferenciaDetalheAdapter(this, transferenciaVolante.getTransferenciaVolanteProduto()));

        //Listar Visto Eletronico
        listarVistoEletronico(String.valueOf(transferenciaVolante.getTrmRecno()));
    }
    /**
     * Shows the static MenuActivity.idTel with this package's versionCode; if the package lookup
     * fails, the error is only printed and the header keeps its layout text.
     */
    private void setVersaoApp() {

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView versaoAppTextView = (TextView) findViewById(R.id.textViewUsuarioInfo);
            versaoAppTextView.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the screen without returning a result.
     */
    public void onEnterVoltarTransfDetalheButtonClicked(View v) {
        TransferenciaDetalheActivity.this.finish();
    }

    /**
     * Asks for confirmation first; only "Sim" sends the cancel request, using the transfer loaded
     * in onCreate, while "Não" just closes the dialog.
     */
    public void onEnterCancelarTransfDetalheButtonClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Aviso");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("Deseja Cancelar a Transferência de Materiais?")
                .setCancelable(true)
                .setPositiveButton("Sim", (dialog, id) -> {

                    cancelarTransferencia(transferenciaVolante);

                })
                .setNegativeButton("Não", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which that callback
        // checks so it does not touch this destroyed screen.
        if (callVistoEletronico != null) {
            callVistoEletronico.cancel();
        }
        // The isShowing check avoids dismissing a dialog that the response callback has already
        // closed.
        if (dialogVistoEletronico != null && dialogVistoEletronico.isShowing()) {
            dialogVistoEletronico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds its own Gson, OkHttp client and Retrofit instance for each call, shows a blocking
     * progress dialog, and queues the request keyed by the transfer number. The callback runs on
     * the main thread and fills or hides the approval views.
     */
    private void listarVistoEletronico(String numeroTransferencia) {

        final ProgressDialog barProgressDialog = new ProgressDialog(TransferenciaDetalheActivity.this);

        barProgressDialog.setMessage("Aguarde enquanto o carrega os dados.");
        barProgressDialog.setIcon(R.drawable.ic_titulo);
        // Not cancelable, so the user cannot use the screen until a response or failure closes the
        // dialog.
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();
        // Stored in a field so onDestroy can reach a dialog that otherwise exists only in this
        // method.
        dialogVistoEletronico = barProgressDialog;

        // The custom deserializer turns the response JSON into VistoEletronicoSimplesDto.
        Gson gsonVistoEletronico = new GsonBuilder()
                .registerTypeAdapter(VistoEletronicoSimplesDto.class, new VistoEletronicoSimplesDeserializer())
                .create();

        TokenInterceptor interceptor = new TokenInterceptor();

        // Adds TokenInterceptor to every request and waits up to 120 seconds both to connect and
        // to read.
        OkHttpClient clienteVistoEletronico = new OkHttpClient.Builder().addInterceptor(interceptor)
                .connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();

        // The trailing slash is needed because Retrofit resolves the API's relative paths against
        // this base URL.
        String WEB_SERVICE_URL_VISTO_ELETRONICO = "https://api.example:8444/CyroRelApi/rest/" + "vistoEletronico/";

        Retrofit.Builder builderVistoEletronico = new Retrofit.Builder()
                .baseUrl(WEB_SERVICE_URL_VISTO_ELETRONICO)
                .client(clienteVistoEletronico)
                .addConverterFactory(GsonConverterFactory.create(gsonVistoEletronico));

        Retrofit retrofitVistoEletronico = builderVistoEletronico.build();

        VistoEletronicoSimplesAPI vistoEletronicoSimplesApi = retrofitVistoEletronico.create(VistoEletronicoSimplesAPI.class);

        Call<VistoEletronicoSimplesDto> call = vistoEletronicoSimplesApi.transferenciaVolanteMobile(MenuActivity.token.getToken(), numeroTransferencia);
        // Published before enqueue so a destroy that comes before the response can still cancel
        // it.
        callVistoEletronico = call;

        call.enqueue(new Callback<VistoEletronicoSimplesDto>() {

            @Override
            public void onResponse(Call<VistoEletronicoSimplesDto> call, Response<VistoEletronicoSimplesDto> response) {
                // Dismissed before branching, so every response outcome, success or error, closes
                // the progress dialog.
                barProgressDialog.dismiss();

                if (response.isSuccessful()) {

                    try {

                        vistoEletronicoSimplesDto = response.body();

                        // The approval views are filled only when both the body and its link are
                        // present; otherwise the link view is hidden and the status text keeps its
                        // layout value.
                        if (vistoEletronicoSimplesDto != null && vistoEletronicoSimplesDto.getLinkAlteracao() != null) {

                            // A null code gives an empty label, the known codes map directly ("X"
                            // gives "Expirado"), and any other non-null code, such as "Z", falls
                            // through to "Retratado".
                            String situacao = vistoEletronicoSimplesDto.getSituacaoSigla() == null ? "" : vistoEletronicoSimplesDto.getSituacaoSigla().equals("E") ? "Em Aprovação" : vistoEletronicoSimplesDto.getSituacaoSigla().equals("A") ? "Aprovado" :
                                    vistoEletronicoSimplesDto.getSituacaoSigla().equals("R") ? "Reprovado" :
                                            vistoEletronicoSimplesDto.getSituacaoSigla().equals("C") ? "Cancelado" :
                                                    vistoEletronicoSimplesDto.getSituacaoSigla().equals("X") ? "Expirado" : "Retratado";

                            txtSituacaoVisto = findViewById(R.id.txtSituacaoVisto);
                            txtSituacaoVisto.setText(vistoEletronicoSimplesDto.getSituacaoSigla() == null ? "Situação Visto Eletrônico: " : "Situação Visto Eletrônico:  " + situacao);

                            txtVistoEletronico = findViewById(R.id.txtVistoEletronico);
                            // LinkMovementMethod together with Html.fromHtml makes an anchor
                            // inside the link text tappable.
                            txtVistoEletronico.setMovementMethod(LinkMovementMethod.getInstance());
                            txtVistoEletronico.setText(Html.fromHtml("Link Visto Eletrônico: " + vistoEletronicoSimplesDto.getLinkAlteracao()));
                            txtVistoEletronico.setVisibility(View.VISIBLE);

                        } else {

                            txtVistoEletronico = findViewById(R.id.txtVistoEletronico);
                            txtVistoEletronico.setVisibility(View.INVISIBLE);

                        }

                    } catch (Exception ex) {

                        // String.valueOf turns a null exception message into the text "null"
                        // before it is logged.
                        Log.e("Error: ", String.valueOf(ex.getMessage()));

                        Metodos.exibirMensagem("Aviso", ex.getMessage(), TransferenciaDetalheActivity.this, "OK", null);

                    }


                } else {


                    String mensagemErro;
                    // Any failure while reading or parsing the error body, including an empty body
                    // that leaves erroDetails null, falls back to the exception's own message,
                    // which may itself be null.
                    try {
                        Gson gsonErrorVistoEletronico = new Gson();
                        erroDetails = gsonErrorVistoEletronico.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        mensagemErro = erroDetails.getMessage();
                    } catch (Exception ex) {
                        mensagemErro = ex.getMessage();
                    }

                    // A server message containing "expired at" is treated as an expired session;
                    // the dialog cannot be dismissed except with OK, which closes this screen.
                    if (mensagemErro != null && mensagemErro.contains("expired at")) {

                        AlertDialog.Builder dialogExpirada = new AlertDialog.Builder(TransferenciaDetalheActivity.this);
                        dialogExpirada.setIcon(R.drawable.ic_launcher);
                        dialogExpirada.setMessage("Seção Expirada. Feche o Aplicativo e efetue o login novamente.");
                        dialogExpirada.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            TransferenciaDetalheActivity.this.finish();
                        });
                        dialogExpirada.setCancelable(false);
                        dialogExpirada.show();

                    } else
                        Metodos.exibirMensagem("Aviso", mensagemErro, TransferenciaDetalheActivity.this, "OK", null);
                }
            }

            @Override
            public void onFailure(Call<VistoEletronicoSimplesDto> call, Throwable t) {
                // A call cancelled by onDestroy ends here; returning early skips the dialog work,
                // because onDestroy has already closed the progress dialog.
                if (call.isCanceled()) {
                    return;
                }
                barProgressDialog.dismiss();

                Metodos.exibirMensagem("Aviso", t.getMessage(), TransferenciaDetalheActivity.this, "OK", null);
            }
        });
    }


    /**
     * Sends the whole transfer object to the cancel endpoint of a different base URL, with
     * 100-second timeouts. On success a blocking dialog closes the screen; errors follow the same
     * expired-session check as the approval request.
     */
    private void cancelarTransferencia(TransferenciaVolante transferenciaVolantePost) {

        final ProgressDialog barProgressDialog = new ProgressDialog(TransferenciaDetalheActivity.this);

        barProgressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        barProgressDialog.setCancelable(false);
        barProgressDialog.show();

        TokenInterceptor interceptor = new TokenInterceptor();

        // Configuracao OkHttpClient: adicionado TokenInterceptor para autenticacao.
        OkHttpClient cliente = new OkHttpClient.Builder().addInterceptor(interceptor)
                .connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).build();

        // The custom deserializer turns the server's reply into a TransferenciaVolante.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransferenciaVolante.class, new TransferenciaVolanteDeserializer())
                .create();

        // Configuracao URL referente ao webService do servidor.
        String WEB_SERVICE_URL = "https://api.example:8444/SGMApi/rest/" + "transferenciaVolante/";


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WEB_SERVICE_URL)
                .client(cliente)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        TransferenciaVolanteAPI transferenciaVolanteAPI = retrofit.create(TransferenciaVolanteAPI.class);


        // The token is passed as an argument here, while TokenInterceptor is also attached to the
        // client.
        Call<TransferenciaVolante> call = transferenciaVolanteAPI.cancelar(MenuActivity.token.getToken(), transferenciaVolantePost);

        call.enqueue(new Callback<TransferenciaVolante>() {
            // Field of the anonymous callback that holds the returned transfer; the code here only
            // prints it.
            private TransferenciaVolante transferenciaVolanteCancel;
            @Override
            public void onResponse(Call<TransferenciaVolante> call, Response<TransferenciaVolante> response) {
                // Closed as soon as any response arrives, before the success or error branch runs.
                barProgressDialog.dismiss();

                if (response.isSuccessful()) {
                    transferenciaVolanteCancel = response.body();

                    System.out.println(transferenciaVolanteCancel);

                    AlertDialog.Builder builderCancel = new AlertDialog.Builder(TransferenciaDetalheActivity.this);

                    builderCancel.setTitle("Aviso");
                    builderCancel.setIcon(R.drawable.ic_launcher);
                    builderCancel.setMessage("Operação realizada com sucesso. Clique em ok para continuar...");
                    // Not cancelable, so the user must press OK, and that press finishes this
                    // screen.
                    builderCancel.setCancelable(false);

                    builderCancel.setPositiveButton("OK", (dialog, which) -> {
                        TransferenciaDetalheActivity.this.finish();

                    });

                    AlertDialog alertDialog = builderCancel.create();
                    alertDialog.show();

                } else { //Algum erro no servidor

                    String mensagemErro;

                    try {

                        barProgressDialog.dismiss();

                        Gson gsonError = new Gson();
                        erroDetails = gsonError.fromJson(response.errorBody().charStream(), ErroDetails.class);

                        mensagemErro = erroDetails.getMessage();

                    } catch (Exception ex) {

                        barProgressDialog.dismiss();

                        mensagemErro = ex.getMessage();

                    }

                    // Uses the same "expired at" check as the approval request, so an expired
                    // session closes this screen here too.
                    if (mensagemErro != null && mensagemErro.contains("expired at")) {

                        AlertDialog.Builder dialogExpirada = new AlertDialog.Builder(TransferenciaDetalheActivity.this);
                        dialogExpirada.setIcon(R.drawable.ic_launcher);
                        dialogExpirada.setMessage("Seção Expirada. Feche o Aplicativo e efetue o login novamente.");
                        dialogExpirada.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            TransferenciaDetalheActivity.this.finish();
                        });
                        dialogExpirada.setCancelable(false);
                        dialogExpirada.show();

                    } else {

                        Metodos.exibirMensagem("Aviso", mensagemErro, TransferenciaDetalheActivity.this, "OK", null);

                    }

                }

            }

            @Override
            public void onFailure(Call<TransferenciaVolante> call, Throwable t) {
                // There is no isCanceled check because nothing in this class cancels this call;
                // every failure shows its message under the title "Erro".
                barProgressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaDetalheActivity.this, "OK", null);
            }
        });

    }

}
