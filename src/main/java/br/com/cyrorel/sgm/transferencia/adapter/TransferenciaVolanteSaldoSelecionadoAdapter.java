/*
 * Shows a read-only summary row for each chosen material: code and description, applied quantity,
 * a lot or serial label, and a camera icon. The icon is visible only when the item requires
 * photos, and its image shows whether both front and back photo paths are set. The integrated and
 * balance fields in the row layout are hidden. Rows alternate between two background colours by
 * position.
 */
package br.com.cyrorel.sgm.transferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

public class TransferenciaVolanteSaldoSelecionadoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private List<EstoqueTecnico> listaMateriaisSelecionados;
    /**
     * Only the array's length of 2 is used, to alternate row colours; its values are never read.
     */
    private int[] colors = new int[]{0, 1};

    public TransferenciaVolanteSaldoSelecionadoAdapter(Context context, List<EstoqueTecnico> listaMateriaisSelecionados) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.listaMateriaisSelecionados = listaMateriaisSelecionados;

    }

    @Override
    public int getCount() {
        return listaMateriaisSelecionados.size();
    }

    @Override
    public Object getItem(int position) {

        return listaMateriaisSelecionados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        EstoqueTecnico item = listaMateriaisSelecionados.get(position);

        int colorPos = position % colors.length;

        View row = view;
        if (row == null) {
            row = inflater.inflate(R.layout.materiais_aplicados_itens_activity, null);
        }


        TextView txtDescricaoMaterialAplicado = (TextView) row.findViewById(R.id.txtDescricaoMaterialAplicado);
        txtDescricaoMaterialAplicado.setText(item.getCodigo() + " - " + item.getDescricao());

        TextView txtQtdeMaterialAplicado = (TextView) row.findViewById(R.id.txtQtdeMaterialAplicado);
        // Shows the raw double, so a quantity of 3 appears as 3.0.
        txtQtdeMaterialAplicado.setText(String.valueOf(item.getQtdeAplicado()));

        TextView txtQtdeMaterialIntegrado = (TextView) row.findViewById(R.id.txtQtdeMaterialIntegrado);
        txtQtdeMaterialIntegrado.setVisibility(View.INVISIBLE);

        TextView txtQtdeSaldoMaterialAplicado = (TextView) row.findViewById(R.id.txtQtdeSaldoMaterialAplicado);
        txtQtdeSaldoMaterialAplicado.setVisibility(View.INVISIBLE);

        TextView txtLote = (TextView) row.findViewById(R.id.txtLote);
        // The label is reset first because a recycled row may still show a previous item's lot or
        // serial.
        txtLote.setText("");

        // The literal text "null" is treated like a missing lot, so it is never shown.
        if (item.getLote() != null && !item.getLote().equals("null")) {
            txtLote.setText(Html.fromHtml("<b>Lote: </b>" + item.getLote()));
        }
        // Runs after the lot check, so an item with both a lot and a non-empty serial shows only
        // the serial.
        if (item.getSerial() != null && !item.getSerial().equals("")) {
            txtLote.setText(Html.fromHtml("<b>Serial: </b>" + item.getSerial()));
        }

        ImageView imgFoto = (ImageView) row.findViewById(R.id.imgFoto);

        if (item.getExigeFoto().equals("N")) {
            imgFoto.setVisibility(View.INVISIBLE);
        } else {
            imgFoto.setVisibility(View.VISIBLE);
        }

        // Both photo paths must be non-null for the confirmed icon. Having only one path still
        // shows the plain camera icon.
        if (item.getCaminhoFotoFrente() != null && item.getCaminhoFotoVerso() != null) {
            imgFoto.setImageResource(R.drawable.ic_camera_ok);
        } else {
            imgFoto.setImageResource(R.drawable.ic_camera);
        }

        // Even positions get the blue tone and odd positions the grey tone, the same pattern the
        // selection adapter uses.
        if (position % colors.length == 0) {
            row.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            row.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }


        return row;
    }


}
