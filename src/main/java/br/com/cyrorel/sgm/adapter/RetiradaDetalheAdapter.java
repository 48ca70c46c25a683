/*
 * Shows the products of a withdrawal as rows with code, description, an optional serial line and a
 * quantity written with a decimal comma. The inflater is obtained once in the constructor. getView
 * inflates only when no recycled row is offered, then rewrites both texts and the background, so
 * nothing from the previous item remains.
 */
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
 * Same row content as the adjustment list, but here convertView is reused.
 */
public class RetiradaDetalheAdapter extends BaseAdapter {

    private Context context;
    private List<Produto> listaProdutosRetirada;
    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater=null;
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public RetiradaDetalheAdapter(Context context, List<Produto> listaProdutosRetirada) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaProdutosRetirada = listaProdutosRetirada;
    }

    @Override
    public int getCount() {
        return listaProdutosRetirada.size();
    }

    @Override
    public Object getItem(int position) {
        return listaProdutosRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // E.g. position 6 gives 0, the first tint; position 7 gives 1.
        int colorPos = position % colors.length;
        View vi=convertView;
        Produto produto = listaProdutosRetirada.get(position);
        // A null convertView means there is no row to recycle yet.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.retirada_detalhe_itens_activity, null);
        }

        TextView materialTextView = (TextView) vi.findViewById(R.id.txtDetalheRetiradaMaterial);
        // equals needs a non-null complement; empty text leaves out the serial line.
        if (produto.getProComplementar().equals("")) {
            materialTextView.setText(produto.getProCodigo() + "  " + produto.getProDescricao());
        } else {
            // Adds "\nSerial: " and the complement as a second line.
            materialTextView.setText(produto.getProCodigo() + "  " + produto.getProDescricao()  + "\nSerial: " + produto.getProComplementar());
        }
        TextView quantidadeTextView = (TextView) vi.findViewById(R.id.txtDetalheRetiradaQtde);
        // Dots become commas: a quantity printed as 1.0 shows "1,0".
        quantidadeTextView.setText(String.valueOf(produto.getProQtdeRetirada()).replace(".", ","));

        // Always set, so a recycled row drops the tint of its former position.
        vi.setBackgroundColor(colors[colorPos]);

        return vi;
    }
}
