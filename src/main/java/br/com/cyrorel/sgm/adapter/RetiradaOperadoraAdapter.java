/*
 * Lists Operadora records for the withdrawal flow. getView inflates a new row on each call, shows
 * the description and alternates the background between the two colors entries by position.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Operadora;

import java.util.List;

public class RetiradaOperadoraAdapter extends BaseAdapter {
    private Context context;
    private List<Operadora> listaOperadora;
    /**
     * Two tints; the parity of the position selects one.
     */
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public RetiradaOperadoraAdapter(Context context, List<Operadora> listaOperadora) {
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

        // E.g. position 2 gives index 0 and position 3 gives index 1.
        int colorPos = position % colors.length;

        // Infla (converte) o XML em view, dinamicamente.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is built each time.
        View view = inflater.inflate(R.layout.retirada_operadora_itens_activity, null);

        TextView ds_operadora = (TextView) view.findViewById(R.id.txtRetiradaOperadora);
        ds_operadora.setText(operadora.getOprDescricao());

        // The tint depends only on the position, not on the content.
        view.setBackgroundColor(colors[colorPos]);

        return view;
    }
}
