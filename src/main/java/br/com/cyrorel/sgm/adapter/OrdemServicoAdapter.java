/*
 * Renders service-order rows. A row whose date field holds the literal "DATA SERVIÇO" acts as a
 * header; every other row shows the order's fields. getView first sets a background by parity,
 * then, for non-header rows, runs a chain of status checks in which each later match overwrites
 * the earlier color, so the last matching condition wins. It also replaces a null blocked flag
 * with "N" on the item itself, which writes back into the caller's list.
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
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import java.util.List;

public class OrdemServicoAdapter extends BaseAdapter {
    private Context context;
    private List<OrdemServico> listaOrdemServico;
    /**
     * Becomes true once any rendered row has a positive application time limit; nothing in this
     * class sets it back to false.
     */
    private boolean aplicacaoComPrazoExpirando = false;
    /**
     * Only the length is used, which gives a two-row background cycle.
     */
    private int[] colors = new int[] {0, 1};

    public OrdemServicoAdapter(Context context, List<OrdemServico> listaOrdemServico) {
        this.context = context;
        this.listaOrdemServico = listaOrdemServico;
    }

    @Override
    public int getCount() {
        return listaOrdemServico.size();
    }

    @Override
    public Object getItem(int position) {
        return listaOrdemServico.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // item is the list's own object, so the setter call below changes the data the caller
        // holds.
        OrdemServico item = listaOrdemServico.get(position);

        // Infla (converte) o XML em view, dinamicamente.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a fresh row.
        View view = inflater.inflate(R.layout.acitivity_ordem_servico_item, null);

        // Buscando os objetos de texto no xml.
        TextView dataServico = (TextView) view.findViewById(R.id.txtOsDataServico);
        TextView exigeTermoTrea = (TextView) view.findViewById(R.id.txtOsExigeTermoTrea);
        TextView numeroServico = (TextView) view.findViewById(R.id.txtOsNumeroServico);
        TextView numeroTerminal = (TextView) view.findViewById(R.id.txtOsTerminal);
        TextView acionamento = (TextView) view.findViewById(R.id.txtOsCodAcionamento);
        TextView tipoServico = (TextView) view.findViewById(R.id.txtOsTipoServico);
        TextView localidade = (TextView) view.findViewById(R.id.txtOsLocalidade);
        TextView nomeCliente = (TextView) view.findViewById(R.id.txtOsNomeCliente);
        TextView enderecoCliente = (TextView) view.findViewById(R.id.txtOsEnderecoCliente);
        TextView natureza = (TextView) view.findViewById(R.id.txtCodigoNatureza);


        // Even positions take the first color and odd positions the second; the status checks
        // below may replace it.
        int colorPos = position % colors.length;

        if (colorPos % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // The header is matched on the exact text. It gets its own color, and its text views keep
        // whatever the layout defines. getDataServico must not be null here.
        if (item.getDataServico().equals("DATA SERVIÇO")) {
            view.setBackgroundColor(Color.parseColor("#2196F3"));
        } else {

            // Setting "N" lets the equals checks below run on a non-null value, and the change
            // stays on the item.
            if (item.getBloqueadoVick() == null) {
                item.setBloqueadoVick("N");
            }

            // "S" and "M" each pick a color; any other value keeps the parity background.
            if (item.getBloqueadoVick().equals("S")) {
                view.setBackgroundColor(Color.parseColor("#B388FF"));
            }

            if (item.getBloqueadoVick().equals("M")) {
                view.setBackgroundColor(Color.parseColor("#F4FF81"));
            }

            // This runs after the blocked checks, so a row with connect flag "N" and a non-null
            // connect ID takes this color even when it is blocked. getBloqueadoConnect must not be
            // null.
            if (item.getBloqueadoConnect().equals("N") && item.getIdConnect() != null) {
                view.setBackgroundColor(Color.parseColor("#A1887F"));
            }

            // This is checked last, so a positive limit overrides every other color; e.g. a limit
            // of 5 gives this color even to a row blocked with "S". A null or zero limit keeps the
            // earlier color.
            if (item.getTempoLimiteAplicacao() != null && item.getTempoLimiteAplicacao() > 0) {
                view.setBackgroundColor(Color.parseColor("#F48FB1"));
                aplicacaoComPrazoExpirando = true;
            }


            dataServico.setText(item.getDataServico());
            // Any value other than "S", including "N", shows "NÃO"; getExigeTermoTrea must not be
            // null.
            exigeTermoTrea.setText(item.getExigeTermoTrea().equals("S") ? "SIM" : "NÃO");
            numeroServico.setText(item.getNumeroServico());
            numeroTerminal.setText(item.getNumeroTerminal());
            acionamento.setText(item.getCodigoAcionamento());
            tipoServico.setText(item.getTipoServico());
            localidade.setText(item.getLocalidade());
            nomeCliente.setText(item.getNomeCliente());
            enderecoCliente.setText(item.getEnderecoCliente());
            natureza.setText(item.getCodNaturezaServico());

        }

        return view;
    }
}
