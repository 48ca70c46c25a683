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

/**
 * Lists operators, one description per row, with alternating background colours.
 */
public class TransferenciaOperadoraAdapter extends BaseAdapter {

    private Context context;
    private List<Operadora> listaOperadora;

    /**
     * Two ARGB colours with alpha 0x30, alternated by row position.
     */
    private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };

    public TransferenciaOperadoraAdapter(Context context, List<Operadora> listaOperadora) {
        this.context = context;
        this.listaOperadora = listaOperadora;
    }

    public int getCount() {
        // Define a quantidade de elementos do ListView
        return listaOperadora.size();
    }

    @Override
    public Object getItem(int position) {
        return listaOperadora.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recupera o dados da lista
        Operadora grupoView = listaOperadora.get(position);

        // Even rows get the first colour and odd rows the second. Each call inflates a new row
        // view.
        int colorPos = position % colors.length;

        // Recupera o objeto LayoutInflater para "inflar" a View e transforma-la em um objeto View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As linhas a seguir "inflam" a View
        View item = inflater.inflate(R.layout.operadora_itens_activity, null);

        // Recupera componentes da interface que receberao os dados
        TextView txtOperador  = (TextView) item.findViewById(R.id.txtRetiradaOperadora);

        //Realiza um set nos componentes com os dados a serem exibidos
        txtOperador.setText(grupoView.getOprDescricao());
        item.setBackgroundColor(colors[colorPos]);

        return item;
    }

}
