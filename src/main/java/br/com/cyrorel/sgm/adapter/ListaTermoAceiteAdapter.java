/*
 * Lists acceptance terms, one inflated row per item, with the code, term number and date, service
 * ids, service number, terminal, service type and note. Rows stripe between the two ints in colors
 * by position. An item whose code equals "Código" is drawn as the header with its own background.
 * All members read the one list passed to the constructor.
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
import br.com.cyrorel.sgm.core.model.TermoAceite;

import java.util.List;

public class ListaTermoAceiteAdapter extends BaseAdapter {

    private List<TermoAceite> listaTermoAceite;
    private Context context;
    /**
     * ARGB ints given to setBackgroundColor as they are. Their count sets the stripe period.
     */
    private int [] colors = new int[] { 817093365, 822083583  };

    public ListaTermoAceiteAdapter(Context context, List<TermoAceite> listaTermoAceite) {
        this.context = context;
        this.listaTermoAceite = listaTermoAceite;
    }

    @Override
    public int getCount() {
        // The screen hands null when there are no terms.
        return listaTermoAceite == null ? 0 : listaTermoAceite.size();
    }

    @Override
    public Object getItem(int position) {
        return listaTermoAceite.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermoAceite termoAceite = listaTermoAceite.get(position);

        // With two colors, index = position % 2: row 0 takes the first color and row 1 the second.
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lista_termo_aceite_itens_activity, null);

        TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigo);
        txtCodigo.setText(termoAceite.getCodigo());

        TextView txtNumeroTermo = (TextView) view.findViewById(R.id.txtNumeroTermo);
        txtNumeroTermo.setText(termoAceite.getNumeroTermo());

        TextView txtDataTermo = (TextView) view.findViewById(R.id.txtDataTermo);
        txtDataTermo.setText(termoAceite.getDataTermo());

        TextView txtCodServicoPda = (TextView) view.findViewById(R.id.txtCodServicoPda);
        txtCodServicoPda.setText(termoAceite.getIdServico());

        TextView txtItemServicoPda = (TextView) view.findViewById(R.id.txtItemServicoPda);
        txtItemServicoPda.setText(termoAceite.getIdServicoItem());

        TextView txtNumeroServico = (TextView) view.findViewById(R.id.txtNumeroServico);
        txtNumeroServico.setText(termoAceite.getNumeroServico());

        TextView txtNumeroTerminal = (TextView) view.findViewById(R.id.txtNumeroTerminal);
        txtNumeroTerminal.setText(termoAceite.getNumeroTerminal());

        TextView txtTipoServico = (TextView) view.findViewById(R.id.txtTipoServico);
        txtTipoServico.setText(termoAceite.getTipoServico());

        TextView txtObservacao = (TextView) view.findViewById(R.id.txtObservacao);
        txtObservacao.setText(termoAceite.getObservacao());

        // The stripe goes first so the header test can overwrite it.
        view.setBackgroundColor(colors[colorPos]);

        // The null guard keeps equals off a missing code. Only the exact string "Código" is
        // treated as the header; the header's texts come from its own fields, not from fixed
        // titles.
        if (termoAceite.getCodigo() != null){
            if (termoAceite.getCodigo().equals("Código")) {
                view.setBackgroundColor(Color.parseColor("#bbdefb"));
            }
        }
        return view;
    }
}
