/*
 * Shows each DevolucaoProdutoDto chosen for return as a row with product code, description, an
 * optional serial line and the quantity. It reuses the item layout of another screen and hides
 * that layout's balance, integrated-quantity and photo fields. Recycled row views are reused, and
 * every field is set again on each bind.
 */
package br.com.cyrorel.sgm.devolucao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoProdutoDto;

import java.util.List;

public class DevolucaoMateriaisSelecionadosAdapter extends BaseAdapter {

    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater = null;
    private Context context;
    private List<DevolucaoProdutoDto> listaDevolucaoItens;
    private int[] colors = new int[]{0, 1};

    /**
     * The context's inflater is fetched once here and reused for every row.
     */
    public DevolucaoMateriaisSelecionadosAdapter(Context context, List<DevolucaoProdutoDto> listaDevolucaoItens) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaDevolucaoItens = listaDevolucaoItens;
    }

    @Override
    public int getCount() {
        return listaDevolucaoItens.size();
    }

    @Override
    public Object getItem(int i) {
        return listaDevolucaoItens.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        DevolucaoProdutoDto devolucaoProdutoDto = listaDevolucaoItens.get(position);
        int colorPos = position % colors.length;

        // Recycled rows are used as they are; this works because every field below is written on
        // each call.
        if (convertView == null)
            vi = inflater.inflate(R.layout.materiais_aplicados_itens_activity, null);

        TextView txtCodigo = vi.findViewById(R.id.txtDescricaoMaterialAplicado);
        // A null complemento gives "code   description"; otherwise "\nSerial: value" is added, so
        // the row shows a second line.
        txtCodigo.setText(devolucaoProdutoDto.getComplemento() == null ? devolucaoProdutoDto.getProduto().getProCodigo() + "   " + devolucaoProdutoDto.getProduto().getProDescricao() : devolucaoProdutoDto.getProduto().getProCodigo() + "   " + devolucaoProdutoDto.getProduto().getProDescricao() +"\nSerial: "+devolucaoProdutoDto.getComplemento());

        TextView txtQtde = vi.findViewById(R.id.txtQtdeMaterialAplicado);
        txtQtde.setText(String.valueOf(devolucaoProdutoDto.getQuantidade()));

        TextView txtQtdeAplicado = vi.findViewById(R.id.txtQtdeSaldoMaterialAplicado);
        txtQtdeAplicado.setVisibility(View.INVISIBLE);

        TextView txtQtdeIntegrado = vi.findViewById(R.id.txtQtdeMaterialIntegrado);
        txtQtdeIntegrado.setVisibility(View.INVISIBLE);

        TextView txtLote = vi.findViewById(R.id.txtLote);
        // Set to a single space on every bind so a recycled row never shows another item's lot.
        txtLote.setText(" ");

        ImageView imgFoto = vi.findViewById(R.id.imgFoto);
        imgFoto.setVisibility(View.INVISIBLE);

        // Even positions take the first color and odd positions the second; for example position 3
        // gives 1 and takes the second.
        if ((position % colors.length) % colors.length == 0) {
            vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            vi.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        return vi;
    }

}
