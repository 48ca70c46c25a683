/*
 * Supplies one row per Operadora to a list view, showing only its description. getView inflates a
 * new row on each call and chooses one of two fixed backgrounds from the parity of the position.
 * The colors array holds just 0 and 1 and is used only for its length.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Operadora;

import java.util.List;

public class OperadoraAdapter extends BaseAdapter {
    private Context context;
    private List<Operadora> listaOperadora;
    /**
     * Only the length matters here; it sets the background cycle at two rows.
     */
    private int[] colors = new int[] {0, 1};

    public OperadoraAdapter(Context context, List<Operadora> listaOperadora) {
        this.context = context;
        this.listaOperadora = listaOperadora;
    }

    @Override
    public int getCount() {
        return listaOperadora.size();
    }

    @Override
    public Object getItem(int position) {
        return listaOperadora.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Operadora operadora = listaOperadora.get(position);
        // colorPos is 0 for even positions and 1 for odd ones; e.g. position 4 gives 0.
        int colorPos = position % colors.length;


        // Infla (converte) o XML em view, dinamicamente.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.operadora_itens_activity, null);

        TextView ds_operadora = (TextView) view.findViewById(R.id.txtOperadora);
        ds_operadora.setText(operadora.getOprDescricao());

        // Taking the modulus again leaves colorPos as it is: even rows get the first color and odd
        // rows the second.
        if (colorPos % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return view;
    }

}
