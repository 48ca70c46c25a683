/*
 * Shows the main menu after a startup chain. It reads the user number and idTel from the launching
 * intent or from stored preferences, then checks the installed version against the server's module
 * record, and only when the app is up to date saves preferences and loads the menu items into a
 * RecyclerView. Once per day or per change of idTel, the menu load also starts a run of server
 * checks, each begun from the previous one's callback: rejected images, then pending street
 * reports, then the EPI/EPC inspection. The last check writes the preference flag that onItemClick
 * reads to block the other menus. Public static fields hold the token, user number, idTel and GPS
 * position, and GPS updates are requested while the screen is in front.
 */
package br.com.cyrorel.sgm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.MenuAdapter;
import br.com.cyrorel.sgm.core.api.MenuPrincipalAPI;
import br.com.cyrorel.sgm.core.api.MenuPrincipalDeserializer;
import br.com.cyrorel.sgm.core.api.ModuloAPI;
import br.com.cyrorel.sgm.core.api.ModuloDeserializer;
import br.com.cyrorel.sgm.core.api.RelatorioRuaAPI;
import br.com.cyrorel.sgm.core.api.RelatorioRuaDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.MenuPrincipal;
import br.com.cyrorel.sgm.core.model.Modulo;
import br.com.cyrorel.sgm.core.model.RelatorioRua;
import br.com.cyrorel.sgm.core.model.Token;
import br.com.cyrorel.sgm.helper.ConnectivityHelper;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.LocationTrack;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.inspecao.epi.api.KitInspecaoAPI;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api.ImagemRejeitadaAPI;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api.ImagemRejeitadaDeserializer;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static java.util.concurrent.TimeUnit.SECONDS;

/**
 * Acts as its own LocationListener and as the adapter's click listener, so both GPS updates and
 * menu taps arrive in methods of this class.
 */
public class MenuActivity extends Activity implements LocationListener, MenuAdapter.OnItemClickListener {
    /**
     * Token read from the launching intent. The end of onCreate copies it into token, and every
     * Retrofit call here reads it from there.
     */
    public static String vToken = "";
    public static Token token = new Token();
    /**
     * User record number. Zero or less means no user was loaded, and onCreate then refuses to
     * start the menu. It is sent as an int extra to each screen opened from the menu.
     */
    public static int usuRecno = 0;
    /**
     * Device id. It is shown in the title and sent to the rejected image query. validacoesDiarias
     * stores it, so a change of idTel makes the daily checks due again.
     */
    public static String idTel = "";
    /**
     * Reset to zero in onCreate and onStart. This class never increments it.
     */
    public static int tempoGastoAplicacaoEmSegundos = 0;
    /**
     * Last known position, rounded by df to at most five decimals. It becomes zero when formatting
     * or parsing fails.
     */
    public static double LONGITUDE;
    public static double LATITUDE;
    LocationManager locationManager;
    public static String dataInicioAplicacao;
    /**
     * Keeps at most five fraction digits, so -23.5505199 formats as -23.55052. The separator
     * follows the default locale and may be a comma, so callers replace it with a dot before
     * parsing back.
     */
    DecimalFormat df = new DecimalFormat("#.#####");
    private TextView connectionStatusTextView;
    private RecyclerView recyclerView;
    /**
     * Replaced by the server list in listarMenu and handed to a new adapter.
     */
    List<MenuPrincipal> listaMenu = new ArrayList<MenuPrincipal>();
    private MenuAdapter mAdapter;
    /**
     * Module record from validarVersao. Its version and download URL feed the update check,
     * atualizaSharedPreferences and the install task.
     */
    private Modulo modulo;
    /**
     * One slot shared by every step. Each step creates and shows a new dialog here, and its
     * callback hides whatever dialog the field holds at that moment.
     */
    private ProgressDialogUtil progressDialogUtil;
    //permições
    private static final String[] REQUIRED_SDK_PERMISSIONS;
    /**
     * Used both when asking for permissions and when matching the answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    //
    RelatorioRua relatorioRua;
    List<ImagemRejeitada> listaImagemRejeitada;

    static {
        // checkPermissions checks these one by one and requests only those not yet granted.
        REQUIRED_SDK_PERMISSIONS = new String[]{
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Downloads and installs the update off the main thread, with a progress dialog before and a
     * status dialog after. It reads modulo, which only the success path of validarVersao assigns.
     */
    private class InstalarSgmAsyncTask extends AsyncTask<String, Void, String> {

