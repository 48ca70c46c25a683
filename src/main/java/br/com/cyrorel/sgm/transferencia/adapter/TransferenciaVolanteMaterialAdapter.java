/*
 * Builds the list rows for transfer items: the code, the description, the quantity, and a
 * complement line with a serial and its days to expiry, or a lot. Each row starts from the
 * alternating zebra colour. A serial that is close to expiry or already due then overrides that
 * colour. Each getView call inflates a new row view and fills it from the item at that position.
 */
package br.com.cyrorel.sgm.transferencia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteProdutoItem;

import java.util.List;

public class TransferenciaVolanteMaterialAdapter extends BaseAdapter {
	
	private Context context;
	private List<TransferenciaVolanteItem> listaTransfVolanteMateriais;
	/**
	 * Holds only the row being drawn; each getView call overwrites it.
	 */
	private TransferenciaVolanteItem transferenciaVolanteItem;
	private int[] colors = new int[] { 0, 1 };
	
	public TransferenciaVolanteMaterialAdapter(Context context, List<TransferenciaVolanteItem> listaTransfVolanteMateriais ){
		
		this.context = context;
		this.listaTransfVolanteMateriais = listaTransfVolanteMateriais;
	}

	@Override
	public int getCount() {
		return this.listaTransfVolanteMateriais.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listaTransfVolanteMateriais.get(position);		
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		this.transferenciaVolanteItem =  this.listaTransfVolanteMateriais.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and convertView is ignored. So no old text carries
		// over, and a branch that leaves textComplemento unset keeps the layout's own text.
		View rowView = inflater.inflate(R.layout.transferencia_volante_material_itens_activity, null);
		
			TextView textCodigo = (TextView) rowView.findViewById(R.id.txtTransfMatCodProduto);
	        TextView textMaterial = (TextView) rowView.findViewById(R.id.txtTransfMatDescricao);
	        TextView textUnidadeMedida = (TextView) rowView.findViewById(R.id.txtTransfMatQtde);

	        textCodigo.setText(this.transferenciaVolanteItem.getProCodigo());
	        textMaterial.setText(this.transferenciaVolanteItem.getProDescricao()); 
	        
	        //Se o produto for serial retornamos a quantidade 1 
	        if(this.transferenciaVolanteItem.getComplemento() != null && !this.transferenciaVolanteItem.getComplemento().equals("")){
	        	
	        	textUnidadeMedida.setText("1.0");
	        	
	        }else{
	        	
	        	textUnidadeMedida.setText(String.valueOf(this.transferenciaVolanteItem.getTmpQuantidade()));
	        }
	        
	        // The zebra colour is set first so that the expiry check below can replace it.
	        if (position % colors.length == 0) 
	        	rowView.setBackgroundColor(context.getResources().getColor(R.color.zebrado_cor_1));
			else
				rowView.setBackgroundColor(context.getResources().getColor(R.color.zebrado_cor_2));
	        
	        TextView textComplemento = (TextView) rowView.findViewById(R.id.txtTransfMaterialComplemento);
	        TextView textDataVencimento = (TextView) rowView.findViewById(R.id.txtTransfMaterialDataVencimento);
	        
	        // Starts blank, so only rows with a serial that has an expiry count show a value here.
	        textDataVencimento.setText(" ");
	        
	        if(this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().size() > 0){
	        	
	        	if(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento() != null &&
	        			!((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento().equals("")){
	        		
	        		
	        		textComplemento.setText("Serial: "
	        				.concat(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento()));
	        	
	        		if(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getQuantidadeDiasVencimentoSerial() != null){
	        			Long qtdeDias = ((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getQuantidadeDiasVencimentoSerial();
	        			textDataVencimento.setText("Qtde Dias Para Vencimento: ".concat(qtdeDias.toString()));	
	        			
	        			  // For example, 5 days paints amarelo_claro and 0 days paints rosa_claro.
	        			  // The two ranges never overlap. A value of 8 or more, or a negative one,
	        			  // keeps the zebra colour.
	        			  if(qtdeDias > 0 && qtdeDias <= 7){
	  	                	
	        				  rowView.setBackgroundColor(context.getResources().getColor(R.color.amarelo_claro));
	        			}
	        			
	        			if(qtdeDias == 0){
		                	
	        				rowView.setBackgroundColor(context.getResources().getColor(R.color.rosa_claro));

		                }
	        		}
	        		
	        	}else if(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno() != null && 
	        			((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno() > 0){
	        		
	        		// Reached only when the first sub-item has no serial, and only for a positive
	        		// lot, so a serial always takes precedence.
	        		textComplemento.setText("Lote: ".concat(
	        				String.valueOf(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno())));
	        	}
	        	
	        }else{
	        	
	        	// An item without sub-items shows a blank complement line.
	        	textComplemento.setText(" ");
	        }
	        
		return rowView;
	}

}
