/*
 * Shows replenishment product rows, each with the product label and a whole-number quantity,
 * reusing convertView when the list offers one. A row whose product description contains a fixed
 * marker sentence becomes a highlighted heading instead: its caption is bold, and "Qtde" sits in
 * the quantity column. The inflater is fetched once in the constructor.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.ReposicaoProduto;

import java.util.List;

public class ReposicaoProdutoAdapter extends BaseAdapter {
    private Context context;
    private List<ReposicaoProduto> listaReposicaoProduto;
    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater=null;
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public ReposicaoProdutoAdapter(Context context, List<ReposicaoProduto> listaReposicaoProduto) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaReposicaoProduto = listaReposicaoProduto;
    }

    @Override
    public int getCount() {
        return listaReposicaoProduto.size();
    }

    @Override
    public Object getItem(int position) {
        return listaReposicaoProduto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // vi starts as the recycled row, if any. Both texts and the background are set below, so
        // content left from a previous item is overwritten.
        View vi=convertView;
        ReposicaoProduto item = listaReposicaoProduto.get(position);

        int colorPos = position % colors.length;

        if(convertView==null) {
            vi = inflater.inflate(R.layout.reposicao_material_produto_activity, null);
        }

        TextView textMaterial = (TextView) vi.findViewById(R.id.txtReposicaoMaterial);
        // getProduto must not be null; the label reads "code - description".
        textMaterial.setText(item.getProduto().getProCodigo() + " - " + item.getProduto().getProDescricao());

        TextView textQuantidade = (TextView) vi.findViewById(R.id.txtReposicaoQuantidade);
        String rqpQuantidade = String.valueOf(item.getRqpQuantidade());
        // Cuts the text at the first '.', dropping the fraction: "12.0" becomes "12" and "2.5"
        // becomes "2". The text must contain a '.' for substring to get a valid end index.
        String substring = rqpQuantidade.substring(0, rqpQuantidade.indexOf("."));
        textQuantidade.setText(substring);

        // This is set before the marker check, so the highlight below can replace it.
        vi.setBackgroundColor(colors[colorPos]);

        // Marker rows are found by substring match on the description. Html.fromHtml makes both
        // captions bold, and the row gets a fixed background.
        if (item.getProduto().getProDescricao().contains("Materiais não requisitados por falta de saldo no Estoque")) {
            textMaterial.setText(Html.fromHtml("<b>Materiais não requisitados por falta de saldo no Estoque</b>"));
            textQuantidade.setText(Html.fromHtml("<b>Qtde</b>"));
            vi.setBackgroundColor(Color.parseColor("#ffaf49"));
        }

        return vi;
    }
}
