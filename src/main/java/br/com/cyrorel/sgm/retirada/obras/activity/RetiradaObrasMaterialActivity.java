/*
 * Screen that lists the materials gathered for a withdrawal and lets the user select, remove or
 * adjust one, add more, or advance to a summary once at least one exists. The material list lives
 * in a public static field, so it persists across recreations of this screen. The selected row
 * index is kept per instance and is -1 when no row is chosen. The withdrawal read from the
 * launching intent is passed on to the search, adjust and summary screens. While the screen is
 * visible, a timer adds one second per tick to a shared counter, and each start stamps a shared
 * start time.
 */
package br.com.cyrorel.sgm.retirada.obras.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.RetiradaObrasFiltroActivity;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.retirada.obras.adapter.RetiradaObrasMaterialAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RetiradaObrasMaterialActivity extends ListActivity{

	private AplicacaoObras retirada;
	
	public static List<AplicacaoObrasMaterialAplicado> LISTA_MATERIAIS_RETIRADA = new ArrayList<AplicacaoObrasMaterialAplicado>();
	private int POSICAO_LISTA_MATERIAL=-1;
	private CountDownTimer cTimer = null;
	private final String TELA_ORIGEM="RETIRADA_OBRAS_MATERIAL";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materiais_retirada_activity);
		// Changes the process-wide default locale, which affects formatting in every screen from
		// here on.
		Locale.setDefault(new Locale("pt", "BR"));
		
		retirada = (AplicacaoObras) getIntent().getSerializableExtra("retirada");
		iniciarLayout();
	}

	public void onEnterInserirMateriaisReritadaButtonClicked(View view){
		Intent intent = new Intent(this, RetiradaObrasPesquisaProdutoActivity.class);
		intent.putExtra("retirada", retirada);
		startActivity(intent);
	}
	
	public void removerMaterialRetiradaServicoButtonClicked(View view){
		if(POSICAO_LISTA_MATERIAL < 0){
			Toast.makeText(this, "Obrigatório selecionar um material para remover!", Toast.LENGTH_SHORT).show();
		}else{
			// Removing an item shifts later indices down, so the selection is cleared and the
			// adapter is rebuilt to match.
			LISTA_MATERIAIS_RETIRADA.remove(POSICAO_LISTA_MATERIAL);
			POSICAO_LISTA_MATERIAL = -1;
			iniciarLayout();
		}
	}
	
	public void onEnterAvancarMateriaisRetiradaButtonClicked(View view){
		if(LISTA_MATERIAIS_RETIRADA != null && LISTA_MATERIAIS_RETIRADA.size() >=1){
			Intent intent = new Intent(this, RetiradaObrasResumoActivity.class);
			intent.putExtra("retirada", retirada);
			startActivity(intent);
		}else{
			Toast.makeText(this, "Obrigatório informar um material para prosseguir!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void alterarMaterialRetiradaServicoButtonClicked(View view){
		if(POSICAO_LISTA_MATERIAL < 0){
			Toast.makeText(this, "Obrigatório selecionar um material para remover!", Toast.LENGTH_SHORT).show();
		}else{
			Intent i = new Intent(this, RetiradaObrasMaterialAjusteActivity.class);
			i.putExtra("retirada", retirada);
			// The adjust screen receives the index into the shared list plus this screen's tag as
			// its origin.
			i.putExtra("POSICAO_LISTA_MATERIAL", POSICAO_LISTA_MATERIAL);
			i.putExtra("TELA_ORIGEM", TELA_ORIGEM);
			startActivity(i);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    POSICAO_LISTA_MATERIAL=position;  
	    this.getListView().setItemChecked(position, true);
	}
	
	public void onEnterVoltarMateriaisRetiradaButtonClicked(View view){
		// Replaces the shared list with an empty one, which discards all gathered materials;
		// CLEAR_TOP reuses an existing filter screen in the task and finishes the screens above
		// it.
		LISTA_MATERIAIS_RETIRADA = new ArrayList<AplicacaoObrasMaterialAplicado>();
		Intent intent = new Intent(this, RetiradaObrasFiltroActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onStart(){
		super.onStart();		
		// 3,000,000 ms with 1,000 ms ticks counts at most about 3,000 seconds (50 minutes) per
		// start; onFinish does nothing.
		cTimer = new CountDownTimer(3000000, 1000){
                     @Override
                     public void onTick(long l) {
                    	 MenuActivity.tempoGastoAplicacaoEmSegundos ++;
                     }
					@Override
					public void onFinish() {
					}
        };
        cTimer.start();
        
        // Overwritten on every start, so the stamp holds the latest time the screen became
        // visible.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dataInicioAplicacao = dateFormat.format(c.getTime());      
        MenuActivity.dataInicioAplicacao = dataInicioAplicacao;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Cancelling stops the counting while the screen is hidden; onStart builds a fresh timer.
		if(cTimer != null)
			cTimer.cancel();
	}
	
	private void iniciarLayout() {
		ImageButton imgMateriaisNaoLocalizados = (ImageButton) findViewById(R.id.imgMateriaisNaoLocalizadosDeParaRetirada);
		imgMateriaisNaoLocalizados.setVisibility(View.INVISIBLE);
		
		PackageInfo pInfo;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
			// Header reads, for example, "IDTel: 123   -   Versão: 7".
			textViewUsuarioInfo.setText(("IDTel: ").concat(MenuActivity.idTel).concat("   -   Versão: ")+pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// When the list is null it is replaced with an empty one, but no adapter is set on this
		// pass.
		if(LISTA_MATERIAIS_RETIRADA != null ){
			RetiradaObrasMaterialAdapter adapter = new RetiradaObrasMaterialAdapter(this, LISTA_MATERIAIS_RETIRADA);  
			setListAdapter(adapter); 
		}else
			LISTA_MATERIAIS_RETIRADA = new ArrayList<AplicacaoObrasMaterialAplicado>();
        
	}
}
