/*
 * Feeds a list widget with one row per Aplicacao, showing its registration date, status, OS/BD
 * number, terminal and three ids. getView looks up the item by position, inflates the row layout
 * and fills each TextView. It then paints the row with one of two alternating backgrounds. An item
 * whose date text is exactly "DATA" becomes a header row that carries column titles instead of
 * values. getCount, getItem and getItemId all index the same list, and the id of a row is its
 * position.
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
import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;

import java.util.List;

public class ListarAplicacaoOrdemServicoAdapter extends BaseAdapter {

    private Context context;
    private List<Aplicacao> listaAplicacao;
    /**
     * Only the length of this array is read. With two entries, position % 2 picks between the two
     * background colors.
     */
    private int[] colors = new int[] { 0, 1 };

    public ListarAplicacaoOrdemServicoAdapter(Context context, List<Aplicacao> listaAplicacao) {
        this.context = context;
        this.listaAplicacao = listaAplicacao;
    }

    @Override
    public int getCount() {
        return listaAplicacao.size();
    }

    @Override
    public Object getItem(int position) {
        return listaAplicacao.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Aplicacao aplicacao = listaAplicacao.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates its own row. The parent is null, so the layout's root is inflated
        // without layout params from the list.
        View view = inflater.inflate(R.layout.listar_aplicacao_ordem_servico_adapter, null);

        TextView txtData = (TextView) view.findViewById(R.id.txtData);
        txtData.setText(aplicacao.getDataCadastro());

        // Maps the one-letter status to a label: "A" gives ABERTO and "C" gives CANCELADO. Any
        // other value falls to FECHADO.
        String tradusituacao, situação = aplicacao.getSituacao();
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
        txtnumeroOS.setText(aplicacao.getNumeroOsBd());

        TextView txtTerminal = (TextView) view.findViewById(R.id.txtTerminal);
        // A null terminal or id shows a single space instead of text. Non-null ids are turned into
        // text with toString.
        txtTerminal.setText(aplicacao.getTerminal() == null ? " " : aplicacao.getTerminal());

        TextView txtIdAplicacao = (TextView) view.findViewById(R.id.txtIdAplicacao);
        txtIdAplicacao.setText(aplicacao.getIdAplicacao() == null ? " " : aplicacao.getIdAplicacao().toString());

        TextView txtIdServico = (TextView) view.findViewById(R.id.txtIdServico);
        txtIdServico.setText(aplicacao.getIdServico() == null ? " " : aplicacao.getIdServico().toString());

        TextView txtIdServicoItem = (TextView) view.findViewById(R.id.txtIdServicoItem);
        txtIdServicoItem.setText(aplicacao.getIdServicoItem() == null ? " " : aplicacao.getIdServicoItem().toString());

        // Even positions get #C4E0FF and odd ones get #F3F3F3. For example, position 4 gives 4 % 2
        // = 0 and takes the first color.
        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // This check comes after the normal fill and coloring, so a header item marked by the date
        // "DATA" overwrites every cell and the background. Its own field values never appear on
        // screen.
        if (aplicacao.getDataCadastro() != null) {
            if (aplicacao.getDataCadastro().equals("DATA")) {
                txtData.setText("DATA");
                txtsituacao.setText("SITUAÇÃO");
                txtnumeroOS.setText("NÚMERO OS/BD");
                txtTerminal.setText("TERMINAL");
                txtIdAplicacao.setText("ID. APLICAÇÃO");
                txtIdServico.setText("NÚMERO SERVIÇO");
                txtIdServicoItem.setText("NÚMERO SERVIÇO ITEM");
                view.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }

        return view;
    }
}
