/*
 * Binds each selected EstoqueTecnico to a read-only row from materiais_aplicados_itens_activity,
 * showing its description, applied, integrated and balance quantities, serial or lot and a photo
 * status icon. Quantities that disagree are colored red and rows alternate two background colors;
 * nothing in the model is changed.
 */
package br.com.cyrorel.sgm.ordem.servico.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;

import java.util.List;

public class EstoqueTecnicoSelecionadoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<EstoqueTecnico> listaMateriaisSelecionados;
    /**
     * Only the length is read, to pick the alternating row color.
     */
    private int[] colors = new int[]{0, 1};


    public EstoqueTecnicoSelecionadoAdapter(Context context, List<EstoqueTecnico> listaMateriaisSelecionados) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaMateriaisSelecionados = listaMateriaisSelecionados;
    }

    @Override
    public int getCount() {
        return listaMateriaisSelecionados.size();
    }

    @Override
    public Object getItem(int i) {
        return listaMateriaisSelecionados.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        EstoqueTecnico EstoqueTecnico = listaMateriaisSelecionados.get(position);


        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.materiais_aplicados_itens_activity, null);

        TextView textView = (TextView) view.findViewById(R.id.txtDescricaoMaterialAplicado);
        // When a service type description exists it is appended after a blank line.
        if (EstoqueTecnico.getDescricaoTipoServico() != null) {
            textView.setText(EstoqueTecnico.getCodigo() + " - " + EstoqueTecnico.getDescricao()
                    .concat("\n\n")
                    .concat("Tipo de Aplicação: ")
                    .concat(EstoqueTecnico.getDescricaoTipoServico()));
        } else
            textView.setText(EstoqueTecnico.getCodigo() + " - " + EstoqueTecnico.getDescricao());

        TextView textViewQtde = (TextView) view.findViewById(R.id.txtQtdeMaterialAplicado);
        // Fractional items go through Metodos.valorFormatado with the dot turned into a comma;
        // whole-unit items keep only the digits before the dot of the number's text, e.g. 5.0
        // shows as 5. The same rule applies to the integrated quantity and the balance below.
        if (EstoqueTecnico.getPermiteFracao().equals("S"))
            textViewQtde.setText(Metodos.valorFormatado(EstoqueTecnico.getQtdeAplicado()).replace(".", ","));
        else
            textViewQtde.setText(String.valueOf(EstoqueTecnico.getQtdeAplicado())
                    .substring(0, String.valueOf(EstoqueTecnico.getQtdeAplicado()).indexOf(".")));

        TextView textViewQtdeIntegrado = (TextView) view.findViewById(R.id.txtQtdeMaterialIntegrado);
        if (EstoqueTecnico.getPermiteFracao().equals("S"))
            textViewQtdeIntegrado.setText(Metodos.valorFormatado(EstoqueTecnico.getQtdeIntegrado()).replace(".", ","));
        else
            textViewQtdeIntegrado.setText(String.valueOf(EstoqueTecnico.getQtdeIntegrado())
                    .substring(0, String.valueOf(EstoqueTecnico.getQtdeIntegrado()).indexOf(".")));


        TextView textViewSaldo = (TextView) view.findViewById(R.id.txtQtdeSaldoMaterialAplicado);
        if (EstoqueTecnico.getPermiteFracao().equals("S"))
            textViewSaldo.setText(Metodos.valorFormatado(EstoqueTecnico.getSaldo()).replace(".", ","));
        else
            textViewSaldo.setText(String.valueOf(EstoqueTecnico.getSaldo())
                    .substring(0, String.valueOf(EstoqueTecnico.getSaldo()).indexOf(".")));


        TextView textViewLote = (TextView) view.findViewById(R.id.txtLote);
        // Reset for recycled rows; an empty serial or lot counts as absent, and the lot, checked
        // last, wins when both are present.
        textViewLote.setText(" ");
        if (EstoqueTecnico.getSerial() != null && !EstoqueTecnico.getSerial().equals(""))
            textViewLote.setText("Serial: ".concat(EstoqueTecnico.getSerial()));
        if (EstoqueTecnico.getLote() != null && !EstoqueTecnico.getLote().equals(""))
            textViewLote.setText("Lote: ".concat(EstoqueTecnico.getLote()));

        ImageView imgFoto = (ImageView) view.findViewById(R.id.imgFoto);

        // The icon is hidden only when the item is marked as not requiring a photo; any other
        // value shows it.
        if (EstoqueTecnico.getExigeFoto().equals("N")) {
            imgFoto.setVisibility(View.INVISIBLE);
        } else {
            imgFoto.setVisibility(View.VISIBLE);
        }

        // The done icon needs both front and back photo paths to be non-null.
        if (EstoqueTecnico.getCaminhoFotoFrente() != null && EstoqueTecnico.getCaminhoFotoVerso() != null)
            imgFoto.setImageResource(R.drawable.ic_camera_ok);
        else
            imgFoto.setImageResource(R.drawable.ic_camera);


        // Black is set explicitly in the else branches so a recycled row does not stay red.
        if (EstoqueTecnico.getQtdeIntegrado() > EstoqueTecnico.getSaldo())
            textViewSaldo.setTextColor(Color.RED);
        else
            textViewSaldo.setTextColor(Color.BLACK);

        // Integrated and applied quantities turn red when something was integrated and the two
        // differ, e.g. 2 integrated and 3 applied; with nothing integrated they stay black.
        if (EstoqueTecnico.getQtdeIntegrado() != EstoqueTecnico.getQtdeAplicado() && EstoqueTecnico.getQtdeIntegrado() > 0) {
            textViewQtdeIntegrado.setTextColor(Color.RED);
            textViewQtde.setTextColor(Color.RED);
        } else {
            textViewQtdeIntegrado.setTextColor(Color.BLACK);
            textViewQtde.setTextColor(Color.BLACK);
        }


        // Even positions get the first color, odd positions the second.
        int colorPos = position % colors.length;
        if (colorPos == 0)
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        else
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        return view;
    }


}
