/*
 * BaseAdapter over a list owned by the caller that draws one row per CalculoFrequencia: the model
 * name, the quantity, and the three direto/reverso loss values with two decimals. Count, item and
 * id all come straight from the list position.
 */
package br.com.cyrorel.sgm.calculo.frequencia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequencia;

import java.util.List;

/**
 * One row per model added: its quantity and the losses it adds on each channel.
 */
public class CalculoFrequenciaAdapter extends BaseAdapter {

    private Context context;
    /**
     * The reference is kept as it is, not copied, so the caller's later changes show once the list
     * view redraws.
     */
    private List<CalculoFrequencia> listaCalculoFrequencia;

    public CalculoFrequenciaAdapter(Context context, List<CalculoFrequencia> listaCalculoFrequencia) {
        this.context = context;
        this.listaCalculoFrequencia = listaCalculoFrequencia;
    }

    @Override
    public int getCount() {
        return listaCalculoFrequencia.size();
    }

    @Override
    public Object getItem(int position) {
        return listaCalculoFrequencia.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each visible row
        // costs one inflation.
        CalculoFrequencia item = listaCalculoFrequencia.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops any layout parameters set on the row layout's root.
        View view = inflater.inflate(R.layout.calculo_frequencia_itens_activity, null);

        ((TextView) view.findViewById(R.id.txtCalculoFrequenciaModelo)).setText(item.getModelo().getModelo());
        ((TextView) view.findViewById(R.id.txtCalculoFrequenciaQuantidade)).setText(String.valueOf(item.getQuantidade()));
        ((TextView) view.findViewById(R.id.txtCalculoFrequenciaDireto111)).setText(String.format("%.2f", item.getModelo().getDireto111Mhz()));
        ((TextView) view.findViewById(R.id.txtCalculoFrequenciaDireto711)).setText(String.format("%.2f", item.getModelo().getDireto711Mhz()));
        ((TextView) view.findViewById(R.id.txtCalculoFrequenciaReverso42)).setText(String.format("%.2f", item.getModelo().getReverso42Mhz()));

        // String.format uses the device locale, so a value of 1.5 shows as "1,50" under a
        // Portuguese locale; the quantity goes through String.valueOf, so 2 shows as "2.0".
        return view;
    }
}
