/*
 * Lets the user search the materials that can be withdrawn for a service order and pick one to
 * carry on to the quantity screen. onCreate reads the order from the intent and sets up the search
 * field. The search button starts MaterialRetiradaAsyncTask, which queries the remote API with the
 * order's operation id and the typed text and shows the results in the list. Tapping a row keeps
 * that item. The advance button stores in POSICAO the index a new entry of the shared
 * selected-materials list would take and opens OrdemServicoRetiradaAjusteActivity. The back button
 * removes the entry at POSICAO and finishes. onStart and onStop add the seconds on screen to
 * MenuActivity's shared counter.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoDeserializer;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.adapter.OrdemServicoRetiradaPesquisaProdutoAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Exibe resultado da pesquisa de materiais a serem retirados de uma Ordem Serviço.
 */
public class OrdemServicoRetiradaPesquisaProdutoActivity extends ListActivity
{

	private CountDownTimer cTimer = null;
	private AutoCompleteTextView autoTextCompleteView;
	private EditText codigoEditText;
	private EstoqueTecnico materialRetirada;
	private OrdemServico ordemServico;
	private List<EstoqueTecnico> listaMateriaisRetiradaPesquisa = new ArrayList<>();
	/**
	 * Static, so it is shared by every instance and outlives this screen; -1 means no entry is
	 * pending removal, and any value from 0 up is an index into
	 * OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.
	 */
	public static int POSICAO = -1;

	@Override
	public void onCreate(Bundle savedInstancesState)
	{
		super.onCreate(savedInstancesState);
		this.setTheme(R.style.small_title_text);
		setContentView(R.layout.materiais_retirada_pesquisa_activity);

		// Pegando o objeto da Ordem para utilizar o IdOperacao no envio.
		Intent intent = getIntent();
		ordemServico = (OrdemServico) intent.getSerializableExtra("ordemServico");
		
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView textIdTel = (TextView) findViewById(R.id.textViewUsuarioInfo);
	        textIdTel.setText("IDTel: "+MenuActivity.idTel+"   -   Vers\u00e3o: "+pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Both fields point at the same view, so that view must be an AutoCompleteTextView for the
		// second cast to succeed.
		codigoEditText = (EditText) findViewById(R.id.edtRetiradaPesq);
		autoTextCompleteView = (AutoCompleteTextView) findViewById(R.id.edtRetiradaPesq);
		
		// AllCaps turns typed letters into upper case, so the search text sent to the API is
		// always upper case.
		autoTextCompleteView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		// Reset here because the static value may still hold an index left by an earlier instance
		// of this screen.
		POSICAO = -1;
	}

	public void onEnterPesquisaRetiradaButtonClicked(View view)
	{
		// The search runs on every click, and an empty text is sent as an empty search string.
		if (autoTextCompleteView.getText() != null)
		{
			
			OrdemServicoRetiradaPesquisaProdutoActivity.MaterialRetiradaAsyncTask materialRetiradaAsyncTask = new OrdemServicoRetiradaPesquisaProdutoActivity.MaterialRetiradaAsyncTask(this);
			materialRetiradaAsyncTask.execute();
			
		}
		
	}
	
	/**
	 * onPreExecute shows a dialog that cannot be cancelled, doInBackground makes a blocking HTTP
	 * call off the UI thread, and onPostExecute runs on the UI thread to either fill the list or
	 * show an alert.
	 */
	private class MaterialRetiradaAsyncTask extends AsyncTask<String, Void, List<EstoqueTecnico>>
	{

		private Context context;
		private ProgressDialog progressDialog;
		/**
		 * Tells the alert apart: true only after an IOException, false when the server answered
		 * with no items.
		 */
		private boolean falhaConexao = false;

		MaterialRetiradaAsyncTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Carregando materiais de retirada...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} 

		@Override
		protected List<EstoqueTecnico> doInBackground(String...params)
		{
			Gson gson = new GsonBuilder()
				.registerTypeAdapter(EstoqueTecnico.class, new EstoqueTecnicoDeserializer())
				.create();
			TokenInterceptor interceptor = new TokenInterceptor();
			// The interceptor is added to every request, and connecting and reading may each take
			// up to 300 seconds before an IOException ends the task.
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(300, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).build();
			Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl("https://servidor.example:8444/SGMApi/rest/materialRetirada/")
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();

			EstoqueTecnicoAPI estoqueTecnicoAPI = retrofit.create(EstoqueTecnicoAPI.class);
			// Sends the session token, the operation id of the order received in onCreate, and the
			// current search text.
			Call<List<EstoqueTecnico>> response = estoqueTecnicoAPI.listaMaterialRetirada(MenuActivity.token.getToken(), ordemServico.getIdOperacao(), autoTextCompleteView.getText().toString());

			try
			{
				// On an IOException, the method returns null and flags a connection failure.
				listaMateriaisRetiradaPesquisa = response.execute().body();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				falhaConexao = true;
				return null;
			}
			// Retrofit's body() is null for a non-success response, so that case reaches
			// onPostExecute as null and shows the "not found" message. The result is also stored
			// in the field, which onListItemClick indexes by position.
			return listaMateriaisRetiradaPesquisa;
		}
		
		@Override
		protected void onPostExecute(List<EstoqueTecnico> list)
		{
			progressDialog.dismiss();
			if (list != null && !list.isEmpty())
			{
				// Adapter
				OrdemServicoRetiradaPesquisaProdutoAdapter adapter = new OrdemServicoRetiradaPesquisaProdutoAdapter(getApplicationContext(), listaMateriaisRetiradaPesquisa);
				setListAdapter(adapter);
			}
			else
			{
				setListAdapter(null);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
				alertBuilder.setMessage(falhaConexao ? "Falha de conex\u00e3o ao pesquisar materiais." : "N\u00e3o localizado materiais na pesquisa.");
				alertBuilder.setPositiveButton(android.R.string.ok, (dialog, id) ->
				{
					dialog.dismiss();
				});
				alertBuilder.setCancelable(false);
				alertBuilder.show();
			}
		}
	}

