/*
 * Shows the material applications returned by the server as a selectable list and opens the detail
 * screen for the chosen one. onCreate fills the title, notice and version labels, then calls
 * carregarDados. That method shows a modal progress dialog and enqueues a Retrofit request, whose
 * callback either builds the list with a header row at index 0 or reports an error. The pending
 * call and its dialog are kept in fields so onDestroy can cancel and close them. A row click
 * stores the record, and btnAvancar forwards it only when it is not the header row.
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
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.activity.AplicacaoOrdemServicoDetalhadaActivity;
import br.com.cyrorel.sgm.ordem.servico.adapter.ListarAplicacaoOrdemServicoAdapter;
import br.com.cyrorel.sgm.ordem.servico.api.AplicacaoAPI;
import br.com.cyrorel.sgm.ordem.servico.api.AplicacaoDeserializer;
import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;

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

public class ListarAplicacaoOrdemServicoActivity extends ListActivity {

	/**
	 * Null until a row is clicked; it can hold the header row, which btnAvancar rejects by its
	 * "DATA" date.
	 */
	private Aplicacao aplicacaoSelecionada;
	/**
	 * Replaced on a 200 response by the server records with the header prepended, so adapter
	 * positions equal indices in this list.
	 */
	private List<Aplicacao> listaAplicacao = new ArrayList<>();
	/**
	 * Kept so onDestroy can cancel a request still in flight.
	 */
	private Call<List<Aplicacao>> callCarregarDados;
	private ProgressDialog dialogCarregarDados;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_modelo_activity);

		((TextView) findViewById(R.id.txtTitulo)).setText("Aplicações de Materiais");
		((TextView) findViewById(R.id.txtInformacao)).setText("Aviso: Aplicações Retornadas dos Últimos 60 Dias.");
		PackageInfo pInfo;
		try {
			// Only versionCode is read; if the lookup fails the stack trace is printed and the
			// label keeps its layout text.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + String.valueOf(pInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		carregarDados();
	}

	@Override
	protected void onDestroy() {
		// Cancelling makes Retrofit call onFailure with isCanceled true, which that callback
		// ignores, so no message is raised on a destroyed activity.
		if (callCarregarDados != null) {
			callCarregarDados.cancel();
		}
		// Closed here because the cancelled callback returns before its own dismiss, and a dialog
		// left showing would outlive its window.
		if (dialogCarregarDados != null && dialogCarregarDados.isShowing()) {
			dialogCarregarDados.dismiss();
		}
		super.onDestroy();
	}

	private void carregarDados() {

		ProgressDialog progressDialog = new ProgressDialog(ListarAplicacaoOrdemServicoActivity.this);
		progressDialog.setMessage("Aguarde enquanto o carrega os dados.");
		progressDialog.setIcon(R.drawable.ic_titulo);
		// Not cancelable, so the screen can't be used until a callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		dialogCarregarDados = progressDialog;

		// The converter below uses this Gson, so each element of the JSON array is read through
		// AplicacaoDeserializer.
		Gson gson = new GsonBuilder().registerTypeAdapter(Aplicacao.class, new AplicacaoDeserializer()).create();
		TokenInterceptor tokenInterceptor = new TokenInterceptor();

		OkHttpClient basicAuthClient = new OkHttpClient.Builder()
				.addInterceptor(tokenInterceptor)
				.connectTimeout(300, TimeUnit.SECONDS)
				.readTimeout(300, TimeUnit.SECONDS)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.sgm.example:8444/SGMApi/rest/aplicacao/")
				.client(basicAuthClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();

		AplicacaoAPI aplicacaoAPI = retrofit.create(AplicacaoAPI.class);
		// Enqueued asynchronously; on Android, Retrofit runs both callbacks on the main thread, so
		// they can touch views directly.
		Call<List<Aplicacao>> call = aplicacaoAPI.listarAplicacao(MenuActivity.token.getToken());
		callCarregarDados = call;
		call.enqueue(new Callback<List<Aplicacao>>() {
			@Override
			public void onResponse(Call<List<Aplicacao>> call, Response<List<Aplicacao>> response) {
				progressDialog.dismiss();
				// Only 200 counts as success; any other code, even 201 or 204, goes to the error
				// branch.
				if (response.code() == 200) {

					try {
						listaAplicacao = new ArrayList<>();
						// A null body makes addAll throw, which lands in the catch below and shows
						// the generic notice instead of crashing.
						listaAplicacao.addAll(response.body());

						if(listaAplicacao != null && listaAplicacao.size() > 0) {
							// Linha de cabeçalho exibida no topo da lista
							Aplicacao aplicacaoHeader = new Aplicacao();
							aplicacaoHeader.setDataCadastro("DATA");
							aplicacaoHeader.setNumeroOsBd("NÚMERO OS/BD");
							aplicacaoHeader.setSituacao("SITUAÇÃO");
							// Prepended only after the emptiness check, so an empty result shows
							// the notice instead of a lone header; 3 records become 4 rows, with
							// the header at position 0.
							listaAplicacao.add(0, aplicacaoHeader);
							ListarAplicacaoOrdemServicoAdapter adapter = new ListarAplicacaoOrdemServicoAdapter(ListarAplicacaoOrdemServicoActivity.this, listaAplicacao);
							setListAdapter(adapter);
						} else {
							Metodos.exibirMensagem("Aviso", "Sistema não localizou registros.", ListarAplicacaoOrdemServicoActivity.this, "OK", null);
						}


					} catch (Exception exception) {
						Log.e("Error: ", "Falha ao exibir os dados retornados.", exception);
						Metodos.exibirMensagem("Aviso", "Não foi possível exibir os dados retornados.", ListarAplicacaoOrdemServicoActivity.this, "OK", null);
					}

				} else {
					Gson gson = new Gson();
					ErroDetails erroDetails = null;
					try {
						// Any parse failure leaves erroDetails null, and the message below falls
						// back to the status code, e.g. a 500 gives "Erro ao carregar os dados
						// (código 500).".
						erroDetails = gson.fromJson(response.errorBody().charStream(), ErroDetails.class);
					} catch (Exception exception) {
						Log.e("Error: ", "Falha ao ler o erro retornado.", exception);
					}
					String mensagem = (erroDetails != null && erroDetails.getMessage() != null)
							? erroDetails.getMessage() : "Erro ao carregar os dados (código " + response.code() + ").";

					AlertDialog.Builder dialog = new AlertDialog.Builder(ListarAplicacaoOrdemServicoActivity.this);
					dialog.setCancelable(false);
					dialog.setTitle("Aviso");
					dialog.setIcon(R.drawable.ic_launcher);
					dialog.setMessage(mensagem);
					// OK only closes the dialog; the screen stays open with no list.
					dialog.setPositiveButton(android.R.string.ok, (DialogInterface dialogo, int id) -> {
						dialogo.dismiss();
					});
					dialog.setCancelable(false);
					dialog.show();
				}
			}

			@Override
			public void onFailure(Call<List<Aplicacao>> call, Throwable t) {
				// Cancellation comes from onDestroy, which has already dismissed the dialog.
				if (call.isCanceled()) {
					return;
				}
				progressDialog.dismiss();
				// Connection errors and timeouts end here and are shown with the throwable's own
				// message.
				Metodos.exibirMensagem("Aviso", t.getMessage(), ListarAplicacaoOrdemServicoActivity.this, "OK", null);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// position indexes listaAplicacao directly because the adapter was built from this same
		// list, header included; position 2 picks the second server record.
		aplicacaoSelecionada = listaAplicacao.get(position);
		getListView().setItemChecked(position, true);
	}

	public void btnAvancar(View view){

		// A linha de cabeçalho ("DATA") não é um registro válido
		if(aplicacaoSelecionada == null || aplicacaoSelecionada.getDataCadastro().equals("DATA")) {
			Metodos.exibirMensagem("Aviso", "Selecione um registro válido para prosseguir", this,"OK", null);
		} else {
			Intent intent = new Intent(this, AplicacaoOrdemServicoDetalhadaActivity.class);
			// Passed as an extra, so Aplicacao must be a type that putExtra accepts, such as
			// Serializable or Parcelable.
			intent.putExtra("aplicacao", aplicacaoSelecionada);
			startActivity(intent);
		}
	}

	public void btnVoltar(View view){
		// Closes only this screen, returning to the activity that launched it.
		this.finish();
	}
}
