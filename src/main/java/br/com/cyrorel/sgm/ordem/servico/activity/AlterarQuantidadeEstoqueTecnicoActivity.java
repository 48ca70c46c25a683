/*
 * Screen where the user edits the applied quantity of one stock item received in the Intent under
 * "materialSelecionado", alongside its balance and integrated quantity. On confirm, the typed
 * value is checked in a fixed order against the fraction rule, balance, minimum and maximum, and
 * only a value passing every check is returned as text under "qtdeAplicada" with RESULT_OK. Cancel
 * and back both return "0" with RESULT_CANCELED. While the screen is started, a countdown timer
 * adds one second per tick to MenuActivity.tempoGastoAplicacaoEmSegundos, onStart restamps
 * MenuActivity.dataInicioAplicacao, and onStop cancels the timer.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.DecimalDigitsInputFilter;
import br.com.cyrorel.sgm.helper.Metodos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlterarQuantidadeEstoqueTecnicoActivity extends Activity {

	private EstoqueTecnico materialSelecionado;
	private double qtdeEstoque;
	private double qtdeAplicado;
	/**
	 * Static, so every instance of this screen shares it; onCreate overwrites it from the current
	 * item, and the confirm handler treats null as "N".
	 */
	private static String permiteFracionado;
	EditText edtAplicado;

	private CountDownTimer cTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Changes the process-wide default locale, not just this screen's, so later default-locale
		// formatting anywhere in the app uses pt-BR.
		Locale.setDefault(new Locale("pt", "BR"));
		setContentView(R.layout.alterar_qtde_material_activity);

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView textView = findViewById(R.id.textViewUsuarioInfo);// Informações do usuário
			// Shows the phone id and the package versionCode; if the package lookup fails, the
			// exception is only printed and the text keeps its layout value.
			textView.setText("IDTel: ".concat(br.com.cyrorel.sgm.activity.MenuActivity.idTel) + "   -   Versão: " + pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The caller must put an EstoqueTecnico under this key; if the extra is absent, the next
		// line throws a NullPointerException.
		materialSelecionado = (EstoqueTecnico) getIntent().getSerializableExtra("materialSelecionado");
		String produtoExibicao = materialSelecionado.getDescricao();

		// The literal text "null" is treated like a missing lot.
		if (materialSelecionado.getLote() != null && !(materialSelecionado.getLote().equals("null"))) {

			produtoExibicao = materialSelecionado.getDescricao() + "\n \nLote: " + materialSelecionado.getLote();

		}
		// Each branch rebuilds the text from the description, so when both a lot and a serial
		// exist only the serial is shown.
		if (materialSelecionado.getSerial() != null && !materialSelecionado.getSerial().equals("")) {
			produtoExibicao = materialSelecionado.getDescricao() + "\n \nSerial: " + materialSelecionado.getSerial();
		}

		EditText edtQtdeMaterial = (EditText) findViewById(R.id.edtQtdeMaterial);
		edtQtdeMaterial.setText(produtoExibicao);
		EditText edtSaldo = (EditText) findViewById(R.id.edtSaldo);
		// getPermiteFracao must not be null here. With "S", a balance of 2.75 shows as "2,75";
		// otherwise the text is cut at the dot, so 5.0 shows as "5".
		if (materialSelecionado.getPermiteFracao().equals("S")) {
			edtSaldo.setText(String.valueOf(materialSelecionado.getSaldo()).replace(".", ","));
		} else {
			edtSaldo.setText(String.valueOf(materialSelecionado.getSaldo()).substring(0, String.valueOf(materialSelecionado.getSaldo()).indexOf(".")));
		}
		edtAplicado = (EditText) findViewById(R.id.edtQtdeAplicado);
		edtAplicado.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(15, 2)});
		// Prefilled in Double.toString form with a dot, for example "3.0", because the confirm
		// handler parses with Double.parseDouble, which does not accept a comma.
		edtAplicado.setText(String.valueOf(materialSelecionado.getQtdeAplicado()));
		qtdeEstoque = materialSelecionado.getSaldo();
		permiteFracionado = materialSelecionado.getPermiteFracao();

		EditText edtQtdeIntegrado = findViewById(R.id.edtQtdeIntegrado);
		if (materialSelecionado.getPermiteFracao().equals("S")) {
			edtQtdeIntegrado.setText(String.valueOf(materialSelecionado.getQtdeIntegrado()).replace(".", ","));
		} else {
			edtQtdeIntegrado.setText(String.valueOf(materialSelecionado.getQtdeIntegrado()).substring(0, String.valueOf(materialSelecionado.getQtdeIntegrado()).indexOf(".")));
		}
		TextView textView = findViewById(R.id.txtQtdeIntegrado);

		// A zero or negative integrated quantity hides both the field and its label; INVISIBLE
		// keeps their space in the layout.
		if (materialSelecionado.getQtdeIntegrado() <= 0.00) {
			edtQtdeIntegrado.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.INVISIBLE);
		} else {
			edtQtdeIntegrado.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}


	}

	public void onEnterConfirmarAlterarQtdeButtonClicked(View view) {
		EditText edtQtdeAplicado = (EditText) findViewById(R.id.edtQtdeAplicado);
		// Empty text and a lone dot are rejected before any parse, since Double.parseDouble throws
		// on both.
		if (edtQtdeAplicado.getText().toString().equals("") || edtQtdeAplicado.getText().toString().equals(".")) {
			Metodos.exibirMensagem("Atenção", "Os campos marcados com * são obrigatórios!", this, "OK", null);
		} else {
			if (permiteFracionado == null) {
				permiteFracionado = "N";
			}
			if (permiteFracionado.equals("N")) {

				Double p = Double.parseDouble(edtQtdeAplicado.getText().toString());
				// Compares the typed value with its integer part: "2.5" against 2 is rejected,
				// while "3.0" against 3 passes.
				if (Double.parseDouble(edtQtdeAplicado.getText().toString()) != p.intValue()) {
					Metodos.exibirMensagem("Atenção", "Produto selecionado não permite quantidade fracionada!", this, "OK", null);
				} else if ((qtdeAplicado = Double.parseDouble(edtQtdeAplicado.getText().toString())) > qtdeEstoque) {
					Metodos.exibirMensagem("Atenção", "Quantidade aplicada não pode ser maior que a quantidade em estoque!", this, "OK", null);
				} else if (materialSelecionado.getSaldo() > 0 && qtdeAplicado <= 0.00 && materialSelecionado.getQtdeMinima() > qtdeAplicado) {
					Metodos.exibirMensagem("Atenção", "Quantidade mínima aplicada deve ser " + materialSelecionado.getQtdeMinima(), this, "OK", null);
				} else if (qtdeAplicado < materialSelecionado.getQtdeMinima() && materialSelecionado.getSerial() == null && materialSelecionado.getLote() == null) {
					Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + materialSelecionado.getDescricao() + " deve ser " + materialSelecionado.getQtdeMinima(), this, "OK", null);
				} else if (qtdeAplicado > materialSelecionado.getQtdeMaxima()) {
					// A maximum of 0 means the product may not be applied in this service at all;
					// the stored quantity is reset to 0 and nothing is returned.
					if (materialSelecionado.getQtdeMaxima() == 0d) {
						Metodos.exibirMensagem("Atenção", "Atenção: Não é permitido aplicar esse produto nesse Serviço, em caso de dúvidas solicite ao Superior para entrar em contato com o Setor de Medição informando o serviço e o material que necessita aplicar.", this, "OK", null);
						qtdeAplicado = 0.0d;
					} else {
						Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + materialSelecionado.getDescricao() + " deve ser " + materialSelecionado.getQtdeMaxima(), this, "OK", null);
					}
				} else {
					Intent iqtdeAplicada = new Intent();
					// Returns the text exactly as typed, not the parsed double.
					iqtdeAplicada.putExtra("qtdeAplicada", edtQtdeAplicado.getText().toString());
					setResult(RESULT_OK, iqtdeAplicada);
					finish();
				}


			} else {
				// Fractional items skip the integer check and go straight to the stock limit.
				if ((qtdeAplicado = Double.parseDouble(edtQtdeAplicado.getText().toString())) > qtdeEstoque) {
					Metodos.exibirMensagem("Atenção", "Quantidade aplicada não pode ser maior que a quantidade em estoque!", this, "OK", null);
				} else if (materialSelecionado.getSaldo() > 0 && qtdeAplicado <= 0.00 && materialSelecionado.getQtdeMaxima() > 0.00) {
					Metodos.exibirMensagem("Atenção", "Quantidade aplicada deve ser maior que Zero!", this, "OK", null);
				} else if (qtdeAplicado < materialSelecionado.getQtdeMinima() && materialSelecionado.getSerial() == null && materialSelecionado.getLote() == null) {
					Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + materialSelecionado.getDescricao() + " deve ser " + materialSelecionado.getQtdeMinima(), this, "OK", null);
				} else if (qtdeAplicado > materialSelecionado.getQtdeMaxima()) {
					if (materialSelecionado.getQtdeMaxima() == 0.0) {
						Metodos.exibirMensagem("Atenção", "Atenção: Não é permitido aplicar esse produto nesse Serviço, em caso de dúvidas solicite ao Superior para entrar em contato com o Setor de Medição informando o serviço e o material que necessita aplicar.", this, "OK", null);
						qtdeAplicado = 0.0d;
					} else {
						Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + materialSelecionado.getDescricao() + " deve ser " + materialSelecionado.getQtdeMaxima(), this, "OK", null);
					}
				} else {
					Intent iqtdeAplicada = new Intent();
					iqtdeAplicada.putExtra("qtdeAplicada", edtQtdeAplicado.getText().toString());
					setResult(RESULT_OK, iqtdeAplicada);
					finish();
				}
			}
		}
	}

	public void onEnterCancelarAlterarQtdeButtonClicked(View view) {
		// Routing cancel through onBackPressed gives both exits the same result.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		// The caller always receives "0" under the same key on cancel, so it can read the extra
		// without a null check.
		in.putExtra("qtdeAplicada", "0");
		setResult(RESULT_CANCELED, in);
		finish();
	}

	// ////////////////////////////////////////////////////////////////////
	//////////// Controlar tempo gasto em cada aplicação ////////////////
	//////////////////////////////////////////////////////////////////////
	@Override
	public void onStart() {
		super.onStart();
		// Runs for 3,000,000 ms (50 minutes) with 1,000 ms ticks, so each tick adds one second to
		// the shared counter. The counter is never reset here and keeps growing across screens,
		// and ticks stop after 50 minutes.
		cTimer = new CountDownTimer(3000000, 1000) {
			public void onTick(long millisUntilFinished) {
				MenuActivity.tempoGastoAplicacaoEmSegundos++;
			}

			public void onFinish() {
			}
		};

		cTimer.start();

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Overwritten on every onStart, including each return from the background, in
		// day/month/year hour:minute:second form.
		MenuActivity.dataInicioAplicacao = sdf.format(cal.getTime());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (cTimer != null) {
			// Stops counting while the screen is not visible; the next onStart creates a fresh
			// timer.
			cTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
