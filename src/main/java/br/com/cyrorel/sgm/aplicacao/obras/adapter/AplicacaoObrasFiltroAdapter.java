/*
 * Builds one grid row per Obra by inflating a fresh layout, copying the Obra's getters into its
 * text fields and coloring the row by its kind. A row whose code is the literal "CÓDIGO OBRA" acts
 * as a header labeled "TIPO OBRA". Any other row is labeled and colored by its security-code flag.
 */
package br.com.cyrorel.sgm.aplicacao.obras.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Obra;

import java.util.List;

/*
 *  Adaptador para receber a lista de obras e defini-la em uma listview em um layout grid.
 */
public class AplicacaoObrasFiltroAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row color chosen in getView; both branches set it before it is applied, so no value carries
	 * over from an earlier row.
	 */
	private int cor;

	private List<Obra> listaObras;

	public AplicacaoObrasFiltroAdapter(Context context, List<Obra> listaObras) {

		this.context = context;
		this.listaObras = listaObras;

	}

	public int getCount() {
		return listaObras.size();
	}

	public Object getItem(int position) {
		return listaObras.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final Obra obraPosicao = listaObras.get(position);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and convertView is never reused, so no text, label
		// or color left by a recycled row can leak into this one.
		View vi = inflater.inflate(R.layout.aplicacao_obras_filtro_itens_activity, null);
		TextView textView = (TextView) vi.findViewById(R.id.txtObraCodigo);
		textView.setText(obraPosicao.getObrCodigo());
		textView = (TextView) vi.findViewById(R.id.txtObraDescricao);
		textView.setText(obraPosicao.getObrDescricao());
		textView = (TextView) vi.findViewById(R.id.txtES);
		textView.setText(obraPosicao.getEs());
		textView = (TextView) vi.findViewById(R.id.txtLocalidadeAbreviacao);
		textView.setText(obraPosicao.getLocCt());
		textView = (TextView) vi.findViewById(R.id.txtLocalidade);
		textView.setText(obraPosicao.getLocDescricao());
		textView = (TextView) vi.findViewById(R.id.txtET);
		textView.setText(obraPosicao.getLocAbreviacao());
		textView = (TextView) vi.findViewById(R.id.txtOperadora);
		textView.setText(obraPosicao.getOprDescricao());
		textView = (TextView) vi.findViewById(R.id.txtSegmento);
		textView.setText(obraPosicao.getSegDescricao());

		// This field gets no Obra value; it receives the row-kind label chosen below.
		textView = (TextView) vi.findViewById(R.id.txtTipoObra);

        /*
		 *   define as cores das células: a cor é definida pelo tipo de aplicação: PADRÃO, SEGURANÇA e TIPO OBRA
         */

		if (obraPosicao.getObrCodigo() != null && obraPosicao.getObrCodigo().equals("CÓDIGO OBRA")) {
			textView.setText("TIPO OBRA");
			cor = Color.parseColor("#2196F3");
		} else {
			// Flag "S" gives "CÓD. SEGURANÇA" and its color. Any other value, for example "N",
			// gives "PADRÃO" and the other color.
			textView.setText(obraPosicao.getObrPossuiCodigoSeguranca().equals("S")==true?"CÓD. SEGURANÇA":"PADRÃO");
			cor = Color.parseColor(obraPosicao.getObrPossuiCodigoSeguranca().equals("S") == true ? "#B388FF" : "#C5E1A5");

		}

		vi.setBackgroundColor(cor);

		return vi;
	}
}
