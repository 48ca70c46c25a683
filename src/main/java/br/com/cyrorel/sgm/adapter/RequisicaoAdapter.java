/*
 * Lists requisitions (Reposicao records) with number, pickup deadline and registration date.
 * getView inflates a new row per call and alternates two background tints by position. getCount
 * reports zero for a null list, so an adapter built with null shows an empty list and no rows are
 * requested.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Reposicao;

import java.util.List;

public class RequisicaoAdapter extends BaseAdapter {
    private Context context;
    private List<Reposicao> listaRequisicao;
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public RequisicaoAdapter(Context context, List<Reposicao> listaRequisicao) {
        this.context = context;
        this.listaRequisicao = listaRequisicao;
    }

    @Override
    public int getCount() {
        // Treating null as empty keeps getItem and getView from being reached with a null list.
        return listaRequisicao == null ? 0 : listaRequisicao.size();
    }

    @Override
    public Object getItem(int position) {
        return listaRequisicao.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // E.g. position 3 gives 3 % 2 = 1, the second tint.
        int colorPos = position % colors.length;

        Reposicao requisicao = listaRequisicao.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.requisicao_itens_activity, null);

        TextView txtRequisicaoCodigo = (TextView) view.findViewById(R.id.txtRequisicaoCodigo);
        // valueOf turns the record number into text.
        txtRequisicaoCodigo.setText(String.valueOf(requisicao.getReqRecno()));

        TextView txtRequisicaoDataLimite = (TextView) view.findViewById(R.id.txtRequisicaoDataLimite);
        // Both dates are shown exactly as the model returns them; no formatting is done here.
        txtRequisicaoDataLimite.setText(requisicao.getReqDataLimiteRetirada());

        TextView txtRequisicaoData = (TextView) view.findViewById(R.id.txtRequisicaoData);
        txtRequisicaoData.setText(requisicao.getReqDataCadastro());

        view.setBackgroundColor(colors[colorPos]);

        return view;
    }
}
