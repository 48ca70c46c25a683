/*
 * Shows the withdrawn materials of one service order and lets the user add more through the
 * product search, adjust or remove a selected row, and move on to the summary. The rows live in
 * the static listaMateriaisRetiradaSelecionados, which the search, adjust and summary screens also
 * read and write. This screen rebuilds that list from the order only when it is null, so rows
 * added or edited on the other screens survive a return here. Advancing opens the summary at once,
 * unless the order demands withdrawal and only the header row is left. In that case the
 * justifications are first fetched from the server and one is asked for in a dialog.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.RetiradaJustificativaAPI;
import br.com.cyrorel.sgm.core.api.RetiradaJustificativaDeserializer;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.core.model.RetiradaJustificativa;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.adapter.OrdemServicoRetiradaMaterialAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServicoMaterial;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The materials withdrawn from the customer on a service order. The list starts with a header row
 * and the withdrawn materials the order already has (integrated); the search screen adds more.
 */
public class OrdemServicoRetiradaMaterialActivity extends ListActivity {

	/**
	 * Shared with the search, adjust and summary screens. Index 0 is the header row (idProduto 0,
	 * "CÓDIGO", "DESCRIÇÃO"). Null until this screen or the summary builds it for the order.
	 */
	public static List<EstoqueTecnico> listaMateriaisRetiradaSelecionados;
	public static boolean showMessage = false;

