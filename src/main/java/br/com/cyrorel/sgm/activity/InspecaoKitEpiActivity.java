/*
 * Lets a user review the items of an EPI kit fetched from a REST service, then checks the entered
 * quantities and opens a summary screen. On creation, listar loads the signed-in user's kit.
 * Ticking the checkbox clears the list and shows an IDTel search, whose button loads another
 * user's kit through listarAvaliador. Both response callbacks store the result in the static
 * kitInspecaoDto and give the adapter only the items marked OK or REPOR. btnAvancar checks every
 * item of the full kit list and then calls avancar, which hands kitInspecaoDto to
 * InspecaoKitEpiResumoActivity.
 */
package br.com.cyrorel.sgm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.inspecao.epi.activity.InspecaoKitEpiResumoActivity;
import br.com.cyrorel.sgm.inspecao.epi.adapter.InspecaoKitEpiCustomAdapter;
import br.com.cyrorel.sgm.inspecao.epi.api.KitInspecaoAPI;
import br.com.cyrorel.sgm.inspecao.epi.api.KitInspecaoDeserializer;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoDto;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;
import br.com.cyrorel.sgm.inspecao.epi.enums.SituacaoEpiEnum;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Extends ListActivity so that setListAdapter replaces the visible rows. Every response, and every
 * tick of the checkbox, installs a new adapter instead of updating the current one.
 */
public class InspecaoKitEpiActivity extends ListActivity {

    /**
     * Static and assigned only in the response callbacks, so it is null until a response with a
     * body arrives. btnAvancar and the checkbox listener check for null; avancar runs only after.
     */
    public static KitInspecaoDto kitInspecaoDto;

    /**
     * Replaced by a new list on each successful response. It holds only the OK or REPOR items and
     * is what the adapter receives, while validation reads kitInspecaoDto's full list.
     */
    public List<KitInspecaoProdutoDto> listaInspecaoProdutoDto = new ArrayList<>();

    /**
     * Set in onCreate before its click listener is attached. listarAvaliador unticks it after a
     * successful search.
     */
    CheckBox checkboxAvaliarOutroUsuario;

    TextView textViewUsuarioSelecionado;
    EditText editTextIdTel;

    RelativeLayout relativeLayoutPesquisaUsuarioEpi;

    /**
     * Starts true on each new instance. btnPesquisarSaldoKitEpi sets it to false, and onCreate
     * reads it to choose which fetch to run.
     */
    boolean AUTO_AVALIACAO = true;

    // progresso
    private ProgressDialogUtil progressDialogUtil;

