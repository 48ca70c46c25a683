/*
 * Shows the material withdrawals returned by the server as a selectable list and opens the detail
 * screen for the chosen one. onCreate fills the labels and calls carregarDados, which shows a
 * modal progress dialog and enqueues a Retrofit request against BASE_URL. On 200 the callback
 * prepends a header row and sets the adapter; otherwise it shows a message. The call and dialog
 * are held in fields so onDestroy can cancel and close them. A row click fills
 * retiradaSelecionada, which btnAvancar sends on unless it is the header.
 */
package br.com.cyrorel.sgm.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.activity.RetiradaOrdemServicoDetalhadaActivity;
import br.com.cyrorel.sgm.ordem.servico.adapter.ListarRetiradaOrdemServicoAdapter;
import br.com.cyrorel.sgm.ordem.servico.api.RetiradaAPI;
import br.com.cyrorel.sgm.ordem.servico.api.RetiradaDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.Retirada;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListarRetiradaOrdemServicoActivity extends ListActivity {

	/**
	 * Base URL for the Retrofit instance built in carregarDados; Retrofit requires it to end with
	 * a slash.
	 */
	private final String BASE_URL = "https://api.sgm.example:8444/SGMApi/rest/retirada/";
	/**
	 * Null until a row is clicked; the header row can also land here and is filtered in
	 * btnAvancar.
	 */
	private Retirada retiradaSelecionada;
	/**
	 * Holds the server records with the header at index 0 once a 200 response arrives, so list
	 * positions map straight to indices.
	 */
	private List<Retirada> listaRetirada = new ArrayList<>();
	/**
	 * Kept so onDestroy can stop the request if the screen closes before it completes.
	 */
	private Call<List<Retirada>> callCarregarDados;
	private ProgressDialog dialogCarregarDados;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_modelo_activity);

		((TextView) findViewById(R.id.txtTitulo)).setText("Retiradas de Materiais");
		((TextView) findViewById(R.id.txtInformacao)).setText("Aviso: Retiradas Realizadas dos Últimos 60 Dias.");
		PackageInfo pInfo;
		try {
			// If the package lookup fails the trace is printed and the version label keeps its
			// layout text.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + String.valueOf(pInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		carregarDados();
	}

	@Override
	protected void onDestroy() {
		// A cancelled call reaches onFailure with isCanceled true and returns there, so dismissing
		// the dialog is left to this method.
		if (callCarregarDados != null) {
			callCarregarDados.cancel();
		}
		if (dialogCarregarDados != null && dialogCarregarDados.isShowing()) {
			dialogCarregarDados.dismiss();
		}
		super.onDestroy();
	}

	private void carregarDados() {

		ProgressDialog progressDialog = new ProgressDialog(ListarRetiradaOrdemServicoActivity.this);
		progressDialog.setMessage("Aguarde enquanto o carrega os dados.");
		progressDialog.setIcon(R.drawable.ic_titulo);
		// Modal until a callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		dialogCarregarDados = progressDialog;

		// Each element of the returned JSON array is built by RetiradaDeserializer through this
		// Gson.
		Gson gson = new GsonBuilder().registerTypeAdapter(Retirada.class, new RetiradaDeserializer()).create();
		TokenInterceptor tokenInterceptor = new TokenInterceptor();

		// Every request carries the TokenInterceptor; connect and read each wait up to 300
		// seconds.
		OkHttpClient basicAuthClient = new OkHttpClient.Builder()
				.addInterceptor(tokenInterceptor)
				.connectTimeout(300, TimeUnit.SECONDS)
				.readTimeout(300, TimeUnit.SECONDS)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(basicAuthClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();

		RetiradaAPI aplicacaoAPI = retrofit.create(RetiradaAPI.class);
		Call<List<Retirada>> call = aplicacaoAPI.listarRetirada(MenuActivity.token.getToken());
		callCarregarDados = call;
		// Callbacks arrive on the main thread, so the adapter and dialogs can be set from them.
		call.enqueue(new Callback<List<Retirada>>() {
			@Override
			public void onResponse(Call<List<Retirada>> call, Response<List<Retirada>> response) {
				progressDialog.dismiss();
				// Any code other than 200, including other 2xx codes, is handled as an error.
				if (response.code() == 200) {

					try {
						listaRetirada = new ArrayList<>();
						// A null body throws here, and the catch then shows that exception's
						// message.
						listaRetirada.addAll(response.body());

						if (listaRetirada != null && listaRetirada.size() > 0) {
							// Linha de cabeçalho exibida no topo da lista
							Retirada retiradaHeader = new Retirada();
							retiradaHeader.setDataCadastro("DATA");
							retiradaHeader.setNumeroOsBd("NÚMERO OS/BD");
							retiradaHeader.setSituacao("SITUAÇÃO");
							// Added after the size check, so an empty result gives the notice
							// rather than a header alone; 5 records become 6 rows.
							listaRetirada.add(0, retiradaHeader);
							ListarRetiradaOrdemServicoAdapter adapter = new ListarRetiradaOrdemServicoAdapter(ListarRetiradaOrdemServicoActivity.this, listaRetirada);
							setListAdapter(adapter);
						} else {
							Metodos.exibirMensagem("Aviso", "Sistema não localizou registros.", ListarRetiradaOrdemServicoActivity.this, "OK", null);
						}


					} catch (Exception exception) {
						Metodos.exibirMensagem("Aviso", exception.getMessage(), ListarRetiradaOrdemServicoActivity.this, "OK", null);
					}

				} else {
					// Default text kept when the error body can't be parsed, e.g. "Falha ao
					// carregar os dados (HTTP 404).".
					String mensagem = "Falha ao carregar os dados (HTTP " + response.code() + ").";
					try {
						Gson gson = new Gson();
						ErroDetails erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
						if (erroDetails != null) {
							// The server's message replaces the default whenever a body was
							// parsed.
							mensagem = erroDetails.getMessage();
						}
					} catch (Exception exception) {
						// Empty or non-JSON error body: the default message is shown.
					}
					Metodos.exibirMensagem("Aviso", mensagem, ListarRetiradaOrdemServicoActivity.this, "OK", null);
				}
			}

			@Override
			public void onFailure(Call<List<Retirada>> call, Throwable t) {
				// Cancellation comes only from onDestroy, which already dismissed the dialog.
				if (call.isCanceled()) {
					return;
				}
				progressDialog.dismiss();
				// Covers connection failures and timeouts, shown with the throwable's message.
				Metodos.exibirMensagem("Aviso", t.getMessage(), ListarRetiradaOrdemServicoActivity.this, "OK", null);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Safe to index directly because the adapter shows this same list, header included.
		retiradaSelecionada = listaRetirada.get(position);
		getListView().setItemChecked(position, true);
	}

	public void btnAvancar(View view) {

		// A linha de cabeçalho ("DATA") não é um registro válido
		if (retiradaSelecionada == null || retiradaSelecionada.getDataCadastro().equals("DATA")) {
			Metodos.exibirMensagem("Aviso", "Selecione um registro válido para prosseguir", this, "OK", null);
		} else {
			Intent intent = new Intent(this, RetiradaOrdemServicoDetalhadaActivity.class);
			// The record travels as an extra under the key "retirada".
			intent.putExtra("retirada", retiradaSelecionada);
			startActivity(intent);
		}
	}

	public void btnVoltar(View view) {
		// Returns to the launching activity.
		this.finish();
	}
}
