/*
 * Read-only detail screen for an Aplicacao received under "aplicacao": it fills the header text
 * views from its fields and lists its applied materials through
 * AplicacaoOrdemServicoDetalhadaAdapter. While started, it adds one second per tick to
 * MenuActivity.tempoGastoAplicacaoEmSegundos and restamps MenuActivity.dataInicioAplicacao.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.ListActivity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.ordem.servico.adapter.AplicacaoOrdemServicoDetalhadaAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AplicacaoOrdemServicoDetalhadaActivity extends ListActivity {
	private Aplicacao aplicacao;

	private CountDownTimer cTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aplicacao_ordem_servico_detalhada_activity);

		// The extra must be present, because iniciarLayout reads it without a null check.
		aplicacao = (Aplicacao) getIntent().getSerializableExtra("aplicacao");

		iniciarLayout();
	}

	private void iniciarLayout() {

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView textView = findViewById(R.id.textViewUsuarioInfo);// Informações do usuário
			textView.setText("IDTel: ".concat(MenuActivity.idTel) + "   -   Versão: " + pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView textView = findViewById(R.id.txtIdAplicacao);
		textView.setText("Id. Aplicação:" + aplicacao.getIdAplicacao());

		TextView textViewSituacao = (TextView) findViewById(R.id.txtSituacao);
		String situacao = "";
		// "A" shows ABERTO, "C" shows CANCELADO, and any other code shows FECHADO; a null
		// situation makes the String switch throw a NullPointerException.
		switch (aplicacao.getSituacao()) {
			case "A":
				situacao = "ABERTO";
				break;
			case "C":
				situacao = "CANCELADO";
				break;
			default:
				situacao = "FECHADO";
				break;
		}
		textViewSituacao.setText("Situação: " + situacao);

		TextView textViewData = (TextView) findViewById(R.id.txtData);
		textViewData.setText("Data: " + aplicacao.getDataCadastro());

		TextView txtTerminal = findViewById(R.id.txtTerminal);
		// A null field shows just its label, so the row never reads "null".
		txtTerminal.setText(aplicacao.getTerminal() == null ? "Terminal:" : "Terminal: " + aplicacao.getTerminal());

		TextView txtNumeroOs = findViewById(R.id.txtNumeroOs);
		txtNumeroOs.setText(aplicacao.getNumeroOsBd() == null ? "Número OS/BD:" : "Número OS/BD: " + aplicacao.getNumeroOsBd());

		TextView txtIdServico = findViewById(R.id.txtIdServico);
		txtIdServico.setText(aplicacao.getIdServico() == null ? "Id. Serviço:" : "Id. Serviço: " + aplicacao.getIdServico().toString());

		
		TextView textViewIdentificacao = (TextView) findViewById(R.id.txtIdServicoItem);
		textViewIdentificacao.setText(aplicacao.getIdServicoItem() != null ? "Id. Serviço Item:" + aplicacao.getIdServicoItem() : "Id. Serviço Item:");

		TextView txtViewObservacao = findViewById(R.id.txtObservacao);
		// A null observation leaves the text empty, with no label.
		txtViewObservacao.setText(aplicacao.getObservacao() == null ? "" : "Observação: " + aplicacao.getObservacao());

		// The adapter is set only for a non-empty list, so an application without materials shows
		// no rows.
		if (aplicacao.getMaterialAplicado() != null && aplicacao.getMaterialAplicado().size() > 0) {
			AplicacaoOrdemServicoDetalhadaAdapter adapter = new AplicacaoOrdemServicoDetalhadaAdapter(this, aplicacao.getMaterialAplicado());
			setListAdapter(adapter);
		}
	}

	public void btnVoltarDetalheAplicacao(View view) {
		// Closes without setting a result.
		finish();
	}

	// ////////////////////////////////////////////////////////////////////
	//////////// Controlar tempo gasto em cada aplicação ////////////////
	//////////////////////////////////////////////////////////////////////

	@Override
	public void onStart() {
		super.onStart();
		// 50 minutes of 1-second ticks, each adding one second to the shared counter, which keeps
		// accumulating until onStop cancels the timer.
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
		MenuActivity.dataInicioAplicacao = sdf.format(cal.getTime());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (cTimer != null) {
			// Cancelling here stops counting while the screen is hidden; onStart builds a new
			// timer on return.
			cTimer.cancel();
		}
	}
}