	/**
	 * Read from the Intent extra and passed on unchanged to every screen this one opens.
	 */
	private OrdemServico ordemServico;
	/**
	 * -1 while no row is selected; 0 is the header.
	 */
	private int posicao = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materiais_retirada_activity);

		// Precondition: the caller puts the order under "ordemServico", because
		// carregarMateriaisIntegrados reads its withdrawn materials.
		ordemServico = (OrdemServico) getIntent().getSerializableExtra("ordemServico");

		findViewById(R.id.imgMateriaisNaoLocalizadosDeParaRetirada).setVisibility(View.INVISIBLE);
		// If the package info is not found, only the version label is left unset and the screen
		// still opens.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A list left by an earlier visit, or built by the summary, is kept as it is so that added
		// and edited rows are not lost. Only a null list is rebuilt from the order.
		if (listaMateriaisRetiradaSelecionados == null) {
			carregarMateriaisIntegrados();
		}
		setListAdapter(new OrdemServicoRetiradaMaterialAdapter(this, listaMateriaisRetiradaSelecionados));
	}

	/**
	 * The header row, then each withdrawn material of the order, with its imported quantity as
	 * both the integrated and the withdrawn quantity.
	 */
	private void carregarMateriaisIntegrados() {
		listaMateriaisRetiradaSelecionados = new ArrayList<>();

		EstoqueTecnico cabecalho = new EstoqueTecnico();
		cabecalho.setIdProduto(0);
		cabecalho.setCodigo("CÓDIGO");
		cabecalho.setDescricao("DESCRIÇÃO");
		listaMateriaisRetiradaSelecionados.add(cabecalho);

		// An order with no withdrawn material leaves only the header row, which is the case
		// onEnterAvancarMateriaisRetiradaButtonClicked tests with size() <= 1.
		for (OrdemServicoMaterial material : ordemServico.getMaterialRetirado()) {
			EstoqueTecnico et = new EstoqueTecnico();
			et.setIdProduto(material.getIdProduto());
			et.setCodigo(material.getCodigo());
			et.setDescricao(material.getDescricao());
			et.setExigeSerial(material.getExigeSerial());
			et.setExigeLote(material.getExigeLote());
			et.setPermiteFracao(material.getPermiteFracao());
			et.setExigeFoto(material.getExigefoto());
			et.setQtdeMinima(material.getQtdeMinima());
			et.setQtdeMaxima(material.getQtdeMaxima());
			et.setUnidade(material.getUnidade());
			et.setSerial(material.getSerial());
			et.setLote(material.getLote());
			et.setIdLote(material.getIdLote());
			et.setSaldo(0.0);
			et.setIdTelFuncionario(MenuActivity.idTel);
			et.setIdClassificacao(material.getIdClassificacao());
			// The imported quantity fills both fields. A qtdeIntegrado above 0 is what makes the
			// remove handler refuse the row, so a row imported with 0 can still be removed.
			et.setQtdeAplicado(material.getQtdeImportada());
			et.setQtdeIntegrado(material.getQtdeImportada());
			et.setDevolucaoObrigatoria(material.getDevolucaoObrigatoria());
			et.setMaterialIntegradoPelaRegra(material.getMaterialIntegradoPelaRegra());
			listaMateriaisRetiradaSelecionados.add(et);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Used as the index into listaMateriaisRetiradaSelecionados by the remove and adjust
		// handlers.
		posicao = position;
		getListView().setItemChecked(position, true);
	}

	public void onEnterInserirMateriaisReritadaButtonClicked(View view) {
		Intent intent = new Intent(this, OrdemServicoRetiradaPesquisaProdutoActivity.class);
		intent.putExtra("ordemServico", ordemServico);
		startActivity(intent);
	}

	public void removerMaterialRetiradaServicoButtonClicked(View view) {
		// posicao <= 0 covers both cases: nothing selected (-1) and the header row (0).
		if (posicao <= 0) {
			Metodos.exibirMensagem("Atenção", "Selecione um material para prosseguir!", this, "OK", null);
		} else if (listaMateriaisRetiradaSelecionados.get(posicao).getQtdeIntegrado() > 0) {
			Metodos.exibirMensagem("Atenção", "Não é permitido remover materiais integrados.", this, "OK", null);
		} else {
			listaMateriaisRetiradaSelecionados.remove(posicao);
			// The rows after it move up, so the old index no longer names the same material.
			posicao = -1;
			// A new adapter redraws the list without the removed row.
			setListAdapter(new OrdemServicoRetiradaMaterialAdapter(this, listaMateriaisRetiradaSelecionados));
		}
	}

	/**
	 * The adjust screen edits the slot named by the search screen's POSICAO.
	 */
	public void alterarMaterialRetiradaServicoButtonClicked(View view) {
		if (posicao <= 0) {
			Metodos.exibirMensagem("Atenção", "Selecione um material para prosseguir!", this, "OK", null);
		} else {
			// Set before the adjust screen starts, so that the slot it writes back to is already
			// known.
			OrdemServicoRetiradaPesquisaProdutoActivity.POSICAO = posicao;
			Intent intent = new Intent(this, OrdemServicoRetiradaAjusteActivity.class);
			intent.putExtra("ordemServico", ordemServico);
			intent.putExtra("materialRetirada", listaMateriaisRetiradaSelecionados.get(posicao));
			startActivity(intent);
		}
	}

	/**
	 * An order that demands withdrawal and has no withdrawn material needs a justification first.
	 */
	public void onEnterAvancarMateriaisRetiradaButtonClicked(View view) {
		// For example, an order with exigeRetirada "S" and no withdrawn material gives size 1, so
		// a justification is asked. With "N" or null, the summary opens with a null justification
		// and a null BO.
		if (listaMateriaisRetiradaSelecionados.size() <= 1 && "S".equals(ordemServico.getExigeRetirada())) {
			selecionarJustificativa();
		} else {
			abrirResumo(null, null);
		}
	}

	public void onEnterVoltarMateriaisRetiradaButtonClicked(View view) {
		finish();
	}

	/**
	 * Both extras are null when no justification was needed.
	 */
	private void abrirResumo(String justificativa, String numeroBo) {
		Intent intent = new Intent(this, OrdemServicoResumoActivity.class);
		intent.putExtra("ordemServico", ordemServico);
		intent.putExtra("justificativa", justificativa);
		intent.putExtra("numeroBo", numeroBo);
		startActivity(intent);
	}

	private void selecionarJustificativa() {
		// A Retrofit client is built for each call. The OkHttp client carries the
		// TokenInterceptor, and the Gson converter reads each item through
		// RetiradaJustificativaDeserializer.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.sgm.example:8444/SGMApi/rest/retiradaJustificativa/")
				.client(new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build())
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
						.registerTypeAdapter(RetiradaJustificativa.class, new RetiradaJustificativaDeserializer()).create()))
				.build();

		// The call runs asynchronously. On Android, Retrofit delivers the callback on the main
		// thread, which is why the dialog can be shown from it.
		retrofit.create(RetiradaJustificativaAPI.class).getListaRetiradaJustificativa(MenuActivity.token.getToken())
				.enqueue(new Callback<List<RetiradaJustificativa>>() {
					@Override
					public void onResponse(Call<List<RetiradaJustificativa>> call, Response<List<RetiradaJustificativa>> response) {
						// A non-2xx status or an empty body shows a generic error instead of the
						// dialog.
						if (response.isSuccessful() && response.body() != null) {
							exibirJustificativas(response.body());
						} else {
							Metodos.exibirMensagem("Erro", "Falha ao carregar as justificativas.", OrdemServicoRetiradaMaterialActivity.this, "OK", null);
						}
					}

					@Override
					public void onFailure(Call<List<RetiradaJustificativa>> call, Throwable t) {
						// A network or parsing failure shows the exception's message.
						Metodos.exibirMensagem("Erro", t.getMessage(), OrdemServicoRetiradaMaterialActivity.this, "OK", null);
					}
				});
	}

	/**
	 * One justification must be chosen; the police report number (BO) is optional.
	 */
	private void exibirJustificativas(List<RetiradaJustificativa> justificativas) {
		// Positions in descricoes match those in justificativas, so the chosen index maps straight
		// to a description.
		String[] descricoes = new String[justificativas.size()];
		for (int i = 0; i < descricoes.length; i++) {
			descricoes[i] = justificativas.get(i).getRejDescricao();
		}
		// A one-element array lets the lambda record the choice. The value -1 means nothing is
		// picked yet and matches the dialog's initial checked item.
		final int[] escolhida = {-1};
		final EditText edtNumeroBo = new EditText(this);
		edtNumeroBo.setHint("Número do BO");

		// Cancelar only closes the dialog; the user stays on this screen.
		new AlertDialog.Builder(this)
				.setTitle("Serviço exige retirada. Informe a justificativa:")
				.setSingleChoiceItems(descricoes, -1, (dialog, which) -> escolhida[0] = which)
				.setView(edtNumeroBo)
				.setNegativeButton("Cancelar", null)
				.setPositiveButton("OK", (dialog, which) -> {
					// OK with nothing picked only shows a warning. The dialog closes anyway, so
					// the user has to advance again.
					if (escolhida[0] < 0) {
						Metodos.exibirMensagem("Atenção", "Obrigatório informar a justificativa para prosseguir sem material de retirada.", this, "OK", null);
					} else {
						// Only the description text is passed on. An empty BO field gives an empty
						// string, not null.
						abrirResumo(descricoes[escolhida[0]], edtNumeroBo.getText().toString());
					}
				})
				.show();
	}
}
