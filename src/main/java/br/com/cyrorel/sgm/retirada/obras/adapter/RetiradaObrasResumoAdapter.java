/*
 * Supplies rows for the summary of withdrawn applied materials. getCount, getItem and getItemId
 * read the list handed to the constructor, with position as id. getView builds one text from code
 * and description plus a serial or lot line, hides the balance field, formats the quantity by the
 * fraction flag, and alternates two backgrounds by position parity.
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

public class RetiradaObrasResumoAdapter extends BaseAdapter {

    private List<AplicacaoObrasMaterialAplicado> listaMateriaisRetirados;

    private Context context;

    /**
     * Only the array length is read, giving two alternating row colours; the values themselves
     * never reach the screen.
     */
    private int colors[] = new int[] {0, 1};

    public RetiradaObrasResumoAdapter(Context context,
                                    List<AplicacaoObrasMaterialAplicado> listaMateriaisRetirados) {
        this.context = context;
        this.listaMateriaisRetirados = listaMateriaisRetirados;
    }

    @Override
    public int getCount() {
        return this.listaMateriaisRetirados.size();
    }

    @Override
    public Object getItem(int indice) {

        return listaMateriaisRetirados.get(indice);
    }

    @Override
    public long getItemId(int indice) {

        return indice;
    }

    @Override
    public View getView(int indice, View convertView, ViewGroup parent) {
        AplicacaoObrasMaterialAplicado  materialAplicado = listaMateriaisRetirados.get(indice);



        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layoutView = layoutInflater.inflate(R.layout.aplicacao_obras_resumo_itens_activity, null);

        String textAtendimento = null;

        // Serial is checked first, so a material with both serial and lot shows only the serial; a
        // non-null but empty serial still takes this branch and prints "Serial: " with nothing
        // after.
        if(materialAplicado.getMaterial().getSerial() != null){
            textAtendimento = (materialAplicado.getMaterial().getCodigo() + " - "
                    + materialAplicado.getMaterial().getDescricao() + "\nSerial: " + materialAplicado.getMaterial().getSerial());
        }
        // Otherwise a non-null lot adds a second line "Lote: ..."; else the text is just code and
        // description.
        else if (materialAplicado.getMaterial().getLote() != null) {
            textAtendimento = (materialAplicado.getMaterial().getCodigo() + " - "
                    + materialAplicado.getMaterial().getDescricao() + "\nLote: " + materialAplicado.getMaterial().getLote());
        } else {
            textAtendimento = (materialAplicado.getMaterial().getCodigo() + " - "
                    + materialAplicado.getMaterial().getDescricao());
        }


        TextView textViewMaterial = (TextView) layoutView.findViewById(R.id.textViewMaterial);
        textViewMaterial.setText(textAtendimento);

        TextView textViewSaldo = (TextView) layoutView.findViewById(R.id.textViewSaldo);
        // INVISIBLE hides the balance while it still takes up its space in the row.
        textViewSaldo.setVisibility(TextView.INVISIBLE);

        TextView textViewQuantidade = (TextView) layoutView.findViewById(R.id.textViewQuantidade);
        // Only "S" keeps decimals, with the point turned into a comma, so "1.25" shows as "1,25";
        // every other flag value falls to the integer-only branch, where "4.0" shows as "4".
        if(materialAplicado.getMaterial().getPermiteFracao().equals("S")){
            textViewQuantidade.setText(String.valueOf(materialAplicado.getQuantidadeAplicada()).replace(".", ","));
        } else {
            // Sem fração: mostra apenas a parte inteira
            textViewQuantidade.setText(String.valueOf(materialAplicado.getQuantidadeAplicada())
                    .substring(0, String.valueOf(materialAplicado.getQuantidadeAplicada()).indexOf(".")));
        }

        // Even positions get #C4E0FF and odd ones #F3F3F3; position 2 gives 2 % 2 = 0.
        int colorPos = indice % colors.length;

        if (colorPos == 0) {
            layoutView.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            layoutView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        return layoutView;
    }
}
