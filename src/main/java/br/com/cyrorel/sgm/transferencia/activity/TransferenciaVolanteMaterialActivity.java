/*
 * Shows the products of one van transfer passed in through the intent, lets the user scan a serial
 * to select its row, and gates moving on to the electronic signature screen. Advancing takes two
 * passes through btnAvancarTransferenciaVolante. The first pass starts
 * ValidarQuantidadeEstornosAsyncTask, which fills quantidadesEstornos with server-side return
 * counts for serialized items. Its onPostExecute raises quantidadesCarregadas and calls the method
 * again. The second pass checks serial expiry and the obra's return limit before starting
 * VistoEletronicoDetalheActivity.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.Localidade;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.core.model.Segmento;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoEstornoAPI;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.adapter.TransferenciaVolanteMaterialAdapter;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteProdutoItem;
import br.com.cyrorel.sgm.visto.eletronico.activity.VistoEletronicoDetalheActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TransferenciaVolanteMaterialActivity extends ListActivity {

    private MaterialDialog mMaterialDialog;
    /**
     * Shared by the direct camera request and the retry from callDialog, so
     * onRequestPermissionsResult recognises both.
     */
    private static final int PERMISSION_REQUEST_CODE = 128;

    private TransferenciaVolante transferenciaVolante;
    private Operadora operadora;
    private Segmento segmento;
    private Localidade localidade;
    private Obra obra;
    /**
     * Disabled in onCreate, so its text only changes when a barcode scan result is written into
     * it.
     */
    EditText edtComplemento;
    /**
     * Holds the complemento of the item being checked, so the missing-count and limit messages can
     * name the serial.
     */
    String serial;
    /**
     * Index of the list row that last matched a scan; it keeps its old value when a scan finds
     * nothing.
     */
    int posicao = 0;
    /**
     * Return counts fetched in the background for each serialized item, read by the advance check.
     */
    private final Map<TransferenciaVolanteProdutoItem, Integer> quantidadesEstornos = new IdentityHashMap<>();
    /**
     * Set by the background task when it finishes, and cleared by the advance check so each tap
     * fetches fresh counts.
     */
    private boolean quantidadesCarregadas = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_material_activity);

        Intent parent = getIntent();
        // The extras are cast without checks; transferenciaVolante and obra are used later without
        // null checks.
        transferenciaVolante = (TransferenciaVolante) parent.getSerializableExtra("transferenciaVolante");
        operadora = (Operadora) parent.getSerializableExtra("operadora");
        segmento = (Segmento) parent.getSerializableExtra("segmento");
        localidade = (Localidade) parent.getSerializableExtra("localidade");
        obra = (Obra) parent.getSerializableExtra("obra");

        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView textViewUsuario = (TextView) findViewById(R.id.textViewUsuarioInfo);
            // MenuActivity.idTel is a static read here; the version code is only shown when the
            // package lookup succeeds.
            textViewUsuario.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ".concat(String.valueOf(pInfo.versionCode))));
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        edtComplemento = (EditText) findViewById(R.id.edtComplemento);
        edtComplemento.setText("");
        // The AllCaps filter also applies to text set by code, so a scanned serial may show
        // uppercased while matching uses the raw scan string.
        edtComplemento.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edtComplemento.setEnabled(false);

        TextView txtTransfMaterialNumSolic = (TextView) findViewById(R.id.txtTransfMaterialNumSolic);
        txtTransfMaterialNumSolic.setText(String.valueOf(transferenciaVolante.getTrmRecno()));
        TextView txtTransfMaterialData = (TextView) findViewById(R.id.txtTransfMaterialData);
        // Falls back to the date recorded on the device when no server registration date is
        // present.
        txtTransfMaterialData.setText(transferenciaVolante.getTrmDataCadastro() == null ? transferenciaVolante.getTrmDataCadastroMobile() : transferenciaVolante.getTrmDataCadastro());

        TransferenciaVolanteMaterialAdapter itemAdapter = new TransferenciaVolanteMaterialAdapter(this, transferenciaVolante.getTransferenciaVolanteProduto());
        setListAdapter(itemAdapter);
    }

    public void btnVoltarTransferenciaVolante(View v){
        onBackPressed();
    }

    /**
     * The first call, with the flag false, only starts the fetch and returns. onPostExecute then
     * calls this method again with a null View to run the checks below.
     */
    public void btnAvancarTransferenciaVolante(View v){

        if (!quantidadesCarregadas) {
            // Cleared before each fetch, so counts left from an earlier tap cannot satisfy this
            // check.
            quantidadesEstornos.clear();
            new ValidarQuantidadeEstornosAsyncTask().execute(transferenciaVolante.getTransferenciaVolanteProduto().toArray(new TransferenciaVolanteItem[0]));
            return;
        }
        // Reset right away, so the next tap starts a new fetch even if a check below blocks
        // advancing.
        quantidadesCarregadas = false;

        boolean abrirVistoEletronico = true;
        int QuantidadeEstornos = 0;

        for (TransferenciaVolanteItem transferenciaVolanteItem: transferenciaVolante.getTransferenciaVolanteProduto()) {
            for (TransferenciaVolanteProdutoItem transferenciaVolanteProdutoItem: transferenciaVolanteItem.getTransferenciaVolanteProdutoItem()) {

                // A remaining-days value of exactly zero is treated as an expired serial; null
                // means the item has no expiry to check.
                if((transferenciaVolanteProdutoItem.getQuantidadeDiasVencimentoSerial() != null) && (transferenciaVolanteProdutoItem.getQuantidadeDiasVencimentoSerial() == 0)){
                    Metodos.exibirMensagem("Atenção", "Materiais destacados na cor vermelho estão com serial vencido. Não é permitido prosseguir com a Transferência.", this, "OK", null);
                    abrirVistoEletronico = false;
                    // Each break leaves only the inner loop. Later products are still checked, but
                    // abrirVistoEletronico stays false.
                    break;
                }

                // Same condition as in doInBackground: only items with a non-blank complemento are
                // checked, and only when the obra sets a positive limit.
                if (obra.getQuantidadeLimiteEstorno() != null && obra.getQuantidadeLimiteEstorno() > 0 && transferenciaVolanteProdutoItem.getComplemento() != null && !transferenciaVolanteProdutoItem.getComplemento().trim().equals("")) {
                    // The message below reads this field.
                    serial = transferenciaVolanteProdutoItem.getComplemento();

                    // The count was fetched in the background before this check ran. None was
                    // kept when that request failed.
                    Integer quantidade = quantidadesEstornos.get(transferenciaVolanteProdutoItem);
                    if (quantidade == null) {
                        Metodos.exibirMensagem("Atenção", "Não foi possível obter a quantidade de estornos do serial " + serial + ". Tente novamente!", this, "OK", null);
                        abrirVistoEletronico = false;
                        break;
                    }
                    QuantidadeEstornos = quantidade;

                    // The limit is inclusive. For example, with a limit of 3, a count of 3 blocks
                    // advancing, while a count of 2 lets the loop continue.
                    if (QuantidadeEstornos >= obra.getQuantidadeLimiteEstorno()) {
                        Metodos.exibirMensagem("Atenção", "O produto " + transferenciaVolanteItem.getProCodigo() + " - " + transferenciaVolanteItem.getProDescricao() + " excede a quantidade de estornos permitidos para a operadora/segmento. \n" +
                                "Serial: " + serial + " \n" +
                                "Quantidade de Estornos: " + QuantidadeEstornos + "\n\n" +
                                "Para regularizar solicite a sua Supervisão para contatar o Setor de Medição informando os dados do serviço em que o material foi aplicado ou solicite ao Setor de Almoxarifado para regularizar o saldo via inventário  informando se houve perda ou roubo ou extravio.", this, "OK", null);
                        abrirVistoEletronico = false;
                        break;
                    }

                }
            }
        }

        // Reached only when every checked item passed.
        if(abrirVistoEletronico){
            final Intent it = new Intent(this, VistoEletronicoDetalheActivity.class);
            it.putExtra("transferenciaVolante", transferenciaVolante);
            it.putExtra("obra", obra);
            startActivity(it);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEnterLerCodigoBarrasButtonClicked(View v) {
        // Without the camera permission, either a rationale dialog is shown or the system request
        // is made directly. The scan starts only once the permission is held, on a later tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                callDialog(new String[]{Manifest.permission.CAMERA});
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
        } else {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.initiateScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that are not from the scanner; a cancelled
        // scan has null contents and is ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            edtComplemento.setText(scanResult.getContents());

            boolean encontrou = false;

            // The loop has no break, so when several products share the scanned complemento, the
            // last match sets posicao.
            for (int i = 0; i < transferenciaVolante.getTransferenciaVolanteProduto().size(); i++) {

                if(transferenciaVolante.getTransferenciaVolanteProduto().get(i).getComplemento() != null && transferenciaVolante.getTransferenciaVolanteProduto().get(i).getComplemento().equals(scanResult.getContents())){
                    posicao = i;
                    encontrou = true;
                }

            }

            if(encontrou){
                // The scroll waits 200 ms on the main thread, while the row is checked
                // immediately.
                new Handler().postDelayed(() -> {
                    Log.i("POSIÇÃO: ", String.valueOf(posicao));
                    getListView().smoothScrollToPositionFromTop(posicao, 0);
                }, 200);
                getListView().setItemChecked(posicao, true);
            } else {
                Metodos.exibirMensagem("Atenção", "Serial não localizado!", this, "OK",null);
                // Unchecks the row left from the previous match, which is row 0 if no scan has
                // matched yet.
                getListView().setItemChecked(posicao, false);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    // Each denial of the camera permission brings back the explanation dialog,
                    // whose Ok button requests it again.
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        callDialog(new String[]{Manifest.permission.CAMERA});
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void callDialog(final String[] permissions){
        // The dialog is stored in a field so both button handlers can dismiss it.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Permission")
                .setMessage("É preciso a permission CAMERA para o aplicativo funcionar corretamente.")
                .setPositiveButton("     Ok", v -> {
                    ActivityCompat.requestPermissions(TransferenciaVolanteMaterialActivity.this, permissions, PERMISSION_REQUEST_CODE);
                    mMaterialDialog.dismiss();
                })
                .setNegativeButton("Cancelar", v -> mMaterialDialog.dismiss());
        mMaterialDialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    public class ValidarQuantidadeEstornosAsyncTask extends AsyncTask<TransferenciaVolanteItem, Void, Integer> {

        private ProgressDialog progressDialog;
        int QuantidadeEstornos;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TransferenciaVolanteMaterialActivity.this);
            progressDialog.setMessage("Aguarde enquanto o sistema valida os materiais serializados...");
            // Not cancelable, so the user cannot tap advance again while the counts are being
            // fetched.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(TransferenciaVolanteItem... strings) {

            final TokenInterceptor tokenInterceptor = new TokenInterceptor();
            // Long connect and read timeouts keep the progress dialog up for a slow server rather
            // than failing quickly.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(tokenInterceptor)
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example:8444/SGMApi/rest/estoqueTecnicoEstorno/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            EstoqueTecnicoEstornoAPI estoqueTecnicoEstornoAPI = retrofit.create(EstoqueTecnicoEstornoAPI.class);

            for (TransferenciaVolanteItem transferenciaVolanteItem : strings) {
                for (TransferenciaVolanteProdutoItem transferenciaVolanteProdutoItem : transferenciaVolanteItem.getTransferenciaVolanteProdutoItem()) {
                    if (obra.getQuantidadeLimiteEstorno() != null && obra.getQuantidadeLimiteEstorno() > 0 && transferenciaVolanteProdutoItem.getComplemento() != null && !transferenciaVolanteProdutoItem.getComplemento().trim().equals("")) {
                        // Runs synchronously on this worker thread, one request per serialized
                        // item in turn, with the token read from MenuActivity.
                        Call<Integer> callRecebimentoMaterialSet = estoqueTecnicoEstornoAPI.retornarQuantidadeEstornos(MenuActivity.token.getToken(), transferenciaVolanteProdutoItem.getComplemento(), (long)transferenciaVolanteItem.getProRecno(), (long)transferenciaVolanteItem.getClmRecno());

                        // On IOException or an empty body no count is kept for the item, and the
                        // advance check stops there.
                        try {
                            // A response with no body stores nothing, the same as an IOException;
                            // the advance check then shows the "could not obtain" message.
                            Integer quantidade = callRecebimentoMaterialSet.execute().body();
                            if (quantidade != null) {
                                // The field keeps the last successful count and is returned as the
                                // task result.
                                QuantidadeEstornos = quantidade;
                                quantidadesEstornos.put(transferenciaVolanteProdutoItem, QuantidadeEstornos);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return QuantidadeEstornos;
        }

        @Override
        protected void onPostExecute(Integer quantidadeEstornos) {
            progressDialog.dismiss();
            // The flag is set even when some requests failed; the re-run advance check catches
            // those items through their missing map entries.
            quantidadesCarregadas = true;
            btnAvancarTransferenciaVolante(null);
        }
    }

}
