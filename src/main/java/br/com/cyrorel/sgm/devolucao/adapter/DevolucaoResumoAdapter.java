/*
 * Lists the products of a return summary, one row per DevolucaoProdutoDto, showing the product
 * code and description, an optional complement on a second line, and the quantity. Rows are
 * recycled through the view passed to getView. Each bind rewrites both text fields and the
 * background, so no value carries over from the item a row showed before.
 */
package br.com.cyrorel.sgm.devolucao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;

import java.util.List;

public class DevolucaoResumoAdapter extends BaseAdapter {
	private Context context;
	private List<DevolucaoProdutoDto> listaDevolucaoItens;
	/**
	 * Per instance, so each adapter uses an inflater from its own context.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Only its length is used, to alternate row backgrounds by position parity.
	 */
	private int[] colors = new int[] { 0, 1 };
	
	public DevolucaoResumoAdapter(Context context, List<DevolucaoProdutoDto> listaDevolucaoItens) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 		
		this.context = context;
		this.listaDevolucaoItens = listaDevolucaoItens;
	}
	
	@Override
	public int getCount() {
		return listaDevolucaoItens.size();
	}

	@Override
	public Object getItem(int position) {
		return listaDevolucaoItens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	} 
		
	@Override
	public View getView(final int position, View viewSelecionada, ViewGroup parent) {
		final DevolucaoProdutoDto devolucaoItens = listaDevolucaoItens.get(position);
		View v = viewSelecionada;
		
		// se a view está nula (nunca foi criada), criamos a view
		if (viewSelecionada == null) {
			v = inflater.inflate(R.layout.devolucao_resumo_itens_activity, null);
		}
		
		TextView txtDevolucaoItemMaterial = (TextView) v.findViewById(R.id.txtDevolucaoItemMaterial);
		// A null complement gives a single line. Otherwise the complement is appended after a
		// newline: the code, a dash and the description, then the complement below.
		if(devolucaoItens.getComplemento() == null)
			txtDevolucaoItemMaterial.setText(devolucaoItens.getProduto().getProCodigo() + " - " + devolucaoItens.getProduto().getProDescricao());
		else
			txtDevolucaoItemMaterial.setText(devolucaoItens.getProduto().getProCodigo() + " - " + devolucaoItens.getProduto().getProDescricao() + "\n" +devolucaoItens.getComplemento());
		
		TextView txtDevolucaoItemQtde = (TextView) v.findViewById(R.id.txtDevolucaoItemQtde);
		// The quantity is shown as String.valueOf returns it, with no comma conversion.
		txtDevolucaoItemQtde.setText(String.valueOf(devolucaoItens.getQuantidade()));
		
		// Even positions take the first colour and odd positions the second; both branches set
		// one, so recycled rows are always repainted.
		if (position % colors.length == 0) {
	    	v.setBackgroundColor(Color.parseColor("#C4E0FF"));
		 }else{
			 v.setBackgroundColor(Color.parseColor("#F3F3F3"));
		 }
		return v;
	}
	
}
