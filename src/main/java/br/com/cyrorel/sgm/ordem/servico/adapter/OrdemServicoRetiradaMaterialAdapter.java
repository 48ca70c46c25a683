/*
 * Shows materials in a technician's stock for withdrawal, each row with code and description,
 * applied and integrated quantities, and serial. getView reads the item through the typed getItem
 * and inflates a fresh row. It formats both quantities according to the item's fraction flag and
 * picks one of two alternating backgrounds. An item whose product id is 0 becomes a header: its
 * two quantity cells carry the titles "RETIRADO" and "INTEGRADO", and the row takes the header
 * color.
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
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

public class OrdemServicoRetiradaMaterialAdapter extends BaseAdapter {

    private Context context;
    private List<EstoqueTecnico> listaMateriaisRetirada;
    /**
     * Used only for its length: position % 2 selects the even or odd background.
     */
    private int[] colors = new int[] { 0, 1 };

    public OrdemServicoRetiradaMaterialAdapter(Context context, List<EstoqueTecnico> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;
    }

    @Override
    public int getCount() {
        return listaMateriaisRetirada.size();
    }

    /**
     * Returns the element type instead of Object, so getView needs no cast.
     */
    @Override
    public EstoqueTecnico getItem(int position) {
        return listaMateriaisRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EstoqueTecnico estoqueTecnico = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.materiais_retirada_itens_activity, null);

        TextView txtDescricaoMaterial = (TextView) view.findViewById(R.id.txtDescricaoRetiradaMaterial);

        // Code and description share one cell, separated by three spaces.
        txtDescricaoMaterial.setText(estoqueTecnico.getCodigo() + "   " + estoqueTecnico.getDescricao());

        TextView txtQtdeMaterial = (TextView) view.findViewById(R.id.txtQtdeRetiradaMaterial);

        TextView txtIntegradoMaterial = (TextView) view.findViewById(R.id.txtIntegradoRetiradaMaterial);

        // A null flag counts the same as "N", and both quantities are cut at the first point, so
        // 4.0 shows as 4. Any other flag keeps the decimals with a comma, so 1.5 shows as 1,5.
        if (estoqueTecnico.getPermiteFracao() == null || estoqueTecnico.getPermiteFracao().equals("N")) {
            String qtdeAplicada = String.valueOf(estoqueTecnico.getQtdeAplicado());
            String qtdeFormatada = qtdeAplicada.substring(0, String.valueOf(estoqueTecnico.getQtdeAplicado()).indexOf("."));
            txtQtdeMaterial.setText(qtdeFormatada);

            String qtdeIntegrado = String.valueOf(estoqueTecnico.getQtdeIntegrado());
            String qtdeIntFormatada = qtdeIntegrado.substring(0, String.valueOf(estoqueTecnico.getQtdeIntegrado()).indexOf("."));
            txtIntegradoMaterial.setText(qtdeIntFormatada);
        } else {
            String qtdeAplicada = String.valueOf(estoqueTecnico.getQtdeAplicado());
            qtdeAplicada = qtdeAplicada.replace(".",",");
            txtQtdeMaterial.setText(qtdeAplicada);

            String qtdeIntegrado = String.valueOf(estoqueTecnico.getQtdeIntegrado());
            qtdeIntegrado = qtdeIntegrado.replace(".",",");
            txtIntegradoMaterial.setText(qtdeIntegrado);
        }

        TextView txtComplemMaterial = (TextView) view.findViewById(R.id.txtRetiradaComplemento);
        // The serial is trimmed before the blank check, so a value made only of spaces shows a
        // single space instead of "SERIAL:" followed by spaces.
        if (estoqueTecnico.getSerial() == null || estoqueTecnico.getSerial().trim().equals("")) {
            txtComplemMaterial.setText(" ");
        } else {
            txtComplemMaterial.setText("SERIAL: " + estoqueTecnico.getSerial());

        }

        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        // Runs after the alternating color so the header color wins. The description cell of the
        // header keeps the item's own code and description.
        if (estoqueTecnico.getIdProduto() == 0) {
            txtIntegradoMaterial.setText("INTEGRADO");
            txtQtdeMaterial.setText("RETIRADO");
            view.setBackgroundColor(Color.parseColor("#2196F3"));
        }

        return view;
    }
}
