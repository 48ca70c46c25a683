/*
 * Screen for editing the applied quantity of one material, received as a serialized extra and
 * shown with its lot, serial and available balance. On confirm the typed quantity is checked
 * against the serial rule, the balance and the minimum and maximum limits. An accepted value is
 * written to the static AplicacaoObrasResumoActivity.VALOR_APLICADO before finishing with
 * RESULT_OK, so the caller must read that field rather than the returned Intent. While the screen
 * is started, a timer adds one second per tick to MenuActivity.tempoGastoAplicacaoEmSegundos.
 */
package br.com.cyrorel.sgm.aplicacao.obras.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlterarQtdeMaterialActivity extends Activity {

    private AplicacaoObrasMaterialAplicado materialAlteracaoQuantidade;
    double quantidadeAplicado;
    EditText edtAplicado;

    private CountDownTimer cTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default locale to pt-BR, which affects every later
        // locale-dependent formatting, not just this screen.
        Locale.setDefault(new Locale("pt", "BR"));
        setContentView(R.layout.alterar_qtde_material_activity);

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The extra must be present: iniciarLayout and the confirm handler dereference this object
        // without null checks, so it has to be assigned before iniciarLayout runs.
        materialAlteracaoQuantidade = (AplicacaoObrasMaterialAplicado) getIntent().getSerializableExtra("materialSelecionado");

        iniciarLayout();
    }

    private void iniciarLayout() {
        String descricao = materialAlteracaoQuantidade.getMaterial().getDescricao();

        // Lot and serial are appended only when non-null and non-empty, each preceded by a blank
        // line.
        if(materialAlteracaoQuantidade.getMaterial().getLote() != null && !materialAlteracaoQuantidade.getMaterial().getLote().isEmpty()) {
            descricao += "\n \n" + "Lote: " +  materialAlteracaoQuantidade.getMaterial().getLote();
        }


        if(materialAlteracaoQuantidade.getMaterial().getSerial() != null && !materialAlteracaoQuantidade.getMaterial().getSerial().isEmpty()) {
            descricao += "\n \n" + "Serial: " +  materialAlteracaoQuantidade.getMaterial().getSerial();
        }

        EditText editTextDescricao = (EditText) findViewById(R.id.edtQtdeMaterial);
        editTextDescricao.setText(descricao);

        EditText edtSaldo = (EditText) findViewById(R.id.edtSaldo);
        if(materialAlteracaoQuantidade.getMaterial().getPermiteFracao().equals("S")) {
            // Fractional materials show the balance with a decimal comma, e.g. 2.5 becomes "2,5".
            edtSaldo.setText(String.valueOf(materialAlteracaoQuantidade.getMaterial().getSaldo()).replace(".", ","));
        } else {
            // Non-fractional materials drop everything from the dot onward, e.g. 12.0 gives "12.0"
            // and then "12".
            edtSaldo.setText(String.valueOf(materialAlteracaoQuantidade.getMaterial().getSaldo()).substring(0, String.valueOf(materialAlteracaoQuantidade.getMaterial().getSaldo()).indexOf(".")));
        }

        edtAplicado = (EditText) findViewById(R.id.edtQtdeAplicado);
        edtAplicado.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(15, 2) });
        // Pre-fills the current applied quantity, so confirming without edits re-validates the
        // existing value.
        edtAplicado.setText(String.valueOf(materialAlteracaoQuantidade.getQuantidadeAplicada()));

        EditText edtQtdeIntegrado = findViewById(R.id.edtQtdeIntegrado);
        TextView txtQtdeIntegrado = findViewById(R.id.txtQtdeIntegrado);
        // The integrated-quantity label and field are hidden on this screen.
        edtQtdeIntegrado.setVisibility(View.INVISIBLE);
        txtQtdeIntegrado.setVisibility(View.INVISIBLE);
    }


    public void onEnterConfirmarAlterarQtdeButtonClicked(View v) {
        try {
            EditText edtAplicado = (EditText) findViewById(R.id.edtQtdeAplicado);
            // Empty or unparseable text falls to 0 below. A plain-dot value such as "0.05" parses,
            // and "2,5" throws.
            quantidadeAplicado = Double.parseDouble(edtAplicado.getText().toString());
        } catch (Exception e) {
            quantidadeAplicado = 0;
        }

        //Materiais seriados só podem ser de quantidade 1.
        if(materialAlteracaoQuantidade.getMaterial().getSerial() != null && !materialAlteracaoQuantidade.getMaterial().getSerial().isEmpty() && quantidadeAplicado != 1) {
            Toast.makeText(this, "Para Material Serializado não é permitido quantidade diferente de 1", Toast.LENGTH_LONG).show();
        } else if (quantidadeAplicado <= 0) {
            Toast.makeText(this, "Quantidade informada inválida.", Toast.LENGTH_LONG).show();
        } else if (quantidadeAplicado > materialAlteracaoQuantidade.getMaterial().getSaldo()) {
            Toast.makeText(this, "Quantidade informada maior que o saldo disponível.", Toast.LENGTH_LONG).show();
        } else if(quantidadeAplicado < materialAlteracaoQuantidade.getMaterial().getQtdeMinima()) {
            Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + materialAlteracaoQuantidade.getMaterial().getDescricao() + " deve ser " + materialAlteracaoQuantidade.getMaterial().getQtdeMinima(), this, "OK", null);
        } else if(quantidadeAplicado > materialAlteracaoQuantidade.getMaterial().getQtdeMaxima()) {
            Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + materialAlteracaoQuantidade.getMaterial().getDescricao() + " deve ser " + materialAlteracaoQuantidade.getMaterial().getQtdeMaxima(), this, "OK", null);
        } else if(quantidadeAplicado > 0 && quantidadeAplicado < 0.10) {

            //Quantidades abaixo de 0,10 exigem confirmação do usuário.
            String mensagem = "Atenção: A quantidade aplicada do produto " + materialAlteracaoQuantidade.getMaterial().getCodigo() + " - " + materialAlteracaoQuantidade.getMaterial().getDescricao() + " é menor que 0,10. \n\nTem certeza que deseja registrar essa quantidade?";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Aviso");
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton("Sim",
                            (dialog, id) -> avancar(quantidadeAplicado))
                    .setNegativeButton("Não",
                            (dialog, id) -> dialog.dismiss());
            AlertDialog alert11 = builder.create();
            alert11.show();
        } else {
            avancar(quantidadeAplicado);
        }
    }

    private void avancar(double quantidadeAplicado) {
        // Hands the value over through a static field before finishing, since the result Intent
        // carries no extras.
        AplicacaoObrasResumoActivity.VALOR_APLICADO = quantidadeAplicado;
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    public void onEnterCancelarAlterarQtdeButtonClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On cancel, VALOR_APLICADO is left untouched, so the caller must check the result code
        // before reading it.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /** INICIO DA CONTAGEM DO TEMPO GASTO **/
    @Override
    public void onStart() {
        super.onStart();
        // 3,000,000 ms with a 1000 ms interval counts for up to 50 minutes, and each tick adds one
        // second to the shared total. A fresh timer is created on every onStart.
        cTimer = new CountDownTimer(3000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }
            public void onFinish() {
            }
        };
        cTimer.start();

        //Armazena a hora de inicio para o calculo do tempo gasto
        Calendar calendario = Calendar.getInstance();
        // Overwrites the shared start timestamp on each onStart, in dd/MM/yyyy HH:mm:ss format.
        MenuActivity.dataInicioAplicacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendario.getTime());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops the count while the screen is not visible. It resumes with a new
        // timer when onStart runs again.
        if(cTimer != null) {
            cTimer.cancel();
        }
    }
}
