/*
 * Supplies list rows for applied materials in a withdrawal, one row per element of the list given
 * to the constructor. getCount, getItem and getItemId index straight into that list, with the
 * position as id. getView turns the element at a position into a row with code and description, a
 * quantity formatted by whether the material allows fractions, and a serial line. Rows alternate
 * between two backgrounds by position parity.
 */
package br.com.cyrorel.sgm.retirada.obras.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;

import java.util.List;

public class RetiradaObrasMaterialAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the adapter reads whatever the caller's list holds when
     * rows are built.
     */
    private List<AplicacaoObrasMaterialAplicado> listaMateriaisRetirada;

    private Context context;

    /**
     * Only the length of this array is read, giving two alternating row colours; its values never
     * reach the screen.
     */
    private int colors[] = new int[] {0, 1};

    public RetiradaObrasMaterialAdapter(Context context,
                                       List<AplicacaoObrasMaterialAplicado> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;
    }

    @Override
    public int getCount() {
        return this.listaMateriaisRetirada.size();
    }

    @Override
    public AplicacaoObrasMaterialAplicado getItem(int indice) {

        return listaMateriaisRetirada.get(indice);
    }

    @Override
    public long getItemId(int indice) {

        return indice;
    }

    @Override
    public View getView(int indice, View view, ViewGroup viewGroup) {

        AplicacaoObrasMaterialAplicado  materialAplicado = getItem(indice);

        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layoutView = layoutInflater.inflate(R.layout.materiais_retirada_itens_activity, null);

        TextView textViewMaterial = (TextView) layoutView.findViewById(R.id.txtDescricaoRetiradaMaterial);
        textViewMaterial.setText(materialAplicado.getMaterial().getCodigo() + "   " + materialAplicado.getMaterial().getDescricao());

        TextView textViewQuantidadePendente = (TextView) layoutView.findViewById(R.id.txtQtdeRetiradaMaterial);
        // INVISIBLE hides the pending-quantity view while it keeps its space in the row layout.
        textViewQuantidadePendente.setVisibility(TextView.INVISIBLE);

        TextView textViewQuantidadeProcessada = (TextView) layoutView.findViewById(R.id.txtIntegradoRetiradaMaterial);
        // A null flag counts as no fraction, as does "N"; a quantity whose text is "3.0" shows as
        // "3".
        if(materialAplicado.getMaterial().getPermiteFracao() == null || materialAplicado.getMaterial().getPermiteFracao().equals("N")){
            // Sem fração: mostra apenas a parte inteira
            textViewQuantidadeProcessada.setText(String.valueOf(materialAplicado.getQuantidadeAplicada())
                    .substring(0, String.valueOf(materialAplicado.getQuantidadeAplicada()).indexOf(".")));
        } else {
            // Any other flag keeps the decimals and swaps the point for a comma, so "2.5" shows as
            // "2,5".
            textViewQuantidadeProcessada.setText(String.valueOf(materialAplicado.getQuantidadeAplicada()).replace(".", ","));
        }

        TextView textViewSerialLote = (TextView) layoutView.findViewById(R.id.txtRetiradaComplemento);

        // A serial that is null or only whitespace leaves a single space instead of a "SERIAL:"
        // line.
        if(materialAplicado.getMaterial().getSerial() != null && !materialAplicado.getMaterial().getSerial().trim().equals("")){
            textViewSerialLote.setText("SERIAL: " + materialAplicado.getMaterial().getSerial());
        } else {
            textViewSerialLote.setText(" ");
        }

        // Even positions get the first colour and odd ones the second; position 3 gives 3 % 2 = 1,
        // so #F3F3F3.
        int colorPos = indice % colors.length;

        if (colorPos == 0) {
            layoutView.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            layoutView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return layoutView;
    }
}
