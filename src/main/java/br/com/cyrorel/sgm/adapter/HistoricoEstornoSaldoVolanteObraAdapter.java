/*
 * Shows a history of balance reversals, one inflated row per item, with the closing date, office,
 * segment, work code and description, locality, product code and description, unit, lot and moved
 * quantity. Rows alternate between the two ARGB ints in colors, chosen by position. An item whose
 * segment text equals "Segmento" is treated as the header and gets its own background. The adapter
 * also writes to the items it reads: a null lot code is replaced on the item itself.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.HistoricoEstornoSaldoVolanteObra;

import java.util.List;

public class HistoricoEstornoSaldoVolanteObraAdapter extends BaseAdapter {

    private List<HistoricoEstornoSaldoVolanteObra> listaHistoricoEstornoSaldoVolanteObra;
    private Context context;
    /**
     * These two ints go straight to setBackgroundColor. getView picks one by position modulo the
     * array length, so adding entries lengthens the stripe cycle.
     */
    private int [] colors = new int[] { 817093365, 822083583 };

    public HistoricoEstornoSaldoVolanteObraAdapter(Context context, List<HistoricoEstornoSaldoVolanteObra> listaHistoricoEstornoSaldoVolanteObra) {
        this.context = context;
        this.listaHistoricoEstornoSaldoVolanteObra = listaHistoricoEstornoSaldoVolanteObra;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return listaHistoricoEstornoSaldoVolanteObra == null ? 0 : listaHistoricoEstornoSaldoVolanteObra.size();
    }

    @Override
    public Object getItem(int position) {
        return listaHistoricoEstornoSaldoVolanteObra.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoricoEstornoSaldoVolanteObra historicoEstornoSaldoVolanteObra = listaHistoricoEstornoSaldoVolanteObra.get(position);

        // With two colors, position 0 gives index 0 and position 5 gives 5 % 2 = 1.
        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.historico_estorno_saldo_volante_obra_itens_activity, null);


        TextView txtDataFechObra = (TextView) view.findViewById(R.id.txtDataFechObra);
        txtDataFechObra.setText(historicoEstornoSaldoVolanteObra.getObrDataFechamento());

        TextView txtEscritorio = (TextView) view.findViewById(R.id.txtEscritorio);
        txtEscritorio.setText(historicoEstornoSaldoVolanteObra.getEscRegiao());

        TextView txtSegmento = (TextView) view.findViewById(R.id.txtSegmento);
        txtSegmento.setText(historicoEstornoSaldoVolanteObra.getSegDescricao());

        TextView txtCodigoObra = (TextView) view.findViewById(R.id.txtCodigoObra);
        txtCodigoObra.setText(historicoEstornoSaldoVolanteObra.getObrCodigo());

        TextView txtDescObra = (TextView) view.findViewById(R.id.txtDescObra);
        txtDescObra.setText(historicoEstornoSaldoVolanteObra.getObrDescricao());

        TextView txtLocalidade = (TextView) view.findViewById(R.id.txtLocalidade);
        txtLocalidade.setText(historicoEstornoSaldoVolanteObra.getLocDescricao());

        TextView txtCodigoProduto = (TextView) view.findViewById(R.id.txtCodigoProduto);
        txtCodigoProduto.setText(historicoEstornoSaldoVolanteObra.getProCodigo());

        TextView txtProduto = (TextView) view.findViewById(R.id.txtProduto);
        txtProduto.setText(historicoEstornoSaldoVolanteObra.getProDescricao());

        TextView txtUnidadeMedida = (TextView) view.findViewById(R.id.txtUnidadeMedida);
        txtUnidadeMedida.setText(historicoEstornoSaldoVolanteObra.getUndCodigo());

        TextView txtCodigoLote = (TextView) view.findViewById(R.id.txtCodigoLote);

        // The single space is written into the model object, not just the TextView, so the
        // caller's list keeps " " as the lot code from then on.
        if (historicoEstornoSaldoVolanteObra.getLotCodigo() == null) {
            historicoEstornoSaldoVolanteObra.setLotCodigo(" ");
        }

        txtCodigoLote.setText(historicoEstornoSaldoVolanteObra.getLotCodigo());

        TextView txtFechaObraEntradaVolante = (TextView) view.findViewById(R.id.txtFechaObraEntradaVolante);
        txtFechaObraEntradaVolante.setText(historicoEstornoSaldoVolanteObra.getQuantidadeMovimento());

        // The stripe is applied first so the header test below can override it.
        view.setBackgroundColor(colors[colorPos]);

        // The null check keeps equals from being called on a missing segment. Only the exact text
        // "Segmento" marks the header.
        if(historicoEstornoSaldoVolanteObra.getSegDescricao() != null ) {
            if (historicoEstornoSaldoVolanteObra.getSegDescricao().equals("Segmento")) {
                view.setBackgroundColor(Color.parseColor("#bbdefb"));
            }
        }

        return view;
    }
}
