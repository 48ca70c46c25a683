package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.OrdemServicoActivity;
import br.com.cyrorel.sgm.core.api.ProdutoAPI;
import br.com.cyrorel.sgm.core.api.ProdutoDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.enums.SimNaoEnum;
import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.ordem.servico.adapter.EstoqueTecnicoAdapter;
import br.com.cyrorel.sgm.ordem.servico.adapter.OrdemServicoResumoAdapter;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoAPI;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoVoDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServicoMaterial;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoImagemVo;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoMaterialVo;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoVo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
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

/**
 * List rows come from listaMateriaisAdapter: the load task adds every applied row first and the
 * withdrawn rows after them, so a list position below the applied count names an applied material
 * at that same index in ordemServicoVo.
 */
public class OrdemServicoResumoActivity extends ListActivity {

    /**
     * Built over listaMateriaisAdapter once the load task finds materials, and built again each
     * time the adjust screen returns.
     */
    OrdemServicoResumoAdapter adapter;

    /**
     * Term or protocol number typed by the technician; it is forced to upper case, limited to 40
     * characters and sent as numeroDocumento.
     */
    private EditText edtResumoServicoTermoNumTermo;

    /**
     * Created anew on each save and hidden in both the response and the failure callback, so the
     * blocking dialog never outlives the request.
     */
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Parsed from the error body of a failed insert; set to null when parsing throws, which makes
     * the message fall back to the HTTP code.
     */
    ErroDetails erroDetails;
    /**
     * Overwritten in onCreate by the intent extra, which Android returns as null when the extra is
     * absent; copied into the request on save.
     */
    private String justificativa = "";
    private String numeroBo = "";
    /**
     * Request items for the applied materials, filled by the load task in the same order as the
     * applied display rows.
     */
    private List<OrdemServicoMaterialVo> listaMaterialAplicado;
    /**
     * Request items for the withdrawn materials; unlike the display list it leaves out the row
     * whose description is "DESCRIÇÃO".
     */
    private List<OrdemServicoMaterialVo> listaMaterialRetirado;

    /**
     * Static, so it outlives this activity; the load task only appends to it, and onBackPressed
     * swaps in an empty list before the withdrawal screen is reopened. onActivityResult reads
     * quantity and serial back from it at posicao.
     */
    public static List<OrdemServicoMaterial> listaMateriaisAdapter = new ArrayList<>();
    /**
     * Static request body, recreated in onCreate before inicializarLayout writes image lists into
     * it and reset in onBackPressed.
     */
    public static OrdemServicoVo ordemServicoVo;
    /**
     * Applied material picked by the last eligible tap; Ajustar refuses to open the adjust screen
     * while it is null.
     */
    OrdemServicoMaterialVo estoqueTecnicoSelecionado;
    /**
     * Order received through the intent; the load task replaces both of its material lists, which
     * the finalize checks then read.
     */
    private OrdemServico ordemServico;
    /**
     * Set to true by the load task as soon as it adds any row; onPostExecute reads this field to
     * decide whether to show the list.
     */
    private boolean possuiMateriais = false;
    /**
     * Product returned by the serial lookup for the current withdrawn row, or null when the call
     * failed or returned no body.
     */
    private Produto produtoSimilar;

    /**
     * Collects each withdrawn serial found on another product, each followed by " - "; an empty
     * string means no duplicate was found.
     */
    public String serialRetiradaJaCadastrado;
    /**
     * Holds the body of a successful insert response.
     */
    OrdemServicoVo ordemServicoResponse = new OrdemServicoVo();

    /**
     * Created in onStart and cancelled in onStop, so the time count only runs while the screen is
     * visible.
     */
    private CountDownTimer cTimer = null;

    /**
     * Index of the last tapped row, -1 until a tap; it is used both for the adjust screen and for
     * copying its result back.
     */
    private int posicao = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the views must exist before inicializarLayout looks them up,
        // and ordemServicoVo must exist before it may set image lists on it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aplicacao_servico_resumo_activity);

        Intent intent = getIntent();
        ordemServico = (OrdemServico) intent.getSerializableExtra("ordemServico");
        justificativa = intent.getStringExtra("justificativa");
        numeroBo = intent.getStringExtra("numeroBo");

        // A fresh request body for each visit, so nothing from an earlier order is sent along.
        ordemServicoVo = new OrdemServicoVo();

        // Empty lists for the load task to fill; the task adds to them without clearing.
        listaMaterialAplicado = new ArrayList<>();
        listaMaterialRetirado = new ArrayList<>();

        inicializarLayout();

