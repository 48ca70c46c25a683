/*
 * Lists the products of one withdrawal, showing code with description, quantity, and either serial
 * or lot, on alternating backgrounds. It uses the same row layout as the materials summary.
 * getView reuses convertView when given one, so it resets text, size and background on every call.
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
import br.com.cyrorel.sgm.ordem.servico.model.RetiradaProduto;

import java.util.List;

public class RetiradaOrdemServicoDetalhadaAdapter extends BaseAdapter {
    private List<RetiradaProduto> listaRetiradaProduto;
    /**
     * Each instance keeps its own inflater, set by its constructor.
     */
    private LayoutInflater inflater = null;
    /**
     * Its length of two makes position % 2 alternate the background between even and odd rows.
     */
    private int[] colors = new int[]{0, 1};

    public RetiradaOrdemServicoDetalhadaAdapter(Context context, List<RetiradaProduto> listaRetiradaProduto) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listaRetiradaProduto = listaRetiradaProduto;
    }

    @Override
    public int getCount() {
        return listaRetiradaProduto.size();
    }

    @Override
    public Object getItem(int position) {
        return listaRetiradaProduto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RetiradaProduto retiradaProduto = listaRetiradaProduto.get(position);

        View v = convertView;
        if (convertView == null)
            v = inflater.inflate(R.layout.resumo_itens_activity, null);
        TextView txtMatDescricao = (TextView) v.findViewById(R.id.txtMaterialResumo);
        txtMatDescricao.setText(retiradaProduto.getProCodigo() + " " + retiradaProduto.getProDescricao());
        // Text size 13 is given in scaled pixels to each of the three cells, overriding whatever
        // sizes the shared layout defines.
        txtMatDescricao.setTextSize(13);
        TextView txtMatQtde = (TextView) v.findViewById(R.id.txtMaterialResumoQtde);
        // Concatenating with "" turns the quantity into text whatever its type, and String.valueOf
        // then returns that same string.
        txtMatQtde.setText(String.valueOf("" + retiradaProduto.getQtdeAplicada()));
        txtMatQtde.setTextSize(13);
        TextView txtSerial = (TextView) v.findViewById(R.id.textSerialResumo);
        txtSerial.setTextSize(13);
        // Cleared first so that a reused row drops the previous item's serial or lot when this
        // item has neither.
        txtSerial.setText(" ");
        if (retiradaProduto.getSerial() != null) {
            txtSerial.setText("Serial: " + retiradaProduto.getSerial());
        }
        // Checked after the serial, so an item with both a serial and a lot shows only its lot.
        if (retiradaProduto.getIdLote() != null) {
            txtSerial.setText("Lote: " + retiradaProduto.getIdLote());
        }
        // Even positions take #C4E0FF and odd ones take #F3F3F3. This is set on every call because
        // a reused row carries its old color.
        if (position % colors.length == 0) {
            v.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            v.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return v;
    }
}
