/*
 * Shows the materials applied in a summary as rows with description, applied quantity and, when
 * present, serial and lot lines. getView reuses convertView, so every call must write every field.
 * Both optional lines therefore write a single space when absent rather than leaving recycled text
 * in place.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.ResumoItem;

import java.util.List;

public class ResumoDetalheAdapter extends BaseAdapter {

    private Context context;
    private List<ResumoItem> listaMateriaisAplicados;
    /**
     * Per instance, so each adapter uses an inflater from its own context.
     */
    private LayoutInflater inflater=null;
    private int[] colors = new int[] {0x30B3DAF5, 0x30FFFFFF};

    public ResumoDetalheAdapter(Context context, List<ResumoItem> listaMateriaisAplicados) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaMateriaisAplicados = listaMateriaisAplicados;
    }

    @Override
    public int getCount() {
        return listaMateriaisAplicados.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriaisAplicados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Tint index: 0 for even positions, 1 for odd ones.
        int colorPos = position % colors.length;

        View vi=convertView;
        ResumoItem resumoItem = listaMateriaisAplicados.get(position);
        // Inflate only when no recycled row is offered.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.resumo_detalhe_itens_activity, null);
        }
        TextView textMaterial = (TextView) vi.findViewById(R.id.txtDetalheResumoMaterial);
        textMaterial.setText(resumoItem.getPro_descricao());
        TextView textQuantidade = (TextView) vi.findViewById(R.id.txtDetalheResumoQtde);
        textQuantidade.setText(String.valueOf(resumoItem.getProQtdeAplicado()));
        TextView textSerial = (TextView) vi.findViewById(R.id.textDetalheSerialResumo);
        // A null complement means no serial; the blank overwrites any serial left on a recycled
        // row.
        if (resumoItem.getMevComplementar() == null) {
            textSerial.setText(" ");
        } else {
            textSerial.setText("SERIAL: " + resumoItem.getMevComplementar());
        }

        TextView textLote = (TextView) vi.findViewById(R.id.textDetalheLoteResumo);
        // A lot shows only for a positive lot record number; e.g. getLotRecno 0 hides the lot even
        // when getProLote has text.
        if (resumoItem.getLotRecno() > 0) {
            textLote.setText("LOTE: " + resumoItem.getProLote());
        }else {
            textLote.setText(" ");
        }

        // Set on every call, so a recycled row takes the tint of its new position.
        vi.setBackgroundColor(colors[colorPos]);

        return vi;
    }
}
