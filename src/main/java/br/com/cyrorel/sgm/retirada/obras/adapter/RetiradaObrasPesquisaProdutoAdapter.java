/*
 * Supplies search-result rows for technician stock items, showing each item's code and description
 * over an alternating tinted background. The count, items and ids come straight from the list
 * passed to the constructor, with the position serving as id.
 */
package br.com.cyrorel.sgm.retirada.obras.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

public class RetiradaObrasPesquisaProdutoAdapter extends BaseAdapter {

    private List<EstoqueTecnico> listaMateriaisRetirada;


    /**
     * The values are passed directly as ARGB background colours and are picked by position modulo
     * the array length.
     */
    private int colors[] = new int[] {0x30B3DAF5, 0x30FFFFFF};
    private Context context;

    public RetiradaObrasPesquisaProdutoAdapter(Context context,
                            List<EstoqueTecnico> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;

    }




    @Override
    public int getCount() {
        return this.listaMateriaisRetirada.size();
    }

    @Override
    public Object getItem(int indice) {

        return listaMateriaisRetirada.get(indice);
    }

    @Override
    public long getItemId(int indice) {

        return indice;
    }

    @Override
    public View getView(int indice, View convertView, ViewGroup parent) {
        EstoqueTecnico  esTecnico = listaMateriaisRetirada.get(indice);
        // With two colours, even positions take the first and odd ones the second; position 4
        // gives 4 % 2 = 0.
        final int colorPos = indice % colors.length;


        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row from the layout with no parent attached.
        View layoutView = layoutInflater.inflate(R.layout.materiais_retirada_pesquisa_itens, null);

        TextView textViewCodProduto = (TextView) layoutView.findViewById(R.id.txtReqMatCodProduto);
        textViewCodProduto.setText(esTecnico.getCodigo());

        TextView textViewReqMatDescricao = (TextView) layoutView.findViewById(R.id.txtReqMatDescricao);
        textViewReqMatDescricao.setText(esTecnico.getDescricao());

        layoutView.setBackgroundColor(colors[colorPos]);
        return layoutView;
    }
}
