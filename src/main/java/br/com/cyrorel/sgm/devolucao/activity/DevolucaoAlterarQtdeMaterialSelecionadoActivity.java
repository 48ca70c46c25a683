/*
 * Lets the user set the quantity of one return item passed in through the intent, then sends the
 * edited item back to the caller. onCreate fills in the product description and the stock balance.
 * It hides the integrated-quantity field and restricts the applied-quantity field with a decimal
 * input filter (arguments 15 and 2). The confirm handler checks the typed value and returns
 * RESULT_OK with the item only when every check passes. Cancel and back return RESULT_CANCELED
 * with no item.
 */
package br.com.cyrorel.sgm.devolucao.activity;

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
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;

import java.util.Locale;

public class DevolucaoAlterarQtdeMaterialSelecionadoActivity extends Activity{

    /**
     * Item received from the caller under the "devolucaoItem" extra. Confirm overwrites its
     * quantity, and this same object is put into the result.
     */
    private DevolucaoProdutoDto devolucaoItem;
    private TextView txtQuantidadeDM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default locale, so it affects all later locale-dependent
        // formatting in the app, not only this screen.
        Locale.setDefault(new Locale("pt", "BR"));
        setContentView(R.layout.alterar_qtde_material_activity);

        Intent it = getIntent();
        this.devolucaoItem = (DevolucaoProdutoDto) it.getSerializableExtra("devolucaoItem");
        try {
            // Builds the header from the static device id and the app's version code. If the
            // package lookup fails, the header keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textViewUsuarioInfo.setText("IDTel: ".concat(MenuActivity.idTel)
                    .concat("   -   Versão: ")
                    + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((EditText) findViewById(R.id.edtQtdeIntegrado)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txtQtdeIntegrado)).setVisibility(View.INVISIBLE);
        // Only the applied-quantity field is read on confirm, which is why the integrated-quantity
        // field and its label are hidden. The asterisk marks this as the mandatory field, and the
        // balance filled in next is the upper bound that confirm enforces.
        this.txtQuantidadeDM = (TextView) findViewById(R.id.textQtdeAplicado);
        this.txtQuantidadeDM.setText("Quantidade DM*");
        ((EditText) findViewById(R.id.edtQtdeMaterial)).setText(devolucaoItem.getProduto().getProCodigo() + " - " + devolucaoItem.getProduto().getProDescricao());
        ((EditText) findViewById(R.id.edtSaldo)).setText(String.valueOf(devolucaoItem.getSaldoEstoqueVolante()));
        ((EditText) findViewById(R.id.edtQtdeAplicado)).setFilters(new InputFilter[]{new DecimalDigitsInputFilter(15, 2)});

    }

    public void onEnterConfirmarAlterarQtdeButtonClicked(final View target) {

        EditText qtdeAplicado = (EditText) findViewById(R.id.edtQtdeAplicado);

        // An empty field or a lone dot would make Double.parseDouble throw, so both are reported
        // here as a missing mandatory value.
        if (qtdeAplicado.getText().toString().equals("") || qtdeAplicado.getText().toString().equals(".")) {
            Metodos.exibirMensagem("Atenção", "Os campos marcados com * são obrigatórios!", this, "OK", null);
        } else if (devolucaoItem.getProduto().getProPermiteFracionado().equals("N")) {
            Double value = Double.parseDouble(qtdeAplicado.getText().toString());
            // For products that do not allow fractions, the value is compared with its int
            // truncation: 2.5 against 2 is rejected, while 3.0 against 3 passes.
            if (Double.parseDouble(qtdeAplicado.getText().toString()) != (value.intValue())) {
                Metodos.exibirMensagem("Atenção", "Produto selecionado não permite quantidade fracionada!", this, "OK", null);

            } else {
                // The quantity is stored on the item before the range checks, so a rejected value
                // stays on the item. The item is still handed back only once it passes.
                devolucaoItem.setQuantidade(Double.parseDouble(qtdeAplicado.getText().toString()));
                // A quantity equal to the balance is accepted and only a larger one is refused:
                // with balance 10, 10 passes and 10.5 is refused.
                if (devolucaoItem.getQuantidade() > devolucaoItem.getSaldoEstoqueVolante()) {
                    Metodos.exibirMensagem("Atenção", "Quantidade informada não pode ser maior que a quantidade em estoque!", DevolucaoAlterarQtdeMaterialSelecionadoActivity.this, "OK", null);
                } else if (devolucaoItem.getQuantidade() <= 0.0) {
                    // Zero and negatives are checked after the balance, so a value that breaks
                    // both rules shows only the balance message.
                    Metodos.exibirMensagem("Atenção", "Quantidade informada deve ser maior que Zero!", DevolucaoAlterarQtdeMaterialSelecionadoActivity.this, "OK", null);
                } else {
                    Intent data = new Intent();
                    data.putExtra("devolucaoItem", devolucaoItem);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        } else {
            // Fractional products skip the integer check and go straight to the same balance and
            // positive-value checks.
            devolucaoItem.setQuantidade(Double.parseDouble(qtdeAplicado.getText().toString()));
            if (devolucaoItem.getQuantidade() > devolucaoItem.getSaldoEstoqueVolante()) {
                Metodos.exibirMensagem("Atenção", "Quantidade informada não pode ser maior que a quantidade em estoque!", DevolucaoAlterarQtdeMaterialSelecionadoActivity.this, "OK", null);
            } else if (devolucaoItem.getQuantidade() <= 0.0) {
                Metodos.exibirMensagem("Atenção", "Quantidade informada deve ser maior que Zero!", DevolucaoAlterarQtdeMaterialSelecionadoActivity.this, "OK", null);
            } else {
                Intent data = new Intent();
                data.putExtra("devolucaoItem", devolucaoItem);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Cancel goes through the back-button path, so both end the same way.
     */
    public void onEnterCancelarAlterarQtdeButtonClicked(final View target) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with an empty intent, so it has no item to apply.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
