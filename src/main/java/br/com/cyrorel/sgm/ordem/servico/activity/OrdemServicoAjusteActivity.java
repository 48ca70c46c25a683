/*
 * Lets the user adjust the applied quantity and serial of one service-order material. onCreate
 * reads the material, order and list position from the intent, then starts an asynchronous
 * technician-stock query. Only a successful reply sets estoqueTecnico and calls iniciarLayout, and
 * the button handlers dereference that object. The advance button validates the typed quantity
 * against balance, minimum, maximum and fraction rules, then the serial. On success it writes the
 * result into the static lists of OrdemServicoResumoActivity and finishes. While the screen is
 * visible, a countdown timer adds one second per tick to a usage counter held in MenuActivity.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.InputFilterMinMax;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoMaterialVo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrdemServicoAjusteActivity extends Activity {
    private OrdemServicoMaterialVo materialSelecionado;
    private OrdemServico ordemServico;
    /**
     * Index into OrdemServicoResumoActivity's lists; -1 when the extra is absent, which skips the
     * write-back on success.
     */
    private int posicao;
    private EditText edtMaterialRetQtdeIntegrado;
    /**
     * Null until the stock query answers successfully; an error reply replaces it with an empty
     * object.
     */
    private EstoqueTecnico estoqueTecnico;
    private ErroDetails erroDetails;
    private MaterialDialog mMaterialDialog;
    /**
     * Shared by the direct request, the dialog's retry and the result switch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 128;
    /**
     * Retrofit requires a base URL ending in a slash, so the trailing slash must stay.
     */
    private final String BASE_URL = "https://servidor-sgm.example:8444/SGMApi/rest/estoqueTecnico/";
    private CountDownTimer cTimer = null;
    /**
     * Kept together with the dialog below so onDestroy can cancel the pending call and close its
     * progress dialog.
     */
    private Call<EstoqueTecnico> callPesquisarEstoque;
    private ProgressDialog dialogPesquisarEstoque;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the default locale for the whole process, so locale-sensitive formatting
        // elsewhere in the app also follows Brazilian conventions.
        Locale localeBR = new Locale("pt", "BR");
        Locale.setDefault(localeBR);

        setContentView(R.layout.materiais_retirada_produto_activity);

        Intent intent = getIntent();
        materialSelecionado = (OrdemServicoMaterialVo) intent.getSerializableExtra("materialSelecionado");
        ordemServico = (OrdemServico) intent.getSerializableExtra("ordemServico");
        posicao = intent.getIntExtra("posicao", -1);

        // The version code is only informational; if the app's own package cannot be found, the
        // error is just printed.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView textViewI = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewI.setText("IDTel: " + MenuActivity.idTel + "   -   " + "Versão: " + pInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView txtMaterialTitulo = (TextView) findViewById(R.id.txtMaterialTitulo);
        txtMaterialTitulo.setText("Ajuste de Quantidade Aplicada");

        // Returns immediately; the fields are filled later by iniciarLayout from the network
        // callback.
        pesquisarEstoqueTecnico();
    }

    /**
     * Runs only after a successful stock reply. When the returned product id is 0, both flags are
     * forced to N so the equals checks below treat the item as a non-serial, whole-unit product.
     */
    public void iniciarLayout() {

        if (estoqueTecnico.getIdProduto() == 0) {
            estoqueTecnico.setExigeSerial("N");
            estoqueTecnico.setPermiteFracao("N");
        }

        TextView txtRetiradaDescProduto = (TextView) findViewById(R.id.txtRetiradaDescProduto);
        // A null description shows only "SALDO: 0", without the balance field.
        txtRetiradaDescProduto.setText(estoqueTecnico.getDescricao() == null ? "SALDO: 0" : estoqueTecnico.getDescricao() + "\n\nSALDO: " + estoqueTecnico.getSaldo());

        EditText edtMaterialRetQtde = (EditText) findViewById(R.id.edtMaterialRetQtde);
        edtMaterialRetQtde.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});

        EditText edtMaterialRetComp = (EditText) findViewById(R.id.edtMaterialRetComp);

        // This enable/disable is overridden by the unconditional disable at the end of the method,
        // so the serial can only come from the stored value or a barcode scan.
        if (estoqueTecnico.getExigeSerial().equals("N")) {
            edtMaterialRetComp.setText("");
            edtMaterialRetComp.setEnabled(false);
        } else {
            edtMaterialRetComp.setEnabled(true);
        }

        // "null" is the sentinel string pesquisarEstoqueTecnico stores when the serial is empty,
        // so it must not be shown as a serial.
        if (materialSelecionado.getSerial() != null && !materialSelecionado.getSerial().equals("null")) {
            edtMaterialRetComp.setText(materialSelecionado.getSerial());
        }

