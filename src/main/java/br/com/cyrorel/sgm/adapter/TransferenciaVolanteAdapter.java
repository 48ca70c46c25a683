package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import java.util.List;

/**
 * Lists volante transfers. A row whose situação is the literal "SITUAÇÃO" is drawn as the column
 * header.
 */
public class TransferenciaVolanteAdapter extends BaseAdapter{

    private Context context;
    private List<TransferenciaVolante> listaTransferenciaVolante;

    /**
     * Two ARGB colours with alpha 0x30, alternated by row position.
     */
    private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };

    public TransferenciaVolanteAdapter(Context context, List<TransferenciaVolante> listaTransferenciaVolante) {
        this.context = context;
        this.listaTransferenciaVolante = listaTransferenciaVolante;
    }

    public int getCount() {
        // Define a quantidade de elementos do ListView
        return listaTransferenciaVolante.size();
    }

    @Override
    public Object getItem(int position) {
        return listaTransferenciaVolante.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Even rows get the first colour and odd rows the second.
        int colorPos = position % colors.length;

        // Recupera o dados da lista
        TransferenciaVolante grupoView = listaTransferenciaVolante.get(position);

        // Recupera o objeto LayoutInflater para "inflar" a View e transforma-la em um objeto View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As linhas a seguir "inflam" a View
        View item = inflater.inflate(R.layout.transferencia_volante_itens_activity, null);

        // Maps A, C, F, P and X to their labels. Any other code, including the header's
        // "SITUAÇÃO", becomes "PENDENTE RECEBIMENTO". A null getTrmSituacao is handled,
        // because equals is called on the literal codes.
        String status = "A".equals(grupoView.getTrmSituacao()) ? "ABERTO" :
                                  "C".equals(grupoView.getTrmSituacao()) ? "CANCELADO" :
                                          "F".equals(grupoView.getTrmSituacao()) ? "FECHADO" :
                                                  "P".equals(grupoView.getTrmSituacao()) ? "PENDENTE APROVAÇÃO SUPERVISOR" :
                                                          "X".equals(grupoView.getTrmSituacao()) ? "REPROVADO" : "PENDENTE RECEBIMENTO";

        // Recupera componentes da interface que receberao os dados
        TextView txtTransferenciaCodigo        = (TextView) item.findViewById(R.id.txtTransferenciaCodigo);
        TextView txtTransferenciaVolanteOrigem = (TextView) item.findViewById(R.id.txtTransferenciaVolanteOrigem);
        TextView txtTransferenciaData          = (TextView) item.findViewById(R.id.txtTransferenciaData);
        TextView txtDataTransfVolanteSituacao          = (TextView) item.findViewById(R.id.txtDataTransfVolanteSituacao);
        //Realiza um set nos componentes com os dados a serem exibidos
        txtTransferenciaCodigo.setText(String.valueOf(grupoView.getTrmRecno()));
        txtTransferenciaVolanteOrigem.setText(grupoView.getFunNome());
        txtTransferenciaData.setText(grupoView.getTrmDataCadastro());
        txtDataTransfVolanteSituacao.setText(status);




        // The stripe is set first so that the header branch below can replace it.
        item.setBackgroundColor(colors[colorPos]);

        // Linha de cabecalho da lista
        if(grupoView.getTrmSituacao() != null  && grupoView.getTrmSituacao().equals("SITUAÇÃO")) {
            // The header row overwrites every field set above with column titles, including the
            // derived status label.
            txtTransferenciaCodigo.setText("CÓDIGO");
            txtTransferenciaVolanteOrigem.setText("VOLANTE ORIGEM");
            txtDataTransfVolanteSituacao.setText("SITUAÇÃO");
            txtTransferenciaData.setText("DATA");
            item.setBackgroundColor(Color.parseColor("#bbdefb"));
        }


        return item;
    }


}
