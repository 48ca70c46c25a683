/*
 * Lists Cidade records as rows reading "description - UF". getView inflates a new row on each call
 * and alternates two background tints by position. The constructor's list is used as given for the
 * count, item lookup and row content.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Cidade;

import java.util.List;

public class ReposicaoCidadeAdapter extends BaseAdapter {
    private Context context;
    private List<Cidade> cidades;
    /**
     * Alternating row tints; position % 2 picks the entry.
     */
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public ReposicaoCidadeAdapter(Context context, List<Cidade> cidades) {
        this.context = context;
        this.cidades = cidades;
    }

    @Override
    public int getCount() {
        return cidades.size();
    }

    @Override
    public Object getItem(int position) {
        return cidades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Cidade cidade = cidades.get(position);
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.reposicao_itens_activity, null);

        TextView descricao = (TextView) view.findViewById(R.id.txtDescricaoCidadeReposicao);
        // Concatenation writes a null part as "null"; e.g. description "Centro" and UF "RJ" give
        // "Centro - RJ".
        descricao.setText(cidade.getDescricao() + " - " + cidade.getUf());

        view.setBackgroundColor(colors[colorPos]);

        return view;

    }
}
