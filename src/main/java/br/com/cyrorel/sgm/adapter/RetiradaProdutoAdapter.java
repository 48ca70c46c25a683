/*
 * Feeds a list with one row per Produto being withdrawn, showing its description, withdrawn
 * quantity, integrated quantity and an optional serial. Each getView call inflates a fresh row,
 * fills it from the item at that position and gives it an alternating translucent background.
 * Quantities keep their decimals, with a comma, only when the product allows fractions. A product
 * whose getProRecno is 0 is shown as already withdrawn and integrated, with labels in place of
 * numbers and a fixed blue background.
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
import br.com.cyrorel.sgm.core.model.Produto;

import java.util.List;

public class RetiradaProdutoAdapter extends BaseAdapter{

    private Context context;
    private List<Produto> listaMateriaisRetirada;

    /**
     * Row backgrounds alternate by position: even rows get the first color, odd rows the second.
     */
    private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };

    public RetiradaProdutoAdapter(Context context, List<Produto> listaMateriaisRetirada) {
        this.context = context;
        this.listaMateriaisRetirada = listaMateriaisRetirada;
    }

    public int getCount() {
        // Define a quantidade de elementos do ListView
        return listaMateriaisRetirada.size();
    }

    @Override
    public Produto getItem(int position) {
        return listaMateriaisRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recupera o dados da lista
        Produto grupoView = getItem(position);

        // For position 3 this gives 3 % 2 = 1, so the second color.
        int colorPos = position % colors.length;

        // Recupera o objeto LayoutInflater para "inflar" a View e transforma-la em um objeto View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As linhas a seguir "inflam" a View
        View item = inflater.inflate(R.layout.materiais_retirada_itens_activity, null);

        // Recupera componentes da interface que receberao os dados
        TextView descricaoRetiradasMateriais  = (TextView) item.findViewById(R.id.txtDescricaoRetiradaMaterial);
        TextView qtdeRetiradasMateriais       = (TextView) item.findViewById(R.id.txtQtdeRetiradaMaterial);
        TextView integradoRetiradaMaterial    = (TextView) item.findViewById(R.id.txtIntegradoRetiradaMaterial);
        TextView retiradaMaterialComplementar = (TextView) item.findViewById(R.id.txtRetiradaComplemento);

        //Realiza um set nos componentes com os dados a serem exibidos
        descricaoRetiradasMateriais.setText( grupoView.getProDescricao());

        // Decimals are shown unless the flag is null or exactly "N"; a quantity whose text is 2.5
        // becomes 2,5.
        if(grupoView.getProPermiteFracionado() != null && ! grupoView.getProPermiteFracionado().equals("N"))
        {
            qtdeRetiradasMateriais.setText(String.valueOf(grupoView.getProQtdeRetirada()).replace(".", ","));
        }
        else
        {
            // Keeps only the text before the first dot, so a quantity whose text is 3.0 is shown
            // as 3.
            qtdeRetiradasMateriais.setText(String.valueOf(grupoView.getProQtdeRetirada()).substring(0, String.valueOf(grupoView.getProQtdeRetirada()).indexOf(".")));
        }

        // Same rule and formatting as the withdrawn quantity, applied to the integrated amount.
        if(grupoView.getProPermiteFracionado() != null && ! grupoView.getProPermiteFracionado().equals("N"))
        {
            integradoRetiradaMaterial.setText(String.valueOf(grupoView.getQtd_aplicado_integracao()).replace(".", ","));
        }
        else
        {
            integradoRetiradaMaterial.setText(String.valueOf(grupoView.getQtd_aplicado_integracao()).substring(0, String.valueOf(grupoView.getQtd_aplicado_integracao()).indexOf(".")));
        }

        // Only a non-null, non-empty complement gets the SERIAL prefix; otherwise the field is
        // cleared.
        if(grupoView.getProComplementar() != null && ! grupoView.getProComplementar().equals("")) {
            retiradaMaterialComplementar.setText("SERIAL: "+grupoView.getProComplementar());
        } else {
            retiradaMaterialComplementar.setText("");
        }

        item.setBackgroundColor(colors[colorPos]);

        // Runs after the alternating background and the quantity texts are set, so for these rows
        // it overrides both.
        if(grupoView.getProRecno() == 0)
        {
            integradoRetiradaMaterial.setText("INTEGRADO");
            qtdeRetiradasMateriais.setText("RETIRADO");
            item.setBackgroundColor(Color.parseColor("#bbdefb"));
        }

        return item;
    }

}
