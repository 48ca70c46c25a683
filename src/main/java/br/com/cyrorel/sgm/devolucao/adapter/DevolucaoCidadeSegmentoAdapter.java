/*
 * Binds a list of city/segment pairs to rows that show the city name and segment description. Rows
 * alternate between two background colors, and a row whose segment description is exactly
 * "SEGMENTO" gets a third color that overrides the stripe.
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
import br.com.cyrorel.sgm.core.model.DevolucaoCidadeSegmento;

import java.util.List;

public class DevolucaoCidadeSegmentoAdapter extends BaseAdapter {

    private Context context;
    private List<DevolucaoCidadeSegmento> listaCidadeSegmento;
    /**
     * Only the length matters: two entries give two stripe colors.
     */
    private int[] colors = new int[]{0, 1};

    public DevolucaoCidadeSegmentoAdapter(Context context, List<DevolucaoCidadeSegmento> listaCidadeSegmento) {
        this.context = context;
        this.listaCidadeSegmento = listaCidadeSegmento;
    }

    @Override
    public int getCount() {
        return listaCidadeSegmento.size();
    }

    @Override
    public Object getItem(int position) {
        return listaCidadeSegmento.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DevolucaoCidadeSegmento devolucaoCidadeSegmento = listaCidadeSegmento.get(position);
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so no field from a
        // recycled row can leak into this one.
        view = inflater.inflate(R.layout.devolucao_cidade_segmento_itens_activity, null);

        TextView txtCidadeDevolucao = view.findViewById(R.id.txtCidade);
        txtCidadeDevolucao.setText(devolucaoCidadeSegmento.getCidNome());

        TextView txtSegmentoDevolucao = view.findViewById(R.id.txtSegmento);
        txtSegmentoDevolucao.setText(devolucaoCidadeSegmento.getSegDescricao());

        // colorPos is already 0 or 1, so the extra modulo changes nothing: position 4 gives the
        // first color and position 5 the second.
        if (colorPos % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        // The null check guards equals(); rows with no segment description keep their stripe
        // color.
        if (devolucaoCidadeSegmento.getSegDescricao() != null) {
            if (devolucaoCidadeSegmento.getSegDescricao().equals("SEGMENTO")) {
                view.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }
        return view;
    }

}
