/*
 * Lists localities, one inflated row per item, showing the description joined to the getLocCt
 * value with " - ". Rows alternate between the two ARGB ints in colors by position. Unlike the
 * other lists, this one has no header case.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Localidade;

import java.util.List;

public class LocalidadeAdapter extends BaseAdapter {

    private List<Localidade> listaLocalidade;
    private Context context;
    private int [] colors = new int[] { 817093365, 822083583  };

    public LocalidadeAdapter(Context context, List<Localidade> listaLocalidade) {
        this.context = context;
        this.listaLocalidade = listaLocalidade;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return listaLocalidade.size();
    }

    @Override
    public Object getItem(int position) {
        return listaLocalidade.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Localidade localidade = listaLocalidade.get(position);
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.localidade_itens_activity, null);

        TextView txtLocalidade = (TextView) view.findViewById(R.id.txtLocalidade);
        // String concatenation writes a null part as the text "null": description "Centro" with a
        // null second part shows "Centro - null".
        txtLocalidade.setText(localidade.getLocDescricao() + " - " + localidade.getLocCt());

        // The index is position % 2, so position 1 takes the second int and position 2 the first
        // again.
        view.setBackgroundColor(colors[colorPos]);

        return view;
    }
}
