package br.com.cyrorel.sgm.aplicacao.obras.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;

import java.util.List;

/*
 * Adapter para receber a lista de materiais aplicados e exibi-los em uma ListView.
 */
public class AplicacaoObrasResumoAdapter extends BaseAdapter {

	private Context context;
	private List<AplicacaoObrasMaterialAplicado> listaMateriaisAplicados;

	public AplicacaoObrasResumoAdapter(Context context, List<AplicacaoObrasMaterialAplicado> listaMateriaisAplicados) {
		this.context = context;
		this.listaMateriaisAplicados = listaMateriaisAplicados;
	}

	public int getCount() {
		return listaMateriaisAplicados.size();
	}

	public Object getItem(int position) {
		return listaMateriaisAplicados.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * O objeto item carrega o elemento na posição escolhida.
		 */
		final AplicacaoObrasMaterialAplicado objCurrent = listaMateriaisAplicados.get(position);

        /*
		 * Por meio da classe LayoutInflater, o XML criado é carregado em um objeto view.
		 * A partir desse ponto, o sistema consegue procurar objetos que estejam presentes no código XML.
		 */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, and convertView is not reused.
		View vi = inflater.inflate(R.layout.aplicacao_obras_resumo_itens_activity, null);

        /*
		 * As linhas em baixo apresentam os dados dentro de cada grid.
         */
		TextView textView = (TextView) vi.findViewById(R.id.textViewMaterial);

        /*
		 * Tratamento para material possuir serial ou lote
         */
		if (objCurrent.getMaterial().getSerial() != null)
			textView.setText(objCurrent.getMaterial().getCodigo() + " - "
					+ objCurrent.getMaterial().getDescricao()
					+ "\nSerial: " + objCurrent.getMaterial().getSerial());
		else if (objCurrent.getMaterial().getLote() != null)
			textView.setText(objCurrent.getMaterial().getCodigo() + " - "
					+ objCurrent.getMaterial().getDescricao()
					+ "\nLote: " + objCurrent.getMaterial().getLote());
		else
			textView.setText(objCurrent.getMaterial().getCodigo() + " - " + objCurrent.getMaterial().getDescricao());

		// Only one of serial or lot is shown, and serial takes precedence when both are present.
		textView = (TextView) vi.findViewById(R.id.textViewSaldo);
		TextView textView2 = (TextView) vi.findViewById(R.id.textViewQuantidade);

        /*
		 * Apresentar o saldo do material permitindo frações ou não
         */
		if (objCurrent.getMaterial().getPermiteFracao().equals("S")) {
			// With fractions, balance and applied quantity keep their decimals with a comma, 3.5
			// -> "3,5". Otherwise both are cut at the dot, so 3.7 shows "3".
			textView.setText(String.valueOf(objCurrent.getMaterial().getSaldo()).replace(".", ","));
			textView2.setText(String.valueOf(objCurrent.getQuantidadeAplicada()).replace(".", ","));
		} else {
			textView.setText(String.valueOf(objCurrent.getMaterial().getSaldo()).substring(0, String.valueOf(objCurrent.getMaterial().getSaldo()).indexOf(".")));
			textView2.setText(String.valueOf(objCurrent.getQuantidadeAplicada()).substring(0, String.valueOf(objCurrent.getQuantidadeAplicada()).indexOf(".")));
		}

		// Uses the same alternating colours as the technician stock list.
		if (position % 2 == 0) {
			vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
		} else {
			vi.setBackgroundColor(Color.parseColor("#F3F3F3"));
		}

		return vi;
	}

}
