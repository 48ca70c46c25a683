/*
 * Lists the service orders returned by the server, lets the user pick one and, if it is not
 * blocked, clears the static state of the later screens and opens EstoqueTecnicoActivity with it.
 * listar runs once from onCreate and fills the list with a header row at index 0. Its call and
 * progress dialog are held so onDestroy can cancel and close them. While the screen is visible, a
 * CountDownTimer started in onStart adds one second per tick to
 * MenuActivity.tempoGastoAplicacaoEmSegundos, and onStop cancels it. onStart also stamps
 * MenuActivity.dataInicioAplicacao, and Back always returns to MenuActivity.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.adapter.OrdemServicoAdapter;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.activity.EstoqueTecnicoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoFotosActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoResumoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoRetiradaMaterialActivity;
import br.com.cyrorel.sgm.ordem.servico.adapter.EstoqueTecnicoAdapter;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoAPI;
import br.com.cyrorel.sgm.ordem.servico.api.OrdemServicoDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoVo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

public class OrdemServicoActivity extends ListActivity {

	public static boolean ORDEM_SERVICO_ACTIVITY;

	private List<OrdemServico> listaOrdemServico = new ArrayList<>();
	/**
	 * Starts as an empty object, not null, so the button check can call its getters before any row
	 * is clicked.
	 */
	private OrdemServico ordemServicoSelecionado = new OrdemServico();
	private CountDownTimer cTimer = null;
	/**
	 * Kept so onDestroy can cancel a listing still in flight.
	 */
	private Call<List<OrdemServico>> callListar;
	private ProgressDialog dialogListar;

	/**
	 * Rewritten from the clicked order on every selection, so it always reflects the last row
	 * clicked.
	 */
	public static String PERMITE_APLICACAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordem_servico);

		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + String.valueOf(pInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		this.listar();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The header row at position 0 can be selected too, since positions index this list
		// directly.
		ordemServicoSelecionado = listaOrdemServico.get(position);
		PERMITE_APLICACAO = ordemServicoSelecionado.getPermiteAplicacao();
		getListView().setItemChecked(position, true);
	}

	public void btnOrdemServicoVoltarClick(View view) {
		onBackPressed();
	}

	public void btnOrdemServicoAvancarClick(View view) {

		// Covers the state before any click and any row without a positive idServico.
		if (ordemServicoSelecionado.getNumeroServico() == null || ordemServicoSelecionado.getIdServico() <= 0) {
			Metodos.exibirMensagem("Aviso", "Selecione uma Ordem de Serviço para prosseguir.", OrdemServicoActivity.this, "OK", null);
		} else {

			// Checks run in order and the first match wins: "M" blocks with a fixed notice, "S"
			// shows the server's observation text, then "N" in getBloqueadoConnect blocks only
			// when idConnect is set.
			if (ordemServicoSelecionado.getBloqueadoVick().equals("M")) {
				Metodos.exibirMensagem("Aviso", "Serviço " + ordemServicoSelecionado.getNumeroServico() + " está bloqueado para aplicação de materiais. Motivo: Está aguardando incluir os materiais ou ser liberado pelo setor de medição. Favor aguardar.", this, "OK", null);
			} else if (ordemServicoSelecionado.getBloqueadoVick().equals("S")) {
				Metodos.exibirMensagem("Aviso", "Ordem de Serviço: " + ordemServicoSelecionado.getNumeroServico() + "\n\n" + ordemServicoSelecionado.getBloqueadoVickObservacao(), this, "OK", null);
			} else if (ordemServicoSelecionado.getBloqueadoConnect().equals("N") && ordemServicoSelecionado.getIdConnect() != null) {
				Metodos.exibirMensagem("Aviso", "Ordem de Serviço: " + ordemServicoSelecionado.getNumeroServico() + " está aguardando liberação de aplicação pelo sistema Connect.", this, "OK", null);
			} else {
				// Limpa o estado das telas seguintes antes de iniciar uma nova aplicação
				EstoqueTecnicoActivity.listaMateriaisSelecionados = null;
				EstoqueTecnicoAdapter.LISTA_MATERIAIS_SELECIONADOS = null;
				EstoqueTecnicoAdapter.checks = null;
				OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados = null;
				OrdemServicoFotosActivity.listaImagens = null;
				OrdemServicoResumoActivity.ordemServicoVo = new OrdemServicoVo();
				OrdemServicoResumoActivity.listaMateriaisAdapter = new ArrayList<>();
				OrdemServicoRetiradaMaterialActivity.showMessage = false;
				EstoqueTecnicoActivity.showMessage = false;
				Intent intent = new Intent(this, EstoqueTecnicoActivity.class);
				intent.putExtra("ordemServico", ordemServicoSelecionado);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour is skipped; with CLEAR_TOP, if a MenuActivity is already in
		// the task, the activities above it, this one included, are closed.
		Intent intent = new Intent(this, MenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Conta os segundos gastos na aplicação enquanto a tela está visível
		cTimer = new CountDownTimer(3000000, 1000) {
			public void onTick(long millisUntilFinished) {
				MenuActivity.tempoGastoAplicacaoEmSegundos = MenuActivity.tempoGastoAplicacaoEmSegundos + 1;
			}
			public void onFinish() {}
		};
		cTimer.start();

		Calendar calendar = Calendar.getInstance();
		// Rewritten on every onStart, so coming back from a later screen moves the start time to
		// that moment.
		SimpleDateFormat dateFormat = new SimpleDateFormat(this.getString(R.string.PADRAO_FORMATO_DATA));
		String dataInicioAplicacao = dateFormat.format(calendar.getTime()).toString();
		MenuActivity.dataInicioAplicacao = dataInicioAplicacao;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (cTimer != null) {
			// Stops counting while another screen is in front; onStart creates a fresh timer.
			cTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		if (callListar != null) {
			callListar.cancel();
		}
		if (dialogListar != null && dialogListar.isShowing()) {
			dialogListar.dismiss();
		}
		super.onDestroy();
	}

	private void listar() {

		// Not cancelable, so the list can't be used until the callback closes it.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.aguarde_processando_solicitacao));
		progressDialog.setCancelable(false);
		progressDialog.show();
		dialogListar = progressDialog;
		TokenInterceptor tokenInterceptor = new TokenInterceptor();

		// Shorter 120-second connect and read timeouts than the other lists; every request goes
		// through the TokenInterceptor.
		OkHttpClient basicAuthClient = new OkHttpClient.Builder()
				.addInterceptor(tokenInterceptor)
				.connectTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.build();

		// Each JSON element of the response is read by OrdemServicoDeserializer.
		Gson gson = new GsonBuilder().registerTypeAdapter(OrdemServico.class, new OrdemServicoDeserializer()).create();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.sgm.example:8444/SGMApi/rest/ordemServico/")
				.client(basicAuthClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();

		OrdemServicoAPI ordemServicoAPI = retrofit.create(OrdemServicoAPI.class);
		Call<List<OrdemServico>> call = ordemServicoAPI.listaOrdemServico(MenuActivity.token.getToken());
		callListar = call;
		call.enqueue(new Callback<List<OrdemServico>>() {
			@Override
			public void onResponse(Call<List<OrdemServico>> call, Response<List<OrdemServico>> response) {
				progressDialog.dismiss();
				// Only 200 fills the list; any other code, other 2xx included, shows the error
				// dialog.
				if (response.code() == 200) {
					// A null body becomes an empty list, so an empty result shows only the header
					// row.
					listaOrdemServico = response.body() != null ? response.body() : new ArrayList<>();
					// Linha de cabeçalho exibida no topo da lista
					OrdemServico ordemServicoCabecalho = new OrdemServico();
					ordemServicoCabecalho.setDataServico("DATA SERVIÇO");
					ordemServicoCabecalho.setNumeroServico("NÚMERO SERVIÇO");
					ordemServicoCabecalho.setNumeroTerminal("TERMINAL");
					ordemServicoCabecalho.setCodigoAcionamento("CÓD. ACIONAMENTO");
					ordemServicoCabecalho.setTipoServico("TIPO SERVIÇO");
					ordemServicoCabecalho.setLocalidade("LOCALIDADE");
					ordemServicoCabecalho.setNomeCliente("NOME DO CLIENTE");
					ordemServicoCabecalho.setEnderecoCliente("ENDEREÇO DO CLIENTE");
					ordemServicoCabecalho.setExigeAplicacao("EXIGE APLICAÇÃO");
					ordemServicoCabecalho.setExigeTermoTrea("EXIGE TERMO/TREA");
					ordemServicoCabecalho.setCodNaturezaServico("NATUREZA DO CLIENTE");

					// The header goes to index 0, so with 4 orders the adapter shows 5 rows and
					// row positions match list indices.
					listaOrdemServico.add(0, ordemServicoCabecalho);
					OrdemServicoAdapter ordemServicoAdapter = new OrdemServicoAdapter(OrdemServicoActivity.this, listaOrdemServico);
					setListAdapter(ordemServicoAdapter);
				} else {
					Gson gson = new Gson();
					ErroDetails erroDetails = null;
					try {
						erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					AlertDialog.Builder dialog = new AlertDialog.Builder(OrdemServicoActivity.this);
					dialog.setIcon(R.drawable.ic_launcher);
					// Falls back to the status code when the body could not be parsed, e.g. "...
					// (código 401).".
					dialog.setMessage(erroDetails != null ? erroDetails.getMessage() : "Erro ao consultar as ordens de serviço (código " + response.code() + ").");
					dialog.setPositiveButton(android.R.string.ok, (DialogInterface dialogo, int id) -> {
						dialogo.dismiss();
						// OK also finishes this activity, since no list was loaded to choose from.
						finish();
					});
					dialog.setCancelable(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(Call<List<OrdemServico>> call, Throwable t) {
				// A cancel comes from onDestroy, which already closed the dialog.
				if (call.isCanceled()) {
					return;
				}
				progressDialog.dismiss();
				// Unlike the error dialog above, this notice leaves the screen open.
				Metodos.exibirMensagem("Aviso", t.getMessage(), OrdemServicoActivity.this, "OK", null);
			}
		});
	}
}
