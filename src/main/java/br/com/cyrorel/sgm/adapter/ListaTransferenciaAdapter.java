/*
 * Lists volante transfers, one inflated row per item, with the code, origin user, destination user
 * name, situation and registration date. Before display, a record number of 0 becomes blank and
 * single-letter situation codes become readable labels. An item whose raw situation is "SITUAÇÃO"
 * becomes the header: it gets fixed column titles and its own color. Other rows alternate between
 * two colors by position.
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
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import java.util.List;

public class ListaTransferenciaAdapter extends BaseAdapter {

    private List<TransferenciaVolante> listaTransferencia;
    private Context context;

    /**
     * Only the length, 2, is used, as the stripe modulus.
     */
    private int [] colors = new int[] { 0, 1  };

    public ListaTransferenciaAdapter(Context context, List<TransferenciaVolante> listaTransferenciaVolante) {
        this.context = context;
        this.listaTransferencia = listaTransferenciaVolante;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return listaTransferencia.size();
    }

    @Override
    public Object getItem(int position) {
        return listaTransferencia.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferenciaVolante transferenciaVolante = listaTransferencia.get(position);

        int colorPos = position % colors.length;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lista_transferencia_itens_activity, null);


        // String.valueOf makes text of the record number. The text "0" is shown as a single space,
        // so rows without a number have a blank code.
        String trmRecnoString = String.valueOf(transferenciaVolante.getTrmRecno());
        if(trmRecnoString.equals("0")){
            trmRecnoString = " ";
        }

       // Only this local copy is remapped. The item keeps its raw code, which the header check
       // below reads again.
       String trmSituacaoSring = transferenciaVolante.getTrmSituacao();

        // A null trmSituacao is handled, because equals is called on the literal codes.
        // Single-letter codes map to labels. Any other value, including the header's "SITUAÇÃO",
        // falls into the last branch.
        if ("A".equals(trmSituacaoSring)) {
            trmSituacaoSring = "ABERTO";
        } else if ("C".equals(trmSituacaoSring)) {
            trmSituacaoSring = "CANCELADO";
        } else if ("F".equals(trmSituacaoSring)) {
            trmSituacaoSring = "FECHADO";
        } else if ("P".equals(trmSituacaoSring)) {
            trmSituacaoSring = "PENDENTE APROVAÇÃO SUPERVISOR";
        } else if ("X".equals(trmSituacaoSring)) {
            trmSituacaoSring = "REPROVADO";
        } else{
            trmSituacaoSring = "PENDENTE RECEBIMENTO";
        }

        TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigoTransfVolante);
        txtCodigo.setText(trmRecnoString);

        TextView txtVolanteOrigem = (TextView) view.findViewById(R.id.txtVolanteOrigemTransfVolante);
        txtVolanteOrigem.setText(transferenciaVolante.getTrmUsuarioOrigem());

        TextView txtVolanteDestino = (TextView) view.findViewById(R.id.txtVolanteDestinoTransfVolante);

        txtVolanteDestino.setText(transferenciaVolante.getUsuNomeDestino());

        TextView txtSituacao = (TextView) view.findViewById(R.id.txtDataTransfVolanteSituacao);
        txtSituacao.setText(trmSituacaoSring);

        TextView txtDataCadastro = (TextView) view.findViewById(R.id.txtDataTransfVolante);
        // String.valueOf turns the date value into text before display.
        txtDataCadastro.setText(String.valueOf(transferenciaVolante.getTrmDataCadastroMobile()));

        // colorPos is already position % 2, so a second % 2 leaves it as is: position 3 gives 1,
        // then 1 % 2 = 1, so the second color.
        if (colorPos % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // This compares the raw situation, because after the mapping above trmSituacaoSring holds
        // "PENDENTE RECEBIMENTO" for the header item.
        if (transferenciaVolante.getTrmSituacao() != null){
            if (transferenciaVolante.getTrmSituacao().equals("SITUAÇÃO")) {
                txtCodigo.setText("CÓDIGO");
                txtVolanteOrigem.setText("VOLANTE ORIGEM");
                txtVolanteDestino.setText("VOLANTE DESTINO");
                txtSituacao.setText("SITUAÇÃO");
                txtDataCadastro.setText("DATA");

                // Set last, so the header color replaces the stripe.
                view.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }

        return view;
    }
}
