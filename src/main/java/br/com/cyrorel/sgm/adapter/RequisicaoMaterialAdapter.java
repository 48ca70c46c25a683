/*
 * Renders requested materials, each a ReposicaoProduto, as rows with product code, description and
 * quantity. getView builds a new row on each call and reads the product through getProduto, so
 * every item must carry a product. Backgrounds alternate between two tints by position.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.ReposicaoProduto;

import java.util.List;

public class RequisicaoMaterialAdapter extends BaseAdapter {
    private Context context;
    private List<ReposicaoProduto> listaRequisicaoMateriais;
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public RequisicaoMaterialAdapter(Context context, List<ReposicaoProduto> listaRequisicaoMateriais) {
        this.context = context;
        this.listaRequisicaoMateriais = listaRequisicaoMateriais;
    }

    @Override
    public int getCount() {
        return listaRequisicaoMateriais.size();
    }

    @Override
    public Object getItem(int position) {
        return listaRequisicaoMateriais.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Even rows use the first tint and odd rows the second.
        int colorPos = position % colors.length;

        ReposicaoProduto reposicaoProduto = listaRequisicaoMateriais.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.requisicao_material_itens_activity, null);

        TextView codProduto = (TextView) view.findViewById(R.id.txtReqMatCodProduto);
        // Code and description are passed on as returned, without formatting.
        codProduto.setText(reposicaoProduto.getProduto().getProCodigo());

        TextView textDescricao = (TextView) view.findViewById(R.id.txtReqMatDescricao);
        textDescricao.setText(reposicaoProduto.getProduto().getProDescricao());

        TextView textQuantidade = (TextView) view.findViewById(R.id.txtReqMatQtde);
        // The quantity keeps its full String.valueOf form, so a value printed as 3.0 stays "3.0".
        textQuantidade.setText(String.valueOf(reposicaoProduto.getRqpQuantidade()));

        view.setBackgroundColor(colors[colorPos]);

        return view;
    }
}
