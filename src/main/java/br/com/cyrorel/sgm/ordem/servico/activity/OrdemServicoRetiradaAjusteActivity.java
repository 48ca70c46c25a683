/*
 * Edits the quantity and serial of one material chosen for withdrawal in a service order. The
 * material and the order arrive as intent extras. The serial can only be filled by the barcode
 * scanner, and only for materials that require a serial. Confirming checks the quantity and serial
 * rules, then writes the material into the shared withdrawal list and resets the search screen's
 * position to -1. It then returns to the list screen, clearing the screens above it.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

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
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

/**
 * Quantity and serial of a withdrawn material. The result goes into the withdrawal list at the
 * search screen's POSICAO: a new slot when it is the list size, otherwise the row being changed.
 */
public class OrdemServicoRetiradaAjusteActivity extends Activity {

	/**
	 * Kept only so it can be handed back to the list screen.
	 */
	private OrdemServico ordemServico;
	/**
	 * This is the object that gets edited and then stored in the shared list.
	 */
	private EstoqueTecnico materialRetirada;
	private EditText edtMaterialRetQtde;
	private EditText edtMaterialRetComp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materiais_retirada_produto_activity);

		// Both extras must be present, because the material is read without a null check below.
		ordemServico = (OrdemServico) getIntent().getSerializableExtra("ordemServico");
		materialRetirada = (EstoqueTecnico) getIntent().getSerializableExtra("materialRetirada");

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.txtMaterialTitulo)).setText("Retirada de Material");
		((TextView) findViewById(R.id.txtRetiradaDescProduto)).setText(materialRetirada.getCodigo() + " - " + materialRetirada.getDescricao());

		edtMaterialRetQtde = findViewById(R.id.edtMaterialRetQtde);
		// Accepts up to 5 integer and 2 decimal digits, with either '.' or ','.
		edtMaterialRetQtde.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
		edtMaterialRetComp = findViewById(R.id.edtMaterialRetComp);
		// The serial comes only from the barcode scanner.
		edtMaterialRetComp.setEnabled(false);
		// Pre-fills the quantity already chosen when the row is being changed. A new material that
		// requires a serial starts at 1.
		if (materialRetirada.getQtdeAplicado() > 0) {
			edtMaterialRetQtde.setText(String.valueOf(materialRetirada.getQtdeAplicado()));
		} else if ("S".equals(materialRetirada.getExigeSerial())) {
			edtMaterialRetQtde.setText("1");
		}
		// A null serial leaves the field empty.
		edtMaterialRetComp.setText(materialRetirada.getSerial());

		// The integrated quantity is shown, read-only, only for a material the order already had.
		int integrado = materialRetirada.getQtdeIntegrado() > 0 ? View.VISIBLE : View.INVISIBLE;
		// INVISIBLE rather than GONE keeps the layout spacing the same in both cases.
		findViewById(R.id.txtMaterialRetQtdeIntegrado).setVisibility(integrado);
		EditText edtMaterialRetQtdeIntegrado = findViewById(R.id.edtMaterialRetQtdeIntegrado);
		edtMaterialRetQtdeIntegrado.setVisibility(integrado);
		// This field only shows the value and is never read back.
		edtMaterialRetQtdeIntegrado.setText(String.valueOf(materialRetirada.getQtdeIntegrado()));
		edtMaterialRetQtdeIntegrado.setEnabled(false);
	}

	public void onEnterLerCodigoBarrasButtonClicked(View v) {
		// Only materials that require a serial open the scanner; all others get a warning.
		if ("S".equals(materialRetirada.getExigeSerial())) {
			// The scan result comes back through onActivityResult.
			new IntentIntegrator(this).initiateScan();
		} else {
			Metodos.exibirMensagem("Atenção", "Não é permitido efetuar a leitura de código de barras para este material.", this, "OK", null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// parseActivityResult returns null for other request codes, and a cancelled scan has null
		// contents; in both cases the serial is left unchanged.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null && scanningResult.getContents() != null) {
			// Spaces around the read code are removed.
			edtMaterialRetComp.setText(scanningResult.getContents().trim());
		}
	}

	public void onEnterAvancarMaterialRetButtonClicked(View v) {
		// A comma becomes a dot. An empty or unreadable field fails to parse and shows the
		// required-field warning.
		String texto = edtMaterialRetQtde.getText().toString().replace(",", ".");
		String serial = edtMaterialRetComp.getText().toString();
		double qtde;
		try {
			qtde = Double.parseDouble(texto);
		} catch (NumberFormatException e) {
			Metodos.exibirMensagem("Atenção", "O campo Quantidade é de preechimento obrigatório !", this, "OK", null);
			return;
		}

		// Zero or less is only accepted for a material with an integrated quantity. For example, 0
		// passes when qtdeIntegrado is 2 and is refused when it is 0.
		if (qtde <= 0 && materialRetirada.getQtdeIntegrado() <= 0) {
			Metodos.exibirMensagem("Atenção", "Não é permitido quantidade menor ou igual a Zero.", this, "OK", null);
		} else if (!"S".equals(materialRetirada.getPermiteFracao()) && qtde != (int) qtde) {
			Metodos.exibirMensagem("Atenção", "Produto selecionado não permite quantidade fracionada!", this, "OK", null);
		} else if ("S".equals(materialRetirada.getExigeSerial()) && qtde > 1) {
			Metodos.exibirMensagem("Atenção", "Material com serial permite somente 1 unidade.", this, "OK", null);
		} else if ("S".equals(materialRetirada.getExigeSerial()) && qtde > 0 && serial.isEmpty()) {
			Metodos.exibirMensagem("Atenção", "O campo Serial é obrigatório para esse produto !", this, "OK", null);
		} else {
			materialRetirada.setQtdeAplicado(qtde);
			// An empty serial is stored as null, not as empty text.
			materialRetirada.setSerial(serial.isEmpty() ? null : serial);

			// The list screen's static list and the search screen's static position together
			// decide where the result goes.
			List<EstoqueTecnico> lista = OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados;
			int posicao = OrdemServicoRetiradaPesquisaProdutoActivity.POSICAO;
			// A position below the size replaces that row, and a position equal to the size
			// appends. With 3 rows, position 1 replaces the second row and position 3 adds a
			// fourth.
			if (posicao < lista.size()) {
				lista.set(posicao, materialRetirada);
			} else {
				lista.add(materialRetirada);
			}
			// Nothing is left for the search screen to undo.
			OrdemServicoRetiradaPesquisaProdutoActivity.POSICAO = -1;

			// Back to the existing list, closing the search and this screen, so it shows the change.
			Intent intent = new Intent(this, OrdemServicoRetiradaMaterialActivity.class);
			// The order is sent back, because the list screen is started again with this intent.
			intent.putExtra("ordemServico", ordemServico);
			// CLEAR_TOP finishes the screens above the existing list screen. Without SINGLE_TOP,
			// the list screen itself is also recreated with this intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public void onEnterVoltarMaterialRetButtonClicked(View v) {
		// Closes without touching the shared list or the search screen's position.
		finish();
	}
}
