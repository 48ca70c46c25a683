/*
 * Shows an electronic approval record for one material transfer and lets the user approve or
 * reject that transfer. onCreate reads the transfer and work site from the starting Intent and
 * captures a snapshot of device and clock settings. It then requests the record for the transfer
 * number, downloads the PDF at the record's link in CarregarPDF, and displays it. After the PDF is
 * shown, inserirLogVistoEletronico logs the viewing. Both that log and the approve/reject request
 * read the record's id from vistoEletronicoSimplesDto, which is set only after the record request
 * succeeds, and they also send the device snapshot.
 */
package br.com.cyrorel.sgm.visto.eletronico.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteAPI;
import br.com.cyrorel.sgm.transferencia.api.TransferenciaVolanteDeserializer;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.transferencia.dto.TransferenciaAprovarReprovarDto;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoAPI;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoLogDeserializer;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesAPI;
import br.com.cyrorel.sgm.visto.eletronico.api.VistoEletronicoSimplesDeserializer;
import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoAprovarReprovarDto;
import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoLogDto;
import br.com.cyrorel.sgm.visto.eletronico.model.VistoEletronicoSimplesDto;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two button methods are public, return void and take a single View, which is the shape a
 * layout onClick attribute needs.
 */
public class VistoEletronicoDetalheActivity extends Activity {

