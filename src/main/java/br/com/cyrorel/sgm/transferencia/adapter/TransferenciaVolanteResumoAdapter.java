/*
 * Builds the rows of the transfer summary from EstoqueTecnico entries. Each row shows the code and
 * description, the applied quantity formatted according to whether fractions are allowed, and a
 * serial or lot line. Recycled views are reused, and every text field is set on each call so that
 * no stale values remain.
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
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

public class TransferenciaVolanteResumoAdapter extends BaseAdapter {
	
	/**
	 * Created once in the constructor and reused for every row.
	 */
	private LayoutInflater inflater = null;
	private Context context;
	private List<EstoqueTecnico> listaMateriaisAplicados;
	private EstoqueTecnico estoqueTecnico;
	private int[] colors = new int[] { 0, 1 };

	public TransferenciaVolanteResumoAdapter(Context context,List<EstoqueTecnico> listaMateriaisAplicados ){

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		View vi = convertView;

		estoqueTecnico =  listaMateriaisAplicados.get(position);
		
		if (convertView == null)
            vi = inflater.inflate(R.layout.resumo_itens_activity, null);

        TextView textMaterial = (TextView) vi.findViewById(R.id.txtMaterialResumo);
        TextView textUnidadeMedida = (TextView) vi.findViewById(R.id.txtMaterialResumoQtde);
        
        // With "S" the double is shown with a comma in place of the decimal point, so 2.5 becomes
        // "2,5". Otherwise the text is cut at the point: 3.0 becomes "3", and 2.5 would show "2",
        // which truncates rather than rounds.
        if(estoqueTecnico.getPermiteFracao().equals("S")) {
            textUnidadeMedida.setText(String.valueOf(estoqueTecnico.getQtdeAplicado()).replace(".", ","));
        } else {
            textUnidadeMedida.setText(String.valueOf(estoqueTecnico.getQtdeAplicado()).substring(0,String.valueOf(estoqueTecnico.getQtdeAplicado()).indexOf(".")));
        }
        
       
        TextView textSerialOuLote = (TextView) vi.findViewById(R.id.textSerialResumo);
        
        
        textMaterial.setText(estoqueTecnico.getCodigo() + " - " + estoqueTecnico.getDescricao());

        // A serial takes precedence over a lot. Null or empty strings count as absent, which
        // leaves a blank line.
        if(estoqueTecnico.getSerial()!=null && !estoqueTecnico.getSerial().isEmpty()) {
            textSerialOuLote.setText("SERIAL: " + estoqueTecnico.getSerial());
        } else if(estoqueTecnico.getLote()!=null && !estoqueTecnico.getLote().isEmpty()) {
        	textSerialOuLote.setText("LOTE: " + estoqueTecnico.getLote());
        } else {
        	textSerialOuLote.setText(" ");
        }

		// Even positions get #C4E0FF and odd positions get #F3F3F3.
		if (position % colors.length == 0) 
			vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
		else
			vi.setBackgroundColor(Color.parseColor("#F3F3F3"));

		return vi;
	}

}
