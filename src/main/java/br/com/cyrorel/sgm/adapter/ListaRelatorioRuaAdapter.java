/*
 * Lists street reports as rows showing the report code, work code and description, due date,
 * value, application reference and office. Each call to getView inflates the row layout and fills
 * it from the item at that position. Backgrounds alternate between the two ints in colors. An item
 * whose report code is "CÓD. REL RUA" is the header row and gets a fixed color instead.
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
import br.com.cyrorel.sgm.core.model.RelatorioRua;

import java.util.List;

public class ListaRelatorioRuaAdapter extends BaseAdapter {

    private List<RelatorioRua> listaRelatorioRua;
    private Context context;
    /**
     * ARGB ints passed directly as background colors. The index is the position modulo this
     * length.
     */
    private int [] colors = new int[] { 817093365, 822083583  };

    public ListaRelatorioRuaAdapter(Context context, List<RelatorioRua> listaRelatorioRua) {
        this.context = context;
        this.listaRelatorioRua = listaRelatorioRua;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return listaRelatorioRua.size();
    }

    @Override
    public Object getItem(int position) {
        return listaRelatorioRua.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With two entries, even positions get the first color and odd positions the second:
        // position 4 gives 0, position 7 gives 1.
        int colorPos = position % colors.length;
        RelatorioRua relatorioRua = listaRelatorioRua.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lista_relatorio_rua_itens_activity, null);

        TextView txtCodigoRelRua = (TextView) view.findViewById(R.id.txtCodigoRelRua);
        txtCodigoRelRua.setText(relatorioRua.getRelCodigo());

        TextView txtCodigoObra = (TextView) view.findViewById(R.id.txtCodigoObra);
        txtCodigoObra.setText(relatorioRua.getObrCodigo());

        TextView txtObra = (TextView) view.findViewById(R.id.txtObra);
        txtObra.setText(relatorioRua.getObrDescricao());

        TextView txtDataVencimento = (TextView) view.findViewById(R.id.txtDataVencimento);
        txtDataVencimento.setText(relatorioRua.getDataVencimento());

        TextView txtOr = (TextView) view.findViewById(R.id.txtOr);
        txtOr.setText(relatorioRua.getOvcValor());

        TextView txtCodigoAplicacao = (TextView) view.findViewById(R.id.txtCodigoAplicacao);
        txtCodigoAplicacao.setText(relatorioRua.getApvRecno());

        TextView txtEscritorioObra = (TextView) view.findViewById(R.id.txtEscritorioObra);
        txtEscritorioObra.setText(relatorioRua.getEscRegiao());

        // Set before the header check so that the header color replaces the stripe.
        view.setBackgroundColor(colors[colorPos]);

        // The null check avoids calling equals on a missing code. The comparison is exact, accent
        // and case included.
        if (relatorioRua.getRelCodigo() != null) {
            if (relatorioRua.getRelCodigo().equals("CÓD. REL RUA")) {
                view.setBackgroundColor(Color.parseColor("#bbdefb"));
            }
        }

        return view;
    }
}
