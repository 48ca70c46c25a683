/*
 * Builds the rows of a list of Retirada records, each showing date, translated status, OS/BD
 * number, terminal, withdrawal id, service id and service item id. getView fetches the record at
 * the given position and inflates a new row for it. It fills every cell and alternates the
 * background by position. A record whose date text equals "DATA" is drawn as the title row of the
 * table. The other three adapter methods read the same list, with the position doubling as the
 * item id.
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
import br.com.cyrorel.sgm.ordem.servico.model.Retirada;

import java.util.List;

public class ListarRetiradaOrdemServicoAdapter extends BaseAdapter {
    private Context context;
    private List<Retirada> listaRetirada;
    /**
     * Serves only as a modulus: its length of two splits rows into even and odd for coloring.
     */
    private int[] colors = new int[] { 0, 1 };

    public ListarRetiradaOrdemServicoAdapter(Context context, List<Retirada> listaRetirada) {
        this.context = context;
        this.listaRetirada = listaRetirada;
    }

    @Override
    public int getCount() {
        return listaRetirada.size();
    }

    @Override
    public Object getItem(int position) {
        return listaRetirada.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Retirada retirada = listaRetirada.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.listar_retirada_ordem_servico_adapter, null);

        TextView txtData = (TextView) view.findViewById(R.id.txtData);
        txtData.setText(retirada.getDataCadastro());

        // Status "A" shows ABERTO and "C" shows CANCELADO. Every other code, for example "F",
        // shows FECHADO.
        String tradusituacao, situação = retirada.getSituacao();
        switch (situação) {
            case "A":
                tradusituacao = "ABERTO";
                break;
            case "C":
                tradusituacao = "CANCELADO";
                break;
            default:
                tradusituacao = "FECHADO";
                break;
        }

        TextView txtsituacao = (TextView) view.findViewById(R.id.txtSituacao);
        txtsituacao.setText(tradusituacao);

        TextView txtnumeroOS = (TextView) view.findViewById(R.id.txtNumeroOS);
        txtnumeroOS.setText(retirada.getNumeroOsBd());

        TextView txtTerminal = (TextView) view.findViewById(R.id.txtTerminal);
        // Null values become a single space so the cell is never set to null. Ids are converted
        // with toString when present.
        txtTerminal.setText(retirada.getTerminal() == null ? " " : retirada.getTerminal());

        TextView txtIdRetirada = (TextView) view.findViewById(R.id.txtIdRetirada);
        txtIdRetirada.setText(retirada.getIdRetirada() == null ? " " : retirada.getIdRetirada().toString());

        TextView txtIdServico = (TextView) view.findViewById(R.id.txtIdServico);
        txtIdServico.setText(retirada.getIdServico() == null ? " " : retirada.getIdServico().toString());

        TextView txtIdServicoItem = (TextView) view.findViewById(R.id.txtIdServicoItem);
        txtIdServicoItem.setText(retirada.getIdServicoItem() == null ? " " : retirada.getIdServicoItem().toString());

        // Row 0 gets #C4E0FF and row 1 gets #F3F3F3, repeating down the list.
        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // Placed last so that the marker record's titles and its #2196F3 color replace everything
        // set above. The null test keeps records without a date out of the equals call.
        if (retirada.getDataCadastro() != null) {
            if (retirada.getDataCadastro().equals("DATA")) {
                txtData.setText("DATA");
                txtsituacao.setText("SITUAÇÃO");
                txtnumeroOS.setText("NÚMERO OS/BD");
                txtTerminal.setText("TERMINAL");
                txtIdRetirada.setText("ID. RETIRADA");
                txtIdServico.setText("NÚMERO SERVIÇO");
                txtIdServicoItem.setText("NÚMERO SERVIÇO ITEM");
                view.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }

        return view;
    }
}