    /**
     * Only finalizarTransferencia uses this field. listarVistoEletronico and
     * inserirLogVistoEletronico declare local dialogs with the same name, and those locals shadow
     * it.
     */
    private ProgressDialog progressDialog;
    private PDFView pdfView;
    private Obra obra;
    /**
     * Comes from the Intent. A successful approve/reject call replaces it with the server's
     * returned transfer.
     */
    private TransferenciaVolante transferenciaVolante;
    /**
     * Holds the body of a successful record request. Its link feeds the PDF download, and its id
     * is copied into both the view log and the approve/reject payload.
     */
    private VistoEletronicoSimplesDto vistoEletronicoSimplesDto;
    private VistoEletronicoLogDto vistoEletronicoLogDtoResponse;
    private  VistoEletronicoLogDto vistoEletronicoDto;
    /**
     * These fields, from VERSAO_APP through FUSO_HORARIO_AUTOMATICO, are filled once in onCreate.
     * They are then copied unchanged into every log and approval DTO this activity builds.
     */
    private long VERSAO_APP;
    private String VERSAO_ANDROID;
    private String UUID;
    private String ANDROID_ID;
    private String MODELO_APARELHO;
    private String IMEI;
    /**
     * Holds "S" when the device takes its time from the network, and "N" otherwise.
     * FUSO_HORARIO_AUTOMATICO uses the same pair of letters for the time zone.
     */
    private String HORARIO_AUTOMATICO;
    private String FUSO_HORARIO;
    private String FUSO_HORARIO_AUTOMATICO;
    private VistoEletronicoAprovarReprovarDto aprovarReprovarDto;
    private VistoEletronicoAprovarReprovarDto vistoEletronicoAprovarReprovaReponse;
    private ErroDetails erroDetails;
    private String titulo;
    /**
     * Set from the transfer's recno. It is sent as a decimal string as the document number of the
     * record request.
     */
    int numeroDocumentoOrigem;
    /**
     * Kept so onDestroy can cancel the record request if it is still pending.
     */
    private Call<VistoEletronicoSimplesDto> callVistoEletronico;
    /**
     * Kept so onDestroy can close the loading dialog and not leave it attached to a destroyed
     * window.
     */
    private ProgressDialog dialogVistoEletronico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.visto_eletronico_detalhe_pdf_activity);

        Intent intent = getIntent();
        // Both extras are cast without a check. The next line dereferences the transfer, so the
        // starting Intent must carry a "transferenciaVolante" extra.
        this.transferenciaVolante = (TransferenciaVolante) intent.getSerializableExtra("transferenciaVolante");
        this.obra = (Obra) intent.getSerializableExtra("obra");
        this.numeroDocumentoOrigem = this.transferenciaVolante.getTrmRecno();

        // One try covers every lookup. If the AUTO_TIME setting is missing, Global.getInt throws
        // and the code jumps to the catch. The fields assigned after it (time zone values, Android
        // version, model, ANDROID_ID) then stay null and are sent as null.
        try {
            // versionCode is an int widened into a long. The approval DTO narrows it back to int,
            // and the log DTO takes it as a long.
            VERSAO_APP = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            TextView textoInformacao = findViewById(R.id.textViewUsuarioInfo);
            // String.concat builds the prefix, and + appends the number. A version code of 42
            // gives "IDTel: <id>   -   Versão: 42".
            textoInformacao.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + VERSAO_APP);
            this.pdfView = findViewById(R.id.pdfView);

            // The IMEI is sent as a single space. Nothing reads a hardware identifier for it.
            this.IMEI =  " ";
            this.UUID = Metodos.getUniqueID();
            // This overload has no default value, so a missing AUTO_TIME setting throws
            // SettingNotFoundException instead of returning 0.
            if( android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AUTO_TIME) == 0 ){
                this.HORARIO_AUTOMATICO = "N";
            }else{
                this.HORARIO_AUTOMATICO = "S";
            }
            // Uses the display name of the default time zone in the default locale, so the text
            // depends on the device language.
            this.FUSO_HORARIO = Calendar.getInstance().getTimeZone().getDisplayName();
            // This overload passes 0 as the default, so a missing AUTO_TIME_ZONE setting is
            // reported as "N" and does not throw.
            if( android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AUTO_TIME_ZONE, 0 ) == 0 ){
                this.FUSO_HORARIO_AUTOMATICO = "N";
            }else{
                this.FUSO_HORARIO_AUTOMATICO = "S";
            }
            this.VERSAO_ANDROID = Build.VERSION.RELEASE;
            this.MODELO_APARELHO = Metodos.getModeloAparelho();
            this.ANDROID_ID =  android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

        } catch (PackageManager.NameNotFoundException | Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Runs after the device fields are set. It starts the chain of record request, PDF
        // download and view log.
        this.listarVistoEletronico(String.valueOf(this.numeroDocumentoOrigem));

    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit deliver onFailure with isCanceled true. The record callback
        // checks that flag and returns without touching the UI.
        if (callVistoEletronico != null) {
            callVistoEletronico.cancel();
        }
        // Closing the dialog before super.onDestroy keeps a showing dialog from leaking the
        // activity's window.
        if (dialogVistoEletronico != null && dialogVistoEletronico.isShowing()) {
            dialogVistoEletronico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation first. "Sim" sends situation "F", which finalizarTransferencia maps to
     * approval "A".
     */
    public void btnAprovarTransferenciaVolante(View view){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Transferência Volantes");
        alertDialogBuilder.setMessage("Confirma a Aprovação da Transferência de Materiais?")
                .setCancelable(true)
                .setPositiveButton("Sim", (dialog, id) -> {
                    // isLocationEnabled checks only the location permissions, and it requests them
                    // as a side effect. When the condition fails, the settings prompt is shown and
                    // nothing is sent.
                    if(MenuActivity.LATITUDE != 0.0 && MenuActivity.LATITUDE != 0.0 && isLocationEnabled()){
                        finalizarTransferencia("F");
                    }else{
                        alertCheckLocalSettings();
                    }

                })
                .setNegativeButton("Não", (dialogInterface, i) -> dialogInterface.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Mirrors the approve handler but sends situation "C". finalizarTransferencia maps that to
     * rejection "R".
     */
    public void btnReprovarTransferenciaVolante(View view){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Transferência Volantes");
        alertDialogBuilder.setMessage("Confirma a Reprovação da Transferência de Materiais?")
                .setCancelable(true)
                .setPositiveButton("Sim", (dialog, id) -> {
                    if(MenuActivity.LATITUDE != 0.0 && MenuActivity.LATITUDE != 0.0 && isLocationEnabled()){
                        finalizarTransferencia("C");
                    }else{
                        alertCheckLocalSettings();
                    }

                })
                .setNegativeButton("Não", (dialogInterface, i) -> dialogInterface.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Builds a new Gson, OkHttp client and Retrofit instance on each call, with 120-second connect
     * and read timeouts. A custom deserializer maps the response body to
     * VistoEletronicoSimplesDto.
     */
    private void listarVistoEletronico(String numeroDocumento){


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o carrega os dados.");
        progressDialog.setIcon(R.drawable.ic_titulo);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Stores the local dialog in a field so onDestroy can close it even though the callbacks
        // close the local copy.
        dialogVistoEletronico = progressDialog;

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(VistoEletronicoSimplesDto.class, new VistoEletronicoSimplesDeserializer())
                .create();

        // The base URL must end in "/", because Retrofit rejects a base URL with a path that lacks
        // the trailing slash.
        String URL = "https://api.example:8444/CoreApi/rest/".concat("vistoEletronico/");
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        VistoEletronicoSimplesAPI vistoEletronicoSimplesAPI = retrofit.create(VistoEletronicoSimplesAPI.class);
        // The token is passed as a call argument, and TokenInterceptor is also installed on the
        // client.
        Call<VistoEletronicoSimplesDto> call = vistoEletronicoSimplesAPI.transferenciaVolanteMobile(MenuActivity.token.getToken(), numeroDocumento);
        // Stored so onDestroy can cancel it.
        callVistoEletronico = call;

        call.enqueue(new Callback<VistoEletronicoSimplesDto>() {
            @Override
            public void onResponse(Call<VistoEletronicoSimplesDto> call, Response<VistoEletronicoSimplesDto> response) {

                // Closed before any branch, so every HTTP response, success or error, removes the
                // loading dialog.
                progressDialog.dismiss();

                if(response.isSuccessful()){
                    try {
                        vistoEletronicoSimplesDto = response.body();
                        // A successful response with an empty body makes getLinkCadastro throw a
                        // NullPointerException. The catch below reports it in a dialog instead of
                        // crashing.
                        new CarregarPDF().execute(vistoEletronicoSimplesDto.getLinkCadastro());
                    }catch (Exception e){
                        Log.e("Error: ", String.valueOf(e.getMessage()));
                        Metodos.exibirMensagem("Aviso", e.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
                    }
                } else {
                    String mensagemErro;
                    try {
                        Gson gson = new Gson();
                        // Reads the error body as an ErroDetails JSON object. If the body is
                        // absent or not that JSON, the exception's own message is shown instead.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        mensagemErro = erroDetails.getMessage();
                    } catch (Exception e) {
                        mensagemErro = e.getMessage();
                    }
                    Log.e("Error: ", String.valueOf(mensagemErro));
                    // A server message containing "expired at" is treated as an expired session.
                    // The non-cancelable dialog finishes the activity on OK, and any other message
                    // is just shown.
                    if(mensagemErro != null && mensagemErro.contains("expired at")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(VistoEletronicoDetalheActivity.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Seção Expirada. Feche o Aplicativo e efetue o login novamente.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
                        builder.setCancelable(false);
                        builder.show();
                    }else {
                        Metodos.exibirMensagem("Aviso", mensagemErro, VistoEletronicoDetalheActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<VistoEletronicoSimplesDto> call, Throwable t) {
                // On a cancel from onDestroy, the callback returns before touching the dialog or
                // showing a message on the closing activity.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
                Metodos.exibirMensagem("Aviso", t.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
            }
        });
    }

    /**
     * Builds the transfer payload from the transfer and work site, nests the approval record
     * inside it, and posts it. On success it returns to the menu, and on error it reports the
     * server message.
     */
    private void finalizarTransferencia(String situacao){
        // Assigned to the field because the callbacks below close the dialog through it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        TransferenciaAprovarReprovarDto transferenciaAprovarReprovarDto = new TransferenciaAprovarReprovarDto();
        transferenciaAprovarReprovarDto.setIdTransferencia(this.transferenciaVolante.getTrmRecno());
        transferenciaAprovarReprovarDto.setSituacao(situacao);
        // The operator and segment ids are narrowed to int with intValue. A null id throws here,
        // before any request is made.
        transferenciaAprovarReprovarDto.setIdOperadora(this.obra.getOprRecno().intValue());
        transferenciaAprovarReprovarDto.setIdSegmento(this.obra.getSegRecno().intValue());
        transferenciaAprovarReprovarDto.setIdLocalidade(this.obra.getLocRecno());
        transferenciaAprovarReprovarDto.setIdObra(this.obra.getObrRecno());

        Calendar c = Calendar.getInstance();
        // SimpleDateFormat uses the device's default time zone. The viewing time is local
        // wall-clock time in the pattern day/month/year hour:minute:second on a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dataVisualizacao = formatter.format(c.getTime());


        this.aprovarReprovarDto = new VistoEletronicoAprovarReprovarDto();
        this.aprovarReprovarDto.setLogin(MenuActivity.idTel);
        // The hash is sent as a single space.
        this.aprovarReprovarDto.setHash(" ");
        this.aprovarReprovarDto.setDataVisualizacao(dataVisualizacao);
        this.aprovarReprovarDto.setImei(IMEI);
        this.aprovarReprovarDto.setHorarioAutomatico(HORARIO_AUTOMATICO);
        this.aprovarReprovarDto.setFusoHorario(FUSO_HORARIO);
        this.aprovarReprovarDto.setFusoHorarioAutomatico(FUSO_HORARIO_AUTOMATICO);
        this.aprovarReprovarDto.setLatitude(MenuActivity.LATITUDE);
        this.aprovarReprovarDto.setLongitude(MenuActivity.LONGITUDE);
        // Narrows the stored long version code to int for this DTO.
        this.aprovarReprovarDto.setVersaoApp((int)VERSAO_APP);
        this.aprovarReprovarDto.setVersaoAndroid(VERSAO_ANDROID);
        // Reads the record loaded by listarVistoEletronico. That request must have succeeded
        // before either button is confirmed.
        this.aprovarReprovarDto.setId(vistoEletronicoSimplesDto.getId());
        this.aprovarReprovarDto.setUuid(UUID);
        // Maps the transfer situation to the record decision. "F" gives "A", and any other value,
        // such as "C", gives "R".
        this.aprovarReprovarDto.setSituacao(situacao.equals("F") ? "A" : "R");
        this.aprovarReprovarDto.setOrigem("MOBILE");
        this.aprovarReprovarDto.setAndroidId(ANDROID_ID);
        this.aprovarReprovarDto.setModeloAparelho(MODELO_APARELHO);

        transferenciaAprovarReprovarDto.setVistoAprovarReprovarDto(aprovarReprovarDto);

        String jsonInString = new Gson().toJson(transferenciaAprovarReprovarDto);
        System.out.println(jsonInString);

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransferenciaAprovarReprovarDto.class, new TransferenciaVolanteDeserializer())
                .create();

        // This request uses the SGMApi path, while the record lookup and view log use CoreApi.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/" + "transferenciaVolante/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        TransferenciaVolanteAPI transferenciaVolanteAPI = retrofit.create((TransferenciaVolanteAPI.class));
        // Passes the token explicitly, with the interceptor also installed. The nested approval
        // DTO travels inside the transfer payload.
        Call<TransferenciaVolante> call = transferenciaVolanteAPI.aprovarReprovar(MenuActivity.token.getToken(),  transferenciaAprovarReprovarDto);

        call.enqueue(new Callback<TransferenciaVolante>() {
            @Override
            public void onResponse(Call<TransferenciaVolante> call, Response<TransferenciaVolante> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    // Replaces the Intent's transfer with the server's updated copy.
                    transferenciaVolante = response.body();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VistoEletronicoDetalheActivity.this);

                    // set title
                    alertDialogBuilder.setTitle("Aviso");
                    alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                    alertDialogBuilder.setMessage("Operação realizada com sucesso. Clique em ok para continuar...").setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {

                                Intent intent = new Intent(VistoEletronicoDetalheActivity.this, MenuActivity.class);
                                // If a MenuActivity is already in the task,
                                // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above it, this
                                // one included, and brings that instance forward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                } else {
                    String mensagemErro;
                    try {

                        // The dialog was already closed at the top of onResponse. Calling dismiss
                        // again on a closed ProgressDialog has no effect.
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        mensagemErro = erroDetails.getMessage();

                    } catch (Exception e){

                        progressDialog.dismiss();
                        mensagemErro = e.getMessage();
                    }
                    // Uses the same "expired at" test as listarVistoEletronico, so an expired
                    // token ends this screen through the non-cancelable dialog.
                    if(mensagemErro != null && mensagemErro.contains("expired at")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(VistoEletronicoDetalheActivity.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Seção Expirada. Feche o Aplicativo e efetue o login novamente.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        Metodos.exibirMensagem("Aviso", mensagemErro, VistoEletronicoDetalheActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransferenciaVolante> call, Throwable t) {
                progressDialog.dismiss();
                try {
                    // Tries to read the failure message as an ErroDetails JSON object. A plain
                    // message makes fromJson throw, and a null message makes fromJson return null
                    // so getMessage throws. Both cases fall back to showing the raw message.
                    erroDetails = gson.fromJson( t.getMessage(), ErroDetails.class );
                    Metodos.exibirMensagem("Erro", erroDetails.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
                } catch (Exception e) {
                    // the failure message is not a JSON error body
                    Metodos.exibirMensagem("Erro", t.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
                }
            }
        });
    }

    /**
     * Logs that the PDF was viewed, together with the device snapshot, the current location from
     * MenuActivity and the record id. It is called from CarregarPDF after the document loads.
     */
    private void inserirLogVistoEletronico(){

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema processa sua solicitação.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Uses the same local-time format as the approval payload.
        String dataVisualizacao = formatter.format(c.getTime());

        this.vistoEletronicoDto = new VistoEletronicoLogDto();
        this.vistoEletronicoDto.setLogin(MenuActivity.idTel);
        this.vistoEletronicoDto.setHash(" ");
        this.vistoEletronicoDto.setDataVisualizacao(dataVisualizacao);
        this.vistoEletronicoDto.setImei(IMEI);
        this.vistoEletronicoDto.setHorarioAutomatico(HORARIO_AUTOMATICO);
        this.vistoEletronicoDto.setFusoHorario(FUSO_HORARIO);
        this.vistoEletronicoDto.setFusoHorarioAutomatico(FUSO_HORARIO_AUTOMATICO);
        this.vistoEletronicoDto.setLatitude(MenuActivity.LATITUDE);
        this.vistoEletronicoDto.setLongitude(MenuActivity.LONGITUDE);
        // Passed as a long, unlike the approval DTO, which takes an int.
        this.vistoEletronicoDto.setVersaoApp(VERSAO_APP);
        this.vistoEletronicoDto.setVersaoAndroid(VERSAO_ANDROID);
        // Requires a non-null vistoEletronicoSimplesDto. CarregarPDF only starts after that field
        // is set from a successful response.
        this.vistoEletronicoDto.setIdVistoEletronico(this.vistoEletronicoSimplesDto.getId());
        this.vistoEletronicoDto.setUuid(this.UUID);
        this.vistoEletronicoDto.setOrigem("MOBILE");
        this.vistoEletronicoDto.setAndroidId(ANDROID_ID);
        this.vistoEletronicoDto.setModeloAparelho(MODELO_APARELHO);

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(VistoEletronicoLogDto.class, new VistoEletronicoLogDeserializer())
                .create();

        String URL = "https://api.example:8444/CoreApi/rest/".concat("vistoEletronico/");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        VistoEletronicoAPI vistoEletronicoAPI = retrofit.create((VistoEletronicoAPI.class));
        Call<VistoEletronicoLogDto> call = vistoEletronicoAPI.inserirLog(MenuActivity.token.getToken(), this.vistoEletronicoDto);

        call.enqueue(new Callback<VistoEletronicoLogDto>() {
            @Override
            public void onResponse(Call<VistoEletronicoLogDto> call, Response<VistoEletronicoLogDto> response) {

                progressDialog.dismiss();

                if(response.isSuccessful()){
                    vistoEletronicoLogDtoResponse = new VistoEletronicoLogDto();
                    // Overwrites the empty object built on the line above with the server's body.
                    vistoEletronicoLogDtoResponse = response.body();
                }else {

                    // Unlike the other two requests, this error path has no expired-session
                    // branch. Every error, including an unparsable body, is shown under the title
                    // "Erro".
                    try {
                        Gson gson = new Gson();
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);


                    } catch (Exception e){
                        Metodos.exibirMensagem("Erro", e.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<VistoEletronicoLogDto> call, Throwable t) {
                progressDialog.dismiss();
                // Any transport failure is shown with its raw message, and the activity stays
                // open.
                Metodos.exibirMensagem("Erro", t.getMessage(), VistoEletronicoDetalheActivity.this, "OK", null);
            }
        });

    }

    /**
     * Shows a non-cancelable prompt. The positive button opens the system location settings and
     * leaves this activity running, so the user can return and try again. The negative button
     * shows a toast and finishes the activity.
     */
    private void alertCheckLocalSettings() {

        new AlertDialog.Builder(this)
                .setTitle("Aviso")
                .setMessage("Verifique se suas configurações de locais estão definidas como 'Desativadas'.\nPara prosseguir o aplicativo necessida obter os dados da Localização.")
                .setCancelable(false)
                .setPositiveButton("Configurações de localização", (d,w) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })

                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        Toast.makeText(VistoEletronicoDetalheActivity.this,"É obrigatório habilitar a localização.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Returns false only when both fine and coarse location are denied. In that case it asks for
     * both permissions with request code 100. If either permission is granted it returns true,
     * without checking whether location services are switched on.
     */
    private boolean isLocationEnabled(){

        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                &&  ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,}, 100);
            return false;
        }else return true;

    }

    /**
     * Downloads the PDF on a background thread and renders it on the UI thread. A null result
     * stands for every download failure.
     */
    class CarregarPDF extends AsyncTask<String, Void, byte[]>{

        private ProgressDialog dialogPDF;

        @Override
        protected void onPreExecute() {

            // Built in onPreExecute, which runs on the UI thread before doInBackground, so the
            // dialog can be shown safely.
            dialogPDF = new ProgressDialog(VistoEletronicoDetalheActivity.this);
            dialogPDF.setMessage("Aguarde enquanto o sistema carrega o arquivo PDF...");
            dialogPDF.setCancelable(false);
            dialogPDF.show();
        }

        @Override
        protected byte[] doInBackground(String... strings) {

            BufferedInputStream bufferInput;

            try {
                // Uses only the first argument. A malformed link throws MalformedURLException,
                // which is an IOException and so returns null.
                URL url = new URL(strings[0]);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();

                // Any status other than 200 leaves the stream null, so onPostExecute shows the
                // communication error.
                if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bufferInput = new BufferedInputStream(http.getInputStream());
                }else{
                    bufferInput = null;
                }

            } catch (IOException e) {
                return null;
            }

            if (bufferInput == null) {
                return null;
            }

            try {
                // Reads the whole response body into memory before rendering, so the PDF's full
                // size is held as one byte array.
                return IOUtils.toByteArray(bufferInput);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(byte[] bytes) {

            // A null byte array covers an invalid link, a connection error, a non-200 status and a
            // failed read. All of them show the same communication message.
            if (bytes == null) {
                dialogPDF.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(VistoEletronicoDetalheActivity.this);
                builder.setMessage("Falha de comunicação com o servidor. Verifique o status da conexão de dados e tente novamente.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                finish();
            } else {
                // Renders the downloaded bytes in the PDFView. The progress dialog is closed after
                // loading starts.
                pdfView.fromBytes(bytes).load();
                dialogPDF.dismiss();

                // Once the PDF is displayed, the viewing is logged through
                // inserirLogVistoEletronico, or else the location settings prompt opens.
                if(MenuActivity.LATITUDE != 0.0 && MenuActivity.LATITUDE != 0.0 || isLocationEnabled()){
                    inserirLogVistoEletronico();
                }else{
                    alertCheckLocalSettings();
                }
            }
        }

    }

}
