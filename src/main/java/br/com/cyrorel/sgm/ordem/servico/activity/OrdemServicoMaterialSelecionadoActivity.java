/*
 * Shows the materials picked for a service order, which live in the static list
 * EstoqueTecnicoActivity.listaMateriaisSelecionados shared with the previous screen, and lets the
 * user remove a row, change its quantity or attach front and back photos. A list click stores the
 * row index in POSICAO, and onActivityResult writes quantity and photo results back at that index
 * before reloading the list. When the order has a reversal limit, the advance button first runs a
 * background task that fetches reversal counts per serial and then calls the button handler again.
 * That second pass checks service-type, product, balance, reversal and photo rules before opening
 * the next screen.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.estoque.tecnico.api.EstoqueTecnicoEstornoAPI;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.adapter.EstoqueTecnicoSelecionadoAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The static fields below are shared by every instance of this screen. POSICAO is -1 while no row
 * is selected; a new entry, atualizarTela, onBackPressed and the empty-list dialog reset it to -1.
 */
public class OrdemServicoMaterialSelecionadoActivity extends ListActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult tells the quantity, camera and
	 * gallery results apart only by these values, so they must stay distinct.
	 */
	private static int CAPTURAR_IMAGEM = 2;
	private static int SELECT_FILE = 3;
	private static int ALTERAR_QTDE = 4;
	private static int FOTOS_SERVICO = 5;
	private static int POSICAO = -1;
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	/**
	 * Request codes passed to ActivityCompat.requestPermissions by the two permission helpers at
	 * the end of the class.
	 */
	private static final int WRITE_PERMISSION_REQUEST = 1001;
	private static final int CAMERA_PERMISSION_REQUEST = 1002;

	TextView btnFoto;
	TextView btnFotoVerso;

	TextView textViewNatureza;


	private OrdemServico ordemServico;
	/**
	 * Row chosen by the last list click. Quantity and photo results are written into this object
	 * and then stored back in the shared list at POSICAO. It is static, so onCreate clears it only
	 * on a fresh start, not on a restore.
	 */
	private static EstoqueTecnico materialSelecionado;
	/**
	 * Count for the serial being checked in the current pass of the advance check, copied from
	 * quantidadesEstornos.
	 */
	private int quantidadeEstornos;
	/**
	 * Reversal counts fetched in the background for each serialized material, read by the advance check.
	 */
	private final Map<EstoqueTecnico, Integer> quantidadesEstornos = new IdentityHashMap<>();
	/**
	 * Set to true by the reversal task just before it calls the advance handler again, so that
	 * pass skips the fetch. The handler sets it back to false right away, so the next button press
	 * fetches fresh counts.
	 */
	private boolean quantidadesCarregadas = false;
	/**
	 * Quantity parsed from the "qtdeAplicada" extra returned by the quantity screen.
	 */
	private double qtdeAplicado;
	/**
	 * Content URI from FileProvider for the file the camera writes on the older-API capture path.
	 */
	private Uri uri;

	/**
	 * True when the back-photo button started the photo flow and false for the front one.
	 * onActivityResult reads it to choose between the back and front path setters.
	 */
	private static boolean btnTreaVerso;
	/**
	 * Absolute path of the file the camera writes to. It is set before the camera starts and read
	 * again in onActivityResult and adicionarNaGaleria.
	 */
	private static String nomeImagem;

	/**
	 * Created in each onStart and cancelled in onStop, so it only counts while the screen is
	 * visible.
	 */
	private CountDownTimer cTimer = null;

	/**
	 * Filled during each advance check when a product that allows fractions is below its minimum.
	 * The check clears both at its start, and they feed the confirmation dialog.
	 */
	boolean QTDE_MENOR_QUE_PADRAO = false;
	private String DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO = "";

	/**
	 * Working lists for the checkbox filter. Rows whose integrated quantity is above their balance
	 * go into the first list and all other rows go into the second. While the box is checked, the
	 * shared list is replaced by one of them.
	 */
	ArrayList<EstoqueTecnico> listaMateriaisComSaldoInsuficiente = new ArrayList<>();
	ArrayList<EstoqueTecnico> listaMateriaisComSaldo  = new ArrayList<>();
	/**
	 * Index each insufficient row had in the full list when the filter split it.
	 */
	ArrayList<Integer> arrayComPosicaoOriginalDaListaDeMaterialSelecionado = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.materiais_aplicados_activity);
		// On a fresh start, clears the static selection so a row picked on an earlier visit is not
		// reused. After a restore, the selection is kept.
		if (savedInstanceState == null) {
			materialSelecionado = null;
			POSICAO = -1;
		}

		// The intent must carry the order under "ordemServico". It is dereferenced a few lines
		// below and again by the advance check and avancar.
		ordemServico = (OrdemServico)getIntent().getSerializableExtra("ordemServico");
		try {
			//Exibir usuário logado e versao do App
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView textViewUsuarioInfo = (TextView) findViewById(R.id.textViewUsuarioInfo);
			textViewUsuarioInfo.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + packageInfo.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The load is asynchronous. Its onPostExecute runs on the UI thread after onCreate has
		// returned, so the view lookups below are done by then.
		new MateriaisAplicadosAsyncTask(this).execute();

		btnFoto = (TextView) findViewById(R.id.btnFoto);
		// Both photo buttons stay hidden until a row is clicked whose exigeFoto is not "N".
		btnFoto.setVisibility(View.INVISIBLE);
		btnFotoVerso = (TextView) findViewById(R.id.btnFotoVerso);
		btnFotoVerso.setVisibility(View.INVISIBLE);

		textViewNatureza = (TextView)findViewById(R.id.txtNatureza);
		// Example: service number 123 with a null nature code gives "Núm. Serviço: 123  Natureza:
		// ".
		String naturezaDaAplicacao = "Núm. Serviço: " + ordemServico.getNumeroServico() +"  Natureza: "+(ordemServico.getCodNaturezaServico() == null ? " " : ordemServico.getCodNaturezaServico());
		textViewNatureza.setText(naturezaDaAplicacao);

	}

	protected void onListItemClick(ListView  l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The click position indexes the shared list directly. This works because the adapter is
		// built from that same list object.
		materialSelecionado = EstoqueTecnicoActivity.listaMateriaisSelecionados.get(position);
		POSICAO = position;

		// A null exigeFoto is set to "N" on the row itself, so the later equals calls cannot fail.
		// Any value other than "N" shows the buttons, but the advance check only requires photos
		// for "S".
		if(materialSelecionado.getExigeFoto() == null){
			materialSelecionado.setExigeFoto("N");
		}

		//Verifica se o material exige foto, se sim, exibe botão caso contrário deixa invisível
		if(materialSelecionado.getExigeFoto().equals("N")){
			btnFoto.setVisibility(View.INVISIBLE);
			btnFotoVerso.setVisibility(View.INVISIBLE);
		} else {
			btnFoto.setVisibility(View.VISIBLE);
			btnFotoVerso.setVisibility(View.VISIBLE);
		}

	}

	public void onClickRemoverMateriaisAplicados(View v){
		// The guards run in order: a row must be selected, it cannot be the only row left, and it
		// cannot have an integrated quantity. Only after all three does the confirmation dialog
		// appear.
		if(POSICAO < 0){
			Metodos.exibirMensagem("Atenção", "Selecione um item para prosseguir!", this, "OK", null);
		} else if(EstoqueTecnicoActivity.listaMateriaisSelecionados.size() == 1){
			//Nao é permitido que o usuário remova todos os materiais
			Metodos.exibirMensagem("Atenção", "Não é permitido remover todos os materiais, favor voltar a tela anterior para definir o material aplicado.", this, "OK", null);
		} else if(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(POSICAO).getQtdeIntegrado() > 0){
			//Nao é permitido que o usuario remova um item integrado
			Metodos.exibirMensagem("Atenção", "Não é permitido remover materiais integrados.\nSe não possuir saldo informar o valor Zero na quantidade confirmada.", this, "OK", null);
		} else {
			//Verifica se o usuario realmente deseja remover a aplicacao do item selecionado
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Aplicação de Materiais");
			builder.setMessage("Deseja remover o material selecionado?").setCancelable(true)
					.setPositiveButton("Sim",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									// POSICAO is an int, so this calls remove(int index).
									// atualizarTela then clears the selection, because the indices
									// of the later rows have shifted.
									EstoqueTecnicoActivity.listaMateriaisSelecionados.remove(POSICAO);
									atualizarTela();
								}
							}).setNegativeButton("Não",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert11 = builder.create();
			alert11.show();
		}
	}

	/**
	 * Clears the selection and rebinds the adapter to the current shared list. The photo buttons
	 * keep whatever visibility they had.
	 */
	public void atualizarTela(){
		POSICAO = -1;
		new MateriaisAplicadosAsyncTask(this).execute();
	}
    
	public void onEnterAlterarQtdeMateriaisAplicadosButtonClicked(View v){

		if(POSICAO < 0){
			Metodos.exibirMensagem("Atenção", "Para alterar a quantidade a necessário selecionar um material!", this, "OK", null);
		} else {
			//Inicia tela para alterar quantidade
			Intent intent = new Intent(OrdemServicoMaterialSelecionadoActivity.this, AlterarQuantidadeEstoqueTecnicoActivity.class);
			// The quantity screen receives the selected row and answers with a "qtdeAplicada"
			// string extra, which is handled under ALTERAR_QTDE.
			intent.putExtra("materialSelecionado", materialSelecionado);
			startActivityForResult(intent, ALTERAR_QTDE);
		}
	}
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	//Usado para obter a quantidade aplicada na tela "AlterarQuantidadeEstoqueTecnicoActivity"
    	try{
        if(requestCode == ALTERAR_QTDE) {  
            if(resultCode == Activity.RESULT_OK){

            	// A null data intent or a text that is not a number throws here. The catch below
            	// turns that into a failure message. The try covers only this quantity block.
            	qtdeAplicado = Double.parseDouble(data.getStringExtra("qtdeAplicada"));
            	
            		// A positive value is always stored. Zero is stored only for a row with an
            		// integrated quantity, and a negative value is ignored. Example: 0 with
            		// integrado 2 becomes the new quantity, while 0 with integrado 0 leaves the
            		// row unchanged.
            		if(qtdeAplicado > 0){
            			materialSelecionado.setQtdeAplicado(qtdeAplicado);
            			EstoqueTecnicoActivity.listaMateriaisSelecionados.set(POSICAO, materialSelecionado);
            		} else { 
            			if(qtdeAplicado == 0 && materialSelecionado.getQtdeIntegrado() > 0){
            				materialSelecionado.setQtdeAplicado(qtdeAplicado);
                			EstoqueTecnicoActivity.listaMateriaisSelecionados.set(POSICAO, materialSelecionado);                			
            			}
            		}            		
            }  
            // The list is reloaded even when the result was not OK, which also clears POSICAO.
            atualizarTela();
        }
    	}catch(Exception exception){
        	Metodos.exibirMensagem("Atenção", "Falha ao alterar quantidade. Tente novamente!", this, "OK", null);
        }
    	
    	 // These are separate ifs rather than an else chain, but the request codes differ, so only
    	 // one block matches.
    	 if (requestCode == CAPTURAR_IMAGEM){
    		if(resultCode == Activity.RESULT_OK){
    			
    			// Broadcasts a media scan for nomeImagem so the gallery lists the new photo.
    			adicionarNaGaleria();
    			
				// On API 28 and below nomeImagem points into the public Pictures directory. On
				// newer APIs it points into the app's own external Pictures directory.
				if (btnTreaVerso == true) {
					materialSelecionado.setCaminhoFotoVerso(nomeImagem);
				} else {
					materialSelecionado.setCaminhoFotoFrente(nomeImagem);
				}
				
				EstoqueTecnicoActivity.listaMateriaisSelecionados.set(POSICAO, materialSelecionado);
				
				atualizarTela();
    		
    		} else {
    			Toast.makeText(this, "Foto não capturada", Toast.LENGTH_LONG).show();
    		}
    		 
    	}
 
        if (requestCode == SELECT_FILE){
            
    		if(resultCode == Activity.RESULT_OK){
    			
    			// The picker returns a content URI. Its file path is read from the MediaStore DATA
    			// column of the first row and then stored like a camera path.
    			Uri selectedImageUri = data.getData();
    			
    			String[] filePathColumn = {MediaStore.Images.Media.DATA};
    			
    			Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
    			cursor.moveToFirst();
    			
    			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    			String f = cursor.getString(columnIndex);
    			cursor.close();
    			
    			
    			// The same front or back choice as the camera branch, driven by btnTreaVerso.
    			if (btnTreaVerso) {
    				materialSelecionado.setCaminhoFotoVerso(f);
    				
    			} else {
    				materialSelecionado.setCaminhoFotoFrente(f);
    				
    			}
    			
    			EstoqueTecnicoActivity.listaMateriaisSelecionados.set(POSICAO, materialSelecionado);
    			
    			atualizarTela();
    			
			} else {
				Toast.makeText(this, "Foto não capturada", Toast.LENGTH_LONG).show();
			}
    		 
    	}
    	
    	
    }  
    
    /**
     * Example with A (integrado 5, saldo 3) and B (integrado 2, saldo 4). Checking the box shows
     * only [A]. Unchecking restores [B] and appends A, giving [B, A], so insufficient rows move to
     * the end. The two lists start empty only because the unchecked branch and the advance check
     * reset them.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        
        // verifica se a checkbox esta selecionada
        if (checked) {		    
				// The split reads whatever the shared list is at that moment. That is the full
				// list unless the filter is already applied.
				for (int i=0; i<EstoqueTecnicoActivity.listaMateriaisSelecionados.size(); i++) {
					if(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeIntegrado()>EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getSaldo()){

						this.listaMateriaisComSaldoInsuficiente.add(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i));
						arrayComPosicaoOriginalDaListaDeMaterialSelecionado.add(i);
					}else{
						this.listaMateriaisComSaldo.add(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i));
					}
				}
				
				
				// When no row is short of balance, the message is shown and the shared list
				// becomes the list of sufficient rows, which holds every row.
				if (listaMateriaisComSaldoInsuficiente != null && listaMateriaisComSaldoInsuficiente.size()>0){
					EstoqueTecnicoActivity.listaMateriaisSelecionados = listaMateriaisComSaldoInsuficiente;
				}else{
					Metodos.exibirMensagem("Aviso", "Não localizado materiais com saldo insuficiente", this, "OK", null);
					EstoqueTecnicoActivity.listaMateriaisSelecionados = this.listaMateriaisComSaldo;
				}                

		} else {
			 //Não selecionado
			if(listaMateriaisComSaldo.size()>0){
				EstoqueTecnicoActivity.listaMateriaisSelecionados = listaMateriaisComSaldo;
			}
			 // The reference check stops the insufficient list from being appended to itself. That
			 // case happens when no row had enough balance, so the shared list was never replaced
			 // by the sufficient list.
			 if (this.listaMateriaisComSaldoInsuficiente.size()>0 && EstoqueTecnicoActivity.listaMateriaisSelecionados != this.listaMateriaisComSaldoInsuficiente){
				 for (int i=0; i<this.listaMateriaisComSaldoInsuficiente.size(); i++) {
					 EstoqueTecnicoActivity.listaMateriaisSelecionados.add(this.listaMateriaisComSaldoInsuficiente.get(i));
				 }
			 }

			this.listaMateriaisComSaldoInsuficiente = new ArrayList<EstoqueTecnico>();
			this.listaMateriaisComSaldo  = new ArrayList<EstoqueTecnico>();
		}


        // Rebinds the adapter to whichever list is now shared. POSICAO is not reset here.
        new MateriaisAplicadosAsyncTask(this).execute();
    }

    public void onEnterAvancarMateriaisAplicadosButtonClicked(View v){

		// Per-pass state is reset, so the second pass after the reversal fetch starts clean.
		DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO = "";
		boolean validou = true;
		QTDE_MENOR_QUE_PADRAO = false;

    	// If the checkbox filter is active, the two lists are merged back, sufficient rows first,
    	// so validation sees every row. Both lists are then emptied.
    	if (listaMateriaisComSaldo!= null && listaMateriaisComSaldo.size()>0){
    		
    			EstoqueTecnicoActivity.listaMateriaisSelecionados = listaMateriaisComSaldo;
    		
        			for (int i=0; i<listaMateriaisComSaldoInsuficiente.size(); i++) {
        				EstoqueTecnicoActivity.listaMateriaisSelecionados.add(listaMateriaisComSaldoInsuficiente.get(i));
        			}

        		listaMateriaisComSaldoInsuficiente = new ArrayList<EstoqueTecnico>();
        		listaMateriaisComSaldo  = new ArrayList<EstoqueTecnico>();
    	}

		// This is a two-phase check. With a positive reversal limit, the first press starts the
		// background fetch and returns. The task's onPostExecute sets quantidadesCarregadas and
		// calls this method again with a null view, and that pass falls through to the checks.
		if (!quantidadesCarregadas && ordemServico.getQuantidadeLimiteEstorno() != null && ordemServico.getQuantidadeLimiteEstorno() > 0) {
			// Old counts are dropped, so a serial whose request fails this time has no entry and
			// stops validation instead of reusing an earlier count.
			quantidadesEstornos.clear();
			new ValidarQuantidadeEstornosAsyncTask().execute(EstoqueTecnicoActivity.listaMateriaisSelecionados.toArray(new EstoqueTecnico[0]));
			return;
		}
		quantidadesCarregadas = false;

    		for (int i = 0; i < EstoqueTecnicoActivity.listaMateriaisSelecionados.size(); i++) {

    			// The stream below adds qtdeAplicado over every row with this row's idTipoServico.
    			// Example: two type-7 rows with 1.5 and 2.0 give 3.5, which is checked against
    			// this row's maximum and minimum.
    			final EstoqueTecnico estoqueTecnico = EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i);

                //SOMATORIA DE QUANTIDADE APLICADA POR TIPO DE SERVICO
                double quantidadeEmAplicacaoPorTipoDeServico = EstoqueTecnicoActivity.listaMateriaisSelecionados.stream()
                        .filter(em -> em.getIdTipoServico() == estoqueTecnico.getIdTipoServico())
                        .mapToDouble(EstoqueTecnico::getQtdeAplicado)
                        .sum();

				// The connection check runs for every material because reversal counts are
				// fetched from the server for this pass.
				if(!Metodos.statusConexao(this)){
					Metodos.exibirMensagem("Atenção", "Obrigatório conexão com internet/dados móveis ativado.", this, "OK", null);
					validou = false;
					break;
				}
                //VALIDANDO QUANTIDADE MAXIMA DO TIPO DE SERVICO SELECIONADA
				else if(estoqueTecnico.getQuantidadeMaximaTipoServico() != null && quantidadeEmAplicacaoPorTipoDeServico > estoqueTecnico.getQuantidadeMaximaTipoServico()){
                    Metodos.exibirMensagem("Atenção", "O resultado da somatória das quantidades aplicadas do tipo de aplicação: "
							+ estoqueTecnico.getIdTipoServico() + " - " + estoqueTecnico.getDescricaoTipoServico()
							+ " está acima da quantidade permitida (Qtd. Máx. = " + estoqueTecnico.getQuantidadeMaximaTipoServico()
							+ "). Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)"
							,this, "OK", null);
                    validou = false;
                    break;
                }
                //VALIDANDO QUANTIDADE MINIMA DO TIPO DE SERVICO SELECIONADA
				else if(estoqueTecnico.getQuantidadeMinimaTipoServico() != null && quantidadeEmAplicacaoPorTipoDeServico < estoqueTecnico.getQuantidadeMinimaTipoServico()){
					Metodos.exibirMensagem("Atenção", "O resultado da somatória das quantidades aplicadas do tipo de aplicação: "
							+ estoqueTecnico.getIdTipoServico() + " - " + estoqueTecnico.getDescricaoTipoServico()
							+ " está abaixo da quantidade permitida (Qtd. Mín. = " + estoqueTecnico.getQuantidadeMinimaTipoServico()
							+ "). Favor verificar. (Em caso de necessidade de ajuste dos limites permitidos contatar a Supervisão)"
							,this, "OK", null);
					validou = false;
					break;
				}

	    		// Sums the quantity over every row of the same product. Example: two rows of
	    		// product 10 with 0.05 and 0.03 give 0.08, and that total is checked against the
	    		// minimum.
	    		double qtdeAplicada = validarQuantidadeAplicada(estoqueTecnico.getIdProduto());

	    		// A row with a maximum of zero and no integrated quantity blocks the advance
	    		// entirely.
	    		if(estoqueTecnico.getQtdeMaxima() == 0 && estoqueTecnico.getQtdeIntegrado() == 0){
	    			Metodos.exibirMensagem("Atenção", "O material " + estoqueTecnico.getDescricao() +
							" não pode ser aplicado para a Natureza do Serviço selecionado. Em caso de dúvidas contate seu supervisor.\nPara prosseguir remova o produto da lista de aplicados." , this, "OK", null);
		    		validou = false;
		    		break;
	    		} else {
	    			
	    			if(qtdeAplicada < estoqueTecnico.getQtdeMinima()){

						// Products that allow fractions ("S") are only collected for a later
						// confirmation. Any other product below its minimum blocks the advance.
						if(estoqueTecnico.getPermiteFracao().equals("S")){

							DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO = DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO + estoqueTecnico.getCodigo() + " - " + estoqueTecnico.getDescricao() +"\n\n";
							QTDE_MENOR_QUE_PADRAO = true;
						} else {
							Metodos.exibirMensagem("Atenção", "A quantidade mínima aplicada para o produto " + estoqueTecnico.getDescricao() +
									" dever ser " + estoqueTecnico.getQtdeMinima(), this, "OK", null);
							validou = false;
							break;
						}
	    			} else if(estoqueTecnico.getQtdeIntegrado() < 0.01 && qtdeAplicada > estoqueTecnico.getQtdeMaxima()){
	    				Metodos.exibirMensagem("Atenção", "A quantidade máxima aplicada para o produto " + estoqueTecnico.getDescricao() +
	    						" deve ser " + estoqueTecnico.getQtdeMaxima(), this, "OK", null);
	    				validou = false;
	    				break;
	    			}
	    			
	    			// The balance is compared with this row's own quantity, not with the product
	    			// total.
	    			if(estoqueTecnico.getSaldo() < estoqueTecnico.getQtdeAplicado()){
	    				Metodos.exibirMensagem("Atenção", "O produto " + estoqueTecnico.getCodigo() + " - " + estoqueTecnico.getDescricao() + " não possui saldo suficiente para aplicação. \n" +
	    						"Favor ajustar a qtd. ou regularizar o saldo caso possua material a ser recebido.", this, "OK", null);
	    				validou = false;
	    				break;
	    			}

	    			//Verificar quantidade de estornos do dispositivo com base no limite informado em Parametro da Operadora => quantidadeLimiteEstorno
	    			if(ordemServico.getQuantidadeLimiteEstorno() != null && ordemServico.getQuantidadeLimiteEstorno() > 0){
	    				if(estoqueTecnico.getSerial() != null && !estoqueTecnico.getSerial().trim().equals("")){
	    					//Localiza a quantidade de estornos de um serial
							// The count was fetched in the background before this check ran. If
							// none was returned, validation stops for this serial.
							Integer resultadoEstornos = quantidadesEstornos.get(estoqueTecnico);

							if(resultadoEstornos == null){
								Metodos.exibirMensagem("Atenção", "Não foi possível obter a quantidade de estornos do serial " + estoqueTecnico.getSerial() + ". Tente novamente!", this, "OK", null);
								validou = false;
								break;
							}
							quantidadeEstornos = resultadoEstornos;

							if(quantidadeEstornos >= ordemServico.getQuantidadeLimiteEstorno()) {
		    					//Verificar se o produto está aplicado devido a já ter sido devolvido 
		    					//Se produto aplicado > 0, então caracteriza que o Tecnico deve ter saldo para corrigir a aplicação atual
		    					if(estoqueTecnico.getSaldo() > 0){
		    						if(estoqueTecnico.getQtdeAplicado() > 0){
		    							Metodos.exibirMensagem("Atenção", "O produto " + estoqueTecnico.getCodigo() + " - " + estoqueTecnico.getDescricao()
		    									+ " excede a quantidade de estornos permitidos para a operadora/segmento. \nSerial: " + estoqueTecnico.getSerial()
		    									+ " \nQuantidade de Estornos: " + quantidadeEstornos + "\n\nPara regularizar solicite a sua Supervisão para contatar o Setor de Medição " +
		    									"informando os dados do serviço em que o material foi aplicado ou solicite ao Setor de Almoxarifado para regularizar o saldo via inventário informando se houve perda ou roubo ou extravio.", this, "OK", null);
			    		    			validou = false;
			    		    			break;
		    						}
		    					}
		    				}
	    				}
	    			}
	    		}	    			    		  		
    		}       		
        	

    	// From here on validou is reused with the opposite meaning: it becomes true when a row is
    	// missing a required photo.
    	if (validou){
    		//Antes de prosseguir deve validar se o material exige foto, e se sim validar se a mesma foi anexada
    		EstoqueTecnico estoque = new EstoqueTecnico();
    		validou = false;
    		for(int i=0 ; i<EstoqueTecnicoActivity.listaMateriaisSelecionados.size() ; i++) {
        		estoque = EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i);

        		if(estoque.getExigeFoto() == null){
    				estoque.setExigeFoto("N");
    			}
        		// A row with "S" needs both the front and back paths. The message names the first
        		// row that is missing either one.
        		if(estoque.getExigeFoto().equals("S") && (estoque.getCaminhoFotoFrente() == null || estoque.getCaminhoFotoVerso() == null)){
        			validou = true;
        			break;
        		}
        	}
    		
    		if(validou){
    			Metodos.exibirMensagem("Atenção", "O material " + estoque.getDescricao() + " obriga seleção de Foto (2 Fotos).", this, "OK", null);
    		} else {

    			//Se algum produto fracionado ficou abaixo da quantidade minima, pede confirmacao do usuario antes de avancar

				if(QTDE_MENOR_QUE_PADRAO){

					String produtosAbaixoQtdePadrao = "A quantidade aplicada dos produtos abaixo é menor que 0,10 \n\n" + DESCRICAO_PRODUTO_FRACIONADO_QTDE_MENOR_QUE_PADRAO + "\nTem certeza que deseja registrar esta quantidade?";

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("Atenção");
					builder.setMessage(produtosAbaixoQtdePadrao).setCancelable(true)
							.setPositiveButton("Sim",
									(dialog, id) -> {
										avancar();
									}).setNegativeButton("Não",
							(dialog, id) -> dialog.cancel());
					AlertDialog alert11 = builder.create();
					alert11.show();
				} else {
					avancar();
				}
    		}
    	}    	
    }

	/**
	 * Metodo responsavel por avancar para a proxima tela, lista de retirada de material ou fotos do servico
	 */
	private void avancar() {
		// The order goes on under the same "ordemServico" key this screen reads. Only the photos
		// screen is opened for a result.
		if(ordemServico.getQtdeFotosMaximo() > 0){
			Intent intent = new Intent(OrdemServicoMaterialSelecionadoActivity.this, OrdemServicoFotosActivity.class);
			intent.putExtra("ordemServico", ordemServico);
			startActivityForResult(intent, FOTOS_SERVICO);
		} else {
			Toast.makeText(this, "Informe os Materiais de Retirada.", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(OrdemServicoMaterialSelecionadoActivity.this, OrdemServicoRetiradaMaterialActivity.class);
			intent.putExtra("ordemServico", ordemServico);
			startActivity(intent);
		}
	}

    public void onEnterCapturaFotoTreaButtonClicked(View v){
    	
    	if (POSICAO < 0){
    		Metodos.exibirMensagem("Aviso", "Selecione o Material que deseja inserir Foto.", this, "OK", null);
    	} else {
    		selecionarImagem(v);
			// Setting the flag after selecionarImagem still works, because the dialog only opens
			// here. The user's choice and any result come later.
			btnTreaVerso = false;
    	}
    }
       
    public void onEnterCapturaFotoTreaVersoButtonClicked(View v){
    	
    	if (POSICAO < 0){
    		Metodos.exibirMensagem("Aviso", "Selecione o Material que deseja inserir Foto.", this, "OK", null);
    	} else{
    		selecionarImagem(v);
			btnTreaVerso = true;
    	}
    }
 
    /**
     * Used on API 28 and below after both permissions are granted. The file name is the current
     * time in milliseconds plus ".jpg", in the public Pictures directory.
     */
    public void capturarImagem() {
		uri = null;
	    String diretorioAbsoluto = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
	    String nomeArquivo = System.currentTimeMillis() + ".jpg";
	    nomeImagem = diretorioAbsoluto + "/" + nomeArquivo;
	    // The authority must match a FileProvider declared by the app, and the Pictures path must
	    // be covered by its path configuration, or getUriForFile throws.
	    uri = FileProvider.getUriForFile(OrdemServicoMaterialSelecionadoActivity.this, "br.com.cyrorel.sgm.fileprovider", new File(nomeImagem));
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);	
	    startActivityForResult(intent, CAPTURAR_IMAGEM);
	}

	private void adicionarNaGaleria() {
		Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		it.setData(Uri.fromFile(new File(nomeImagem)));
		sendBroadcast(it);
	}
    
    /**
     * The picked image comes back under SELECT_FILE.
     */
    public void carregarGaleria() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            
        startActivityForResult(photoPickerIntent, SELECT_FILE);
    }
        
    private void selecionarImagem(View v) {

		List<String> options = new ArrayList<String>();
		options.add("Camera");
		options.add("Galeria");
		options.add("Cancelar");

		final CharSequence[] items = options.toArray(new CharSequence[options.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Adicionar Imagem");
		// Up to API 28 (P) the camera needs write and camera permission. Newer APIs need only
		// camera permission, because the file goes in the app's own directory. A missing
		// permission is requested and this tap does not start the camera; choosing Camera again
		// after the grant does.
		builder.setItems(items, (dialog, item) -> {

			// Adicionando foto pela camera
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				if (items[item].equals("Camera")) {
					// With &&, camera permission is checked only once write permission is already
					// granted.
					if (requestWritePermission() && requestCameraPermission()) {
						capturarImagem();
					}
				}

			} else {
				if (items[item].equals("Camera")) {
					if (requestCameraPermission()) {
						dispatchTakePictureIntent();
					}
				}
			}

			// Carregando foto da Galeria de fotos
			if (items[item].equals("Galeria")) {
				carregarGaleria();
			}
			// Cancelando
			else if (items[item].equals("Cancelar")) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    
    /**
     * The back button and this button share one path.
     */
    public void onEnterVoltarMateriaisAplicadosButtonClicked(View v){
    	onBackPressed();
    }
    
    @Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so this screen is not finished. Instead the stock
		// screen is started again with the same order and the selection is cleared.
		POSICAO = -1;
		Intent intent = new Intent(OrdemServicoMaterialSelecionadoActivity.this, EstoqueTecnicoActivity.class);
		intent.putExtra("ordemServico", ordemServico);
		startActivity(intent);
	}
    
    /**
     * Loads no data of its own. doInBackground returns the shared list object, and onPostExecute
     * binds it to a new adapter.
     */
    private class MateriaisAplicadosAsyncTask extends AsyncTask<String, Void, List<EstoqueTecnico>>{

		private ProgressDialog progressDialog;
		private Context context;
		
		MateriaisAplicadosAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.materiais_aplicados_activity_carregando_materiais));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected List<EstoqueTecnico> doInBackground(String... params) {
			// This is the live shared list, not a copy.
			return EstoqueTecnicoActivity.listaMateriaisSelecionados;
		}

		@Override
		protected void onPostExecute(List<EstoqueTecnico> materiaisSelect) {
			//Exibir os materiais aplicados			
			EstoqueTecnicoSelecionadoAdapter adapter = new EstoqueTecnicoSelecionadoAdapter(OrdemServicoMaterialSelecionadoActivity.this, materiaisSelect);
			setListAdapter(adapter);
			progressDialog.dismiss();
			// An empty list shows a dialog that cannot be dismissed any other way. Its OK button
			// clears the selection and finishes the activity.
			if(materiaisSelect.isEmpty()){
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder((OrdemServicoMaterialSelecionadoActivity.this));
				builder.setMessage("É obrigatório informar ao menos 1 Material para a aplicação.");
				builder.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
					POSICAO = -1;
					dialog.dismiss();
					finish();
				});
				builder.setCancelable(false);
				builder.show();
			}
		}
	}
    
    /**
     * Runs on the background thread and keeps the count of each serialized material. Then the
     * advance check runs again and reads those counts.
     */
    public class ValidarQuantidadeEstornosAsyncTask extends
    AsyncTask<EstoqueTecnico, Void, Integer> {

		private ProgressDialog progressDialog;

		public ValidarQuantidadeEstornosAsyncTask() {
		}

    	@Override
		protected void onPreExecute() {
    		this.progressDialog = new ProgressDialog(OrdemServicoMaterialSelecionadoActivity.this);
    		progressDialog.setMessage("Aguarde enquanto o sistema valida os materiais Serializados...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Builds an OkHttp client with the token interceptor and 300-second connect and read
		 * timeouts, then makes one synchronous Retrofit call per serial row. The Scalars converter
		 * is added before Gson, so it reads the Integer body when the body is plain text.
		 */
		protected Integer doInBackground(EstoqueTecnico... estoqueTecnicos) {
					
			TokenInterceptor tokenInterceptor = new TokenInterceptor();
			OkHttpClient client = new OkHttpClient.Builder()
					.addInterceptor(tokenInterceptor)
					.connectTimeout(300, TimeUnit.SECONDS)
					.readTimeout(300, TimeUnit.SECONDS)
					.build();

			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl("https://api.sgm.example:8444/SGMApi/rest/estoqueTecnicoEstorno/")
					.client(client)
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(GsonConverterFactory.create())					
					.build();
			
			EstoqueTecnicoEstornoAPI retornarQuantidadeEstornos = retrofit.create(EstoqueTecnicoEstornoAPI.class);
			
			// Rows without a serial are skipped, so the map only ever holds serial rows, keyed by
			// object identity.
			for (EstoqueTecnico estoqueTecnico : estoqueTecnicos) {
				if (estoqueTecnico.getSerial() == null || estoqueTecnico.getSerial().trim().equals("")) {
					continue;
				}
				// Sends the token from MenuActivity.token along with the row's serial, product id
				// and classification id.
				Call<Integer> call = retornarQuantidadeEstornos.retornarQuantidadeEstornos(MenuActivity.token.getToken(), estoqueTecnico.getSerial(), estoqueTecnico.getIdProduto(), estoqueTecnico.getIdClassificacao());

				try {
					Response<Integer> response = call.execute();

					// After an IOException or a response without body, no count is kept.
					if (response.body() != null) {
						quantidadesEstornos.put(estoqueTecnico, response.body());
					}

				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			
			// The returned value is the field as it stood before the fetch. onPostExecute does not
			// use it.
			return quantidadeEstornos;
		}
		
		protected void onPostExecute(Integer quantidadeEstornos) {
			progressDialog.dismiss();
			// The flag must be set before the handler is called again, or that call would start a
			// new fetch instead of checking.
			quantidadesCarregadas = true;
			onEnterAvancarMateriaisAplicadosButtonClicked(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Lasts 3,000,000 ms (50 minutes) with one tick per 1000 ms, so each start adds at most
		// about 3000 seconds. onStop cancels it.
		cTimer = new CountDownTimer(3000000, 1000) {
			public void onTick(long millisUntilFinished) {
				MenuActivity.tempoGastoAplicacaoEmSegundos++;
			}

			public void onFinish() {
			}
		};
		cTimer.start();

		Calendar calendario = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date datas = calendario.getTime();
		// Overwritten on every onStart, so it holds the time this screen last became visible,
		// formatted like "25/12/2023 14:05:09".
		MenuActivity.dataInicioAplicacao = sdf.format(datas);
		
	}
	
	/**
	 * Returns the sum of qtdeAplicado over every row with this product id. Because the row being
	 * checked is in the list, the sum includes its own quantity.
	 */
	private double validarQuantidadeAplicada(long idProduto){
		
		double qtdeAplicada = 0;		
		
		for(int i=0 ; i<EstoqueTecnicoActivity.listaMateriaisSelecionados.size() ; i++){
			
			if(EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getIdProduto() == idProduto){
				qtdeAplicada += EstoqueTecnicoActivity.listaMateriaisSelecionados.get(i).getQtdeAplicado();
			}			
		}
		
		return qtdeAplicada;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (cTimer != null) {
			cTimer.cancel();
		}
	}

	/**
	 * Used on newer APIs. It goes ahead only if some app can handle the capture intent and the
	 * image file could be created.
	 */
	private void dispatchTakePictureIntent(){
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
				Toast.makeText(this, "Falha ao criar arquivo da imagem. Tente novamente", Toast.LENGTH_SHORT).show();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {

				// Uses the same FileProvider authority as capturarImagem. Here the file lives in
				// the app's own external Pictures directory.
				Uri photoURI = FileProvider.getUriForFile(this ,"br.com.cyrorel.sgm.fileprovider", photoFile);

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						photoURI);

				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
					takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}

				// The path is saved before launch, so onActivityResult can store it on the row.
				nomeImagem = photoFile.getAbsolutePath();
				startActivityForResult(takePictureIntent, CAPTURAR_IMAGEM);
			}
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);


		// createTempFile adds characters between the "JPEG_timestamp_" prefix and ".jpg", so two
		// photos taken in the same second still get different names.
		File image = File.createTempFile(
				imageFileName,   /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		String currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it shows the rationale
	 * dialog or requests the permission directly, and returns false at once without waiting for
	 * the user's answer.
	 */
	private boolean requestWritePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new AlertDialog.Builder(this)
						.setTitle("Permissão")
						.setMessage("Aplicativo necessita da permission WRITE_EXTERNAL_STORAGE")
						.setNegativeButton("Cancelar", (dialog, which) -> {
							dialog.dismiss();
						})
						.setPositiveButton("Ok",(dialog, which) -> ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_PERMISSION_REQUEST)).show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_PERMISSION_REQUEST);
			}
			return false;
		}
		return true;
	}

	/**
	 * Works the same way as requestWritePermission, but for the camera permission and its own
	 * request code.
	 */
	private boolean requestCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				new AlertDialog.Builder(this)
						.setTitle("Permissão")
						.setMessage("Aplicativo necessita da permission CAMERA")
						.setNegativeButton("Cancelar", (dialog, which) -> {
							dialog.dismiss();
						})
						.setPositiveButton("Ok",(dialog, which) -> ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST)).show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST);
			}
			return false;
		}
		return true;
	}

}