	public void onEnterVoltarPesquisaRetiradaButtonClicked(View view)
	{
		// Example: if advance found 3 selected items, POSICAO is 3; if the adjustment screen added
		// a fourth item, remove(3) drops it, otherwise remove(3) throws and the exception is only
		// logged.
		if(POSICAO >= 0)
		{
			try
			{
				OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.remove(POSICAO);
			}
			catch(Exception e)
			{
				Log.i("RETIRADA","Falha ao remover item de retirada. " + e.getMessage());
			}
		}
		finish();
	}

	public void onEnterAvancarPesquisaRetiradaButtonClicked(View view)
	{
		// A row must have been picked since the last onResume, and its product id must be
		// positive.
		if (materialRetirada != null && materialRetirada.getIdProduto() > 0)
		{
			Toast.makeText(this, "Informe o valor da Quantidade", Toast.LENGTH_SHORT).show();

			// With a null list, a new empty list is created and POSICAO becomes 0; with 3 items,
			// POSICAO becomes 3.
			if (OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados != null)
				POSICAO = OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados.size();
			else
			{
				OrdemServicoRetiradaMaterialActivity.listaMateriaisRetiradaSelecionados = new ArrayList<>();
				POSICAO = 0;
			}
			
			// These three values are reset on the chosen item before it is sent to the quantity
			// screen.
			materialRetirada.setMaterialIntegradoPelaRegra("N");
			materialRetirada.setDevolucaoObrigatoria("N");
			materialRetirada.setQtdeIntegrado(0.0);
			
			Intent intent = new Intent(this, OrdemServicoRetiradaAjusteActivity.class);

			// Enviando para a tela da quantidade os dados: OS e Material para Retirada.
			intent.putExtra("ordemServico", ordemServico);
			intent.putExtra("materialRetirada", materialRetirada);

			// Inicializa e apresenta a activity
			startActivity(intent);
		}
		else
		{
			Metodos.exibirMensagem("Aten\u00e7\u00e3o", "\u00c9 obrigat\u00f3rio selecionar um produto no resultado da pesquisa", this, "OK", null);
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		super.onListItemClick(list, view, position, id);

		materialRetirada = new EstoqueTecnico();
		// Keeps a reference to the element in the result list, which replaces the object created
		// on the line above.
		materialRetirada = listaMateriaisRetiradaPesquisa.get(position);

		getListView().setItemChecked(position, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every return to this screen, for example back from the quantity screen. The
		// results and the selection are cleared, so a new search and a new pick are needed before
		// advancing.
		if (listaMateriaisRetiradaPesquisa != null)
		{
			listaMateriaisRetiradaPesquisa.clear();
			materialRetirada = null;

			setListAdapter(new OrdemServicoRetiradaPesquisaProdutoAdapter(getApplicationContext(), listaMateriaisRetiradaPesquisa));
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// 3,000,000 ms with 1,000 ms ticks gives up to 3,000 increments, so it counts seconds for
		// at most 50 minutes while the screen is started.
		cTimer = new CountDownTimer(3000000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				MenuActivity.tempoGastoAplicacaoEmSegundos ++;
			}
			
			public void onFinish() {}

		}.start();
        
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Overwritten each time this screen starts.
        MenuActivity.dataInicioAplicacao = df.format(c.getTime());

	}
	
    @Override
    public void onStop()
    {
        super.onStop();
        
        if (cTimer != null)
        {
            // Cancelling stops the shared counter from growing while the screen is not visible.
            cTimer.cancel();
        }
    }

}
