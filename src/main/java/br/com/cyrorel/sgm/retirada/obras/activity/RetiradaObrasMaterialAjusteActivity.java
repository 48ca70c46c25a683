/*
 * Edits the row of the shared work-site withdrawal list whose index comes in the
 * POSICAO_LISTA_MATERIAL extra. onCreate fills the quantity and serial fields from that row. The
 * scan button reads a serial through the ZXing scanner, whose answer arrives in onActivityResult.
 * Confirming checks the values in a fixed order, writes them into the row and reopens the list
 * screen. Leaving by either the back button or the back key goes through the same handler, which
 * takes out a row that the search has just added.
 */
package br.com.cyrorel.sgm.retirada.obras.activity;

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
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Quantity and serial of the row POSICAO_LISTA_MATERIAL of
 * RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA. A row just added by the product search
 * (TELA_ORIGEM) is taken out again when this screen is left without confirming.
 */
public class RetiradaObrasMaterialAjusteActivity extends Activity {

    /**
     * The TELA_ORIGEM value the search screen sends. Only with this value does leaving the screen
     * remove the row.
     */
    static final String TELA_PESQUISA_PRODUTO = "RETIRADA_OBRAS_PESQUISA_PRODUTO";

    private AplicacaoObras retirada;
    private AplicacaoObrasMaterialAplicado materialRetirada;
    private int posicao;
    private String telaOrigem;
    private EditText edtMaterialRetQtde;
    private EditText edtMaterialRetComp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materiais_retirada_produto_activity);

        // Kept only so it can be handed back to the list screen on confirm.
        retirada = (AplicacaoObras) getIntent().getSerializableExtra("retirada");
        posicao = getIntent().getIntExtra("POSICAO_LISTA_MATERIAL", -1);
        telaOrigem = getIntent().getStringExtra("TELA_ORIGEM");
        // This is the row object itself, not a copy, so the setters used on confirm change the
        // shared list directly and need no write-back step.
        materialRetirada = RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA.get(posicao);
        EstoqueTecnico material = materialRetirada.getMaterial();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.txtMaterialTitulo)).setText("Retirada Obras - Quantidade");
        ((TextView) findViewById(R.id.txtRetiradaDescProduto)).setText(material.getCodigo() + " - " + material.getDescricao());

        edtMaterialRetQtde = (EditText) findViewById(R.id.edtMaterialRetQtde);
        edtMaterialRetQtde.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        // For example, a stored 2.5 shows "2.5". A new row with quantity 0 starts at "1" if it
        // requires a serial, and empty otherwise.
        if (materialRetirada.getQuantidadeAplicada() > 0) {
            edtMaterialRetQtde.setText(String.valueOf(materialRetirada.getQuantidadeAplicada()));
        } else if ("S".equals(material.getExigeSerial())) {
            edtMaterialRetQtde.setText("1");
        }

        // Only a material that requires a serial takes one, typed or read from its barcode.
        edtMaterialRetComp = (EditText) findViewById(R.id.edtMaterialRetComp);
        edtMaterialRetComp.setText(material.getSerial());
        // For other materials the field is read-only, and the scan button refuses as well.
        edtMaterialRetComp.setEnabled("S".equals(material.getExigeSerial()));

        // Nothing of a work site's withdrawal is integrated.
        findViewById(R.id.txtMaterialRetQtdeIntegrado).setVisibility(View.INVISIBLE);
        findViewById(R.id.edtMaterialRetQtdeIntegrado).setVisibility(View.INVISIBLE);
    }

    public void onEnterLerCodigoBarrasButtonClicked(View v) {
        if ("S".equals(materialRetirada.getMaterial().getExigeSerial())) {
            // Starts the ZXing scanner; its answer comes back in onActivityResult.
            new IntentIntegrator(this).initiateScan();
        } else {
            Metodos.exibirMensagem("Atenção", "Não é permitido efetuar a leitura de código de barras para este material.", this, "OK", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not from the scanner, so those are
        // ignored. A cancelled scan has null contents and leaves the field unchanged.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null && scanningResult.getContents() != null) {
            edtMaterialRetComp.setText(scanningResult.getContents().trim());
        }
    }

    public void onEnterAvancarMaterialRetButtonClicked(View v) {
        EstoqueTecnico material = materialRetirada.getMaterial();
        // All spaces are removed, not just those at the ends, so " AB 12 " becomes "AB12".
        String serial = edtMaterialRetComp.getText().toString().replaceAll(" ", "");
        double qtde;
        try {
            // A comma is accepted as the decimal separator, so "2,5" parses to 2.5. Empty or
            // unparsable text becomes 0, which the first check refuses.
            qtde = Double.parseDouble(edtMaterialRetQtde.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            qtde = 0;
        }

        if (qtde <= 0) {
            Metodos.exibirMensagem("Atenção", "Não é permitido quantidade menor ou igual a Zero.", this, "OK", null);
        } else if (!"S".equals(material.getPermiteFracao()) && qtde != (int) qtde) {
            Metodos.exibirMensagem("Atenção", "Produto selecionado não permite quantidade fracionada!", this, "OK", null);
        } else if ("S".equals(material.getExigeSerial()) && serial.isEmpty()) {
            Metodos.exibirMensagem("Atenção", "O campo Serial é obrigatório para esse produto !", this, "OK", null);
        } else {
            materialRetirada.setQuantidadeAplicada(qtde);
            // An empty serial is stored as null rather than "". The serial is written into the
            // EstoqueTecnico held by the row.
            material.setSerial(serial.isEmpty() ? null : serial);

            // The list screen builds its rows only when created, so it is opened again; CLEAR_TOP
            // closes it and the screens above it.
            Intent intent = new Intent(this, RetiradaObrasMaterialActivity.class);
            intent.putExtra("retirada", retirada);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void onEnterVoltarMaterialRetButtonClicked(View v) {
        // Only a row the search added for this visit is removed. A row opened for editing keeps
        // its old values, because nothing was written to it.
        if (TELA_PESQUISA_PRODUTO.equals(telaOrigem)) {
            RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA.remove(posicao);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path, so a newly added row is not left in the list with
        // quantity 0.
        onEnterVoltarMaterialRetButtonClicked(null);
    }
}
