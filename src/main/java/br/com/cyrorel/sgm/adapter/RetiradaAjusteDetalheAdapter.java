/*
 * Lists the products in a withdrawal adjustment. Each row shows code and description, a serial
 * line when the product has a complement, and the withdrawn quantity with a comma as decimal
 * separator. getView inflates a new row on each call and alternates two tints by position.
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

public class RetiradaAjusteDetalheAdapter extends BaseAdapter {
    private Context context;
    private List<Produto> listaProdutosRetirada;
    /**
     * Row tints chosen by position parity.
     */
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public RetiradaAjusteDetalheAdapter(Context context, List<Produto> listaProdutosRetirada) {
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

        int colorPos = position % colors.length;

        Produto produto = listaProdutosRetirada.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.retirada_ajuste_detalhe_itens_activity, null);

        TextView materialTextView = (TextView) view.findViewById(R.id.txtDetalheAjusteRetiradaMaterial);

        // An empty complement means no serial; getProComplementar must not be null, since equals
        // is called on it.
        if (produto.getProComplementar().equals("")) {
            // Two spaces separate the code from the description.
            materialTextView.setText(produto.getProCodigo() + "  " + produto.getProDescricao());
        } else {
            // "\n" puts the serial on a second line; e.g. code "10", description "Cabo" and
            // complement "AB1" give "10  Cabo\nSerial: AB1".
            materialTextView.setText(produto.getProCodigo() + "  " + produto.getProDescricao()  + "\nSerial: " + produto.getProComplementar());
        }

        TextView quantidadeTextView = (TextView) view.findViewById(R.id.txtDetalheAjusteRetiradaQtde);
        // Every '.' is swapped for ',', so a value printed as 2.5 reads "2,5".
        quantidadeTextView.setText(String.valueOf(produto.getProQtdeRetirada()).replace(".", ","));

        view.setBackgroundColor(colors[colorPos]);

        return view;

    }
}
