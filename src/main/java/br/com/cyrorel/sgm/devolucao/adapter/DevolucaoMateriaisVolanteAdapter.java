/*
 * Backs a list of a technician's stock items that can be checked and given a quantity to return.
 * getView fills each row from an EstoqueTecnico and wires the checkbox, the plus and minus
 * buttons, the quantity field and the seek bar; each of these writes the chosen quantity back into
 * the item through setQtdeAplicado. Check state lives in the static checks list, one flag per
 * position, which the constructor resets to all unchecked. Clicks go through onClick, which
 * toggles a flag or steps a quantity and then calls notifyDataSetChanged so that the rows are
 * rebuilt. The static LISTA_MATERIAIS_SELECIONADOS ends up pointing at the same list the adapter
 * shows, so quantity edits are visible through it.
 */
package br.com.cyrorel.sgm.devolucao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DevolucaoMateriaisVolanteAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<EstoqueTecnico> listaEstoqueTecnico;
	/**
	 * Only the length is read: it makes rows alternate between two backgrounds by position parity.
	 */
	private int[] colors = new int[] { 0, 1 };
	/**
	 * Static, so it outlives this adapter; the constructor points it at the adapter's own list, so
	 * quantities set here are seen by any code reading it.
	 */
	public static List<EstoqueTecnico> LISTA_MATERIAIS_SELECIONADOS;
	private LayoutInflater inflater = null;
	/**
	 * Position of the row whose seek bar is being dragged, or -1 when no drag is in progress. It
	 * is set in onStartTrackingTouch, cleared in onStopTrackingTouch, and gates the writes in
	 * onProgressChanged.
	 */
	private int positionSeekBar = -1;
	/**
	 * One flag per position telling whether that row is checked; it is indexed by the same
	 * positions as the list, so it needs as many entries as the list has items.
	 */
	public static ArrayList<Boolean> checks = new ArrayList<Boolean>();
	
	public DevolucaoMateriaisVolanteAdapter(Context context, List<EstoqueTecnico> listaEstoqueTecnico) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	
		this.context = context;
		this.listaEstoqueTecnico = listaEstoqueTecnico;
		
		if(LISTA_MATERIAIS_SELECIONADOS == null)
			LISTA_MATERIAIS_SELECIONADOS = new ArrayList<EstoqueTecnico>();
		
		// Replaces whatever the null check created, so after construction the static field is the
		// same list object that was passed in.
		LISTA_MATERIAIS_SELECIONADOS = listaEstoqueTecnico;
		
		// A fresh list resets every row to unchecked each time an adapter is built; with three
		// items it becomes [false, false, false].
		checks = new ArrayList<Boolean>();
		
		for (int i = 0; i < listaEstoqueTecnico.size(); i++) {
			checks.add(i, false);
		}
		
	}
	
	@Override
	public int getCount() {
		return listaEstoqueTecnico.size();
	}

	@Override
	public Object getItem(int position) {
		return listaEstoqueTecnico.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	} 
		
	@Override
	public View getView(final int position, View viewSelecionada, ViewGroup parent) {
		final EstoqueTecnico estoqueTecnico = listaEstoqueTecnico.get(position);
		
		
		View v = viewSelecionada;
		
		// A recycled row is reused when the list supplies one, so every widget below has to be
		// fully reset (text, colour, visibility, listeners) or it keeps values from another item.
		if (viewSelecionada == null) {
			v = inflater.inflate(R.layout.materiais_itens_activity, null);
		}
		
		CheckBox chkMateriais = (CheckBox) v.findViewById(R.id.chkMateriais);
		
		TextView txtMateriais = (TextView) v.findViewById(R.id.txtMateriais);
		txtMateriais.setText(estoqueTecnico.getCodigo() + "   " + estoqueTecnico.getDescricao());
		
		TextView txtSaldoVolante = (TextView) v.findViewById(R.id.txtSaldoVolante);
		// Fractional items show the saldo with a decimal comma, so 2.5 shows as 2,5; other items
		// show only the part before the dot, so 3.0 shows as 3.
		if(estoqueTecnico.getPermiteFracao().equals("S")){
			txtSaldoVolante.setText("Saldo Disponível: " + String.valueOf(estoqueTecnico.getSaldo()).replace(".",","));
		}else{
			txtSaldoVolante.setText("Saldo Disponível: " + String.valueOf(estoqueTecnico.getSaldo()).substring(0, String.valueOf(estoqueTecnico.getSaldo()).indexOf(".")) );
		}
		
		
		TextView txtSerial = (TextView) v.findViewById(R.id.txtSerial);
		if(estoqueTecnico.getSerial() == null){
			txtSerial.setText(" ");
		}else{
			txtSerial.setText("SERIAL: " + estoqueTecnico.getSerial());
		}
		
		TextView txtLote = (TextView) v.findViewById(R.id.txtLote);
	    // Whether the lot line appears depends on getIdLote, while the text shown comes from
	    // getLote.
	    if(estoqueTecnico.getIdLote() == null){
	    	txtLote.setText(" ");
	    }else{
			txtLote.setText("LOTE: " + estoqueTecnico.getLote());
		}
	    
	    TextView txtQuantidadeAplicada = (TextView)v.findViewById(R.id.txtQuantidadeAplicada);
	    txtQuantidadeAplicada.setVisibility(View.INVISIBLE);
		
	    TextView txtDataVencProduto = (TextView)v.findViewById(R.id.txtDataVencProduto);
	    if(estoqueTecnico.getDataVencimento() != null){
			Calendar hoje = Calendar.getInstance();
			// Today's date is formatted and parsed back so that date1 lands at midnight, matching
			// the midnight that parsing the due date gives date2; the difference is then whole
			// days.
			String dataAtual = new SimpleDateFormat("dd/MM/yyyy").format(hoje.getTime());
			SimpleDateFormat formateDataVencimento = new SimpleDateFormat("dd/MM/yyyy");
			Calendar date1 = Calendar.getInstance();
			Calendar date2 = Calendar.getInstance();
			// If a parse fails, the matching Calendar keeps the current time it was created with.
			try {
				date1.setTime(formateDataVencimento.parse(dataAtual));
				date2.setTime(formateDataVencimento.parse(estoqueTecnico.getDataVencimento()));
			} catch (ParseException e) {
			}
			final String textoVencimentoPreFormatacao = "<b>VENCIMENTO: </b>" + estoqueTecnico.getDataVencimento();
			// Negative once the due date has passed; for example, today 10/03 with a due date of
			// 15/03 gives 5.
			int diasFaltantes = daysBetween(date1.getTimeInMillis(), date2.getTimeInMillis());

			// Anything due in 6 days or fewer, today or already past turns the row's text red.
			// Otherwise the colours are set back to black, which recycled rows need.
			if(diasFaltantes < 7){
				txtDataVencProduto.setTextColor(Color.RED);
				txtDataVencProduto.setText(Html.fromHtml(textoVencimentoPreFormatacao));
				
				txtMateriais.setTextColor(Color.RED);
				txtSerial.setTextColor(Color.RED);
				txtLote.setTextColor(Color.RED);
				txtSaldoVolante.setTextColor(Color.BLACK);
			}else{
				txtDataVencProduto.setTextColor(Color.BLACK);
				txtDataVencProduto.setText(Html.fromHtml(textoVencimentoPreFormatacao));
				
				txtMateriais.setTextColor(Color.BLACK);
				txtSerial.setTextColor(Color.BLACK);
				txtLote.setTextColor(Color.BLACK);
				txtSaldoVolante.setTextColor(Color.BLACK);
			}
			
	
		}else{
			txtDataVencProduto.setText(" ");
			txtDataVencProduto.setTextColor(Color.BLACK);
			
			txtMateriais.setTextColor(Color.BLACK);
			txtSerial.setTextColor(Color.BLACK);
			txtLote.setTextColor(Color.BLACK);
			txtSaldoVolante.setTextColor(Color.BLACK);
		}
	    
	    // This runs after the colour branches, so it overrides their black saldo colour whenever
	    // the integrated quantity exceeds the balance.
	    if(estoqueTecnico.getQtdeIntegrado() > estoqueTecnico.getSaldo()){
	    	txtSaldoVolante.setTextColor(Color.RED);
		}
	    
	    
	    final EditText editTextQuantidadeAplicada = (EditText)v.findViewById(R.id.editTextQuantidadeAplicada);
	    
	    // The field is blank when nothing is applied. Fractional values use a comma and whole ones
	    // drop the decimals, so 4.0 becomes 4.
	    if(estoqueTecnico.getPermiteFracao().equals("S")){
	    	editTextQuantidadeAplicada.setText(estoqueTecnico.getQtdeAplicado() > 0 ? String.valueOf(estoqueTecnico.getQtdeAplicado()).replace(".", ",") : "");
		}else{
		    editTextQuantidadeAplicada.setText(estoqueTecnico.getQtdeAplicado() > 0 ? String.valueOf(estoqueTecnico.getQtdeAplicado()).substring(0, String.valueOf(estoqueTecnico.getQtdeAplicado()).indexOf(".")) : "" );
		}
	    
	    // A new listener is set on every bind, replacing the one from the row's previous item.
	    // When focus leaves, the typed text is stored with the comma read as a dot. A value above
	    // the saldo shows a warning, resets the quantity to 0 and clears the field. Text that does
	    // not parse is only printed, and the stored quantity stays as it was.
	    editTextQuantidadeAplicada.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					try {
						listaEstoqueTecnico.get(position).setQtdeAplicado(Double.parseDouble(editTextQuantidadeAplicada.getText().toString().replace(",", ".")));
						
						if(listaEstoqueTecnico.get(position).getQtdeAplicado() > estoqueTecnico.getSaldo()){
							Toast.makeText(context, "Aviso: Valor informado maior que o saldo disponível. Digite novamente a quantidade.", Toast.LENGTH_LONG).show();
							listaEstoqueTecnico.get(position).setQtdeAplicado(0);
							editTextQuantidadeAplicada.setText("");
						}
						
					}catch (Exception e) {
						System.out.println("Exception " + e.getMessage());
					}
					
				}
			}
	    });
	    
	   
		// The position is kept in the tag so that the shared onClick knows which row was hit; the
		// two buttons below use the same scheme.
		chkMateriais.setTag(position);
		chkMateriais.setOnClickListener(this);
		chkMateriais.setChecked(checks.get(position));
		
		final Button buttonAdicionarQuantidadeAplicada = (Button) v.findViewById(R.id.buttonAdicionarQuantidadeAplicada);
		buttonAdicionarQuantidadeAplicada.setTag(position);
		buttonAdicionarQuantidadeAplicada.setOnClickListener(this);
		
		final Button buttonSubtrairQuantidadeAplicada = (Button) v.findViewById(R.id.buttonSubtrairQuantidadeAplicada);
		buttonSubtrairQuantidadeAplicada.setTag(position);
		buttonSubtrairQuantidadeAplicada.setOnClickListener(this);
		
	    
	    final SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
	    seekBar.setTag(position);
	    // The maximum is the saldo cut to an int, so a saldo of 2.7 gives a range of 0 to 2.
	    seekBar.setMax((int) listaEstoqueTecnico.get(position).getSaldo());
	    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	private int mProgressAtStartTracking;
	    	private final int SENSITIVITY = 1;
	        
	        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
	            // Writes happen only while a drag is active. Dragging to 3 stores 3.0 and puts
	            // "3.0" in the field.
	            if(positionSeekBar != -1 ){		  
	        		listaEstoqueTecnico.get(positionSeekBar).setQtdeAplicado(progressValue);        		
	        		editTextQuantidadeAplicada.setText(String.valueOf(listaEstoqueTecnico.get(positionSeekBar).getQtdeAplicado()));      		
        		}
        	}
	        
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        	mProgressAtStartTracking = seekBar.getProgress();
	        	positionSeekBar = position;
	        }
	        
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        	positionSeekBar = -1;
	        	
				int newProgress = seekBar.getProgress();
				if (Math.abs(mProgressAtStartTracking-newProgress) < SENSITIVITY)
					return;            
	        }
	        
	    });
	    // This is called after the listener is attached, and onProgressChanged ignores it because
	    // positionSeekBar is -1 outside a drag. Fractional quantities are truncated, so 1.5 shows
	    // as 1.
	    seekBar.setProgress((int) listaEstoqueTecnico.get(position).getQtdeAplicado());
	    
	    RelativeLayout relativeLayoutAplicados = (RelativeLayout) v.findViewById(R.id.relativeLayoutAplicados);
	    LinearLayout linearLayoutTraco = (LinearLayout) v.findViewById(R.id.linearLayoutTraco);
	    
	    // Checked rows show the quantity controls. Unchecked rows hide them with INVISIBLE, so
	    // they keep their space, and only the relativeLayoutAplicados block is removed with GONE.
	    if(checks.get(position)){
	    	seekBar.setVisibility(View.VISIBLE);
	    	buttonAdicionarQuantidadeAplicada.setVisibility(View.VISIBLE);
	    	buttonSubtrairQuantidadeAplicada.setVisibility(View.VISIBLE);
	    	editTextQuantidadeAplicada.setVisibility(View.VISIBLE);
	    	linearLayoutTraco.setVisibility(View.VISIBLE);
	    	
	    	if(relativeLayoutAplicados.getVisibility() == View.GONE)
	    		relativeLayoutAplicados.setVisibility(View.VISIBLE);
	   	} else {
	   		seekBar.setVisibility(View.INVISIBLE);
	    	buttonAdicionarQuantidadeAplicada.setVisibility(View.INVISIBLE);
	    	buttonSubtrairQuantidadeAplicada.setVisibility(View.INVISIBLE);
	    	editTextQuantidadeAplicada.setVisibility(View.INVISIBLE);
	    	linearLayoutTraco.setVisibility(View.INVISIBLE);
	    	
	    	if(relativeLayoutAplicados.getVisibility() == View.VISIBLE)
	    		relativeLayoutAplicados.setVisibility(View.GONE);
	   	}
	    
	    // Even positions get the first background and odd positions the second; both branches set
	    // one, so recycled rows are always repainted.
	    if (position % colors.length == 0) {
	    	v.setBackgroundColor(Color.parseColor("#C4E0FF"));
		 }else{
			 v.setBackgroundColor(Color.parseColor("#F3F3F3"));
		 }
	    
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// Toggles the row's flag and rebuilds the rows, which shows or hides that row's controls
		// in getView.
		if (v.getId() == R.id.chkMateriais){
			 Integer position = (Integer) v.getTag();
			 boolean check = checks.get(position);
			 checks.set(position, !check);
		      
			 notifyDataSetChanged();
		}

		if(v.getId() == R.id.buttonAdicionarQuantidadeAplicada){
			 adicionarQuantidade((Integer) v.getTag());
		}
		
		if(v.getId() == R.id.buttonSubtrairQuantidadeAplicada){
			 subtrairQuantidade((Integer) v.getTag());
		}
		 
	}
	
	/**
	 * Rounded to the nearest whole day, so an hour gained or lost to daylight saving between two
	 * midnights does not change the count.
	 */
	private int daysBetween(long date1In, long date2In) {
		// A day is 86,400,000 ms; a difference of 2.5 days rounds to 3.
		final long dayInMs = 1000 * 60 * 60 * 24;
		final long diffInMs = date2In - date1In;
		return (int) Math.round((double) diffInMs / dayInMs);
	}
	
	/**
	 * Serial items are always set to 1. Other items step down by 0.1 when fractional, or by 1
	 * otherwise, clamped at zero: 0.05 minus 0.1 gives 0 and 2 minus 1 gives 1. A quantity of 0 is
	 * left as it is, and on an exception the quantity is set to one step.
	 */
	private void subtrairQuantidade(Integer idIndice){

		/*Verifica se o produto não possui serial. Caso o produto possua, 
		 * a quantidade aplicada fica em 1.
		*/
		 if(listaEstoqueTecnico.get(idIndice).getSerial() == null || listaEstoqueTecnico.get(idIndice).getSerial().isEmpty()){
			 BigDecimal valorQuantidade = null;
			 try {	
			 // BigDecimal.valueOf goes through the double's string form, so 0.3 minus 0.1 gives
			 // exactly 0.2 and not a binary rounding residue.
			 valorQuantidade = BigDecimal.valueOf(listaEstoqueTecnico.get(idIndice).getQtdeAplicado());
			 
			 if(valorQuantidade.floatValue() > 0.0){
					if(listaEstoqueTecnico.get(idIndice).getPermiteFracao().equals("S")){
						valorQuantidade = valorQuantidade.subtract(BigDecimal.valueOf(0.1));
					}else{
						valorQuantidade = valorQuantidade.subtract(BigDecimal.valueOf(1));  
					}
					if(valorQuantidade.signum() < 0){
						valorQuantidade = BigDecimal.ZERO;
					}
			 }
			 listaEstoqueTecnico.get(idIndice).setQtdeAplicado(valorQuantidade.doubleValue());
			 } catch (Exception e) {
				 if(listaEstoqueTecnico.get(idIndice).getPermiteFracao().equals("S")){
					 listaEstoqueTecnico.get(idIndice).setQtdeAplicado(0.1);  
				 }else{
					 listaEstoqueTecnico.get(idIndice).setQtdeAplicado(1);  
				 }
				 
			 }
		}else{
			listaEstoqueTecnico.get(idIndice).setQtdeAplicado(1);   
		}
		 
		notifyDataSetChanged();	
				
	    
	}
		
    /**
     * Serial items are always set to 1. Other items step up by 0.1 (fractional) or 1, and only
     * while the result stays within the balance. On an exception the quantity is set to one
     * step.
     */
    private void adicionarQuantidade(Integer idIndice){
    	/*Verifica se o produto não possui serial. Caso o produto possua, 
    	 * a quantidade aplicada fica em 1.
    	*/
    	 if(listaEstoqueTecnico.get(idIndice).getSerial() == null || listaEstoqueTecnico.get(idIndice).getSerial().isEmpty()){
        	BigDecimal valorQuantidade = null; 
        	try {
        		valorQuantidade = BigDecimal.valueOf(listaEstoqueTecnico.get(idIndice).getQtdeAplicado());
			
        		// The step is tried before it is applied. With a quantity of 4 and a saldo of 4.5
        		// on a whole item, the result 5 is above the saldo, so nothing changes.
        		if(valorQuantidade.add(BigDecimal.valueOf(listaEstoqueTecnico.get(idIndice).getPermiteFracao().equals("S") ? 0.1 : 1)).doubleValue() <= listaEstoqueTecnico.get(idIndice).getSaldo()){
			
        			if(listaEstoqueTecnico.get(idIndice).getPermiteFracao().equals("S")){
        				valorQuantidade = valorQuantidade.add(BigDecimal.valueOf(0.1));
        			}else{
        				valorQuantidade = valorQuantidade.add(BigDecimal.valueOf(1));
        			}
				
        			listaEstoqueTecnico.get(idIndice).setQtdeAplicado(valorQuantidade.doubleValue());
        		}
        	} catch (Exception e) {
        		if(listaEstoqueTecnico.get(idIndice).getPermiteFracao().equals("S")){
        			listaEstoqueTecnico.get(idIndice).setQtdeAplicado(0.1);
				}else{
					listaEstoqueTecnico.get(idIndice).setQtdeAplicado(1);
				}
			}
    	 }else{
  			listaEstoqueTecnico.get(idIndice).setQtdeAplicado(1);   
  		 }
		// Rebuilds the rows so that the field and the seek bar show the new quantity.
		notifyDataSetChanged();
    }

}
