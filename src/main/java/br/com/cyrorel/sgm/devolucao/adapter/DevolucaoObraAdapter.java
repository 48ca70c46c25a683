/*
 * Shows a list of Obra records, one row per entry with its code and description. getView inflates
 * a new row on every call instead of reusing convertView, and tints it with one of two colours
 * chosen by position parity.
 */
package br.com.cyrorel.sgm.devolucao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Obra;

import java.util.List;

public class DevolucaoObraAdapter extends BaseAdapter {
	private Context context;
	private List<Obra> listaObraRetirada;
	/**
	 * ARGB values applied directly as row backgrounds; the index used is the position modulo 2.
	 */
	private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };
		
	public DevolucaoObraAdapter(Context context, List<Obra> listaObraRetirada) {
		this.context = context;
		this.listaObraRetirada = listaObraRetirada;
	}

	@Override
	public int getCount() {
		return listaObraRetirada.size();
	}

	@Override
	public Object getItem(int position) {
		return listaObraRetirada.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	} 
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Obra obraRetirada = listaObraRetirada.get(position);
		// For example, position 3 gives index 1, the second colour.
		int colorPos = position % colors.length; 
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 		
		// convertView is not used, so each call builds a new row and no state carries over between
		// items.
		View itemView = inflater.inflate(R.layout.devolucao_obra_itens_activity, null);
		
		TextView txtCodigoObra = (TextView) itemView.findViewById(R.id.txtCodigoObra);
		txtCodigoObra.setText(obraRetirada.getObrCodigo());
		
		TextView txtDescricaoObra = (TextView) itemView.findViewById(R.id.txtDescricaoObra);
		txtDescricaoObra.setText(obraRetirada.getObrDescricao());
		itemView.setBackgroundColor(colors[colorPos]);
		
		return itemView;
	}
	
}
