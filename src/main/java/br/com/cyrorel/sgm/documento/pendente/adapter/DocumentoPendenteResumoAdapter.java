/*
 * Turns the product lines of one pending document into summary rows. Each row holds the product
 * code and description, an optional classification and the quantity, on a background that
 * alternates by position. The inflater is fetched once in the constructor. A row view handed back
 * for reuse is refilled rather than inflated again.
 */
package br.com.cyrorel.sgm.documento.pendente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteProdutoDto;

import java.util.List;

public class DocumentoPendenteResumoAdapter extends BaseAdapter {

    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater = null;
    private Context context;
    private List<DocumentoPendenteProdutoDto> listaDocumentoPendenteProduto;
    // Only the length matters: rows alternate between two background colors
    private int[] colors = new int[]{0, 1};

    public DocumentoPendenteResumoAdapter(Context context, List<DocumentoPendenteProdutoDto> listaDocumentoPendenteProduto) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaDocumentoPendenteProduto = listaDocumentoPendenteProduto;
    }

    @Override
    public int getCount() {
        return listaDocumentoPendenteProduto.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDocumentoPendenteProduto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        DocumentoPendenteProdutoDto vdal = listaDocumentoPendenteProduto.get(position);
        // A view is inflated only when none is offered for reuse. Every text and the background
        // are set below, so a reused row keeps nothing from its previous position.
        if (vi == null)
            vi = inflater.inflate(R.layout.devolucao_resumo_itens_activity, null);

        String descricao = "";

        // A classification of exactly one space counts as none and leaves just "code -
        // description". Any other value is added after a blank line with a CLASSIFICAÇÃO label.
        if (vdal.getClassificacao().equals(" ")) {
            descricao = vdal.getProduto().getProCodigo() + " - " +
                    vdal.getProduto().getProDescricao();
        } else {
            descricao = vdal.getProduto().getProCodigo() + " - " +
                    vdal.getProduto().getProDescricao() + "\n\n" + "CLASSIFICAÇÃO: " +
                    vdal.getClassificacao();
        }

        TextView txtProduto = (TextView) vi.findViewById(R.id.txtDevolucaoItemMaterial);
        txtProduto.setText(descricao);

        TextView txtQtde = (TextView) vi.findViewById(R.id.txtDevolucaoItemQtde);
        // Quantity is a double, so a whole amount such as 2 is shown as "2.0".
        txtQtde.setText(String.valueOf(vdal.getQuantidade()));


        // The alternation is the same as in the other adapter: even positions get the light blue
        // and odd ones the grey.
        if (position % colors.length == 0) {
            vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            vi.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return vi;
    }
}