    /**
     * Holds only the call made by listar, so onDestroy can cancel that request. The call made by
     * listarAvaliador is not stored here.
     */
    private Call<KitInspecaoDto> callListar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.inspecao_kit_epi_activity);

        // Controle da versão mobile
        try {
            PackageInfo packageInfo;
            // Reads this app's own version code for the info line. If the lookup throws, the stack
            // trace is printed and the line keeps its layout text.
            packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.textViewUsuarioSelecionado = (TextView) findViewById(R.id.textViewUsuarioSelecionado);
        this.editTextIdTel = (EditText) findViewById(R.id.editTextIdTel);
        this.relativeLayoutPesquisaUsuarioEpi = (RelativeLayout) findViewById(R.id.relativeLayoutPesquisaUsuarioEpi);

        // Organizar visibilidade
        this.relativeLayoutPesquisaUsuarioEpi.setVisibility(View.GONE);

        this.checkboxAvaliarOutroUsuario = (CheckBox) findViewById(R.id.checkboxAvaliarOutroUsuario);
        // Ticking the box shows the search area, clears the shared kit's item list in place,
        // empties the IDTel field and installs an adapter with a null list. As a result,
        // btnAvancar sees an empty kit until a search succeeds. Unticking only hides the search
        // area and does not reload anything.
        this.checkboxAvaliarOutroUsuario.setOnClickListener(view -> {
            if(this.checkboxAvaliarOutroUsuario.isChecked()) {
                this.textViewUsuarioSelecionado.setText("Usuário avaliado:");
                this.relativeLayoutPesquisaUsuarioEpi.setVisibility(View.VISIBLE);
                if (kitInspecaoDto != null) {
                    kitInspecaoDto.getKitInspecaoProdutoDtoList().clear();
                }
                this.editTextIdTel.setText("");
                InspecaoKitEpiCustomAdapter adapter = new InspecaoKitEpiCustomAdapter(this, null);
                setListAdapter(adapter);
            } else {
                this.relativeLayoutPesquisaUsuarioEpi.setVisibility(View.GONE);
            }
        });

        // Listar EPIs por Usuário conforme IDTel
        if (AUTO_AVALIACAO) {
            this.listar();
        } else {
            String idTel = this.editTextIdTel.getText().toString();
            // Only the length is checked, not the characters. For example, "123456789" (9
            // characters) is rejected and "1234567890" (10) is accepted.
            if (!idTel.isEmpty() && (idTel.length() >= 10)) {
                this.listarAvaliador(idTel);
            } else {
                Toast.makeText(this, "Informe um IDTel válido para a pesquisa", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit deliver onFailure with isCanceled() true, and listar's
        // callback then returns before touching the dialog.
        if (callListar != null) {
            callListar.cancel();
        }
        // Hides a dialog that may still be showing so it does not outlive the activity window.
        if (progressDialogUtil != null) {
            progressDialogUtil.hideProgressDialog();
        }
        super.onDestroy();
    }


    /**
     * Builds a new Gson, OkHttp client and Retrofit instance on every call, requests the signed-in
     * user's kit with the token from MenuActivity.token, and fills the list from the callback.
     */
    private void listar() {
        // Replaces any earlier progress dialog. The callbacks read this field, so they hide
        // whichever dialog was created most recently.
        this.progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema processa sua solicitação...");
        this.progressDialogUtil.showProgressDialog();

        // The custom deserializer applies only to KitInspecaoDto. The error body below is parsed
        // with a plain Gson.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(KitInspecaoDto.class, new KitInspecaoDeserializer())
                .create();

        final TokenInterceptor tokenInterceptor = new TokenInterceptor();

        // Connect and read timeouts are 300 seconds each, so a stalled server keeps the progress
        // dialog up for up to five minutes per phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Inicializa o retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/kit/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        KitInspecaoAPI kitInspecaoAPI = retrofit.create(KitInspecaoAPI.class);

        // The call is stored before enqueue so onDestroy can cancel it while it is in flight.
        Call<KitInspecaoDto> callAsync = kitInspecaoAPI.listarKitInspecaoEpi(MenuActivity.token.getToken());
        callListar = callAsync;
        callAsync.enqueue(new Callback<KitInspecaoDto>() {
            @Override
            public void onResponse(Call<KitInspecaoDto> call, Response<KitInspecaoDto> response) {
                // The dialog is hidden before any branch runs, so success, "no kit" and error
                // responses all clear it.
                progressDialogUtil.hideProgressDialog();

                // Both a body and status 200 are required. A 200 with no body or any other status
                // goes to the error branch. There, errorBody() is null for a successful response,
                // and the resulting exception is shown by the catch.
                if (response.body() != null && response.code() == 200) {
                    // Salva Dto
                    kitInspecaoDto = response.body();

                    // A kit whose item list is empty is treated like a missing kit: the list is
                    // cleared and the "no kit" notice is shown.
                    if (kitInspecaoDto != null && !kitInspecaoDto.getKitInspecaoProdutoDtoList().isEmpty()) {

                        textViewUsuarioSelecionado.setText("Usuário avaliado: " + kitInspecaoDto.getUsuarioSimplesEntity().getIdtel()
                                + " - "
                                + kitInspecaoDto.getUsuarioSimplesEntity().getNome());

                        // Validacao apenas situacao EPI = OK e REPOR
                        listaInspecaoProdutoDto = new ArrayList<>();
                        // Keeps only OK and REPOR items. For example, items with situations OK,
                        // REPOR and NEUTRO give a list of two.
                        for (KitInspecaoProdutoDto kitInspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
                            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.OK)
                                    || kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR)) {

                                listaInspecaoProdutoDto.add(kitInspecaoProdutoDto);
                            }
                        }

                        // If the kit has items but none is OK or REPOR, the list is skipped and
                        // the summary opens directly. This path does not run btnAvancar's checks.
                        if (listaInspecaoProdutoDto.isEmpty() && !kitInspecaoDto.getKitInspecaoProdutoDtoList().isEmpty()) {
                            avancar();
                        } else {

                            InspecaoKitEpiCustomAdapter adapter = new InspecaoKitEpiCustomAdapter(InspecaoKitEpiActivity.this, listaInspecaoProdutoDto);
                            setListAdapter(adapter);
                        }
                    } else {
                        // A null list makes the adapter show no rows, replacing whatever was
                        // listed before.
                        InspecaoKitEpiCustomAdapter adapter = new InspecaoKitEpiCustomAdapter(InspecaoKitEpiActivity.this, null);
                        setListAdapter(adapter);

                        // The dialog cannot be cancelled, so only the OK button closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Não localizado kit associado ao seu usuário.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    try {
                        // Parses the error body into ErroDetails for its message. Any exception
                        // here, including a null body or JSON that cannot be read, is shown
                        // through Metodos.exibirMensagem instead.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(erro.getMessage());
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception exception) {
                        Metodos.exibirMensagem("Erro", exception.getMessage(), InspecaoKitEpiActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<KitInspecaoDto> call, Throwable t) {
                // Requests cancelled by onDestroy end here without touching the dialog or showing
                // an error.
                if (call.isCanceled()) {
                    return;
                }
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Erro", t.getMessage(), InspecaoKitEpiActivity.this, "OK", null);
            }
        });
    }


    /**
     * Works like listar but requests the kit of the user with the given IDTel. Callers pass only
     * values of at least 10 characters.
     */
    private void listarAvaliador(String idTel) {
        this.progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema processa sua solicitação...");
        this.progressDialogUtil.showProgressDialog();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(KitInspecaoDto.class, new KitInspecaoDeserializer())
                .create();

        final TokenInterceptor tokenInterceptor = new TokenInterceptor();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Inicializa o retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sgm.example:8444/SGMApi/rest/kit/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        KitInspecaoAPI kitInspecaoAPI = retrofit.create(KitInspecaoAPI.class);

        // The IDTel is sent along with the signed-in user's token.
        Call<KitInspecaoDto> callAsync = kitInspecaoAPI.listarKitInspecaoEpiPeloAvaliador(idTel, MenuActivity.token.getToken());
        callAsync.enqueue(new Callback<KitInspecaoDto>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<KitInspecaoDto> call, Response<KitInspecaoDto> response) {
                progressDialogUtil.hideProgressDialog();

                if (response.body() != null && response.code() == 200) {
                    // Salva Dto
                    kitInspecaoDto = response.body();

                    // On a non-empty kit, the search area is hidden and the box unticked.
                    // setChecked does not fire the click listener, so the freshly loaded items are
                    // not cleared.
                    if (kitInspecaoDto != null && kitInspecaoDto.getKitInspecaoProdutoDtoList().size() > 0) {
                        relativeLayoutPesquisaUsuarioEpi.setVisibility(View.GONE);
                        checkboxAvaliarOutroUsuario.setChecked(false);

                        textViewUsuarioSelecionado.setText("Usuário avaliado: " + kitInspecaoDto.getUsuarioSimplesEntity().getIdtel()
                                + " - "
                                + kitInspecaoDto.getUsuarioSimplesEntity().getNome());

                        // Validacao apenas situacao EPI = OK e REPOR
                        listaInspecaoProdutoDto = new ArrayList<>();
                        // Uses the same OK or REPOR filter as listar.
                        for (KitInspecaoProdutoDto kitInspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {
                            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.OK)
                                    || kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR)) {

                                listaInspecaoProdutoDto.add(kitInspecaoProdutoDto);
                            }
                        }

                        if (listaInspecaoProdutoDto.isEmpty() && !kitInspecaoDto.getKitInspecaoProdutoDtoList().isEmpty()) {
                            avancar();
                        } else {

                            InspecaoKitEpiCustomAdapter adapter = new InspecaoKitEpiCustomAdapter(InspecaoKitEpiActivity.this, listaInspecaoProdutoDto);
                            setListAdapter(adapter);
                        }
                    } else {
                        // A missing or empty kit clears the rows and shows the same "no kit"
                        // notice as listar.
                        InspecaoKitEpiCustomAdapter adapter = new InspecaoKitEpiCustomAdapter(InspecaoKitEpiActivity.this, null);
                        setListAdapter(adapter);

                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Não localizado kit associado ao seu usuário.");
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    try {
                        // Error bodies are handled as in listar: the server's message if it
                        // parses, otherwise the exception message.
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);

                        AlertDialog.Builder builder = new AlertDialog.Builder(InspecaoKitEpiActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(erro.getMessage());
                        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                        builder.setCancelable(false);
                        builder.show();
                    } catch (Exception exception) {
                        Metodos.exibirMensagem("Erro", exception.getMessage(), InspecaoKitEpiActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<KitInspecaoDto> call, Throwable t) {
                // This callback hides the dialog and shows the error without checking whether the
                // call was cancelled.
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Erro", t.getMessage(), InspecaoKitEpiActivity.this, "OK", null);
            }
        });
    }


    @SuppressLint("SetTextI18n")
    public void btnPesquisarSaldoKitEpi(View v) {
        // Clearing the flag records that the current kit came from an IDTel search rather than the
        // signed-in user.
        AUTO_AVALIACAO = false;
        String idTel = this.editTextIdTel.getText().toString();
        if (!idTel.isEmpty() && (idTel.length() >= 10)) {
            this.listarAvaliador(idTel);
        } else {
            Toast.makeText(this, "Informe um IDTel válido para a pesquisa", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both this handler and btnVoltar simply close the screen.
     */
    public void onEnterVoltarSaldoVolanteButtonClicked(View v) {
        finish();
    }

    public void btnVoltar(View view) {
        finish();
    }

    /**
     * Checks items in list order and stops at the first failing rule, so only one message appears.
     * It opens the summary only if every item passes.
     */
    public void btnAvancar(View v) {
        boolean validou = true;
        String mensagem;

        // A missing or empty kit shows the toast and returns before the loop below.
        if (kitInspecaoDto == null || kitInspecaoDto.getKitInspecaoProdutoDtoList().isEmpty()) {
            Toast.makeText(this, "Não encontrado itens para Inspeção.", Toast.LENGTH_LONG).show();
            validou = false;
            return;
        }

        for (KitInspecaoProdutoDto kitInspecaoProdutoDto : kitInspecaoDto.getKitInspecaoProdutoDtoList()) {

            // Uses the short description unless it is null or only spaces. For example, "  " falls
            // back to the full description.
            String proDescricao;
            if (kitInspecaoProdutoDto.getProduto().getDescricaoResumida() == null) {
                proDescricao = kitInspecaoProdutoDto.getProduto().getProDescricao();
            } else if (Objects.equals(kitInspecaoProdutoDto.getProduto().getDescricaoResumida().trim(), "")) {
                proDescricao = kitInspecaoProdutoDto.getProduto().getProDescricao();
            } else {
                proDescricao = kitInspecaoProdutoDto.getProduto().getDescricaoResumida();
            }

            // A REPOR item that has a size list needs a chosen size. A null value or a single
            // space counts as no choice.
            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR) && !kitInspecaoProdutoDto.getNumeracaoTamanhoList().isEmpty()
                    && (kitInspecaoProdutoDto.getTamanhoRepor() == null || kitInspecaoProdutoDto.getTamanhoRepor().equals(" "))) {
                mensagem = "O EPI " + proDescricao + "  exige Tamanho/Numeração. Selecione a opção desejada.";
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }

            // A REPOR item must have a replacement quantity other than zero.
            if (kitInspecaoProdutoDto.getQuantidadeRepor() == 0D && kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR)) {
                mensagem = "O EPI " + proDescricao + "  selecionado está com quantidade igual a zero. Verifique antes de prosseguir.";
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }

            // The replacement may not exceed the standard. For example, a standard of 2 with a
            // replacement of 3 fails.
            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR) && (kitInspecaoProdutoDto.getQuantidadePadrao() < kitInspecaoProdutoDto.getQuantidadeRepor())) {
                mensagem = "O EPI " + proDescricao + " está com quantidade informada maior que a quantidade padrão." +
                        "\n\nQuantidade Reposição: " + kitInspecaoProdutoDto.getQuantidadeRepor() +
                        "\nQuantidade Padrão: " + kitInspecaoProdutoDto.getQuantidadePadrao();
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }

            // The technician's balance plus the replacement must reach the standard. With a
            // standard of 4 and a balance of 1, a replacement of 2 gives 3 and fails, while 3
            // gives 4 and passes.
            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR) && (kitInspecaoProdutoDto.getQuantidadePadrao() > (kitInspecaoProdutoDto.getQuantidadeRepor() + kitInspecaoProdutoDto.getQuantidadeSaldoTecnico()))) {
                mensagem = "O EPI " + proDescricao + " está com quantidade informada menor que a quantidade padrão." +
                        "\n\nSaldo + Quantidade Reposição: " + (kitInspecaoProdutoDto.getQuantidadeRepor() + kitInspecaoProdutoDto.getQuantidadeSaldoTecnico()) +
                        "\nQuantidade Padrão: " + kitInspecaoProdutoDto.getQuantidadePadrao();
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }

            // Applies to every situation, not just REPOR. A quantity of 1.5 leaves 0.5 after % 1
            // and fails; 2.0 leaves 0 and passes.
            if ((kitInspecaoProdutoDto.getQuantidadeRepor() % 1) != 0) {
                mensagem = "O EPI " + proDescricao + " não permite quantidade fracionada. Favor ajustar antes de prosseguir.";
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }

            // NEUTRO items are left out of the displayed list, but this loop covers the full kit
            // list, so any NEUTRO item stops the check here.
            if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.NEUTRO)) {
                mensagem = "O EPI " + proDescricao + " necessita que seja informado se necessita Repor/OK.";
                Metodos.exibirMensagem("Aviso", mensagem, this, "OK", null);
                validou = false;
                break;
            }
        }

        // Still true only if the loop finished without a break.
        if (validou) {
            this.avancar();
        }
    }


    /**
     * Sends the whole kit, not the filtered list, under the key "kitInspecaoDto". It is also
     * called straight from the response callbacks when no item is OK or REPOR.
     */
    private void avancar() {
        Intent intent = new Intent(InspecaoKitEpiActivity.this, InspecaoKitEpiResumoActivity.class);
        intent.putExtra("kitInspecaoDto", kitInspecaoDto);
        startActivity(intent);
    }
}
