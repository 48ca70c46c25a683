/*
 * Fills a product search list from technician stock items, one row each with code and description,
 * on alternating backgrounds. getView inflates a new row per call and reads the item by position
 * from the same list that getCount and getItem use.
 */
package br.com.cyrorel.sgm.ordem.servico.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

public class OrdemServicoRetiradaPesquisaProdutoAdapter extends BaseAdapter {

    private Context context;
    private List<EstoqueTecnico> listaMateriaisRetirada;
    /**
     * Only its length of two matters: position % 2 chooses the background.
     */
    private int[] colors = new int[] { 0, 1 };

    public OrdemServicoRetiradaPesquisaProdutoAdapter(Context context, List<EstoqueTecnico> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;
    }

    @Override
    public int getCount() {
        return listaMateriaisRetirada.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriaisRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EstoqueTecnico estoqueTecnico = listaMateriaisRetirada.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates its own row instead of reusing convertView, so nothing from another
        // item carries over.
        View view = inflater.inflate(R.layout.materiais_retirada_pesquisa_itens, null);

        TextView txtReqMatCodProduto = (TextView) view.findViewById(R.id.txtReqMatCodProduto);
        txtReqMatCodProduto.setText(estoqueTecnico.getCodigo());

        TextView txtReqMatDescricao = (TextView) view.findViewById(R.id.txtReqMatDescricao);
        txtReqMatDescricao.setText(estoqueTecnico.getDescricao());

        // Position 0 and the other even rows get #C4E0FF, and odd rows get #F3F3F3.
        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return view;
    }
}
