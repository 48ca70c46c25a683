/*
 * Shows the materials picked on the previous screen, which live in the static list
 * TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados, and lets the user change the
 * applied quantity of one of them before going on to the summary. A row tap stores the chosen
 * material and its position in static fields. The Alterar button then opens the edit screen for
 * that material, and its result is written back into that same list object before the list is
 * redrawn. SaldoSelecionadosAsyncTask loads the list on every creation and after each edit.
 */
package br.com.cyrorel.sgm.transferencia.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.TransferenciaVolanteSaldoSelecionadoAlterarActivity;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.transferencia.adapter.TransferenciaVolanteSaldoSelecionadoAdapter;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import java.util.List;

public class TransferenciaVolanteSaldoSelecionadoActivity extends ListActivity {

	/**
	 * Static, so the selection survives a recreation of the activity. It refers to the element
	 * held in the shared list, so setting its quantity changes that list entry.
	 */
	private static EstoqueTecnico materialSelecionado;
	
	private static int POSICAO = -1;
	
	private TransferenciaVolante transferenciaVolante = new TransferenciaVolante();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferencia_volante_saldo_selecionado_activity);
		
		// A null bundle means a fresh start rather than a recreation, so a selection left over
		// from an earlier visit is cleared here.
		if (savedInstanceState == null) {
			materialSelecionado = null;
			POSICAO = -1;
		}
		
		// Replaces the empty initial object; if the extra is absent this becomes null, and that
		// null is what the Avançar button forwards.
		transferenciaVolante = (TransferenciaVolante) getIntent().getSerializableExtra("transferenciaVolante");
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.textViewUsuarioInfo)).setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ").concat(info.versionCode + ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		
		new SaldoSelecionadosAsyncTask(this).execute();
		
	}
	
	public void onBtnTransfVolanteSaldoSelecVoltarClick(View view){
		this.finish();
	}
	
	public void onBtnTransfVolanteSaldoSelecAvancarClick(View view){

		Intent it = new Intent(this, TransferenciaVolanteResumoActivity.class);
		it.putExtra("transferenciaVolante", transferenciaVolante);
		this.startActivity(it);
	}

	public void onBtnTransfVolanteSaldoSelecAlterarClick(View view){
		
		// POSICAO is set only by a row tap and is reset to -1 after each edit and on each new entry
		// to the screen, so a row must be tapped again before every edit.
		if(POSICAO >= 0){
			
			Intent it = new Intent(this, TransferenciaVolanteSaldoSelecionadoAlterarActivity.class);
			it.putExtra("materialSelecionado", materialSelecionado);
			this.startActivityForResult(it, 1);
		}else{
			
			Metodos.exibirMensagem("Atenção", "Para alterar a quantidade é necessário selecionar um material !", this, "OK", null);
		}
		
		
	}
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	

		// Any result except cancel counts as a saved edit, and the request code is not checked.
		// The text must parse as a Java double: "2.5" becomes 2.5, while "2,5" throws
		// NumberFormatException.
		if(resultCode != RESULT_CANCELED){
			
			String strQtdeAplicada = data.getStringExtra("qtdeAplicada");
			materialSelecionado.setQtdeAplicado(Double.parseDouble(strQtdeAplicada));	
			POSICAO = -1;
			new SaldoSelecionadosAsyncTask(this).execute();
		}

	}
	
	/**
	 * The background step only hands back the shared list reference, so the progress dialog is
	 * shown only for a moment.
	 */
	private class SaldoSelecionadosAsyncTask extends AsyncTask<String, Void, List<EstoqueTecnico>> {
		
		private ProgressDialog pd;
		private Context context;
		
		SaldoSelecionadosAsyncTask(Context context)	{

			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage(TransferenciaVolanteSaldoSelecionadoActivity.this.getString(R.string.materiais_aplicados_activity_carregando_materiais));
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected List<EstoqueTecnico> doInBackground(String... parametros) {
			
			 return TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados;			 
				
		}

		@Override
		protected void onPostExecute(List<EstoqueTecnico> result) {
			pd.dismiss();
			
			// Tests the static list, which is the same reference the background step returned.
			// With nothing selected the user gets a toast and the screen closes, returning to the
			// previous one.
			if(null==TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados || TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados.size()==0) {
				Toast.makeText(TransferenciaVolanteSaldoSelecionadoActivity.this, "Obrigatório indicar o material que deseja transferir.", Toast.LENGTH_LONG).show();
				TransferenciaVolanteSaldoSelecionadoActivity.this.finish();
			} else {
				TransferenciaVolanteSaldoSelecionadoAdapter adpListaDisponiveis = new TransferenciaVolanteSaldoSelecionadoAdapter(context, result);
				setListAdapter(adpListaDisponiveis);	
			}
			
		}
	} 
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the same list the adapter was built from, so the tapped row and the
		// stored material match.
		materialSelecionado = TransferenciaVolanteSaldoActivity.listaMateriaisSelecionados.get(position);	
		POSICAO = position;
		
	}
}