        Metodos metodos = new Metodos();
        private String mensagem;

        @Override
        protected void onPreExecute() {
            // The dialog stays up until onPostExecute hides it.
            progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde download do sistema. Não desconectar da internet.");
            progressDialogUtil.showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception from the install call selects the failure text. Nothing is
                // rethrown, so onPostExecute always gets one of the two messages.
                metodos.instalarSGM(MenuActivity.this, usuRecno, idTel,
                        modulo.getUrlDownload());
                mensagem = "Atualização Efetuada com sucesso";
            } catch (Exception e) {
                mensagem = "Falha ao realizar download do APK. Verifique sua conexão de internet e se o problema persistir dirija-se ao setor de suporte técnico para auxílio na instalação da versão atual.";
            }

            return mensagem;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialogUtil.hideProgressDialog();
            // Shows mensagem rather than result; both hold the same text because doInBackground
            // returns it.
            AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
            builder.setTitle("Status da Instalação");
            builder.setMessage(mensagem).setCancelable(
                    true).setPositiveButton("Ok", (dialog, id) -> {
                        // Ok finishes this screen whether the install worked or not.
                        finish();
            });
            builder.create().show();
        }
    }

    //broadcast para monitorar mudança no status da conexão
    private BroadcastReceiver statusConexaoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the connectivity state on each broadcast and ignores the intent's contents.
            alterouStatusConexaoTextView();
        }
    };

    /**
     * Método utilizado para fazer as chamadas dos métodos necessários para o
     * aplicativo ser iniciado.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and in inicializarLayout.
        setContentView(R.layout.menu_activity);



        recyclerView = findViewById(R.id.recycler_view_menu_principal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs before the user data is read. The permission request is asynchronous, so onCreate
        // goes on without waiting for the answer.
        checkPermissions();
        // monitorar conexao
        try {
            // Only broadcasts whose action is exactly this string reach the receiver. An
            // IllegalArgumentException from registration is ignored.
            IntentFilter filter = new IntentFilter();
            filter.addAction("CONNECTIVITY_CHANGED");
            registerReceiver(statusConexaoReceiver, filter);
        } catch (IllegalArgumentException e) {

        }

        // With no extras at all, idTel and usuRecno keep their static values, which in a fresh
        // process are empty and zero, so the closing dialog below is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                idTel = extras.getString("idTel");
                // A missing extra reads as "0" and takes the fallback below. One that is not
                // numeric throws and goes to the catch.
                usuRecno = Integer.parseInt(extras.getString("usuRecno", "0"));
                // A missing token extra leaves vToken null, and that null is what reaches
                // token.setToken.
                vToken = extras.getString("token");

                // Falls back to the tel_telecom_sgm preferences when either intent value is
                // missing. A missing stored usuRecno reads as "0" and parses to zero.
                if (idTel == null || idTel.equals("") || usuRecno == 0) {
                    SharedPreferences sharedPreferences = getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE);
                    idTel = sharedPreferences.getString("idTel", "0");
                    usuRecno = Integer.parseInt(sharedPreferences.getString("usuRecno", "0"));
                }

            } catch (Exception e) {
                // Warns only when nothing usable was loaded: idTel is null, or there is no user
                // number and idTel is empty. A non-numeric usuRecno throws before assignment, so
                // usuRecno keeps its previous value.
                if (idTel == null || (usuRecno <= 0 && idTel.isEmpty())) {
                    Metodos.exibirMensagem("Aviso", "Falha ao carregar dados do usuário. Encerre o aplicativo e efetue o login novamente.", MenuActivity.this, "Ok", null);
                }
            }
        }

        // Without a user the dialog can only be closed by OK, which finishes the screen, and no
        // server call is made.
        if (usuRecno <= 0) {
            //sem usuário carregado o módulo não pode ser executado separadamente
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.menu_activity_executar_modulo_separadamente);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                finish();
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // The title and connection status are set first. The version check then starts the
            // chain, and the menu is loaded only from its success callback.
            inicializarLayout();
            tempoGastoAplicacaoEmSegundos = 0;
            validarVersao();
        }

        // validarVersao has only enqueued its call at this point. Retrofit delivers callbacks on
        // the main thread after onCreate returns, so listarMenu later reads the token set here.
        token.setToken(vToken);

        // Takes a first position from LocationTrack before any GPS update arrives. When it cannot
        // get a location, LATITUDE and LONGITUDE keep their previous values.
        LocationTrack locationTrack = new LocationTrack(this);
        if (locationTrack.canGetLocation()) {
            LATITUDE = locationTrack.getLatitude();
            LONGITUDE = locationTrack.getLongitude();
            try {
                // Rounds through df and back: 12.3456789 becomes the text 12.34568 (or 12,34568
                // under a comma locale) and then the double 12.34568.
                String latitude = df.format(locationTrack.getLatitude());
                String longitude = df.format(locationTrack.getLongitude());
                LATITUDE = Double.parseDouble(latitude.replace(",", "."));
                LONGITUDE = Double.parseDouble(longitude.replace(",", "."));
            } catch (Exception e) {
                LATITUDE = 0;
                LONGITUDE = 0;
            }
        }

        // GPS updates then keep LATITUDE and LONGITUDE current through onLocationChanged.
        getLocation();

        TextView atualizarSgmTextView = findViewById(R.id.atualizarSgmTextView);
        // Tapping the update text asks for confirmation before forcing the install.
        atualizarSgmTextView.setOnClickListener(view -> atualizarSgm());
    }

    /**
     * Fetches the module record for a fixed module code and compares its version with the
     * installed version code, which decides between installing an update and loading the menu.
     */
    private void validarVersao() {
        progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde enquanto o sistema é iniciado...");
        progressDialogUtil.showProgressDialog();

        Gson gson = new GsonBuilder().registerTypeAdapter(Modulo.class, new ModuloDeserializer()).create();
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, SECONDS)
                .readTimeout(300, SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/CoreApi/rest/modulo/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ModuloAPI moduloAPI = retrofit.create(ModuloAPI.class);
        Call<Modulo> call = moduloAPI.pesquisarModulo("066");

        call.enqueue(new Callback<Modulo>() {
            @Override
            public void onResponse(Call<Modulo> call, Response<Modulo> response) {
                progressDialogUtil.hideProgressDialog();
                if (response.isSuccessful()) {
                    // The body comes from ModuloDeserializer, and getVersao is read from it right
                    // below.
                    modulo = response.body();

                    PackageInfo pInfo = null;
                    int versaoSgmAtual = 0;
                    // If the package lookup fails, the installed version comes from
                    // versaoAplicativoSGM in the tel_telecom store, which
                    // atualizaSharedPreferences writes. With nothing stored it reads as zero, so
                    // any server version above zero offers the update.
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versaoSgmAtual = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        SharedPreferences sharedPreferences = getSharedPreferences("tel_telecom", Context.MODE_PRIVATE);
                        versaoSgmAtual = Integer.parseInt(sharedPreferences.getString("versaoAplicativoSGM", "0"));
                    }

                    // For example, server version 42 against installed 41 offers the update. 41
                    // against 41 saves preferences and loads the menu.
                    if (modulo.getVersao() > versaoSgmAtual) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                        builder.setTitle("Nova versão Disponível");
                        builder.setMessage("Nova versão do aplicativo disponível para instalação. Versão:" + modulo.getVersao()
                                + "\nPara evitar falhas na instalação dirija-se a um local com conexão Wi-Fi ou com Sinal 3G estável"
                                + " \n \nAtualização Obrigatória. Clique em OK para continuar.").setCancelable(
                                true).setPositiveButton("OK", (dialog, id) -> {
                            // OK starts the download. The menu is loaded only from the else
                            // branch, so this path never shows it.
                            new InstalarSgmAsyncTask().execute();
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        atualizaSharedPreferences();
                        listarMenu();
                    }
                }
            }

            @Override
            public void onFailure(Call<Modulo> call, Throwable t) {
                // A network failure only hides the dialog and records the error, and the menu is
                // not loaded.
                progressDialogUtil.hideProgressDialog();
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(t);
            }
        });
    }

    /**
     * Forced update on request: Sim starts the install task and Não just closes the dialog.
     */
    public void atualizarSgm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
        builder.setTitle("Alerta");
        builder.setMessage("Deseja Forçar a Atualização do Aplicativo? \n\nCertifique que sua conexão com Wi-Fi/3G esteja estável.").setCancelable(
                true).setPositiveButton("Sim", (dialog, id) -> {
            //efetua download da nova versão do aplicativo
            new InstalarSgmAsyncTask().execute();

        }).setNegativeButton("Não", (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each menu tap passes through this gate. While the inspection is required, only the
     * InspecaoKitEpiActivity item opens.
     */
    @Override
    public void onItemClick(MenuPrincipal menu) {
        //verificar se foi realizado inspeção de EPI/EPC somente a partir do dia 27/09/2023, caso não tenha realizado hoje não poderá utilizar nenhum outro menu.
        if (obrigarInspecaoObrigatoriaEpiEpc() && !menu.getForm().equals("InspecaoKitEpiActivity")) {
            Metodos.exibirMensagem("Aviso", "Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema", MenuActivity.this, "Ok", null);
        } else {
            try {
                Intent inte;
                //SaldoVolanteFiltroActivity abre a tela de saldo de estoque do técnico
                if (menu.getForm().equals("SaldoVolanteFiltroActivity")) {
                    inte = new Intent(this, Class.forName("br.com.cyrorel.sgm.estoque.tecnico.activity.SaldoEstoqueTecnicoActivity"));
                } else {
                    // Every other item turns its form name into a class in this class's own
                    // package by reflection, so form X opens activity X. A name with no matching
                    // class is only logged.
                    inte = new Intent(this, Class.forName("br.com.cyrorel.sgm.activity." + menu.getForm()));
                }

                // usuRecno goes out here as an int extra, while onCreate reads its own usuRecno as
                // a string extra.
                inte.putExtra("usuRecno", usuRecno);
                inte.putExtra("idTel", idTel);
                startActivity(inte);

            } catch (ClassNotFoundException e) {
                Log.e("SGM", "MenuActivity - " + e.toString());
            }
        }
    }

    /**
     * Loads the menu items for the current token. On success it shows them and may start the daily
     * checks.
     */
    private void listarMenu() {
        progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde enquato carrega os dados do menu...");
        progressDialogUtil.showProgressDialog();

        Gson gson = new GsonBuilder().registerTypeAdapter(MenuPrincipal.class, new MenuPrincipalDeserializer()).create();
        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, SECONDS)
                .readTimeout(300, SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/SGMApi/rest/menu/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        MenuPrincipalAPI menuPrincipalAPI = retrofit.create(MenuPrincipalAPI.class);
        Call<List<MenuPrincipal>> call = menuPrincipalAPI.listar(token.getToken());

        call.enqueue(new Callback<List<MenuPrincipal>>() {
            @Override
            public void onResponse(Call<List<MenuPrincipal>> call, Response<List<MenuPrincipal>> response) {
                progressDialogUtil.hideProgressDialog();
                // Only a 200 with a body counts. Any other code, including other 2xx codes, shows
                // the reload message.
                if (response.code() == 200 && response.body() != null) {
                    listaMenu = response.body();
                    recyclerView.setLayoutManager(new LinearLayoutManager(MenuActivity.this));
                    mAdapter = new MenuAdapter(listaMenu, MenuActivity.this);
                    recyclerView.setAdapter(mAdapter);

                    // validacoesDiarias returns false when the checks are due, so the chain runs
                    // at most once per day for each idTel.
                    if (!validacoesDiarias()) {
                        validarImagemRejeitada();
                    }

                } else {
                    Metodos.exibirMensagem("Aviso", "Não foi possível carregar o menu principal. Feche o aplicativo e tente novamente", MenuActivity.this, "OK", null);
                }
            }

            @Override
            public void onFailure(Call<List<MenuPrincipal>> call, Throwable t) {
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Aviso", "Não foi possível carregar o menu principal. Feche o aplicativo e tente novamente", MenuActivity.this, "OK", null);
            }
        });

    }

    /**
     * Método utilizado para atualizar o indicador do status da conexão.
     */
    private void alterouStatusConexaoTextView() {
        // The view stays null until inicializarLayout runs, which happens only when a user is
        // loaded. The receiver and onResume can call this method before that.
        if (connectionStatusTextView != null) {
            if (ConnectivityHelper.getInstance(this).isConectadoInternet()) {
                connectionStatusTextView.setText(R.string.status_conexao_conectado);
                connectionStatusTextView.setTextColor(Color.argb(255, 0, 164, 226));

            } else {
                connectionStatusTextView.setText(R.string.status_conexao_desconectado);
                connectionStatusTextView.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Sets the title to the idTel and the installed version code, for example "IDTel: 123   -
     * Versão: 41".
     */
    private void inicializarLayout() {
        connectionStatusTextView = findViewById(R.id.statusConexaoTextView);
        alterouStatusConexaoTextView();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.setTitle("IDTel: " + idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("SGM", "MenuActivity - " + e.toString());
        }
    }

    /**
     * Stores session and version data in the tel_telecom preferences after a version check finds
     * the app up to date. usuRecno and idTel are written only when they hold values, so otherwise
     * the values stored earlier stay.
     */
    private void atualizaSharedPreferences() {
        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            SharedPreferences.Editor editor = getSharedPreferences("tel_telecom", Context.MODE_PRIVATE).edit();

            Calendar newDate = Calendar.getInstance();
            // Stored as yyyy-MM-dd, unlike the dd/MM/yyyy text that validacoesDiarias keeps.
            String data = new SimpleDateFormat("yyyy-MM-dd").format(newDate.getTime());

            editor.putString("dataUltimaAtualizacao", data);

            editor.putString("token", token.getToken());

            if (usuRecno > 0) {
                editor.putString("usuRecno", String.valueOf(usuRecno));
            }

            if (!idTel.equals("")) {
                editor.putString("idTel", idTel);
            }

            editor.putString("usuSenha", " ");
            editor.putBoolean("first_run", false);
            editor.putBoolean("atualizando", false);
            editor.putString("versaoAplicativoSGM", String.valueOf(pInfo.versionCode));
            // Server version taken from modulo. validarVersao calls this method only after
            // assigning modulo.
            editor.putString("versaoServidorSGM", String.valueOf(modulo.getVersao()));
            editor.apply();
            editor.commit();

        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
        }
    }

    /**
     * Shows the same confirmation as atualizarSgm. Its View parameter fits a click handler set
     * from a layout.
     */
    public void onEnterAtualizarSgmButtonClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
        builder.setTitle("Alerta");
        builder.setMessage("Deseja Forçar a Atualização do Aplicativo? \n\nCertifique que sua conexão com Wi-Fi/3G esteja estável.").setCancelable(
                true).setPositiveButton("Sim", (dialog, id) -> {
            //efetua download da nova versão do aplicativo
            new InstalarSgmAsyncTask().execute();

        }).setNegativeButton("Não", (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true when the daily checks already ran today for this idTel. When they are due, it
     * first records today and the current idTel and then returns false.
     */
    private boolean validacoesDiarias() {
        SharedPreferences sharedPreferences = getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both values are kept in tel_telecom_sgm and read as empty when never written.
        String dateLastCheck = sharedPreferences.getString("dateLastCheck", "");
        String idTelValidacaoDiaria = sharedPreferences.getString("idTelValidacaoDiaria", "");

        //obtendo a data de hoje
        Calendar calendar = Calendar.getInstance();
        String dataAtual = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());

        // First run: nothing is stored yet, so today and idTel are saved and the checks are due.
        if (dateLastCheck == null || dateLastCheck.equals("")) {
            //entra quando é a primeira vez que está validando
            editor.putString("dateLastCheck", dataAtual);
            editor.putString("idTelValidacaoDiaria", idTel);
            editor.apply();

            Log.i("SGM_MOBILE_LOG", "Efetuar validação diária");
            return false;
        } else {
            // If the stored day equals today and the stored idTel equals idTel, the method returns
            // true. On the next day, or with another idTel, it returns false and the stored pair
            // is overwritten.
            if (!dateLastCheck.equals(dataAtual) || !idTelValidacaoDiaria.equals(idTel)) {
                //se a data da última validação for diferente da data de hoje ou o idTel foi trocado então valida a imagem rejeitada
                editor.putString("dateLastCheck", dataAtual);
                editor.putString("idTelValidacaoDiaria", idTel);
                editor.commit();
                Log.i("SGM_MOBILE_LOG", "Efetuar validação diária");
                return false;
            } else {
                Log.i("SGM_MOBILE_LOG", "Validação diária já executada");
                return true;
            }
        }
    }

    /**
     * Tells onItemClick whether to block the menus. It returns false on or before the fixed cutoff
     * day in the code. After that day it returns true only when the stored flag is exactly the
     * string true.
     */
    private boolean obrigarInspecaoObrigatoriaEpiEpc() {
        //obtendo a data de hoje
        Calendar calendar = Calendar.getInstance();
        int ano = calendar.get(Calendar.YEAR);
        int mes = calendar.get(Calendar.MONTH);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dataAtualizacaoServicoString = "27/09/2023";
        Date dataAtualizacaoServico = new Date();
        Date dataAtual = new Date();

        try {

            // Rebuilds today without a time part so the comparison is by day. MONTH is zero-based,
            // hence the +1: month index 8 on day 5 parses as the fifth day of the ninth month.
            dataAtual = sdf.parse(dia + "/" + (mes + 1) + "/" + ano);
            dataAtualizacaoServico = sdf.parse(dataAtualizacaoServicoString);

            //trabalhando a partir do dia 27/09/2023 para frente
            if (dataAtual.compareTo(dataAtualizacaoServico) <= 0) {
                return false;
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE);
                //se a tag não possui ou é diferente de true, não irá obrigar a inspeção
                String tagInspecaoObrigatoriaEpiEpc = sharedPreferences.getString("validarInspecaoObrigatoriaEpiEpc", "false");
                if (tagInspecaoObrigatoriaEpiEpc.equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * First daily check. A non-empty list shows a non-cancelable alert whose OK continues to
     * validarRelatorioRua. An empty or null list continues at once.
     */
    private void validarImagemRejeitada() {
        progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde enquato carrega os dados do menu...");
        progressDialogUtil.showProgressDialog();

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, SECONDS)
                .readTimeout(300, SECONDS)
                .build();

        Gson gson = new GsonBuilder().registerTypeAdapter(ImagemRejeitada.class, new ImagemRejeitadaDeserializer()).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/SGMApi/rest/imagemRejeitada/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ImagemRejeitadaAPI imagemRejeitadaAPI = retrofit.create(ImagemRejeitadaAPI.class);
        // Sends a fixed 0 and the device idTel along with the token.
        Call<List<ImagemRejeitada>> call = imagemRejeitadaAPI.listar(token.getToken(), 0, idTel);

        call.enqueue(new Callback<List<ImagemRejeitada>>() {
            @Override
            public void onResponse(Call<List<ImagemRejeitada>> call, Response<List<ImagemRejeitada>> response) {
                progressDialogUtil.hideProgressDialog();

                // An unsuccessful reply, or a network failure, stops the chain here, and the later
                // checks do not run.
                if (response.isSuccessful()) {
                    listaImagemRejeitada = response.body();

                    if (listaImagemRejeitada != null && !listaImagemRejeitada.isEmpty()) {
                        // The count is the list size, so three items give "Seu usuário possui 3
                        // Imagens Rejeitadas".
                        String mensagem = "Seu usuário possui " + listaImagemRejeitada.size() + " Imagens Rejeitadas.\n\nFavor regularizar pela funcionalidade RVT Imagem Rejeitada, a não regularização está sujeito a penalidades.";

                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                        builder.setTitle("Alerta");
                        builder.setMessage(mensagem).setCancelable(
                                false).setPositiveButton("OK", (dialog, id) -> {
                            validarRelatorioRua();
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        validarRelatorioRua();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<ImagemRejeitada>> call, Throwable t) {
                progressDialogUtil.hideProgressDialog();
            }
        });
    }

    /**
     * Second daily check. It uses 30-second timeouts where the other calls here use 300.
     */
    private void validarRelatorioRua() {
        progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde enquanto o sistema valida pendência de entrega de Relatório de Rua...");
        progressDialogUtil.showProgressDialog();

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(30, SECONDS)
                .readTimeout(30, SECONDS)
                .build();

        Gson gson = new GsonBuilder().registerTypeAdapter(RelatorioRua.class, new RelatorioRuaDeserializer()).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/SGMApi/rest/relatorioRua/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        RelatorioRuaAPI relatorioRuaAPI = retrofit.create(RelatorioRuaAPI.class);
        Call<RelatorioRua> call = relatorioRuaAPI.quantidadeDeRelatorioDeRuaBloqueados(token.getToken());
        call.enqueue(new Callback<RelatorioRua>() {
            @Override
            public void onResponse(Call<RelatorioRua> call, Response<RelatorioRua> response) {
                progressDialogUtil.hideProgressDialog();
                // As in the previous step, an unsuccessful reply or a failure stops the chain
                // before the inspection check.
                if (response.isSuccessful()) {
                    relatorioRua = response.body();

                    // Qtde is compared as text, so only a missing value or the exact string 0
                    // skips the alert. Either the alert's OK or the skip continues to
                    // validarInspecaoEpiEpc.
                    if (relatorioRua.getQtde() != null && !relatorioRua.getQtde().equals("0")) {
                        String mensagem = "Você possui " + relatorioRua.getQtde() + " Relatório(s) de Rua aguardando entrega ao Supervisor/Setor de Medição."
                                + "\n\nFavor regularizar para não entrar em situação de Bloqueio de Requisição/Transferência de Materiais."
                                + "\n\nData Bloqueio: " + relatorioRua.getData();

                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                        builder.setTitle("Alerta");
                        builder.setMessage(mensagem).setCancelable(
                                false).setPositiveButton("OK", (dialog, id) -> {
                            validarInspecaoEpiEpc();
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        validarInspecaoEpiEpc();
                    }

                }
            }

            @Override
            public void onFailure(Call<RelatorioRua> call, Throwable t) {
                progressDialogUtil.hideProgressDialog();
            }
        });
    }

    /**
     * Last daily check: asks the server whether the inspection is still due and stores the answer
     * as the flag that obrigarInspecaoObrigatoriaEpiEpc reads.
     */
    private void validarInspecaoEpiEpc() {
        progressDialogUtil = new ProgressDialogUtil(MenuActivity.this, "Aguarde enquanto o sistema valida se necessita realizar inspeção de Epi/Epc");
        progressDialogUtil.showProgressDialog();

        TokenInterceptor interceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(300, SECONDS)
                .readTimeout(300, SECONDS)
                .build();

        // The scalars converter comes first, so the String result is taken as raw text rather than
        // parsed as JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://servidor.example:8444/SGMApi/rest/kit/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        KitInspecaoAPI kitInspecaoAPI = retrofit.create(KitInspecaoAPI.class);
        Call<String> call = kitInspecaoAPI.validarInspecaoObrigatoria(token.getToken());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialogUtil.hideProgressDialog();
                if (response.code() == 404) {
                    //inspeção de EPI/EPC ainda não realizada: grava a TAG consultada em obrigarInspecaoObrigatoriaEpiEpc()
                    SharedPreferences.Editor editor = getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE).edit();
                    editor.putString("validarInspecaoObrigatoriaEpiEpc", "true");
                    editor.apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle("Inspeção EPI/EPC");
                    builder.setMessage("Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema");
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        //fechar a janela e não faz nada
                        dialog.dismiss();
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else if (response.code() == 302) {
                    //inspeção já realizada, a TAG deixa de obrigar a inspeção
                    SharedPreferences.Editor editor = getSharedPreferences("tel_telecom_sgm", Context.MODE_PRIVATE).edit();
                    editor.putString("validarInspecaoObrigatoriaEpiEpc", "false");
                    editor.apply();
                } else {
                    // Every other code lands here, success codes included. Retrofit gives a null
                    // errorBody for successful replies, so parsing throws and is caught, and the
                    // message becomes Erro plus the code, such as Erro 500.
                    Gson gson = new Gson();
                    ErroDetails erroDetails = null;
                    try {
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(erroDetails != null ? erroDetails.getMessage() : "Erro " + response.code());
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        //encerra a tela caso não seja possível fazer a validação
                        finish();
                    });
                    builder.setCancelable(false);
                    // OK on this dialog finishes the screen, and the flag stays as it was.
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialogUtil.hideProgressDialog();
                // A network failure shows the throwable's message and leaves the flag unchanged.
                Metodos.exibirMensagem("Erro", t.getMessage(), MenuActivity.this, "OK", null);
            }
        });
    }

    /**
     * Requests GPS updates at least 10 seconds and 1 metre apart, delivered to onLocationChanged.
     * Exceptions, such as a SecurityException when location permission is missing, are printed and
     * ignored.
     */
    private void getLocation() {
        try {
            locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 10000, 1, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // atualiza o valor de longitude e latitude conforme atualiza
        try {
            // Same rounding as in onCreate: at most five decimals, with a comma swapped for a dot
            // so parseDouble accepts the text.
            String latitude = df.format(location.getLatitude());
            String longitude = df.format(location.getLongitude());

            LATITUDE = Double.parseDouble(latitude.replace(",", "."));
            LONGITUDE = Double.parseDouble(longitude.replace(",", "."));
        } catch (Exception e) {
            LATITUDE = 0;
            LONGITUDE = 0;
        }
    }

    /**
     * The provider state callbacks are left empty; only position changes are used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Zera o contador do tempo gasto na aplicação.
     */
    @Override
    public void onStart() {
        super.onStart();
        tempoGastoAplicacaoEmSegundos = 0;

    }

    /**
     * Método chamado quando a tela estiver em primeiro plano.
     */
    @Override
    public void onResume() {
        super.onResume();
        alterouStatusConexaoTextView();
        // Requests again the GPS updates that onPause removed.
        getLocation();
    }

    /**
     * Método chamado quando a tela sair do primeiro plano.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume requests the GPS updates again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Retorna para a tela principal do aplicativo br.com.cyrorel.
     */
    @Override
    public void onBackPressed() {
        // Back opens the main activity of the br.com.cyrorel package in a cleared task. super
        // is not called, so Back does not finish this screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("br.com.cyrorel", "br.com.cyrorel.activity.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When permissions are missing, it requests only those and returns false. When all are
     * granted, it calls onRequestPermissionsResult itself with an all-granted array, which finds
     * nothing to ask again.
     */
    protected boolean checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // A denied entry that the user may still be asked for asks again, once, for the
                // whole array received. One denied for good or never grantable is not asked again.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                        break;
                    }
                }
                break;
        }
    }
}
