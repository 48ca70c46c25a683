/*
 * Shows the summary of a volante transfer (destination user, a timestamp and the selected
 * materials) and submits it to the server. The materials come from the static list
 * TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados. ResumoAsyncTask binds that list to
 * the screen and closes the screen if it is empty. The Finalizar button turns each material into a
 * TransferenciaVolanteItem, totals the quantities and stamps the user, device id and time on the
 * transfer. If a connection is available it posts the transfer through
 * salvarTransferenciaVolanteOrdemServico. On success the returned transfer number is shown, and OK
 * returns to MenuActivity.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.adapter.TransferenciaVolanteResumoAdapter;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteAPI;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteDeserializer;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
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

public class TransferenciaVolanteResumoActivity extends ListActivity {

    /**
     * Formatted with "dd/MM/yyyy HH:mm:ss" (day, month, four-digit year, 24-hour time). It is set
     * once for display and set again at submit time.
     */
    private String dataCadastroMobile;
    private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
    ErroDetails erroDetails;

    /**
     * Holds the server's reply after a successful insert; only its trmRecno is read.
     */
    TransferenciaVolante transferenciaVolanteResponse = new TransferenciaVolante();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_resumo_activity);

        // Required: its destination login and name are read on the next lines, and it is the
        // object later filled and sent.
        transferenciaVolante = (TransferenciaVolante) getIntent().getSerializableExtra("transferenciaVolante");

        TextView para = (TextView) findViewById(R.id.textResumoPara);
        para.setText("Para: " + transferenciaVolante.getUsuLoginDestino() + " - " + transferenciaVolante.getUsuNomeDestino());

        Calendar now = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        dataCadastroMobile = dateFormat.format(now.getTime());

        TextView data = (TextView) findViewById(R.id.textResumoData);
        data.setText("Data: " + dataCadastroMobile);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView agenteLabel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            agenteLabel.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Binds the selected materials to the list, or closes the screen if there are none.
        new ResumoAsyncTask(this).execute();
    }


    public void onBtnTransfVolanteResumoVoltarClick(View view) {
        onBackPressed();
    }

    public void onBtnTransfVolanteResumoFinalizarClick(View view) {

        // Sum of every item's quantity, e.g. items of 2.0 and 3.5 give 5.5, which is sent as
        // trmQuantidadeTotal.
        double quantidadeTotal = 0;

        List<TransferenciaVolanteItem> listaTransferenciaVolanteItem = new ArrayList<>();

        for (int i = 0; i < TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados.size(); i++) {
            EstoqueTecnico estoqueTecnico = TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados.get(i);

            TransferenciaVolanteItem transferenciaVolanteItem = new TransferenciaVolanteItem();
            transferenciaVolanteItem.setProRecno((int) estoqueTecnico.getIdProduto());
            transferenciaVolanteItem.setProCodigo(estoqueTecnico.getCodigo());
            transferenciaVolanteItem.setProDescricao(estoqueTecnico.getDescricao());
            transferenciaVolanteItem.setTmpQuantidade(estoqueTecnico.getQtdeAplicado());
            // getIdClassificacao must be non-null, since intValue is called on it directly; a null
            // lot id, by contrast, is sent as 0.
            transferenciaVolanteItem.setClmRecno(estoqueTecnico.getIdClassificacao().intValue());
            transferenciaVolanteItem.setLotRecno(estoqueTecnico.getIdLote() == null ? 0 : estoqueTecnico.getIdLote().intValue());
            transferenciaVolanteItem.setLotCodigo(estoqueTecnico.getLote());
            // The material's serial is carried in the item's complemento field.
            transferenciaVolanteItem.setComplemento(estoqueTecnico.getSerial());

            quantidadeTotal = quantidadeTotal + transferenciaVolanteItem.getTmpQuantidade();

            listaTransferenciaVolanteItem.add(transferenciaVolanteItem);
        }

        Calendar now = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Recomputed so the transfer carries the moment of submission rather than the moment the
        // screen opened.
        dataCadastroMobile = dateFormat.format(now.getTime());

        transferenciaVolante.setIdTel(MenuActivity.idTel);
        // The logged-in user is recorded as both the origin and the registering user.
        transferenciaVolante.setUsuRecnoOrigem(MenuActivity.usuRecno);
        transferenciaVolante.setUsuRecnoCadastro(MenuActivity.usuRecno);
        transferenciaVolante.setTrmDataCadastroMobile(dataCadastroMobile);
        transferenciaVolante.setTrmQuantidadeTotal(quantidadeTotal);
        transferenciaVolante.setTransferenciaVolanteProduto(listaTransferenciaVolanteItem);

        // Offline, only the message is shown; its listener does nothing and nothing is sent, so
        // the user can press Finalizar again once connected.
        if (!Metodos.statusConexao(this)) { //Usuário não possui conectividade com internet
            Metodos.exibirMensagem("Atenção", "Para a realização dessa etapa, é necessário uma conexão ativa com internet, pelo Wifi ou 3G de qualidade ", this, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            salvarTransferenciaVolanteOrdemServico();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs only an emptiness check on the shared material list, then binds that list to the screen
     * on the UI thread.
     */
    private class ResumoAsyncTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        private Context context;

        ResumoAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.resumo_activity_dialog_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Reads the static list filled on the saldo screen; no other work happens in the
            // background.
            if (TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados.isEmpty()) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The adapter is set even when the list is empty; the dialog below then closes the
            // screen.
            TransferenciaVolanteResumoAdapter adapter = new TransferenciaVolanteResumoAdapter(TransferenciaVolanteResumoActivity.this, TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados);
            setListAdapter(adapter);


            progressDialog.dismiss();

            if (!result) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.saldo_volante_activity_saldo_isEmpty);
                // Acknowledging the dialog finishes the activity, since there is nothing to
                // transfer.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Posts the filled transfer and reports the server's result; the dialog keeps the user from
     * leaving until a callback dismisses it.
     */
    private void salvarTransferenciaVolanteOrdemServico() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema envia os dados. Não feche o aplicativo.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        // Connect and read timeouts are each 120 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // The registered deserializer reads the TransferenciaVolante the server returns; the same
        // instance also parses error bodies below.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransferenciaVolante.class, new TransferenciaVolanteDeserializer())
                .create();

        Gson gsonTeste = new Gson();
        // Writes the full request payload as JSON to standard output.
        System.out.println(gsonTeste.toJson(transferenciaVolante));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/transferenciaVolante/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        TransferenciaVolanteAPI transferenciaVolanteAPI = retrofit.create(TransferenciaVolanteAPI.class);

        final Call<TransferenciaVolante> call = transferenciaVolanteAPI.inserir(MenuActivity.token.getToken(), transferenciaVolante);

        call.enqueue(new Callback<TransferenciaVolante>() {
            @Override
            public void onResponse(Call<TransferenciaVolante> call, Response<TransferenciaVolante> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    // The body is read only for its trmRecno in the message below.
                    transferenciaVolanteResponse = response.body();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(TransferenciaVolanteResumoActivity.this);
                    builder.setTitle("Aviso");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage("Transferência número: " + transferenciaVolanteResponse.getTrmRecno() + " salva com sucesso.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                                final Intent it = new Intent(TransferenciaVolanteResumoActivity.this, MenuActivity.class);
                                // With CLEAR_TOP, if MenuActivity is already in the task, the
                                // activities above it, this one included, are finished and the
                                // user lands back on the menu.
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                            });
                    builder.create().show();

                } else {
                    try {
                        // If the error body is absent or does not map to ErroDetails, the
                        // exception's own message is shown instead.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Log.e("Error: ", erroDetails.getMessage());
                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), TransferenciaVolanteResumoActivity.this, "OK", null);
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaVolanteResumoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransferenciaVolante> call, Throwable t) {
                progressDialog.dismiss();
                // Shows the transport error text (no connection, timeout and the like); the
                // transfer is left as it was, so Finalizar can be pressed again.
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteResumoActivity.this, "OK", null);
            }
        });
    }
}
