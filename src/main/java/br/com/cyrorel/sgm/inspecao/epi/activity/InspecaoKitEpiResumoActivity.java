/*
 * Shows the summary of an EPI kit inspection passed in through the intent, lets the user pick the
 * city of a replacement stock, and sends the inspection to the server. onCreate sorts the kit's
 * products into three on-screen lists and starts estoquesReposicaoEpi, whose response fills the
 * city spinner. The spinner listener stores cidadeSelecionada, which finalizarRequisicaoKit reads
 * together with estoquesFisicoReposicaoEpi to attach a stock before salvarInspecao posts the kit.
 * On a successful post, a preference flag is cleared and the user returns to MenuActivity, while
 * onDestroy cancels the pending stock request and hides the last progress dialog.
 */
package br.com.cyrorel.sgm.inspecao.epi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.EstoqueFisicoAPI;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.EstoqueFisico;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.inspecao.epi.adapter.InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter;
import br.com.cyrorel.sgm.inspecao.epi.adapter.InspecaoKitEpiResumoAguardandoRetiradaAdapter;
import br.com.cyrorel.sgm.inspecao.epi.adapter.InspecaoKitEpiResumoReporAdapter;
import br.com.cyrorel.sgm.inspecao.epi.api.KitInspecaoAPI;
import br.com.cyrorel.sgm.inspecao.epi.api.KitInspecaoDeserializer;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoDto;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;
import br.com.cyrorel.sgm.inspecao.epi.enums.SituacaoEpiEnum;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class InspecaoKitEpiResumoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * The inspection read from the intent: finalizarRequisicaoKit sets its stock, salvarInspecao
     * rewrites product situations, and then the whole object is sent.
     */
    private KitInspecaoDto kitInspecaoDto;

    /**
     * Stays null until the stock request returns 200, and while it is null finalizarRequisicaoKit
     * skips stock matching.
     */
    private List<EstoqueFisico> estoquesFisicoReposicaoEpi;

    /**
     * Replaced by each request, so onDestroy can only hide the dialog created last.
     */
    private ProgressDialogUtil progressDialogUtil;

    /**
     * Only the stock request is kept here so onDestroy can cancel it; the send call in
     * salvarInspecao is not stored.
     */
    private Call<List<EstoqueFisico>> callEstoquesReposicao;

    private Spinner spinnerCidade;
    /**
     * Holds the text of the spinner entry; the blank first entry gives " ", which
     * finalizarRequisicaoKit treats as no choice.
     */
    private String cidadeSelecionada;

    private ErroDetails erroDetails;
    /**
     * Products the user checked for replacement; when it is empty, no city is needed to finish.
     */
    private List<KitInspecaoProdutoDto> listaInspecaoProdutoReposicao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspecao_kit_epi_resumo_activity);

        RecyclerView recyclerViewItensSelecionados = findViewById(R.id.recyclerViewItensSelecionados);
        RecyclerView recyclerViewItensAguardandoDisponibilidade = findViewById(R.id.recyclerViewItensAguardandoDisponibilidade);
        RecyclerView recyclerViewItensAguardandoRetirada = findViewById(R.id.recyclerViewItensAguardandoRetirada);

        // If the extra is absent, the first use of kitInspecaoDto below throws
        // NullPointerException.
        kitInspecaoDto = (KitInspecaoDto) getIntent().getSerializableExtra("kitInspecaoDto");

        try {
            // Looks up this app's own package; on NameNotFoundException the trace is printed and
            // the label keeps its layout text.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        spinnerCidade = findViewById(R.id.spinnerCidadeRetirada);

        ((TextView) findViewById(R.id.textViewUsuarioDestinmo))
                .setText("USUÁRIO DESTINO: " + kitInspecaoDto.getUsuarioSimplesEntity().getIdtel() + " - " +
                        kitInspecaoDto.getUsuarioSimplesEntity().getNome());

        List<KitInspecaoProdutoDto> listProdutoCheck = new ArrayList();
        for (KitInspecaoProdutoDto inspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
            if (inspecaoProdutoDto.getSituacaoEpi().getId() == SituacaoEpiEnum.REPOR.getId())
                listProdutoCheck.add(inspecaoProdutoDto);
        }

        // Condições para reposição.
        listaInspecaoProdutoReposicao = new ArrayList<>();
        List<KitInspecaoProdutoDto> listaInspecaoProdutoDtoAguardandoRetirada = new ArrayList<>();
        List<KitInspecaoProdutoDto> listaInspecaoProdutoDtoAguardandoDisponibilidade = new ArrayList<>();
        // One pass classifies every product, and the tests are independent, so a checked product
        // also appears in a waiting list when its situation description matches.
        for (KitInspecaoProdutoDto inspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
            if (inspecaoProdutoDto.isChecked())
                listaInspecaoProdutoReposicao.add(inspecaoProdutoDto);

            if (inspecaoProdutoDto.getSituacaoEpi().getDescricao().equals(SituacaoEpiEnum.AGUARDANDO_RETIRADA.getDescricao()))
                listaInspecaoProdutoDtoAguardandoRetirada.add(inspecaoProdutoDto);

            if (inspecaoProdutoDto.getSituacaoEpi().getDescricao().equals(SituacaoEpiEnum.REPOSICAO_EM_ANDAMENTO.getDescricao()))
                listaInspecaoProdutoDtoAguardandoDisponibilidade.add(inspecaoProdutoDto);
        }

        InspecaoKitEpiResumoReporAdapter adapter = new InspecaoKitEpiResumoReporAdapter(listaInspecaoProdutoReposicao);
        LinearLayout linearLayoutItensSelecionados = findViewById(R.id.linearLayoutItensSelecionados);

        // With nothing checked, the replacement section is hidden and a toast tells the user they
        // can finish right away.
        if (listaInspecaoProdutoReposicao.isEmpty()) {
            Toast.makeText(this, "Clique em finalizar para registro de inspeção de EPI", Toast.LENGTH_LONG).show();
            recyclerViewItensSelecionados.setVisibility(View.GONE);
            linearLayoutItensSelecionados.setVisibility(View.GONE);
        } else {
            recyclerViewItensSelecionados.setVisibility(View.VISIBLE);
            linearLayoutItensSelecionados.setVisibility(View.VISIBLE);

            recyclerViewItensSelecionados.setAdapter(adapter);
            recyclerViewItensSelecionados.setLayoutManager(new LinearLayoutManager(this));
        }

        InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter ad = new InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter(listaInspecaoProdutoDtoAguardandoDisponibilidade);
        LinearLayout linearLayoutItensAguardandoDisponibilidade = findViewById(R.id.linearLayoutItensAguardandoDisponibilidade);

        // Each section is shown with its adapter only when its list has items; otherwise both its
        // list and header layout are hidden.
        if (listaInspecaoProdutoDtoAguardandoDisponibilidade.isEmpty()) {
            recyclerViewItensAguardandoDisponibilidade.setVisibility(View.GONE);
            linearLayoutItensAguardandoDisponibilidade.setVisibility(View.GONE);
        } else {
            recyclerViewItensAguardandoDisponibilidade.setVisibility(View.VISIBLE);
            linearLayoutItensAguardandoDisponibilidade.setVisibility(View.VISIBLE);

            recyclerViewItensAguardandoDisponibilidade.setAdapter(ad);
            recyclerViewItensAguardandoDisponibilidade.setLayoutManager(new LinearLayoutManager(this));
        }

        LinearLayout linearLayoutItensAguardandoRetirada = findViewById(R.id.linearLayoutItensAguardandoRetirada);
        InspecaoKitEpiResumoAguardandoRetiradaAdapter adapterAguardandoRetirada = new InspecaoKitEpiResumoAguardandoRetiradaAdapter(listaInspecaoProdutoDtoAguardandoRetirada);

        if (listaInspecaoProdutoDtoAguardandoRetirada.isEmpty()) {
            recyclerViewItensAguardandoRetirada.setVisibility(View.GONE);
            linearLayoutItensAguardandoRetirada.setVisibility(View.GONE);
        } else {
            recyclerViewItensAguardandoRetirada.setVisibility(View.VISIBLE);
            linearLayoutItensAguardandoRetirada.setVisibility(View.VISIBLE);

            recyclerViewItensAguardandoRetirada.setAdapter(adapterAguardandoRetirada);
            recyclerViewItensAguardandoRetirada.setLayoutManager(new LinearLayoutManager(this));
        }

        // Started after the lists are built; it runs asynchronously, so the spinner is empty until
        // the response arrives.
        estoquesReposicaoEpi();

        // The spinner uses this anonymous listener, not the activity's own onItemSelected and
        // onNothingSelected.
        spinnerCidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the blank first entry stores " ", which still counts as no city.
                cidadeSelecionada =  InspecaoKitEpiResumoActivity.this.spinnerCidade.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void btnResumoVoltar(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A cancel makes onFailure see isCanceled and return, so no dialog opens on a destroyed
        // activity.
        if (callEstoquesReposicao != null) {
            callEstoquesReposicao.cancel();
        }
        if (progressDialogUtil != null) {
            progressDialogUtil.hideProgressDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Builds a Retrofit client with TokenInterceptor and fetches the physical stocks set up for
     * EPI replacement, sending the session token from MenuActivity.
     */
    private void estoquesReposicaoEpi() {
        progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema carrega os dados...");
        progressDialogUtil.showProgressDialog();

        Gson gson = new GsonBuilder().registerTypeAdapter(KitInspecaoDto.class, new KitInspecaoDeserializer()).create();
        TokenInterceptor oauthInterceptor = new TokenInterceptor();
        // Connect and read timeouts of 300 seconds each, longer than the 120 seconds used when
        // sending.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(oauthInterceptor).connectTimeout(300, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.company.example:8444/SGMApi/rest/estoqueFisico/").client(httpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
        EstoqueFisicoAPI service = retrofit.create(EstoqueFisicoAPI.class);
        Call<List<EstoqueFisico>> call = service.estoquesReposicaoEpi(MenuActivity.token.getToken());
        callEstoquesReposicao = call;
        call.enqueue(new Callback<List<EstoqueFisico>>() {
            @Override
            public void onResponse(Call<List<EstoqueFisico>> call, Response<List<EstoqueFisico>> response) {
                // Hidden before any branching, so the dialog closes for every response code.
                progressDialogUtil.hideProgressDialog();
                if (response.code() == 200) {
                    // A fresh list on each 200 response; a null body leaves it empty, which leads
                    // to the warning below.
                    estoquesFisicoReposicaoEpi = new ArrayList<>();
                    if (response.body() != null) {
                        estoquesFisicoReposicaoEpi.addAll(response.body());
                    }

                    if (!estoquesFisicoReposicaoEpi.isEmpty()) {
                        // The blank entry lets the spinner start with no city; for stocks in
                        // cities "B" and "A" the list [" ", "B", "A"] sorts to [" ", "A", "B"],
                        // since a space sorts before letters, and two stocks in one city give two
                        // entries.
                        List<String> listEad = new ArrayList<>();
                        listEad.add(" ");

                        for (EstoqueFisico estoqueFisico : estoquesFisicoReposicaoEpi) {
                            listEad.add(estoqueFisico.getCidade().getDescricao());
                        }

                        Collections.sort(listEad);

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspecaoKitEpiResumoActivity.this, android.R.layout.simple_spinner_item, listEad);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCidade.setAdapter(adapter);
                    } else {
                        // Clearing the adapter does not reset cidadeSelecionada, so it keeps any
                        // earlier value or stays null.
                        spinnerCidade.setAdapter(null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiResumoActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Não localizado estoques configurados para reposição de EPI.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    // Any code other than 200 is read as an ErroDetails JSON body; a missing or
                    // unparsable body throws inside the try, and the exception message is shown
                    // instead.
                    try {
                        Gson gson = new Gson();

                        ErroDetails details = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiResumoActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(details.getMessage());
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception exception) {
                        Metodos.exibirMensagem("Aviso",
                                exception.getMessage(), InspecaoKitEpiResumoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EstoqueFisico>> call, Throwable t) {
                // Cancellation comes only from onDestroy, which has already hidden the dialog, so
                // nothing more is done.
                if (call.isCanceled()) {
                    return;
                }
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Aviso", t.getMessage(), InspecaoKitEpiResumoActivity.this, "OK", null);
            }
        });
    }

    /**
     * Validates the summary and, if it passes, calls salvarInspecao.
     */
    public void finalizarRequisicaoKit(View view) {
        Boolean requisicaoValida = true;

        // A city is required only when products are checked; null, empty and the blank " " entry
        // all count as missing.
        if (!listaInspecaoProdutoReposicao.isEmpty() &&
                (cidadeSelecionada == null || cidadeSelecionada.isEmpty() || cidadeSelecionada.equals(" "))) {
            Toast.makeText(this, "Selecione uma cidade antes de finalizar", Toast.LENGTH_LONG).show();
            return;
        } else if (estoquesFisicoReposicaoEpi != null) {
            for (EstoqueFisico estoqueFisico : estoquesFisicoReposicaoEpi) {
                if (estoqueFisico.getCidade().getDescricao().equals(cidadeSelecionada)) {
                    kitInspecaoDto.setEstoqueFisico(estoqueFisico);

                    Log.i("kitInspecaoResumoDto", kitInspecaoDto.toString());

                    break;
                }
            }
        }

        // Each checked product must have quantidadeRepor no greater than quantidadePadrao; for
        // example, a standard of 2 and a request of 3 shows the message and stops at that first
        // product.
        for (KitInspecaoProdutoDto inspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
            if (inspecaoProdutoDto.isChecked()) {
                if (inspecaoProdutoDto.getQuantidadePadrao() < inspecaoProdutoDto.getQuantidadeRepor()){
                    Metodos.exibirMensagem("Aviso", "O EPI " + inspecaoProdutoDto.getProduto().getProDescricao() +
                            " está como quantidade informada maior que a quantidade padrão.", this, "OK", null);
                    requisicaoValida = false;
                    break;
                }
            }
        }

        if (requisicaoValida)
            salvarInspecao();
    }

    private void salvarInspecao() {
        progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema envia os dados...");
        progressDialogUtil.showProgressDialog();

        // Products whose description matches REPOR are reset to the enum constant, and checked
        // products still OK are promoted to REPOR; every other situation is sent unchanged.
        for (KitInspecaoProdutoDto produtoDtoList : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
            if (produtoDtoList.getSituacaoEpi().getDescricao().equals(SituacaoEpiEnum.REPOR.getDescricao())) {
                produtoDtoList.setSituacaoEpi(SituacaoEpiEnum.REPOR);
            } else if (produtoDtoList.isChecked() && produtoDtoList.getSituacaoEpi().getDescricao().equals(SituacaoEpiEnum.OK.getDescricao())) {
                produtoDtoList.setSituacaoEpi(SituacaoEpiEnum.REPOR);
            }
        }

        TokenInterceptor oauthInterceptor = new TokenInterceptor();
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(oauthInterceptor).connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        Gson gson = new Gson();

        // The JSON string is built only for logging; Retrofit serializes kitInspecaoDto itself
        // through the converter.
        String x = gson.toJson(kitInspecaoDto);
        System.out.println(x);
        android.util.Log.i("JSON INSPECAO", x);

        // Scalars is added first so the String response is read as plain text; the DTO request
        // body is not a String, so it falls through to the Gson converter.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.company.example:8444/SGMApi/rest/kit/").client(httpClient).addConverterFactory(ScalarsConverterFactory.create()).
                addConverterFactory(GsonConverterFactory.create()).build();

        KitInspecaoAPI service = retrofit.create(KitInspecaoAPI.class);

        Call<String> call = service.inserirRequisicaoInspecaoKit(MenuActivity.token.getToken(), kitInspecaoDto);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialogUtil.hideProgressDialog();
                // isSuccessful accepts any 2xx code, unlike the exact 200 check in
                // estoquesReposicaoEpi.
                if (response.isSuccessful()) {
                    // Stores the text "false", not a boolean, under this key; apply writes the
                    // change in the background.
                    SharedPreferences sharedPreferences = getSharedPreferences("tel_telecom_sgm",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("validarInspecaoObrigatoriaEpiEpc", "false");
                    editor.apply();

                    AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiResumoActivity.this);
                    builder.setTitle("Aviso");
                    builder.setIcon(R.drawable.ic_launcher);
                    // The server's plain-text reply is shown as the message, and the dialog cannot
                    // be dismissed without pressing OK.
                    builder.setMessage(response.body())
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                                Intent intent = new Intent(InspecaoKitEpiResumoActivity.this, MenuActivity.class);
                                // With CLEAR_TOP, if MenuActivity is already on the back stack,
                                // every activity above it, this one included, is finished.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    try {
                        Gson gson = new Gson();

                        // The parsed error is kept in the erroDetails field; a missing body or a
                        // null parse result throws and ends in the catch below.
                        erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
                        response.errorBody().string();

                        android.util.Log.e("Error: ", erroDetails.getMessage());

                        Metodos.exibirMensagem("Aviso",
                                erroDetails.getMessage(), InspecaoKitEpiResumoActivity.this, "OK", null);
                    } catch (Exception e) {
                        android.util.Log.e("Error: ", e.getMessage());
                        Metodos.exibirMensagem("Aviso",
                                e.getMessage(), InspecaoKitEpiResumoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No cancel check is needed here, because this call is never stored and so never
                // cancelled.
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Aviso", t.getMessage(), InspecaoKitEpiResumoActivity.this, "OK", null);
            }
        });
    }
}
