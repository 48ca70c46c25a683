/*
 * Lists the user's volante transfers awaiting receipt, loaded from a REST service, and lets the
 * user pick one to carry on. onCreate starts the list query, and its callback fills
 * listaTransferencia, puts a header row first and installs the adapter. Tapping a row stores that
 * transfer in transferenciaVolante, which the advance button reads. The button checks the
 * selection and its situation, then asks the visto eletrônico service about it. A visto opens
 * TransferenciaVolanteObraActivity with the transfer; with no visto the user is offered to cancel
 * the transfer on the server.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.ListaTransferenciaRecebimentoAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.activity.TransferenciaVolanteObraActivity;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteAPI;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteDeserializer;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesAPI;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesDeserializer;
import br.com.cyrorel.sgm.visto.eletronico.model.VistoEletronicoSimplesDto;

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

public class TransferenciaVolanteActivity extends ListActivity {
    /**
     * Replaced by a new list on each successful response; when data exists, index 0 holds the
     * header row, so ListView positions map directly onto indices of this list.
     */
    private List<TransferenciaVolante> listaTransferencia = new ArrayList<TransferenciaVolante>();
    /**
     * Current selection; it starts as an empty object so the advance button can tell that no row
     * was tapped, and it is also the body sent by the cancel request.
     */
    private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
    private ErroDetails erroDetails;
    private VistoEletronicoSimplesDto vistoEletronicoSimplesDto;
    /**
     * Kept only so onDestroy can cancel the list request if it is still running.
     */
    private Call<List<TransferenciaVolante>> callPesquisa;
    /**
     * Kept only so onDestroy can close the loading dialog.
     */
    private ProgressDialog progressPesquisa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_activity);

        TextView textView = (TextView) findViewById(R.id.textViewTransferenciaVolante);
        textView.setText("Transferências - Recebimento");

        // The query is asynchronous, so the version label below is filled at once while the list
        // is still loading.
        efetuarPesquisa();

        try {
            // The version code of the installed package goes in the footer; if the lookup fails,
            // the footer keeps whatever the layout gives it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dedicated Retrofit client, fetches the user's transfers for receipt and fills the
     * list in the callback; runs once per onCreate.
     */
    private void efetuarPesquisa() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.aguarde_processando_solicitacao));
        // Not cancelable, so the screen stays blocked until a callback dismisses it; a call
        // cancelled by onDestroy leaves the dismissal to onDestroy itself.
        progress.setCancelable(false);
        progress.show();
        progressPesquisa = progress;

        // Each element of the JSON array is turned into a TransferenciaVolante by the custom
        // deserializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransferenciaVolante.class, new TransferenciaVolanteDeserializer())
                .create();
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.servidor.example:8444/SGMApi/rest/transferenciaVolante/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        TransferenciaVolanteAPI cancelarService = retrofit.create(TransferenciaVolanteAPI.class);
        // The session token held by MenuActivity is passed as the request argument.
        Call<List<TransferenciaVolante>> call = cancelarService.listarTransferenciaRecebimento(MenuActivity.token.getToken());
        callPesquisa = call;
        // On Android, Retrofit delivers these callbacks on the main thread, so they may build
        // dialogs and set the adapter directly.
        call.enqueue(new Callback<List<TransferenciaVolante>>() {
            @Override
            public void onResponse(Call<List<TransferenciaVolante>> call, Response<List<TransferenciaVolante>> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    try {
                        // A fresh list, so rows from an earlier response cannot survive into this
                        // one.
                        listaTransferencia = new ArrayList<TransferenciaVolante>();

                        listaTransferencia.addAll(response.body());

                        // An empty result shows a non-cancelable notice whose OK closes the
                        // screen.
                        if ((listaTransferencia == null) || (listaTransferencia.size() <= 0)) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                            alertDialog.setTitle("Aviso");
                            alertDialog.setIcon(R.drawable.ic_launcher);
                            alertDialog.setMessage("Não foi localizado Transferências para seu usuário.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, which) -> {
                                        finish();
                                    });
                            AlertDialog alert = alertDialog.create();
                            alert.show();
                        } else {
                            // Linha de cabeçalho da lista
                            TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
                            // A local object shadows the field, so building the header does not
                            // touch the current selection; only the three column titles are set on
                            // it.
                            transferenciaVolante.setTrmUsuarioOrigem("VOLANTE ORIGEM");
                            transferenciaVolante.setTrmSituacao("SITUAÇÃO");
                            transferenciaVolante.setTrmDataCadastroMobile("DATA");
                            // Inserted at position 0 so the adapter draws it as the first row
                            // above the real transfers.
                            listaTransferencia.add(0, transferenciaVolante);
                        }
                    } catch (Exception error) {
                        // Any exception while filling the list is shown by its message, and the
                        // adapter below is still installed.
                        Metodos.exibirMensagem("Aviso", error.getMessage(),
                                TransferenciaVolanteActivity.this, "OK", null);
                    }
                } else {
                    try {
                        // For non-200 replies the error body is read as ErroDetails, and its
                        // message is shown in a dialog whose OK closes the screen; any failure
                        // while reading falls to the catch and shows the exception text instead.
                        ErroDetails erroDetails = (new Gson()).fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setMessage(erroDetails.getMessage());
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception error) {
                        Metodos.exibirMensagem("Erro", error.getMessage(),
                                TransferenciaVolanteActivity.this, "OK", null);
                    }
                }

                // Runs after every branch, including errors; after a non-200 reply
                // listaTransferencia is not reassigned, so the adapter gets whatever list the
                // field already held.
                ListaTransferenciaRecebimentoAdapter adapter = new ListaTransferenciaRecebimentoAdapter(TransferenciaVolanteActivity.this, listaTransferencia);
                setListAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<TransferenciaVolante>> call, Throwable t) {
                // onDestroy cancels the call, and that cancellation arrives here; returning early
                // avoids showing a message on a screen that is being destroyed.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();

                Metodos.exibirMensagem("Aviso", t.getMessage(),
                        TransferenciaVolanteActivity.this, "OK", null);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes listaTransferencia directly, so tapping position 0 selects the
        // header object.
        this.transferenciaVolante = listaTransferencia.get(position);

        // Marks the row as checked in the ListView so the choice stays visible.
        getListView().setItemChecked(position, true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which that callback
        // ignores.
        if (callPesquisa != null) {
            callPesquisa.cancel();
        }
        if (progressPesquisa != null && progressPesquisa.isShowing()) {
            progressPesquisa.dismiss();
        }
        super.onDestroy();
    }

    public void onEnterTransferenciaVolanteAvancarButtonClick(View view) {
        // A recno of zero or less is taken as "no transfer chosen", and the user is asked to
        // select one.
        if (this.transferenciaVolante.getTrmRecno() <= 0) {
            Metodos.exibirMensagem("Atenção", "Selecione uma Transferência para prosseguir!",
                    TransferenciaVolanteActivity.this, "OK", null);
        } else if ("P".equals(this.transferenciaVolante.getTrmSituacao())) {
            // A situation of "P" blocks receipt, and the message names the approver from the
            // selected transfer.
            Metodos.exibirMensagem("Atenção", "A transferência estará liberada para recebimento após aprovação do "
                            + this.transferenciaVolante.getTrmAprovador(),
                    TransferenciaVolanteActivity.this, "OK", null);
        } else {
            // The transfer's recno, turned into a string, is the id sent to the visto eletrônico
            // lookup.
            listarVistoEletronico(String.valueOf(this.transferenciaVolante.getTrmRecno()));
        }
    }

    public void onEnterTransferenciaVolanteVoltarButtonClick(View view) {
        finish();
    }

    /**
     * Asks the server to cancel the selected transfer; it is only reached from the no-visto dialog
     * in listarVistoEletronico.
     */
    private void cancelarTransferenciaVolanteOrdemServico() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema envia os dados. Não feche o aplicativo.");
        progress.setCancelable(false);
        progress.show();

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS).build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransferenciaVolante.class, new TransferenciaVolanteDeserializer())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.servidor.example:8444/SGMApi/rest/transferenciaVolante/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        TransferenciaVolanteAPI cancelarTrvService = retrofit.create(TransferenciaVolanteAPI.class);

        // The observation is written on the selection field itself, so it stays on that object
        // after the request.
        this.transferenciaVolante.setTrmObservacao("Transferência Cancelado por falta de Visto Eletrônico");
        final Call<TransferenciaVolante> call = cancelarTrvService.cancelar(MenuActivity.token.getToken(), this.transferenciaVolante);
        call.enqueue(new Callback<TransferenciaVolante>() {
            @Override
            public void onResponse(Call<TransferenciaVolante> call, Response<TransferenciaVolante> response) {
                progress.dismiss();
                if (response.code() == 200) {
                    TransferenciaVolante transferenciaVolante = response.body();

                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                    alertDialog.setTitle("Aviso");
                    alertDialog.setIcon(R.drawable.ic_launcher);
                    alertDialog.setMessage("Transferência Cancelado por falta de Visto Eletrônico.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                // CLEAR_TOP brings back an existing MenuActivity and removes the
                                // activities stacked above it, this screen included.
                                Intent it = new Intent(TransferenciaVolanteActivity.this, MenuActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } else {
                    try {
                        // Same error handling as the list query: the server message is shown and
                        // OK closes the screen.
                        ErroDetails erroDetails = (new Gson()).fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setMessage(erroDetails.getMessage());
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception error) {
                        // The exception is logged as well as shown to the user.
                        Log.e("Error: ", error.getMessage());

                        Metodos.exibirMensagem("Erro", error.getMessage(),
                                TransferenciaVolanteActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransferenciaVolante> call, Throwable t) {
                // The dialog is dismissed before the failure message is shown.
                progress.dismiss();

                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteActivity.this, "OK", null);
            }
        });
    }

    /**
     * Looks up the visto eletrônico for the given transfer id on a separate API base and uses the
     * result to choose between opening the next screen and offering cancellation.
     */
    private void listarVistoEletronico(final String idTransferencia) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o carrega os dados.");
        progress.setIcon(R.drawable.ic_titulo);
        progress.setCancelable(false);
        progress.show();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(VistoEletronicoSimplesDto.class, new VistoEletronicoSimplesDeserializer())
                .create();
        // This base URL differs from the transfer API used by the other two requests.
        String urlDestino = "https://api.servidor.example:8444/PrincipalApi/rest/".concat("vistoEletronico/");
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlDestino)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        VistoEletronicoSimplesAPI vistoEletronicoService = retrofit.create(VistoEletronicoSimplesAPI.class);
        Call<VistoEletronicoSimplesDto> call = vistoEletronicoService.transferenciaVolanteMobile(MenuActivity.token.getToken(), idTransferencia);
        call.enqueue(new Callback<VistoEletronicoSimplesDto>() {
            @Override
            public void onResponse(Call<VistoEletronicoSimplesDto> call, Response<VistoEletronicoSimplesDto> response) {
                progress.dismiss();

                if (response.code() == 200) {
                    // A 200 reply with a non-null body counts as having a visto.
                    vistoEletronicoSimplesDto = response.body();

                    if (vistoEletronicoSimplesDto != null) {
                        Intent it = new Intent(TransferenciaVolanteActivity.this, TransferenciaVolanteObraActivity.class);
                        // The next screen receives the selected transfer, not the visto result;
                        // the result only stays in vistoEletronicoSimplesDto.
                        it.putExtra("transferenciaVolante", transferenciaVolante);
                        startActivity(it);
                    } else {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                        alertDialog.setTitle("Transferência Volantes");
                        alertDialog.setMessage("Atenção: Será necessário recadastrar novamente a transferência. " +
                                        "Falha: Falta de Visto Eletrônico.")
                                .setCancelable(true)
                                .setPositiveButton("OK", (dialog, which) -> {
                                    // Cancellation starts only when the user confirms.
                                    cancelarTransferenciaVolanteOrdemServico();
                                });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                } else {
                    try {
                        ErroDetails erroDetails = (new Gson()).fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferenciaVolanteActivity.this);
                        alertDialog.setIcon(R.drawable.ic_launcher);
                        alertDialog.setMessage(erroDetails.getMessage());
                        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception error) {
                        Metodos.exibirMensagem("Erro", error.getMessage(),
                                TransferenciaVolanteActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<VistoEletronicoSimplesDto> call, Throwable t) {
                // The dialog is dismissed before the failure message is shown.
                progress.dismiss();

                Metodos.exibirMensagem("Aviso", t.getMessage(),
                        TransferenciaVolanteActivity.this, "OK", null);
            }
        });
    }
}