//		Tratamento para marcar o produto que exige item composto já virá com 1 unidade
//		selecionada.
        if (estoqueTecnico.getExigeSerial().equals("S")) {
            edtMaterialRetQtde.setText("1");
        } else {
            // The decimal point is shown as a comma, matching the parser in the advance handler.
            // For non-serial items this text is cleared again near the end of the method.
            edtMaterialRetQtde.setText(String.valueOf(estoqueTecnico.getQtdeAplicado()).replace(".", ","));
        }

        /*Layout para exibir o campo quantidade integrada, este campo é exibido apenas quando o
        material possui quantidade importada.*/
        TextView txtMaterialRetQtdeIntegrado = (TextView) findViewById(R.id.txtMaterialRetQtdeIntegrado);
        edtMaterialRetQtdeIntegrado = (EditText) findViewById(R.id.edtMaterialRetQtdeIntegrado);

        //Informações importadas não podem ser alteradas
        if (materialSelecionado.getQtdeImportada() > 0) {
            // Visibility constants come from View; EditText only inherits them.
            txtMaterialRetQtdeIntegrado.setVisibility(EditText.VISIBLE);
            edtMaterialRetQtdeIntegrado.setVisibility(EditText.VISIBLE);

            edtMaterialRetQtdeIntegrado.setText(String.valueOf(materialSelecionado.getQtdeImportada()));
            edtMaterialRetQtdeIntegrado.setEnabled(false);
            edtMaterialRetQtde.setEnabled(true);
            edtMaterialRetComp.setEnabled(false);

            if (estoqueTecnico.getExigeSerial().equals("S")) {
                // For serial items this replaces the decimal filter set above, limiting the
                // quantity to 0 or 1.
                edtMaterialRetQtde.setFilters(new InputFilter[]{new InputFilterMinMax("0", "1")});
            }

            if (estoqueTecnico.getPermiteFracao().equals("S")) {
                edtMaterialRetQtdeIntegrado.setText(String.valueOf(materialSelecionado.getQtdeImportada()).replace(".", ","));
            } else {
                // Keeps the text before the decimal point: for example 3.0 shows as "3", and 2.5
                // would show as "2".
                edtMaterialRetQtdeIntegrado.setText(String.valueOf(materialSelecionado.getQtdeImportada()).substring(0, String.valueOf(materialSelecionado.getQtdeImportada()).indexOf(".")));
            }

        } else {
            txtMaterialRetQtdeIntegrado.setVisibility(EditText.INVISIBLE);
            edtMaterialRetQtdeIntegrado.setVisibility(EditText.INVISIBLE);
        }

        if (estoqueTecnico.getExigeSerial().equals("N")) {
            edtMaterialRetQtde.setText(null);
        }

        // Applied last, so the serial field is read-only in every branch.
        edtMaterialRetComp.setEnabled(false);
    }

    /**
     * Scanning is allowed only for serial items without an imported quantity. If the camera
     * permission is missing, this asks for it and returns; after a grant the user must press the
     * button again.
     */
    public void onEnterLerCodigoBarrasButtonClicked(View v) {

        if (this.materialSelecionado.getQtdeImportada() > 0) {
            Metodos.exibirMensagem("Atenção", "Não é permitido efetuar a leitura de código de barras para este material.", this, "OK", null);
        } //Verifica se não é composto não tentar ler os dados da câmera.
        else if (estoqueTecnico.getExigeSerial().equals("S")) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    callDialog("É preciso a permission CAMERA para o aplicativo funcionar corretamente.", new String[]{Manifest.permission.CAMERA});
                } else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            } else {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
            }

        } else {
            Metodos.exibirMensagem("Atenção", "Não é permitido efetuar a leitura de código de barras para este material.", this, "OK", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that did not come from the scanner, and the
        // contents are null when the scan was cancelled.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null && scanningResult.getContents() != null) {
            EditText edtMaterialRetComp = (EditText) findViewById(R.id.edtMaterialRetComp);
            edtMaterialRetComp.setText(scanningResult.getContents());
        }
    }

    /**
     * Each failed check sets erro and shows its own dialog, and later checks still run, so several
     * messages can appear. The special-character and duplicate serial checks run only while erro
     * is still 0.
     */
    public void onEnterAvancarMaterialRetButtonClicked(View v) {
        double qtdeDigitado = 0;
        int erro = 0;

        EditText edtMaterialRetQtde = (EditText) findViewById(R.id.edtMaterialRetQtde);

        try {
            // A comma, the separator this screen shows, is read as the decimal point. On failure a
            // toast is shown and validation stops unless the field is empty.
            qtdeDigitado = Double.parseDouble(edtMaterialRetQtde.getText().toString().replace(",", "."));
        } catch (Exception e) {
            Toast.makeText(this, "Informe um valor válido no campo quantidade.", Toast.LENGTH_LONG).show();
            // An empty field falls through with quantity 0, so the mandatory-field check below
            // reports it. Non-empty garbage stops here.
            if (!edtMaterialRetQtde.getText().toString().isEmpty()) {
                return;
            }
        }

        if (estoqueTecnico.getQtdeAplicado() < 0 && !edtMaterialRetQtde.getText().toString().trim().isEmpty() && qtdeDigitado <= 0 && estoqueTecnico.getQtdeMaxima() != 0) {
            erro = 1;
            Metodos.exibirMensagem("Atenção", "Não é permitido quantidade menor que Zero.", this, "OK", null);
        }

        if (!edtMaterialRetQtde.getText().toString().trim().isEmpty()) {
            // Example: balance 5 and typed 6,0 gives 6.0 > 5, so an error is shown.
            if (qtdeDigitado > estoqueTecnico.getSaldo()) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "Não é permitido quantidade maior que o saldo. Saldo Atual: " + estoqueTecnico.getSaldo(), this, "OK", null);
            }

            // The minimum applies only when the material has neither a serial nor a lot (both
            // absent or the "null" sentinel). Example: minimum 2, typed 1, no serial or lot, so an
            // error is shown.
            if (qtdeDigitado < materialSelecionado.getQtdeMinima() && (materialSelecionado.getSerial() == null || materialSelecionado.getSerial().equals("null")) && (materialSelecionado.getLote() == null || materialSelecionado.getLote().equals("null"))) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + estoqueTecnico.getDescricao() + " deve ser " + materialSelecionado.getQtdeMinima(), this, "OK", null);
            } else if (qtdeDigitado > materialSelecionado.getQtdeMaxima()) {
                //Mensagem a exibir quando a quantidade máxima aplicada for igual a 0
                if (materialSelecionado.getQtdeMaxima() == 0) {
                    qtdeDigitado = 0;
                    erro = 1;
                    Metodos.exibirMensagem("Atenção", "Atenção: Não é permitido aplicar esse produto nesse Serviço, em caso de dúvidas solicite ao Superior para entrar em contato com o Setor de Medição informando o serviço e o material que necessita aplicar.", this, "OK", null);
                } else {
                    erro = 1;
                    Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + estoqueTecnico.getDescricao() + " deve ser " + materialSelecionado.getQtdeMaxima(), this, "OK", null);
                }
            }
        }

        if (edtMaterialRetQtde.getText().toString().isEmpty()) {
            erro = 1;
            Metodos.exibirMensagem("Atenção", "O campo Quantidade é de preechimento obrigatório !", this, "OK", null);
        } else {
            EditText edtMaterialRetComp = (EditText) findViewById(R.id.edtMaterialRetComp);

            // The typed quantity and the space-stripped serial are stored even when earlier checks
            // failed. The serial field's text is never null, which the regex check below relies
            // on.
            estoqueTecnico.setQtdeAplicado(qtdeDigitado);
            estoqueTecnico.setSerial(edtMaterialRetComp.getText().toString().replaceAll(" ", ""));

            if (estoqueTecnico.getQtdeAplicado() > 0
                    && estoqueTecnico.getExigeSerial().equals("S")
                    && edtMaterialRetComp.getText().toString().isEmpty()) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "O campo Serial é obrigatório para esse produto !", this, "OK", null);
            }

            // Cannot fail here: non-empty text that failed the first parse already returned above.
            Double quantidadeDigitada = Double.parseDouble(edtMaterialRetQtde.getText().toString().replace(",", "."));

            //Quando o produto não permitir quantidade fracionada e for digitado uma quantidade que não seja Inteira
            //a mensagem informativa deve ser emitida
            if (estoqueTecnico.getPermiteFracao().equals("N") && estoqueTecnico.getQtdeAplicado() != quantidadeDigitada.intValue()) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "Produto selecionado não permite quantidade fracionada!", this, "OK", null);
            }
        }

        if (erro == 0) {
            //Seriais não aceitam caracteres especiais
            String serial = estoqueTecnico.getSerial();
            //Inicializa regex.
            String regex = "[^A-Za-z0-9]{1,}";
            //Cria objeto para a regra de serial especial.
            Pattern pattern = Pattern.compile(regex);
            //Recebe objeto com o texto à ser analisado.
            Matcher matcher = pattern.matcher(serial);

            //Se encontrar caracter especial.
            if (matcher.find()) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "Foi localizado caracteres especiais no campo Serial.\nFavor verificar o serial digitado. Não é permitido caracteres especiais.", this, "OK", null);
            }
        }

        //Validação de Seriais
        if (erro == 0) {
            if (estoqueTecnico.getExigeSerial().equals("S")
                    && estoqueTecnico.getSerial() != null
                    && !estoqueTecnico.getSerial().trim().equals("")
                    && isDuplicate()) {
                erro = 1;
                Metodos.exibirMensagem("Atenção", "Foi localizado material com mesmo Serial já cadastrado.\nNão é permitido serial duplicado para o mesmo material.", this, "OK", null);
            }

        }

        if (erro == 0) {
            Toast.makeText(this, "Dados atualizados com sucesso", Toast.LENGTH_SHORT).show();

            // The write-back goes to the static adapter list (quantity and serial) and to the
            // order VO (quantity only), all at the same index.
            if (posicao >= 0) {
                OrdemServicoResumoActivity.listaMateriaisAdapter.get(posicao).setQtdeAplicada(qtdeDigitado);
                OrdemServicoResumoActivity.listaMateriaisAdapter.get(posicao).setSerial(estoqueTecnico.getSerial());

                OrdemServicoResumoActivity.ordemServicoVo.getMaterialAplicado().get(posicao).setQtdeAplicada(qtdeDigitado);
            }

            finish();
        }
    }

    public void onEnterVoltarMaterialRetButtonClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Records whether CAMERA was granted but starts no scan, so the user presses the scan button
     * again.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        boolean permition = false;
        String permition_name = "";

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        permition = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        permition_name = "Camera";
                    }

                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Exibe diálogo explicando a necessidade da permissão da CAMERA e permite solicitá-la novamente.
    private void callDialog(String message, final String[] permission) {

        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Permission")
                .setMessage(message)
                .setPositiveButton("     Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the same request code, so the answer is handled in
                        // onRequestPermissionsResult like a direct request.
                        ActivityCompat.requestPermissions(OrdemServicoAjusteActivity.this, permission, PERMISSION_REQUEST_CODE);
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancelar", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Builds a Gson with the custom EstoqueTecnico deserializer, an OkHttp client with the token
     * interceptor and 300-second timeouts, and Retrofit on BASE_URL. It then enqueues the query.
     * The progress dialog is not cancelable, so the screen stays blocked until the reply.
     */
    private void pesquisarEstoqueTecnico() {
        //ProgressDialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde enquanto o sistema efetua a pesquisa");
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialogPesquisarEstoque = progressDialog;

        Gson gson = new GsonBuilder().registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer()).create();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EstoqueTecnicoAPI servicoAPI = retrofit.create(EstoqueTecnicoAPI.class);

        // Empty or null serial and lot are replaced in the shared material object with the literal
        // "null". That value is what the request sends and what iniciarLayout and the minimum
        // check compare against.
        if (materialSelecionado.getSerial() == null || materialSelecionado.getSerial().equals("")) {
            materialSelecionado.setSerial("null");
        }

        if (materialSelecionado.getLote() == null || materialSelecionado.getLote().equals("")) {
            materialSelecionado.setLote("null");
        }

        // Uses the session token held statically in MenuActivity, along with the order's flag for
        // applying withdrawn material.
        Call<EstoqueTecnico> estoqueTecnicoCall = servicoAPI.pesquisarEstoqueTecnico(MenuActivity.token.getToken(),
                materialSelecionado.getIdProduto(),
                materialSelecionado.getSerial(),
                materialSelecionado.getLote(),
                ordemServico.getPermiteAplicarMaterialRetirada());

        callPesquisarEstoque = estoqueTecnicoCall;
        estoqueTecnicoCall.enqueue(new Callback<EstoqueTecnico>() {
            @Override
            public void onResponse(Call<EstoqueTecnico> call, Response<EstoqueTecnico> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    estoqueTecnico = response.body();

                    iniciarLayout();
                } else {
                    // On an error status, estoqueTecnico becomes an empty object and the layout is
                    // not built. The body is read as ErroDetails, and if that parse fails the
                    // exception's message is shown instead.
                    estoqueTecnico = new EstoqueTecnico();

                    try {
                        Gson gson = new Gson();
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Log.e("Error: ", erroDetails.getMessage());
                        Metodos.exibirMensagem("Erro", erroDetails.getMessage(), OrdemServicoAjusteActivity.this, "OK", null);
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                        Metodos.exibirMensagem("Erro", e.getMessage(), OrdemServicoAjusteActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<EstoqueTecnico> call, Throwable t) {
                // Calls cancelled by onDestroy end here without touching the dialog or the
                // finishing activity.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();

                Metodos.exibirMensagem("Erro", t.getMessage(), OrdemServicoAjusteActivity.this, "OK", null);
            }
        });
    }

    //Verificação de serial duplicado ainda não implementada.
    private boolean isDuplicate() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs for 3,000,000 ms with 1,000 ms ticks, about 3,000 ticks (50 minutes), each adding
        // one second. A new timer is created on every onStart, and onStop cancels it.
        cTimer = new CountDownTimer(3000000, 1000) {
            public void onTick(long millisUntilFinished) {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }

            public void onFinish() {

            }
        };
        cTimer.start();

        final Calendar c = Calendar.getInstance();
        // Overwrites the shared start timestamp with the current time on every onStart, formatted
        // like 05/03/2024 14:07:09.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        MenuActivity.dataInicioAplicacao = formattedDate;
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
        // Cancelling makes Retrofit report onFailure with isCanceled true, which the callback
        // ignores.
        if (callPesquisarEstoque != null) {
            callPesquisarEstoque.cancel();
        }
        if (dialogPesquisarEstoque != null && dialogPesquisarEstoque.isShowing()) {
            dialogPesquisarEstoque.dismiss();
        }
        super.onDestroy();
    }
}
