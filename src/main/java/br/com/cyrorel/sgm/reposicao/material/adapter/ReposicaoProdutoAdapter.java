/*
 * Feeds a list view with replenishment product rows, each showing the product code and description
 * and the quantity without its decimal part, on alternating translucent backgrounds. Rows whose
 * description contains a fixed marker phrase are drawn instead as a bold orange header. Views are
 * recycled through convertView, so each call sets every text and colour again.
 */
package br.com.cyrorel.sgm.reposicao.material.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.ReposicaoProduto;

import java.util.List;

public class ReposicaoProdutoAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater = null;
	private List<ReposicaoProduto> listaReposicaoProduto;
	/**
	 * Two ARGB stripe colours that share alpha 0x30; a row picks one by position % 2.
	 */
	private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF};
	
	public ReposicaoProdutoAdapter(Context context, List<ReposicaoProduto> listaReposicaoProduto) {
		inflater = ( LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listaReposicaoProduto = listaReposicaoProduto;
	}

	@Override
	public int getCount() {
		return this.listaReposicaoProduto.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listaReposicaoProduto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
        // Position 3 gives 3 % 2 = 1, which selects the second, white-tinted colour.
        final int colorPos = position % colors.length;
        ReposicaoProduto obj = listaReposicaoProduto.get(position);
		
		// Inflates only when no recycled view is given; a reused view keeps its old texts and
		// colour until they are overwritten below.
		if(convertView == null){
			view = inflater.inflate(R.layout.reposicao_material_produto_activity, null);
		}else{
			view = convertView;
		}
		
		TextView lblMateriais = (TextView) view.findViewById(R.id.txtReposicaoMaterial);
		lblMateriais.setText(obj.getProduto().getProCodigo() + " - " + obj.getProduto().getProDescricao());

		TextView lblQuantidade = (TextView) view.findViewById(R.id.txtReposicaoQuantidade);
		// Keeps the text before the first point, so a quantity printed as "12.0" shows as "12";
		// the text must contain a point.
		lblQuantidade.setText(String.valueOf(obj.getRqpQuantidade()).substring(0, String.valueOf(obj.getRqpQuantidade()).indexOf(".")));

        // Set before the marker check so that a recycled view that was a header gets its stripe
        // back.
        view.setBackgroundColor(colors[colorPos]);
        if(obj.getProduto().getProDescricao().contains("Materiais não requisitados por falta de saldo no Estoque")){
            lblMateriais.setText(Html.fromHtml("<b>" + "Materiais não requisitados por falta de saldo no Estoque" + "</b>"));
            lblQuantidade.setText(Html.fromHtml("<b>" + "Qtde"+ "</b>"));
            view.setBackgroundColor(Color.parseColor("#ffaf49"));
        }
		return view;
	}
}