        // Shows the device id and the app versionCode; if the package lookup throws, only the
        // stack trace is logged and the text stays as the layout has it.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView txtUsuarioInfo = findViewById(R.id.textViewUsuarioInfo);
            txtUsuarioInfo.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Loading starts only after the header is filled, because the task reads the same order
        // and shows its own progress dialog over this layout.
        new CarregarDadosAsyncTask(this).execute();

    }

    /**
     * Fills the title and the order header, sets the input filters and the Ajustar visibility, and
     * prepares empty image lists when the photo screen left none.
     */
    private void inicializarLayout() {

        TextView txtTitulo = findViewById(R.id.textResumo);
        txtTitulo.setText("Resumo Aplicação/Retirada");

        // With no photo list from the photo screen the request still gets empty, non-null image
        // lists for both applied and withdrawn materials.
        if (OrdemServicoFotosActivity.listaImagens == null) {
            ArrayList<OrdemServicoImagemVo> imagens = new ArrayList<>();
            ArrayList<OrdemServicoImagemVo> imagensRetirada = new ArrayList<>();
            ordemServicoVo.setImagensMateriaisAplicado(imagens);
            ordemServicoVo.setImagensMateriaisRetirada(imagensRetirada);
        }

        Button btnAjustar = findViewById(R.id.btnResumoAjustar);

        // When the flow came from OrdemServicoActivity quantities cannot be adjusted here, so the
        // button starts hidden; onListItemClick applies the same rule.
        if (OrdemServicoActivity.ORDEM_SERVICO_ACTIVITY) {
            btnAjustar.setVisibility(View.INVISIBLE);
        } else {
            btnAjustar.setVisibility(View.VISIBLE);
        }

        TextView txtMateriaisUtilizados = findViewById(R.id.txtMateriaisUtilizados);
        txtMateriaisUtilizados.setText(Html.fromHtml("<b>MATERIAIS UTILIZADOS</b>"));

        TextView textResumoServicoNumero = findViewById(R.id.textResumoServicoNumero);
        textResumoServicoNumero.setText(Html.fromHtml("<b>Número Serviço: </b>" + ordemServico.getNumeroServico()));

        TextView textResumoServicoTerminal = findViewById(R.id.textResumoServicoTerminal);
        // A null terminal shows the bare label instead of the text "null"; client and locality
        // below follow the same pattern.
        textResumoServicoTerminal.setText(ordemServico.getNumeroTerminal() == null ? "Terminal:" : Html.fromHtml("<b>Terminal: </b>" + ordemServico.getNumeroTerminal()));

        TextView textResumoServicoCliente = findViewById(R.id.textResumoServicoCliente);
        textResumoServicoCliente.setText(ordemServico.getNomeCliente() == null ? Html.fromHtml("<b>Cliente:</b>") : Html.fromHtml("<b>Cliente: </b>" + ordemServico.getNomeCliente()));

        TextView textResumoServicoLocalidade = findViewById(R.id.textResumoServicoLocalidade);
        textResumoServicoLocalidade.setText(ordemServico.getLocalidade() == null ? Html.fromHtml("<b>Localidade:</b> ") : Html.fromHtml("<b>Localidade: </b>" + ordemServico.getLocalidade()));

        edtResumoServicoTermoNumTermo = findViewById(R.id.edtResumoServicoTermoNumTermo);
        // AllCaps upper-cases the typed text before LengthFilter cuts it at 40 characters.
        edtResumoServicoTermoNumTermo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(40)});

        TextView textInfoAplicacaoServico = findViewById(R.id.textInfoAplicacaoServico);

        // Only the flag value "S" shows the red warning; the same flag makes the term number
        // required in the finalize handler.
        if (ordemServico.getExigeTermoTrea().equals("S")) {
            textInfoAplicacaoServico.setText(Html.fromHtml("<b>Atenção: </b>Esse serviço exige a Entrega do Termo de Aceite ou TREA"));
            textInfoAplicacaoServico.setTextColor(Color.RED);
        }

    }

    /**
     * Sends the on-screen back button through onBackPressed so both back paths share its routing
     * and state resets.
     */
    public void onEnterAplicServicoResumoVoltarButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Checks every applied row in order and stops at the first rule that fails, showing just that
     * one message; the order is saved only if every row passes and the term rule holds.
     */
    public void onEnterAplicServicoResumoFinalizarButtonClick(View view) {

        boolean isValid = true;

        for (int i = 0; i < ordemServico.getMaterialAplicado().size(); i++) {

            OrdemServicoMaterial ordemServicoMaterialAplicado = ordemServico.getMaterialAplicado().get(i);
            // Totals the applied quantity of every row that shares this row's idTipoServico; for
            // example rows of one type with 2.0 and 1.5 give 3.5, which fails a maximum of 3.
            double qtdeSomatoriaPorTipoServico = ordemServico.getMaterialAplicado().stream().filter(o -> o.getIdTipoServico() == ordemServicoMaterialAplicado.getIdTipoServico()).mapToDouble(OrdemServicoMaterial::getQtdeAplicada).sum();

            // A null maximum or minimum for the service type turns that check off; the limits are
            // read from the current row, so the first row of a type that breaks them stops the
            // loop.
            if (ordemServicoMaterialAplicado.getQuantidadeMaximaTipoServico() != null && qtdeSomatoriaPorTipoServico > ordemServicoMaterialAplicado.getQuantidadeMaximaTipoServico()) {
                Metodos.exibirMensagem("Atenção", "O resultado da somatória das quantidades aplicadas do tipo de aplicação: " + ordemServicoMaterialAplicado.getDescricaoTipoServico() + " está acima da quantidade permitida " + "(Qtd. Máx. = " + ordemServicoMaterialAplicado.getQuantidadeMaximaTipoServico() + ")." + " Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)", this, "OK", null);

                isValid = false;
                break;
            }

            if (ordemServicoMaterialAplicado.getQuantidadeMinimaTipoServico() != null && qtdeSomatoriaPorTipoServico < ordemServicoMaterialAplicado.getQuantidadeMinimaTipoServico()) {
                Metodos.exibirMensagem("Atenção", "O resultado da somatória das quantidades aplicadas do tipo de aplicação: " + ordemServicoMaterialAplicado.getDescricaoTipoServico() + " está abaixo da quantidade permitida " + "(Qtd. Mín. = " + ordemServicoMaterialAplicado.getQuantidadeMinimaTipoServico() + ")." + " Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)", this, "OK", null);

                isValid = false;
                break;
            }

            // Per-product totals are summed over all rows with the same code. A product that
            // allows fractions only needs a total above zero, one that doesn't needs at least
            // qtdeMinima, and both are held to qtdeMaxima; e.g. rows of one code with 1 and 2 fail
            // a minimum of 5 because 3 < 5.
            if (validarQuantidadeAplicada(ordemServicoMaterialAplicado.getCodigo()) <= 0 && ordemServicoMaterialAplicado.getPermiteFracao().equals("S")) {
                Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + ordemServicoMaterialAplicado.getDescricao() + " dever ser 0,1", this, "OK", null);

                isValid = false;
                break;
            } else if (validarQuantidadeAplicada(ordemServicoMaterialAplicado.getCodigo()) < ordemServicoMaterialAplicado.getQtdeMinima() && ordemServicoMaterialAplicado.getPermiteFracao().equals("N")) {
                Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + ordemServicoMaterialAplicado.getDescricao() + " dever ser " + ordemServicoMaterialAplicado.getQtdeMinima(), this, "OK", null);

                isValid = false;
                break;
            } else if (validarQuantidadeAplicada(ordemServicoMaterialAplicado.getCodigo()) > ordemServicoMaterialAplicado.getQtdeMaxima()) {
                Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + ordemServicoMaterialAplicado.getDescricao() + " deve ser " + ordemServicoMaterialAplicado.getQtdeMaxima(), this, "OK", null);

                isValid = false;
                break;
            }

        }

        // The term number is required only when the order has the term flag "S"; an empty field
        // then blocks the save with a warning.
        if (isValid) {
            if (ordemServico.getExigeTermoTrea().equals("S") && edtResumoServicoTermoNumTermo.getText().toString().isEmpty()) {
                Metodos.exibirMensagem("Aviso", "Obrigatório informar o Número do Termo de Aceite/Protocolo", this, "OK", null);
            } else {
                salvarOrdemServico();
            }
        }

    }

    /**
     * Shows a blocking progress dialog, then builds the photo list and the request on a worker
     * thread and posts it; the dialog stays up until Retrofit answers.
     */
    private void salvarOrdemServico() {

        progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema envia a Ordem de Serviço. Não feche o aplicativo.");
        progressDialogUtil.showProgressDialog();

        // The field is read here on the main thread, before the worker thread starts, and the
        // lambda captures that value.
        String numeroDocumento = edtResumoServicoTermoNumTermo.getText().toString();

        // Compression and Base64 encoding read and write files, so they run off the main thread to
        // keep the screen from freezing.
        new Thread(() -> {
            List<OrdemServicoImagemVo> imagemVo = new ArrayList<>();

            File fileCompressed;

            // Each photo with a local path is compressed, encoded to Base64 and keeps its local
            // path as url; a photo that throws IOException is reported to Crashlytics and left
            // out, so the save goes on without it.
            if (OrdemServicoFotosActivity.listaImagens != null) {
                for (int i = 0; i < OrdemServicoFotosActivity.listaImagens.size(); i++) {

                    if (OrdemServicoFotosActivity.listaImagens.get(i).getImgUrlLocal() != null) {

                        File f = null;
                        try {
                            f = new File(OrdemServicoFotosActivity.listaImagens.get(i).getImgUrlLocal());
                            fileCompressed = new Compressor(this).compressToFile(f);

                            imagemVo.add(OrdemServicoImagemVo.builder()
                                    .url(OrdemServicoFotosActivity.listaImagens.get(i).getImgUrlLocal())
                                    .imageDataBase64(Metodos.encodeImageToBase64(fileCompressed))
                                    .build());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                }
            }

            // Each selected stock item can add up to two images, front and back, each tagged with
            // the item's idProduto so it can be matched to its material.
            if (EstoqueTecnicoActivity.listaMateriaisSelecionados != null) {

                for (int i = 0; i < EstoqueTecnicoActivity.listaMateriaisSelecionados.size(); i++) {

                    if (EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoFrente() != null) {
                        File f = null;
                        try {
                            f = new File(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoFrente());
                            fileCompressed = new Compressor(this).compressToFile(f);

                            imagemVo.add(OrdemServicoImagemVo.builder()
                                    .url(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoFrente())
                                    .idProduto((int) EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdProduto())
                                    .imageDataBase64(Metodos.encodeImageToBase64(fileCompressed))
                                    .build());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    if (EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoVerso() != null) {
                        File f = null;
                        try {
                            f = new File(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoVerso());
                            fileCompressed = new Compressor(this).compressToFile(f);

                            imagemVo.add(OrdemServicoImagemVo.builder()
                                    .url(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCaminhoFotoVerso())
                                    .imageDataBase64(Metodos.encodeImageToBase64(fileCompressed))
                                    .idProduto((int) EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdProduto())
                                    .build());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                }

            }

            // Request fields are filled only after the photo loop, on the same worker thread;
            // latitude and longitude are sent as 0.
            ordemServicoVo.setIdServico(ordemServico.getIdServico());
            ordemServicoVo.setIdServicoItem(ordemServico.getIdServicoItem());
            ordemServicoVo.setNumeroDocumento(numeroDocumento);
            ordemServicoVo.setJustificativa(justificativa);
            ordemServicoVo.setNumeroBo(numeroBo);
            ordemServicoVo.setLatitude(0);
            ordemServicoVo.setLongitude(0);
            ordemServicoVo.setVersaoApp(Metodos.getVesaoApp(this));
            ordemServicoVo.setVersaoAndroid(Metodos.getVersaoAndroid());
            ordemServicoVo.setIdAparelho(Metodos.getModeloAparelho());

            // Seconds counted by the onStart timer while this screen and earlier ones were
            // visible.
            ordemServicoVo.setTempoGastoEmSegundos(MenuActivity.tempoGastoAplicacaoEmSegundos);
            // This replaces the list set in inicializarLayout, so general and per-material photos
            // all travel in the applied image list.
            ordemServicoVo.setImagensMateriaisAplicado(imagemVo);

            // TokenInterceptor is added to every request this client makes; the 600 second connect
            // and read timeouts leave room for large Base64 payloads.
            TokenInterceptor interceptor = new TokenInterceptor();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(600, TimeUnit.SECONDS)
                    .build();

            // The custom deserializer is registered only for OrdemServicoVo, the type of the
            // insert response.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(OrdemServicoVo.class, new OrdemServicoVoDeserializer())
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.sgm.example:8444/SGMApi/rest/ordemServico/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            OrdemServicoAPI api = retrofit.create(OrdemServicoAPI.class);

            // enqueue returns at once; Retrofit delivers the callbacks below on the Android main
            // thread, so they can show dialogs and start activities.
            Call<OrdemServicoVo> call = api.inserir(MenuActivity.token.getToken(), ordemServicoVo);
            call.enqueue(new Callback<OrdemServicoVo>() {

                @Override
                public void onResponse(Call<OrdemServicoVo> call, Response<OrdemServicoVo> response) {
                    // Hidden before either branch so the user is never left behind the blocking
                    // dialog.
                    progressDialogUtil.hideProgressDialog();
                    if (response.isSuccessful()) {

                        ordemServicoResponse = response.body();

                        AlertDialog.Builder builder = new AlertDialog.Builder(OrdemServicoResumoActivity.this);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        // Not cancelable, so the only way on is OK, which clears the shared
                        // selections and returns to the order screen.
                        builder.setMessage("Ordem de Serviço salva com sucesso. Clique em ok para continuar...")
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> iniciarTelaOrdemServicoActivity());
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        // Tries to read the server's JSON error; any exception, including a
                        // missing body, falls back to showing "Erro" plus the HTTP status code.
                        Gson gson = new Gson();
                        try {
                            erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        } catch (Exception e) {
                            erroDetails = null;
                        }
                        Metodos.exibirMensagem("Erro", erroDetails != null ? erroDetails.getMessage() : "Erro " + response.code(), OrdemServicoResumoActivity.this, "OK", null);
                    }
                }

                @Override
                public void onFailure(Call<OrdemServicoVo> call, Throwable t) {
                    progressDialogUtil.hideProgressDialog();
                    // Transport failures such as timeouts or no connection land here and show the
                    // exception message.
                    Metodos.exibirMensagem("Erro", t.getMessage(), OrdemServicoResumoActivity.this, "OK", null);
                }
            });
        }).start();
    }

    /**
     * Nulls the static selections of the stock, adapter, withdrawal and photo screens so the next
     * order starts empty, then goes to OrdemServicoActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * finishes the activities above it when it is already in the task.
     */
    private void iniciarTelaOrdemServicoActivity() {
        EstoqueTecnicoActivity.listaMateriaisSelecionados = null;
        EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS = null;
        EstoqueTecnicoAdapter.checks = null;

        OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados = null;

        OrdemServicoFotosActivity.listaImagens = null;

        Intent intent = new Intent(OrdemServicoResumoActivity.this, OrdemServicoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the adjust screen for the applied row tapped last, passing the material, the order and
     * its index, with request code 1.
     */
    public void onEnterAplicServicoResumoAjustarButtonClick(View view) {

        if (estoqueTecnicoSelecionado == null) {
            Metodos.exibirMensagem("Aviso", "Atenção: Não é possível ajustar a quantidade de produto sem marcar o produto. Favor verificar.", OrdemServicoResumoActivity.this, "OK", null);
        } else {
            Intent it = new Intent(OrdemServicoResumoActivity.this, OrdemServicoAjusteActivity.class);
            it.putExtra("materialSelecionado", estoqueTecnicoSelecionado);
            it.putExtra("ordemServico", ordemServico);
            it.putExtra("posicao", posicao);
            startActivityForResult(it, 1);
        }

    }

    /**
     * Every result is handled the same way: the list is redrawn from listaMateriaisAdapter, and
     * quantity and serial at posicao are copied into the request item at that index, which only
     * works because applied rows fill the same leading indices in both lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        adapter = new OrdemServicoResumoAdapter(this, listaMateriaisAdapter);

        ordemServicoVo.getMaterialAplicado().get(posicao).setQtdeAplicada(listaMateriaisAdapter.get(posicao).getQtdeAplicada());
        ordemServicoVo.getMaterialAplicado().get(posicao).setSerial(listaMateriaisAdapter.get(posicao).getSerial());

        setListAdapter(adapter);

    }

    /**
     * Records the tapped index, and selects a material only for applied rows; tapping a withdrawn
     * row, whose index is past the applied count, hides Ajustar.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Button btnAjustar = findViewById(R.id.btnResumoAjustar);

        posicao = position;

        if (position < ordemServicoVo.getMaterialAplicado().size()) {

            // From OrdemServicoActivity no row becomes selectable, so Ajustar stays hidden.
            if (OrdemServicoActivity.ORDEM_SERVICO_ACTIVITY) {
                btnAjustar.setVisibility(View.INVISIBLE);
            } else {
                estoqueTecnicoSelecionado = ordemServicoVo.getMaterialAplicado().get(position);
                btnAjustar.setVisibility(View.VISIBLE);
            }

        } else {
            btnAjustar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * From OrdemServicoActivity, back works like a finished save and clears everything; otherwise
     * the display list and the request are reset so the load task doesn't add duplicate rows when
     * this screen comes back from the withdrawal screen.
     */
    @Override
    public void onBackPressed() {
        if (OrdemServicoActivity.ORDEM_SERVICO_ACTIVITY) {
            iniciarTelaOrdemServicoActivity();
        } else {
            listaMateriaisAdapter = new ArrayList<>();
            ordemServicoVo = new OrdemServicoVo();
            Intent intent = new Intent(OrdemServicoResumoActivity.this, OrdemServicoRetiradaMaterialActivity.class);
            intent.putExtra("ordemServico", ordemServico);
            startActivity(intent);
        }
    }

    /**
     * Sums qtdeAplicada over the applied rows whose code equals codMaterial and returns 0 when
     * none match; e.g. rows with code X of 1.0 and 0.5 return 1.5.
     */
    private double validarQuantidadeAplicada(String codMaterial) {
        double qtdeLimite = 0;

        for (int i = 0; i < ordemServico.getMaterialAplicado().size(); i++) {
            if (ordemServico.getMaterialAplicado().get(i).getCodigo().equals(codMaterial)) {
                qtdeLimite += ordemServico.getMaterialAplicado().get(i).getQtdeAplicada();
            }
        }

        return qtdeLimite;
    }

    /**
     * Builds the display rows and the request items off the main thread, then shows the list and
     * any duplicate-serial warning on it.
     */
    private class CarregarDadosAsyncTask extends AsyncTask<String, Void, Boolean> {

        private final Context context;
        private ProgressDialog progressDialog;

        /**
         * Clears the duplicate-serial text that earlier runs built up, since doInBackground only
         * adds to it.
         */
        CarregarDadosAsyncTask(Context context) {
            this.context = context;
            serialRetiradaJaCadastrado = "";
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Carregando Dados...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {

            possuiMateriais = false;

            // Each selected stock item becomes a display and validation row of type "A" and a
            // request item with idProduto, quantities, serial, lot and unit.
            if (EstoqueTecnicoActivity.listaMateriaisSelecionados != null && !EstoqueTecnicoActivity.listaMateriaisSelecionados.isEmpty()) {

                List<OrdemServicoMaterial> listaMateriais = new ArrayList<>();

                for (int i = 0; i < EstoqueTecnicoActivity.listaMateriaisSelecionados.size(); i++) {

                    possuiMateriais = true;

                    OrdemServicoMaterial osm = new OrdemServicoMaterial();
                    osm.setIdServico(ordemServico.getIdServico());
                    osm.setIdServicoItem(ordemServico.getIdServicoItem());
                    osm.setCodigo(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getCodigo());
                    osm.setDescricao(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getDescricao());
                    osm.setExigefoto(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getExigeFoto());
                    osm.setExigeLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getExigeLote());
                    osm.setExigeSerial(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getExigeSerial());
                    osm.setIdClassificacao(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdClassificacao());
                    osm.setIdLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdLote());
                    osm.setPermiteFracao(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getPermiteFracao());
                    osm.setQtdeMinima(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeMinima());
                    osm.setQtdeMaxima(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeMaxima());
                    osm.setUnidade(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getUnidade());
                    osm.setQtdeImportada(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeIntegrado());
                    osm.setQtdeAplicada(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeAplicado());
                    osm.setSerial(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getSerial());
                    osm.setIdLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdLote());
                    osm.setLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getLote());
                    osm.setTipoServico("A");
                    osm.setIdTipoServico(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdTipoServico());
                    osm.setDescricaoTipoServico(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getDescricaoTipoServico());
                    osm.setQuantidadeMinimaTipoServico(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQuantidadeMinimaTipoServico());
                    osm.setQuantidadeMaximaTipoServico(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQuantidadeMaximaTipoServico());

                    listaMateriais.add(osm);

                    listaMateriaisAdapter.add(osm);

                    OrdemServicoMaterialVo aplicado = new OrdemServicoMaterialVo();
                    aplicado.setIdProduto(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdProduto());
                    aplicado.setQtdeAplicada(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeAplicado());
                    aplicado.setQtdeImportada(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeIntegrado());
                    aplicado.setSerial(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getSerial());
                    aplicado.setLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getLote());
                    aplicado.setIdClassificacao(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdClassificacao());
                    aplicado.setIdLote(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdLote());
                    aplicado.setUnidade(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getUnidade());
                    aplicado.setQtdeMinima(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeMinima());
                    aplicado.setQtdeMaxima(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeMaxima());

                    listaMaterialAplicado.add(aplicado);

                }

                // The order's applied list is replaced, so the finalize checks see exactly these
                // rows.
                ordemServico.setMaterialAplicado(listaMateriais);

                ordemServicoVo.setMaterialAplicado(listaMaterialAplicado);

            } else {
                // No selection still gives a non-null empty list, which onListItemClick and
                // onActivityResult call size() and get() on.
                List<OrdemServicoMaterialVo> listaMateriais = new ArrayList<>();
                ordemServicoVo.setMaterialAplicado(listaMateriais);

            }

            // Material de retirada bloqueado para alteração: recarrega a lista a partir da ordem de serviço
            if (SimNaoEnum.S.getSigla().equals(ordemServico.getBloquearAlterarMaterialAplicacaoRetirada()) && !ordemServico.getMaterialRetirado().isEmpty()) {

                OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados = new ArrayList<>();

                // Row with id 0, code "CÓDIGO" and description "DESCRIÇÃO", always put at index 0;
                // it goes into the display list, but the check further down keeps it out of the
                // request.
                EstoqueTecnico etPadrao = new EstoqueTecnico();
                etPadrao.setIdProduto(0);
                etPadrao.setCodigo("CÓDIGO");
                etPadrao.setDescricao("DESCRIÇÃO");

                OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.add(0, etPadrao);

                for (int i = 0; i < ordemServico.getMaterialRetirado().size(); i++) {

                    EstoqueTecnico et = new EstoqueTecnico();
                    et.setIdProduto(ordemServico.getMaterialRetirado().get(i).getIdProduto());
                    et.setCodigo(ordemServico.getMaterialRetirado().get(i).getCodigo());
                    et.setDescricao(ordemServico.getMaterialRetirado().get(i).getDescricao());
                    et.setExigeSerial(ordemServico.getMaterialRetirado().get(i).getExigeSerial());
                    et.setExigeLote(ordemServico.getMaterialRetirado().get(i).getExigeLote());
                    et.setPermiteFracao(ordemServico.getMaterialRetirado().get(i).getPermiteFracao());
                    et.setExigeFoto(ordemServico.getMaterialRetirado().get(i).getExigefoto());
                    et.setQtdeMinima(ordemServico.getMaterialRetirado().get(i).getQtdeMinima());
                    et.setQtdeMaxima(ordemServico.getMaterialRetirado().get(i).getQtdeMaxima());
                    et.setUnidade(ordemServico.getMaterialRetirado().get(i).getUnidade());
                    et.setSerial(ordemServico.getMaterialRetirado().get(i).getSerial());
                    et.setLote(ordemServico.getMaterialRetirado().get(i).getLote());
                    et.setIdLote(ordemServico.getMaterialRetirado().get(i).getIdLote());
                    // Balance is 0 and both applied and integrated quantities take the order's
                    // qtdeImportada, so the quantity withdrawn equals the imported one.
                    et.setSaldo(0.0);
                    et.setIdTelFuncionario(MenuActivity.idTel);
                    et.setIdClassificacao(ordemServico.getMaterialRetirado().get(i).getIdClassificacao());
                    et.setQtdeAplicado(ordemServico.getMaterialRetirado().get(i).getQtdeImportada());
                    et.setQtdeIntegrado(ordemServico.getMaterialRetirado().get(i).getQtdeImportada());
                    et.setDevolucaoObrigatoria(ordemServico.getMaterialRetirado().get(i).getDevolucaoObrigatoria());
                    et.setMaterialIntegradoPelaRegra(ordemServico.getMaterialRetirado().get(i).getMaterialIntegradoPelaRegra());

                    OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.add(et);

                }

            }

            // Every withdrawal row, the "DESCRIÇÃO" row included, becomes a display row of type
            // "R" added after all applied rows, which keeps the index rule used by
            // onListItemClick.
            if (OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados != null && !OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.isEmpty()) {

                List<OrdemServicoMaterial> listaMateriais = new ArrayList<>();

                for (int i = 0; i < OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.size(); i++) {

                    possuiMateriais = true;

                    OrdemServicoMaterial osm = new OrdemServicoMaterial();
                    osm.setIdServico(ordemServico.getIdServico());
                    osm.setIdServicoItem(ordemServico.getIdServicoItem());

                    osm.setCodigo(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getCodigo());
                    osm.setDescricao(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getDescricao());
                    osm.setExigefoto(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getExigeFoto());
                    osm.setExigeLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getExigeLote());
                    osm.setExigeSerial(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getExigeSerial());
                    osm.setIdClassificacao(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdClassificacao());
                    osm.setIdLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdLote());
                    osm.setPermiteFracao(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getPermiteFracao());
                    osm.setQtdeMinima(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeMinima());
                    osm.setQtdeMaxima(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeMaxima());
                    osm.setUnidade(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getUnidade());
                    osm.setQtdeImportada(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeIntegrado());
                    osm.setQtdeAplicada(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeAplicado());
                    osm.setSerial(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getSerial());
                    osm.setIdLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdLote());
                    osm.setLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getLote());
                    osm.setTipoServico("R");

                    // Verifica no servidor se o serial retirado já está cadastrado em outro produto
                    if (osm.getSerial() != null) {

                        TokenInterceptor interceptor = new TokenInterceptor();
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .connectTimeout(600, TimeUnit.SECONDS)
                                .readTimeout(600, TimeUnit.SECONDS)
                                .build();

                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Produto.class, new ProdutoDeserializer())
                                .create();

                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/produto/")
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build();

                        ProdutoAPI api = retrofit.create(ProdutoAPI.class);

                        Call<Produto> call = api.validarProdutoSerialRetirada(MenuActivity.token.getToken(), osm.getCodigo(), osm.getSerial(), ordemServico.getIdOperacao(), ordemServico.getIdSegmento());

                        // Reset before each call so an earlier row's match can't carry over; any
                        // exception, such as a network error, leaves it null and the row is kept
                        // unchanged.
                        produtoSimilar = null;
                        try {
                            produtoSimilar = call.execute().body();
                        } catch (Exception ignored) {}

                        // A product with a positive proRecno means the serial is registered
                        // elsewhere: the serial is noted, the row takes that product's
                        // description, code and id in both the display row and the shared
                        // selection, and the selection's serial requirement becomes "N". For
                        // serials A1 and B2 the text ends up as "A1 - B2 - ".
                        if (produtoSimilar != null && produtoSimilar.getProRecno() > 0) {

                            serialRetiradaJaCadastrado += osm.getSerial() + " - ";
                            osm.setDescricao(produtoSimilar.getProDescricao());
                            OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).setDescricao(produtoSimilar.getProDescricao());

                            osm.setCodigo(produtoSimilar.getProCodigo());
                            OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).setCodigo(produtoSimilar.getProCodigo());

                            osm.setIdProduto(produtoSimilar.getProRecno());
                            OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).setIdProduto(produtoSimilar.getProRecno());
                            OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).setExigeSerial("N");

                        }

                    }

                    listaMateriais.add(osm);

                    listaMateriaisAdapter.add(osm);

                    // Compared after any lookup replacement, so only the row whose description is
                    // still "DESCRIÇÃO" is kept out of the request list.
                    if (!OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getDescricao().equals("DESCRIÇÃO")) {
                        OrdemServicoMaterialVo retirado = new OrdemServicoMaterialVo();
                        retirado.setIdProduto(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdProduto());
                        retirado.setQtdeAplicada(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeAplicado());
                        retirado.setQtdeImportada(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getQtdeIntegrado());
                        retirado.setSerial(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getSerial());
                        retirado.setLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getLote());
                        retirado.setIdClassificacao(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdClassificacao());
                        retirado.setIdLote(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getIdLote());
                        retirado.setUnidade(OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.get(i).getUnidade());
                        listaMaterialRetirado.add(retirado);
                    }

                }

                // The order's withdrawn list is replaced with the rows just built.
                ordemServico.setMaterialRetirado(listaMateriais);


                ordemServicoVo.setMaterialRetirado(listaMaterialRetirado);

            } else {

                // No withdrawal selection still gives the request an empty, non-null list.
                List<OrdemServicoMaterialVo> listaMateriais = new ArrayList<>();
                ordemServicoVo.setMaterialRetirado(listaMateriais);

            }

            // onPostExecute gets this value but reads the field instead; both hold the same value.
            return possuiMateriais;
        }

        @Override
        protected void onPostExecute(Boolean possuiMateriais) {

            if (OrdemServicoResumoActivity.this.possuiMateriais) {
                adapter = new OrdemServicoResumoAdapter(OrdemServicoResumoActivity.this, listaMateriaisAdapter);
                setListAdapter(adapter);
            }

            // Closed before the warning dialog so the two don't stack.
            progressDialog.dismiss();

            // Any duplicate serial records an observation on the request with a dd/MM/yyyy
            // HH:mm:ss timestamp and warns the technician that the material will be corrected.
            if (!serialRetiradaJaCadastrado.isEmpty()) {

                String data = "";

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                data = dateFormat.format(cal.getTime());

                ordemServicoVo.setObservacaoRetirada("Duplicidade de Serial: " + serialRetiradaJaCadastrado + " - " + "Data: " + data);

                Metodos.exibirMensagem("Aviso", "Aviso: O serial " + serialRetiradaJaCadastrado + "foi registrado em duplicidade e será corrigido, caso necessite ajustar material de retirada comunicar ao Supervisor e Almoxarifado informando o serviço/material a ser ajustado.", OrdemServicoResumoActivity.this, "OK", null);
            }

        }

    }

    /**
     * Starts a fresh timer on each start and stamps MenuActivity.dataInicioAplicacao, which each
     * new start overwrites.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Conta os segundos gastos na aplicação enquanto a tela está visível
        cTimer = new CountDownTimer(3000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }

            @Override
            public void onFinish() {

            }
        };

        cTimer.start();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        MenuActivity.dataInicioAplicacao = dateFormat.format(cal.getTime());

    }

    @Override
    public void onStop() {
        super.onStop();

        if (cTimer != null)
            cTimer.cancel();


    }

}
