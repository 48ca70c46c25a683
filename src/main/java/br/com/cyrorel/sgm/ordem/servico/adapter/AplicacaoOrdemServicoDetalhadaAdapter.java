/*
 * Binds each AplicacaoProduto of a list to a row inflated from resumo_itens_activity. Each row
 * shows the code and description, the applied quantity and a serial or lot line, on alternating
 * background colors. The adapter only reads the list, by position, so getCount, getItem and
 * getView must all see the same list size.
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
import br.com.cyrorel.sgm.ordem.servico.model.AplicacaoProduto;

import java.util.List;

public class AplicacaoOrdemServicoDetalhadaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater = null;
    private List<AplicacaoProduto> listaAplicacaoProduto;
    /**
     * Only the length is used, to alternate row colors; the two values themselves are never read.
     */
    private int[] colors = new int[]{0, 1};


    public AplicacaoOrdemServicoDetalhadaAdapter(Context context, List<AplicacaoProduto> listaAplicacaoProduto) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaAplicacaoProduto = listaAplicacaoProduto;
    }

    @Override
    public int getCount() {
        return listaAplicacaoProduto.size();
    }

    @Override
    public Object getItem(int i) {
        return listaAplicacaoProduto.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AplicacaoProduto aplicacaoProduto = listaAplicacaoProduto.get(position);

        View view = convertView;
        // A recycled row keeps its old texts, which is why every text below is set again on each
        // call.
        if (view == null)
            view = inflater.inflate(R.layout.resumo_itens_activity, null);

        TextView textViewMaterial = (TextView) view.findViewById(R.id.txtMaterialResumo);
        textViewMaterial.setText(aplicacaoProduto.getProCodigo() + " " + aplicacaoProduto.getProDescricao());
        textViewMaterial.setTextSize(13);

        TextView textViewMaterialQtde = (TextView) view.findViewById(R.id.txtMaterialResumoQtde);
        // Concatenating with an empty string turns the quantity into text.
        textViewMaterialQtde.setText("" + aplicacaoProduto.getQtdeAplicada());
        textViewMaterialQtde.setTextSize(13);

        TextView textViewSerial = (TextView) view.findViewById(R.id.textSerialResumo);
        textViewSerial.setTextSize(13);
        // Cleared first so a recycled row drops an earlier item's serial; when both serial and lot
        // are set, the lot line, written last, is the one shown.
        textViewSerial.setText(" ");
        if (aplicacaoProduto.getSerial() != null)
            textViewSerial.setText("Serial: " + aplicacaoProduto.getSerial());

        if (aplicacaoProduto.getIdLote() != null)
            textViewSerial.setText("Lote: " + aplicacaoProduto.getIdLote());

        // Even positions get the first color and odd ones the second, e.g. position 3 gives 3 % 2
        // = 1.
        int colorPos = position % colors.length;
        if (colorPos == 0)
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        else
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        return view;
    }


}
