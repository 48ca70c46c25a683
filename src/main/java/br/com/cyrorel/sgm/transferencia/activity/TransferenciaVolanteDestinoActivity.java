/*
 * Second step of a material transfer: takes the TransferenciaVolante passed in the intent, looks
 * up the destination employee by IdTel and forwards the filled transfer to
 * TransferenciaVolanteSaldoActivity. The search button picks one of two UsuarioAPI lookups from
 * the checked material-type radio. Each call runs asynchronously, and its callback stores the
 * result in the shared usuario field and shows the name in txtUsuarioDestino. The advance button
 * then checks usuario before copying its recno, name and login onto the transfer. The search click
 * has to run before a callback writes to txtUsuarioDestino, since that click assigns the field.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.api.UsuarioAPI;
import br.com.cyrorel.sgm.core.model.Usuario;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import com.google.gson.Gson;

import java.io.Reader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TransferenciaVolanteDestinoActivity extends Activity {
    /**
     * Overwritten in onCreate by the instance carried in the intent, before any button can use it.
     */
    private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
    private EditText edtIdtelDestino;
    private TextView txtUsuarioDestino;
    /**
     * Result of the latest search, read by the advance button; replaced with an empty instance on
     * each search click and set to the response body, which may be null, by a 200 answer.
     */
    private Usuario usuario = new Usuario();
    /**
     * Text in the search box at the last search click, sent unchanged as the IdTel argument to
     * either lookup, even when empty.
     */
    private String idTelDestino;
    /**
     * Set by a search click from the checked radio and handed to the next screen as the
     * tipoRetirada extra.
     */
    private String tipoRetirada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_destino_activity);

        Intent intent = this.getIntent();
        // The caller must supply this extra; the destination fields are written onto this same
        // object at advance time before it is sent on.
        transferenciaVolante = (TransferenciaVolante) intent.getSerializableExtra("transferenciaVolante");

        // Without a connection the warning is shown but onCreate still finishes setting up; the
        // activity closes only when OK is tapped, because the listener calls finish.
        if(!Metodos.statusConexao(TransferenciaVolanteDestinoActivity.this)){
            Metodos.exibirMensagem("Atenção","Para a realização dessa etapa, é necessário uma conexão ativa com internet, pelo Wifi ou 3G de qualidade ",
                    TransferenciaVolanteDestinoActivity.this, "OK",(DialogInterface.OnClickListener)(dialog, which) -> {
                        finish();
                    });
        }


        try {
            // The version code of the installed package is shown beside the current user's IdTel;
            // a lookup failure is only printed and leaves the label unset.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = findViewById(R.id.textViewUsuarioInfo);
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(String.valueOf(pinfo.versionCode)));
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

    }

    public void onClickBtnTransdPesquisar(View view) {

        edtIdtelDestino = findViewById(R.id.edtTransfPesq);
        idTelDestino = edtIdtelDestino.getText().toString();
        txtUsuarioDestino = findViewById(R.id.txtUsuarioDestino);
        txtUsuarioDestino.setText("");
        // A fresh Usuario discards the earlier result so advance no longer sees it; the callbacks
        // replace it only on a 200 answer.
        usuario = new Usuario();
        RadioGroup rgTipoRetirada = findViewById(R.id.rgTipoMaterial);
        int radioIdTipoRetirada = rgTipoRetirada.getCheckedRadioButtonId();
        RadioButton rbRetirada = findViewById(R.id.rbRetirada);
        RadioButton rbRequisitado = findViewById(R.id.rbRequisitado);

        // Retirada queries the supervisor lookup and requisitado the plain IdTel lookup; both
        // callbacks write to the same usuario and txtUsuarioDestino.
        if(rbRetirada.isChecked()){
            tipoRetirada  = "retirada";
            usuarioDestinoSupervisor();
        }

        if(rbRequisitado.isChecked()){
            tipoRetirada  = "requisitado";
            usuarioPorIdTel();
        }

        // getCheckedRadioButtonId gives -1 when nothing is checked, which matches neither id, so
        // no search starts and only this warning appears.
        if(radioIdTipoRetirada!=R.id.rbRequisitado && radioIdTipoRetirada!=R.id.rbRetirada){
            Metodos.exibirMensagem("Atenção","Obrigatório selecionar o Tipo de Material!",this,"OK",null);
        }
    }

    /**
     * Changing the material type clears the typed IdTel, the shown name and the selected recno.
     * Any earlier result must be searched again before advancing. The search click also assigns
     * txtUsuarioDestino, and both search callbacks write to it.
     */
    public void onRadioButtonClicked(View view){
        edtIdtelDestino = findViewById(R.id.edtTransfPesq);
        edtIdtelDestino.setText("");
        txtUsuarioDestino = findViewById(R.id.txtUsuarioDestino);
        txtUsuarioDestino.setText("");
        if (usuario != null) {
            usuario.setUsuRecno(0);
        }
    }

    public void onClickBtnVoltarTranfVolDest(View view) {
        this.onBackPressed();
    }

    public void onClickBtnAvancarTranfVolDest(View view) {
        // usuario is null when the server answered 200 with an empty body. It holds recno 0 after
        // a radio change, before any search or after a search that failed.
        if (usuario == null || usuario.getUsuRecno() == 0) {
            Metodos.exibirMensagem("Atenção", "Não houve nenhum retorno para a pesquisa realizada, favor selecionar o funcionário de destino antes de prosseguir. ",
                    this, "OK", null);
        } else {
            // Blocks a transfer to oneself by comparing the found login with the IdTel of the
            // logged-in user.
            if(usuario.getUsuLogin().equals(MenuActivity.idTel)) {
                Metodos.exibirMensagem("Atenção", "Não é possível realizar uma transferência de materiais para você mesmo. Favor selecionar outro funcionário de destino antes de prosseguir. ",
                        this, "OK", null);
            } else {
                // Situation codes F, D and A are each refused with their own message; any other
                // code lets the transfer proceed.
                if(usuario.getUsuSituacao().equals("F")){
                    Metodos.exibirMensagem("Atenção", "Não é possível selecionar um funcionário de destino com a situação igual a Férias",
                            this, "OK", null);
                } else {
                    if(usuario.getUsuSituacao().equals("D")) {
                        Metodos.exibirMensagem("Atenção", "Não é possível selecionar um funcionário de destino com a situação igual a Demitido",
                                this, "OK", null);
                    } else {
                        if(usuario.getUsuSituacao().equals("A")){
                            Metodos.exibirMensagem("Atenção", "Não é possível selecionar um funcionário de destino com a situação igual a Afastado",
                                    this, "OK", null);
                        } else {
                            // Only here are the destination fields written onto the transfer; this
                            // activity is not finished, so going back from the balance screen
                            // returns to it with the search result still shown.
                            Intent intent = new Intent(TransferenciaVolanteDestinoActivity.this, TransferenciaVolanteSaldoActivity.class);
                            transferenciaVolante.setUsuRecnoDestino(usuario.getUsuRecno());
                            transferenciaVolante.setUsuNomeDestino(usuario.getUsuNome());
                            transferenciaVolante.setUsuLoginDestino(usuario.getUsuLogin());
                            intent.putExtra("tipoRetirada",tipoRetirada);
                            intent.putExtra("transferenciaVolante", transferenciaVolante);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Closes this screen without returning any result to the one that started it.
        finish();
    }

    private void usuarioPorIdTel(){

        // Non-cancelable, so back cannot dismiss it; each callback path dismisses it first, before
        // any other dialog is shown.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        // A new client and Retrofit instance are built for every search; with 300-second connect
        // and read timeouts, a silent server keeps the progress dialog up for up to five minutes
        // per phase before onFailure runs.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Converters are tried in registration order: the scalars one only handles String and
        // primitive types, so the Usuario body falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example:8444/SGMApi/rest/usuario/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UsuarioAPI usuarioAPI = retrofit.create(UsuarioAPI.class);

        // The token is passed as an argument as well as through the interceptor; idTelDestino
        // comes from the field set by the search click.
        Call<Usuario> usuarioCall = usuarioAPI.usuarioPorIdTel(MenuActivity.token.getToken(),idTelDestino);

        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        usuarioCall.enqueue(new Callback<Usuario>() {

            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                progressDialog.dismiss();

                // Only 200 counts as success; any other code, other 2xx codes included, goes to
                // the error branch.
                if (response.code() == 200) {
                    // A 200 with an empty body yields null here, which the advance button then
                    // rejects.
                    usuario = response.body();
                    if (usuario != null){
                        txtUsuarioDestino.setText(usuario.getUsuNome());
                    } else {
                        txtUsuarioDestino.setText("");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferenciaVolanteDestinoActivity.this);

                        alertDialogBuilder.setTitle("Aviso");
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Não localizado Usuário para o idTel pesquisado.");

                        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                });

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    }
                } else {
                    // On an error code usuario keeps the empty instance set by the search click.
                    try {
                        Gson gson = new Gson();

                        // The error body is parsed as JSON into ErroDetails; a missing body, such
                        // as on a 204, or an empty or non-JSON one throws, and the catch shows
                        // that exception's message instead.
                        Reader fileReader = response.errorBody().charStream();
                        ErroDetails erroDetails = gson.fromJson(fileReader, ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferenciaVolanteDestinoActivity.this);

                        alertDialogBuilder.setTitle("Aviso");
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                });

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();

                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaVolanteDestinoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {

                // Network errors and timeouts land here; usuario is left as the empty instance
                // from the search click, so advance still refuses to proceed.
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteDestinoActivity.this, "OK", null);
            }

        });

    }

    /**
     * Same request and response handling as usuarioPorIdTel, differing only in the UsuarioAPI
     * method called; the retirada search uses it.
     */
    private void usuarioDestinoSupervisor(){

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();

        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example:8444/SGMApi/rest/usuario/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UsuarioAPI usuarioAPI = retrofit.create(UsuarioAPI.class);

        // Sends the same token and typed IdTel, but to the supervisor lookup of UsuarioAPI.
        Call<Usuario> usuarioCall = usuarioAPI.usuarioDestinoSupervisor(MenuActivity.token.getToken(),idTelDestino);

        usuarioCall.enqueue(new Callback<Usuario>() {

            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                progressDialog.dismiss();

                if (response.code() == 200) {
                    // A 200 result replaces usuario exactly as in the IdTel lookup, including null
                    // for an empty body.
                    usuario = response.body();
                    if (usuario != null){
                        txtUsuarioDestino.setText(usuario.getUsuNome());
                    } else {
                        txtUsuarioDestino.setText("");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferenciaVolanteDestinoActivity.this);

                        alertDialogBuilder.setTitle("Aviso");
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Não localizado Usuário para o idTel pesquisado.");

                        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                });

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    }
                } else {
                    try {
                        Gson gson = new Gson();

                        // As in the other lookup, a missing, empty or non-JSON error body throws
                        // and is reported through the catch below.
                        Reader fileReader = response.errorBody().charStream();
                        ErroDetails erroDetails = gson.fromJson(fileReader, ErroDetails.class);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferenciaVolanteDestinoActivity.this);

                        alertDialogBuilder.setTitle("Aviso");
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(erroDetails.getMessage());
                        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                });

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();

                    } catch (Exception e) {
                        Metodos.exibirMensagem("Erro", e.getMessage(), TransferenciaVolanteDestinoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {

                // Dismissed before the error dialog so the two never overlap; usuario is not
                // touched on failure.
                progressDialog.dismiss();
                Metodos.exibirMensagem("Erro", t.getMessage(), TransferenciaVolanteDestinoActivity.this, "OK", null);
            }

        });

    }
}
