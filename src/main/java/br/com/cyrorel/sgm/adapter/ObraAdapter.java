/*
 * Binds a list of Obra records to list rows. getCount and getItem read the list handed to the
 * constructor, which stores the caller's list itself rather than a copy, so later changes by the
 * caller show on the next redraw. getView builds a new row on each call, fills three text fields
 * from the record at that position and tints the row by position.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Obra;

import java.util.List;

public class ObraAdapter extends BaseAdapter {
    private Context context;
    private List<Obra> listaObra;
    /**
     * Background tints picked by row position: entry i applies to rows where position % 2 == i.
     */
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public ObraAdapter(Context context, List<Obra> listaObra) {
        this.context = context;
        this.listaObra = listaObra;
    }

    @Override
    public int getCount() {
        return listaObra.size();
    }

    @Override
    public Object getItem(int position) {
        return listaObra.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Obra obra = listaObra.get(position);
        // Even positions take colors[0] and odd ones colors[1]; e.g. row 5 gives 5 % 2 = 1.
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new row.
        View view = inflater.inflate(R.layout.obra_itens_activity, null);

        TextView txtIdObra = (TextView) view.findViewById(R.id.txtIdObra);
        // String.valueOf turns each field into text whatever its type; a null object becomes the
        // text "null".
        txtIdObra.setText(String.valueOf(obra.getObrRecno()));

        TextView txtCodigoObra = (TextView) view.findViewById(R.id.txtCodigoObra);
        txtCodigoObra.setText(String.valueOf(obra.getObrCodigo()));

        TextView textDescricaoObra = (TextView) view.findViewById(R.id.txtDescricaoObra);
        textDescricaoObra.setText(String.valueOf(obra.getObrDescricao()));

        view.setBackgroundColor(colors[colorPos]);

        return view;
    }
}
