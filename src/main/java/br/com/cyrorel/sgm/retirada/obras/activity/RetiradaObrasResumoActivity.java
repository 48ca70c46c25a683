/*
 * Shows the summary of a withdrawal of materials from a work site and sends it to the server as an
 * application. onCreate reads the AplicacaoObras passed as extra "retirada" and lists the
 * materials held in the static RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA. It also
 * fills a service-type spinner from the work's comma-separated types, preselecting
 * RetiradaObrasFiltroActivity.TIPO_SERVICO when it matches one. finalizarQuantidadeAplicacaoObras
 * copies that list and the edited fields into the same object and posts it through Retrofit. On
 * success it replaces the shared list and goes back to MenuActivity; otherwise it shows the
 * server's message or the exception's message.
 */
package br.com.cyrorel.sgm.retirada.obras.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.RetiradaObrasFiltroActivity;
import br.com.cyrorel.sgm.aplicacao.obras.api.AplicacaoObrasAPI;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.enums.InstalacaoRetiradaEnum;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.dto.AplicacaoDto;
import br.com.cyrorel.sgm.retirada.obras.adapter.RetiradaObrasResumoAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Summary of a withdrawal at a work site. It is sent as an application with situacao "R", with
 * the service type chosen here (the one of the application made before, when there was one).
 */
public class RetiradaObrasResumoActivity extends ListActivity {

    /**
     * Received from the intent in onCreate, which needs it and its obra to be non-null;
     * finalizarQuantidadeAplicacaoObras fills the remaining fields just before sending.
     */
    private AplicacaoObras retirada;
    private Spinner spinnerTipoServico;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplicacao_obras_resumo_activity);

        // The extra must be present: getObra() is dereferenced on the next lines, so a missing
        // extra ends in a NullPointerException.
        retirada = (AplicacaoObras) getIntent().getSerializableExtra("retirada");

        TextView txtViewObra = (TextView) findViewById(R.id.txtViewObra);
        txtViewObra.setText("Obra: " + retirada.getObra().getObrCodigo() + " - " + retirada.getObra().getObrDescricao());

        // Only the version code is shown; if the package lookup fails, the stack trace is printed
        // and the rest of the screen is still set up.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The adapter is handed the shared static list, the same one that
        // finalizarQuantidadeAplicacaoObras later copies into retirada.
        setListAdapter(new RetiradaObrasResumoAdapter(this, RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA));

        List<String> listTipoServico = new ArrayList<String>();
        // The blank first entry lets the user pick no type, and it means the spinner always has at
        // least one item, so getSelectedItem() in finalizarQuantidadeAplicacaoObras has something
        // to return.
        listTipoServico.add(" ");
        if (retirada.getObra().getTipoServico() != null) {
            // The split does no trimming: "A,B" gives [" ", "A", "B"], while "A, B" gives an entry
            // " B" with a leading space.
            listTipoServico.addAll(Arrays.asList(retirada.getObra().getTipoServico().split(",")));
        }
        ArrayAdapter<String> adapterTipoServico = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTipoServico);
        adapterTipoServico.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoServico = (Spinner) findViewById(R.id.spinnerTipoServico);
        spinnerTipoServico.setAdapter(adapterTipoServico);
        // Preselection needs an exact match. For example, TIPO_SERVICO "B" with the list [" ",
        // "A", "B"] selects index 2; with no match the blank entry stays selected.
        if (listTipoServico.contains(RetiradaObrasFiltroActivity.TIPO_SERVICO)) {
            spinnerTipoServico.setSelection(listTipoServico.indexOf(RetiradaObrasFiltroActivity.TIPO_SERVICO));
        }

        ((EditText) findViewById(R.id.editTextTerminal)).setText(retirada.getTerminal());
        ((EditText) findViewById(R.id.editNumeroOsBd)).setText(retirada.getNumeroOsBd());
    }

    /** Quantities are changed on the material list this summary came from. */
    public void ajustarQuantidadeAplicacaoObras(View v) {
        finish();
    }

    public void aplicacaoObrasResumoVoltar(View v) {
        finish();
    }

    public void finalizarQuantidadeAplicacaoObras(View v) {
        // A snapshot of the shared list is stored, so that replacing the static list after a
        // successful send does not change what retirada holds.
        retirada.setMateriaisAplicados(new ArrayList<AplicacaoObrasMaterialAplicado>(RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA));
        // These fields are rewritten on every press, so pressing again after a failed send posts
        // the latest values.
        retirada.setTerminal(((EditText) findViewById(R.id.editTextTerminal)).getText().toString());
        retirada.setNumeroOsBd(((EditText) findViewById(R.id.editNumeroOsBd)).getText().toString());
        retirada.setSituacao(InstalacaoRetiradaEnum.R.getSigla());
        retirada.setTipoServico(spinnerTipoServico.getSelectedItem().toString());
        retirada.setMobile("S");
        retirada.setVersaoMobile(Metodos.getVesaoApp(this));
        retirada.setVersaoAndroid(Metodos.getVersaoAndroid());
        retirada.setTempoGastoEmSegundos(MenuActivity.tempoGastoAplicacaoEmSegundos);

        // The dialog cannot be cancelled, which blocks further presses until one of the callbacks
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Aguarde enquanto o sistema processa sua solicitação...");
        dialog.setCancelable(false);
        dialog.show();

        // A new client is built for each send, with 300-second connection and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        AplicacaoObrasAPI api = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/SGMApi/rest/aplicacaoObras/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(AplicacaoObrasAPI.class);

        // The call is asynchronous; on Android, Retrofit delivers the callbacks on the main
        // thread, so they can touch the UI directly.
        api.inserir(MenuActivity.token.getToken(), retirada).enqueue(new Callback<AplicacaoDto>() {
            @Override
            public void onResponse(Call<AplicacaoDto> call, Response<AplicacaoDto> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // The list is reset only on success; after a failure the materials stay, and
                    // the user can go back, adjust them and resend.
                    RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA = new ArrayList<AplicacaoObrasMaterialAplicado>();
                    AlertDialog.Builder builder = new AlertDialog.Builder(RetiradaObrasResumoActivity.this);
                    builder.setTitle("Aviso");
                    builder.setIcon(R.drawable.ic_launcher);
                    // The success body is expected to carry the generated id shown to the user.
                    builder.setMessage("Retirada de materiais número " + response.body().getIdAplicacao() + " gerada com sucesso.")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, (dialogInterface, id) -> {
                                Intent intent = new Intent(RetiradaObrasResumoActivity.this, MenuActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MenuActivity and
                                // removes the screens of this flow stacked above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            });
                    builder.show();
                } else {
                    try {
                        // The error body is read as ErroDetails JSON; if it is missing or cannot
                        // be parsed, the exception's message is shown under "Erro" instead.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Metodos.exibirMensagem("Aviso", erro.getMessage(), RetiradaObrasResumoActivity.this, "OK", null);
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), RetiradaObrasResumoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<AplicacaoDto> call, Throwable t) {
                // Reached when no HTTP response arrives, for example on a timeout; the dialog is
                // closed before the message is shown.
                dialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), RetiradaObrasResumoActivity.this, "OK", null);
            }
        });
    }
}
