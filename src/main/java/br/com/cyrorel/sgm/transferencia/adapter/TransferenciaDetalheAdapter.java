/*
 * Builds the list rows for a transfer's items. Each row shows the code and description, the
 * quantity, and a serial or lot id taken from the item's first product sub-item. getView reuses
 * recycled row views and alternates two background colours by position.
 */
package br.com.cyrorel.sgm.transferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteProdutoItem;

import java.util.List;

public class TransferenciaDetalheAdapter extends BaseAdapter {

	/**
	 * Per instance, so each adapter uses an inflater from its own context.
	 */
	private LayoutInflater inflater = null;
	private List<TransferenciaVolanteItem> listaTransferenciaVolanteItem;
	/**
	 * Holds only the row currently being drawn; each getView call overwrites it before reading
	 * from it.
	 */
	private TransferenciaVolanteItem transferenciaVolanteItem;
	/**
	 * Only the length, 2, is used, to decide the alternating colour.
	 */
	private int[] colors = new int[] { 0, 1 };

	public TransferenciaDetalheAdapter(Context context,List<TransferenciaVolanteItem> listaTransferenciaVolanteItem ){

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listaTransferenciaVolanteItem = listaTransferenciaVolanteItem;

	}

	public int getCount() {
		return listaTransferenciaVolanteItem.size();
	}

	public Object getItem(int position) {
		return listaTransferenciaVolanteItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		transferenciaVolanteItem =  listaTransferenciaVolanteItem.get(position);

		// A recycled view keeps the text of the row it showed before. That is why every branch
		// below sets textSerial, even if only to a blank.
		if (convertView == null)
            vi = inflater.inflate(R.layout.transferencia_detalhe_itens_activity, null);

        TextView textMaterial = (TextView) vi.findViewById(R.id.txtTransfDetalheItemMaterial);
        TextView textUnidadeMedida = (TextView) vi.findViewById(R.id.txtTransfDetalheItemQtde);
        TextView textSerial = (TextView) vi.findViewById(R.id.txtTransfDetalheItemComplemento);
        
        
		textMaterial.setText( this.transferenciaVolanteItem.getProCodigo() + " - " + this.transferenciaVolanteItem.getProDescricao());
		textUnidadeMedida.setText( String.valueOf(transferenciaVolanteItem.getTmpQuantidade()));
        
        // Only the first sub-item is consulted. A non-empty serial wins over a lot, and a null or
        // zero lot counts as no lot, so the row falls back to a blank.
        if(this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().size() > 0){
        	
        	if(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento() != null &&
        			!((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento().equals("")){
        		
        		
        		textSerial.setText("SERIAL: " + ((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getComplemento());
        		
        	}else if(((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno() != null && 
        			((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno() != 0){
        		
        		textSerial.setText("ID LOTE: " + ((TransferenciaVolanteProdutoItem) this.transferenciaVolanteItem.getTransferenciaVolanteProdutoItem().get(0)).getLotRecno());
        		
        	}else{
           		textSerial.setText(" ");
       		}
        	
        }else{
        	
        	textSerial.setText(" ");
        }
        
        
		// Even positions get the first colour and odd ones the second. For example, position 0
		// gets #C4E0FF and position 3 gets #F3F3F3.
		if (position % colors.length == 0) 
			vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
		else
			vi.setBackgroundColor(Color.parseColor("#F3F3F3"));

		return vi;
	}

}
