/*
 * Shows the materials applied to a work site, lets the user correct one material's quantity, and
 * sends the finished application to a REST service. The AplicacaoObras object comes in through the
 * launching Intent and is changed in place. A list click records the chosen row,
 * ajustarQuantidadeAplicacaoObras opens the quantity screen for it, and onActivityResult writes
 * the new value and checks it against the service type's limits. While the screen is visible, a
 * timer adds one second per tick to a static counter in MenuActivity. finalizar copies the form
 * fields and that counter into the object and posts it.
 */
package br.com.cyrorel.sgm.aplicacao.obras.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.RetiradaObrasFiltroActivity;
import br.com.cyrorel.sgm.aplicacao.obras.adapter.AplicacaoObrasResumoAdapter;
import br.com.cyrorel.sgm.aplicacao.obras.api.AplicacaoObrasAPI;
import br.com.cyrorel.sgm.aplicacao.obras.api.AplicacaoObrasDeserializer;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.dto.AplicacaoDto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AplicacaoObrasResumoActivity extends ListActivity{

	/**
	 * Index of the row last clicked. onActivityResult uses it to find the material to update, so
	 * it must match the list order shown by the adapter.
	 */
	private int POSICAO_MATERIAL_SELECIONADO;
	private AplicacaoObrasMaterialAplicado materialSelecionado;
	
	/**
	 * This class only reads this static value, in onActivityResult, as the new quantity for the
	 * selected material.
	 */
	public static double VALOR_APLICADO;

	private CountDownTimer cTimer = null;

	public AplicacaoObras aplicacaoObras;

	Spinner spinnerTipoServico;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aplicacao_obras_resumo_activity);
		
		aplicacaoObras = (AplicacaoObras) getIntent().getSerializableExtra("aplicacaoObras");
	
		iniciarLayout();

		List<String> listTipoServico = new ArrayList<String>();
		
		// The leading blank entry means the spinner starts with nothing chosen, and finalizar
		// sends that blank if the user never picks a type.
		listTipoServico.add(" ");
		
		if(aplicacaoObras.getObra().getTipoServico() != null) {
			// The obra's service types are one comma-separated string. For example "A,B" gives the
			// entries " ", "A", "B"; the parts are not trimmed.
			listTipoServico.addAll(Arrays.asList(aplicacaoObras.getObra().getTipoServico().split(",")));
		}
		
		spinnerTipoServico	= (Spinner) findViewById(R.id.spinnerTipoServico);
		
		ArrayAdapter<String> adapterTipoServico = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listTipoServico);
		
		adapterTipoServico.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerTipoServico.setAdapter(adapterTipoServico);
		
		// Both callbacks are empty because finalizar reads the current selection directly from the
		// spinner.
		spinnerTipoServico.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});		
	}
	
	
	private void iniciarLayout() {	
		
		TextView txtViewObra = (TextView) findViewById(R.id.txtViewObra);
		txtViewObra.setText("Obra: " + aplicacaoObras.getObra().getObrCodigo() + " - "
				+ aplicacaoObras.getObra().getObrDescricao());
		
		
		try {
			// Package info supplies the version code for the header. If the lookup fails, the
			// header text is left unset and the screen still loads.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
			String idtelMenuFormatado;
			idtelMenuFormatado = "IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ")
					+ pInfo.versionCode;

			textViewUsuarioInfo.setText(idtelMenuFormatado);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
						
		// The adapter wraps the same list that onActivityResult edits, so a rebuilt adapter shows
		// the changed quantities.
		setListAdapter(new AplicacaoObrasResumoAdapter(AplicacaoObrasResumoActivity.this, aplicacaoObras.getMateriaisAplicados()));	
	}

	public void ajustarQuantidadeAplicacaoObras(View v) {

		// Without a clicked row there is nothing to pass to the quantity screen, so the user is
		// warned instead.
		if (materialSelecionado == null) {
			Toast.makeText(this, "Obrigatório selecionar material para ajustar a quantidade.",
					Toast.LENGTH_LONG).show();
		} else {

			Intent intentAlterarQtdeMaterial = new Intent(this,
					AlterarQtdeMaterialActivity.class);
			intentAlterarQtdeMaterial.putExtra("materialSelecionado", materialSelecionado);
			// onActivityResult checks only the result code, not this request code 1.
			startActivityForResult(intentAlterarQtdeMaterial, 1);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			
			aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getQuantidadeAplicada();

			// The new quantity is stored before validation, so it stays in the list even when the
			// limit check below fails; in that case only the list refresh is skipped.
			aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO)
					.setQuantidadeAplicada(VALOR_APLICADO);
			
			//Somatório da quantidade de materiais aplicados do mesmo tipo de aplicação
			double somatorioTipoServico = aplicacaoObras.getMateriaisAplicados().stream().filter($Mat -> $Mat.getMaterial().getIdTipoServico() == aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getIdTipoServico()).mapToDouble(AplicacaoObrasMaterialAplicado::getQuantidadeAplicada).sum(); 
			
			String message = "";
			boolean hasProblema = false;

			// The sum covers every material whose service type id equals the selected material's.
			// A null maximum skips this check. For example, quantities 2 and 3 of one type give 5,
			// which exceeds a maximum of 4 and triggers the warning.
			if (aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMaximaTipoServico() == null ? false : somatorioTipoServico > aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMaximaTipoServico()) { 
				message = "O resultado da somatória das quantidades aplicadas do tipo de aplicação: " + aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getIdTipoServico() + " - "
				+ aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getDescricaoTipoServico()
				+ " está acima da quantidade permitida (Qtd. Máx. = " + aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMaximaTipoServico() 
						+ "). Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)";
				
				hasProblema = true;
			}
			
			// A null minimum skips this check. If both limits are broken, this message replaces
			// the maximum one.
			if (aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMinimaTipoServico() == null ? false : somatorioTipoServico < aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMinimaTipoServico()) {
				message = "O resultado da somatória das quantidades aplicadas do tipo de aplicação: " + aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getIdTipoServico() + " - "
				+ aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getDescricaoTipoServico()
				+ " está abaixo da quantidade permitida (Qtd. Mín. = " + aplicacaoObras.getMateriaisAplicados().get(POSICAO_MATERIAL_SELECIONADO).getMaterial().getQuantidadeMinimaTipoServico() 
						+ "). Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)";
				
				hasProblema = true;
			}
						
			// On a broken limit only the warning is shown; otherwise the adapter is rebuilt so the
			// row shows the new quantity.
			if (hasProblema) {
				Metodos.exibirMensagem("Aviso", message, this, "Ok", null);
			} else {
				setListAdapter(new AplicacaoObrasResumoAdapter(
						AplicacaoObrasResumoActivity.this, aplicacaoObras.getMateriaisAplicados()));
			}			
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The click position is used directly as the list index, which relies on the adapter rows
		// following the list order.
		materialSelecionado = aplicacaoObras.getMateriaisAplicados().get(position);
		POSICAO_MATERIAL_SELECIONADO = position;
	}

	public void aplicacaoObrasResumoVoltar(View v) {
		finish();
	}

	public void finalizarQuantidadeAplicacaoObras(View v) {
		System.out.println("----------finalizando aplicação-----------\n");
		
		finalizar();
	}
	
	//contador
	@Override
	public void onStart() {
		super.onStart();

		// The timer lasts 3,000,000 ms with 1,000 ms ticks, so one start adds at most about 3000
		// seconds. The counter is not reset here, so time accumulates across every start of this
		// screen.
		cTimer = new CountDownTimer(3000000, 1000) {
			public void onTick(long millisUntilFinished) {
				MenuActivity.tempoGastoAplicacaoEmSegundos++;
			}

			public void onFinish() {
			}
		}.start();
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Each start overwrites the start timestamp with the current day/month/year and 24-hour
		// time.
		MenuActivity.dataInicioAplicacao = sdf.format(c.getTime());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling on stop keeps the counter from growing while the screen is not visible.
		if (cTimer != null) {
			cTimer.cancel();
		}
	}
	
	private void finalizar() {
		EditText editTextTerminal = (EditText) findViewById(R.id.editTextTerminal);
		EditText edtNumeroOsBd = (EditText) findViewById(R.id.editNumeroOsBd);
		
		final String terminal = editTextTerminal.getText().toString();
		final String numeroServico = edtNumeroOsBd.getText().toString();
		// getSelectedItem is not null here because the spinner list always holds at least the
		// blank entry.
		final String tipoServico = spinnerTipoServico.getSelectedItem().toString();
		
		aplicacaoObras.setTerminal(terminal);
		aplicacaoObras.setNumeroOsBd(numeroServico);
		aplicacaoObras.setSituacao("A");
		aplicacaoObras.setTipoServico(tipoServico);
		aplicacaoObras.setMobile("S");
		//Obter versão do app
		aplicacaoObras.setVersaoMobile(Metodos.getVesaoApp(this));
		//Obter versão do android
		aplicacaoObras.setVersaoAndroid(Metodos.getVersaoAndroid());
		//Informar tempo gasto em segundos
		aplicacaoObras.setTempoGastoEmSegundos(MenuActivity.tempoGastoAplicacaoEmSegundos);
		
		ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Aguarde enquanto o sistema processa sua solicitação...");
        // The dialog cannot be cancelled, so the user cannot act again until a callback below
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
		
		//Criar a request
		AplicacaoObrasAPI aplicacaoObrasAPI;

		//Implementação para passar um token para os endpoints protegidos da API
		TokenInterceptor interceptorOAuth = new TokenInterceptor();

		// The token interceptor is added to every request, and connect and read timeouts are
		// raised to 300 seconds.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(interceptorOAuth)
				.connectTimeout(300, TimeUnit.SECONDS)
				.readTimeout(300, TimeUnit.SECONDS)
				.build();

		// AplicacaoObras is read through its own deserializer instead of Gson's default
		// reflection.
		Gson gson = new GsonBuilder().registerTypeAdapter(AplicacaoObras.class,
				new AplicacaoObrasDeserializer()).create();		

		//Configurar o client do Retrofit.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://servidor.example:8444/SGMApi/rest/aplicacaoObras/")
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(client)
				.build();

		aplicacaoObrasAPI = retrofit.create(AplicacaoObrasAPI.class);

		//Chamar o servidor e executar a request
		Call<AplicacaoDto> callInserirAplicacao = aplicacaoObrasAPI.inserir(MenuActivity.token.getToken(), aplicacaoObras);

		// enqueue runs the call asynchronously. Both callbacks dismiss the progress dialog before
		// showing any result.
		callInserirAplicacao.enqueue(new Callback<AplicacaoDto>() {
			@Override
			public void onResponse(Call<AplicacaoDto> call, Response<AplicacaoDto> response) {
				dialog.dismiss();
				
				if (response.isSuccessful()) {
					//Get do retorno caso tenha sucesso
					AplicacaoDto aplicacaoRetorno = response.body();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(AplicacaoObrasResumoActivity.this);
					builder.setTitle("Aviso");
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage("Aplicação de materiais número " + aplicacaoRetorno.getIdAplicacao() + " gerada com sucesso."
							+ "\n\nDeseja realizar a Retirada de Materiais?").setCancelable(false)
							.setPositiveButton("Sim", (dialogInterface, id) -> {//OPÇÃO SIM

								Intent retiradaObrasFiltroActivity = new Intent(AplicacaoObrasResumoActivity.this,RetiradaObrasFiltroActivity.class);
								// The final locals read in finalizar are captured here, so the
								// next screen gets the same values that were sent.
								retiradaObrasFiltroActivity.putExtra("obra", aplicacaoObras.getObra());
								retiradaObrasFiltroActivity.putExtra("terminal", terminal);
								retiradaObrasFiltroActivity.putExtra("numeroServico", numeroServico);
								retiradaObrasFiltroActivity.putExtra("tipoServico", tipoServico);
								//clearing the activities on top
								retiradaObrasFiltroActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(retiradaObrasFiltroActivity);
							}).setNegativeButton("Não", (dialogInterface, id) -> {//OPÇÃO NÂO

								Intent intentAplicacaoObrasMenu = new Intent(AplicacaoObrasResumoActivity.this,MenuActivity.class);
								//clearing the activities on top
								intentAplicacaoObrasMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(intentAplicacaoObrasMenu);				
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {//Algum erro de negócio
					try {
						// A non-success response is read as ErroDetails from the error body. Any
						// exception while parsing or showing it falls back to a generic error
						// message.
						ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
						AlertDialog.Builder builder = new AlertDialog.Builder(AplicacaoObrasResumoActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(erro.getMessage());
						builder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {//OK
						    dialogInterface.dismiss();
						    // After a business error, the user leaves this screen once they
						    // acknowledge the message.
						    finish();
						});
						builder.setCancelable(false);
						builder.show();  
						
					} catch (Exception ex) {
						Metodos.exibirMensagem("Erro", ex.getMessage(), AplicacaoObrasResumoActivity.this,
								"OK", null);
					}					
				}
			}

			@Override
			public void onFailure(Call<AplicacaoDto> call, Throwable throwable) {
				dialog.dismiss();
				// On a network failure the screen stays open with its data, so the user can press
				// finalize again.
				Metodos.exibirMensagem("Erro", throwable.getMessage(), AplicacaoObrasResumoActivity.this,
						"OK", null);
			}

		});
	}
}
