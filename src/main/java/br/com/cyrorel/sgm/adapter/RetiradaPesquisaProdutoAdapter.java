package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Produto;

import java.util.List;

/**
 * Lists products found in the search, showing code and description on rows with alternating
 * background colours.
 */
public class RetiradaPesquisaProdutoAdapter extends BaseAdapter{

    private Context context;
    private List<Produto> listaMateriaisRetirada;

    /**
     * Two ARGB colours with alpha 0x30 (about 19% opacity). Rows alternate between them by
     * position.
     */
    private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };

    public RetiradaPesquisaProdutoAdapter(Context context, List<Produto> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;
    }

    public int getCount() {
        // Define a quantidade de elementos do ListView
        return listaMateriaisRetirada.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriaisRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes if the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recupera o dados da lista
        Produto grupoView = listaMateriaisRetirada.get(position);

        // Picks the row's stripe colour: position 4 gives index 0 and position 3 gives index 1. A
        // new row view is inflated on every call and convertView is not reused.
        int colorPos = position % colors.length;

        // Recupera o objeto LayoutInflater para "inflar" a View e transforma-la em um objeto View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As linhas a seguir "inflam" a View
        View item = inflater.inflate(R.layout.materiais_retirada_pesquisa_itens, null);

        // Recupera componentes da interface que receberao os dados
        TextView txtReqMatCodProduto = (TextView) item.findViewById(R.id.txtReqMatCodProduto);
        TextView txtReqMatDescricao  = (TextView) item.findViewById(R.id.txtReqMatDescricao);

        //Realiza um set nos componentes com os dados a serem exibidos
        txtReqMatCodProduto.setText(grupoView.getProCodigo());
        txtReqMatDescricao.setText( grupoView.getProDescricao());
        item.setBackgroundColor(colors[colorPos]);

        return item;
    }


}
