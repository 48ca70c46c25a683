/*
 * Lets the user type a quantity for one stock item and hands it back to the calling screen.
 * onCreate reads the EstoqueTecnico from the "materialSelecionado" extra, shows its description
 * and saldo, and limits the quantity field with DecimalDigitsInputFilter. Confirm checks the value
 * against the item's serial and fraction flags and its saldo; only a value that passes every check
 * is returned as "qtdeAplicada" with RESULT_OK. Cancel and back finish without setting a result,
 * so the caller receives RESULT_CANCELED.
 */
package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.enums.SimNaoEnum;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;

public class TransferenciaVolanteSaldoSelecionadoAlterarActivity extends Activity {
    /**
     * Supplied by the caller through the intent; the screen reads its description, saldo, serial
     * flag and fraction flag.
     */
    private EstoqueTecnico materialSelecionado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transferencia_volante_saldo_selecionado_alterar_activity);

        // The caller must put this extra in the intent, since the lines below read from the object
        // right away.
        materialSelecionado =
                (EstoqueTecnico) getIntent().getSerializableExtra("materialSelecionado");

        EditText edtMaterial = (EditText) findViewById(R.id.edtQtdeMaterial);
        edtMaterial.setText(materialSelecionado.getDescricao());

        EditText edtSaldo = (EditText) findViewById(R.id.edtSaldo);
        edtSaldo.setText(String.valueOf(materialSelecionado.getSaldo()));

        // The quantity the user types is the only editable value the screen reads back.
        EditText editText = (EditText) findViewById(R.id.edtQtdeAplicado);
        editText.setFilters(new InputFilter[] {
                new DecimalDigitsInputFilter(15,2) });

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textView.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onBtnQtdeMaterialCancelar(View view) {
        onBackPressed();
    }

    public void onBtnQtdeMaterialConfirmar(View view) {
        EditText editText = (EditText) findViewById(R.id.edtQtdeAplicado);
        // An empty field is rejected with the required-fields message.
        if (editText.getText().toString().equals("")) {
            Metodos.exibirMensagem("Atenção", "Os campos marcados com * são obrigatórios!", this, "OK", null);
        } else {
            Double quantidade;
            try {
                // Text that does not parse, such as "1,5" with a comma, is rejected with the same
                // required-fields message.
                quantidade = Double.parseDouble(editText.getText().toString());
            } catch (NumberFormatException e) {
                Metodos.exibirMensagem("Atenção", "Os campos marcados com * são obrigatórios!", this, "OK", null);
                return;
            }
            // A remainder modulo 1 marks a fraction: 2.5 % 1 is 0.5 and is refused here, while 3.0
            // % 1 is 0 and passes. The serial rule is checked before the plain fraction rule.
            if (materialSelecionado.getExigeSerial().equals(SimNaoEnum.S.getSigla()) && ((quantidade % 1) != 0)) {
                Metodos.exibirMensagem("Aviso", "Material " + materialSelecionado.getDescricao()
                        + " possui serial e não permite quantidade fracionada.", this, "OK", null);
            } else if ((materialSelecionado.getPermiteFracao().equals(SimNaoEnum.N.getSigla())) && (quantidade % 1) != 0) {
                Metodos.exibirMensagem("Aviso", "Material " + materialSelecionado.getDescricao()
                        + " não permite quantidade fracionada.", this, "OK", null);
            } else {
                // The quantity must lie in (0, saldo]: with a saldo of 4.0, an entry of 5 fails
                // this check and 0 fails the next one.
                if (quantidade > materialSelecionado.getSaldo()) {
                    Metodos.exibirMensagem("Atenção", "Quantidade a transferir não pode ser maior que a quantidade em estoque!", this, "OK", null);
                } else if (quantidade <= 0) {
                    Metodos.exibirMensagem("Atenção", "Quantidade a transferir deve ser maior que Zero!", this, "OK", null);
                } else {
                    Intent returnIntent = new Intent();
                    // The raw typed text is returned rather than the parsed double, so the caller
                    // gets "3" exactly as entered.
                    returnIntent.putExtra("qtdeAplicada", editText.getText().toString());
                    setResult(Activity.RESULT_OK, returnIntent);

                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result as RESULT_CANCELED for the caller.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
