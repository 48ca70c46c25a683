/*
 * Lists transfers awaiting receipt, one inflated row per item, with the code, origin user,
 * situation label, registration date and approver. A record number of 0 shows blank, a null
 * approver shows as a space, and single-letter situation codes are mapped to labels. Background
 * colors are applied in order, and each step can override the previous one: first the position
 * stripe, then the header color for the item whose raw situation is "SITUAÇÃO", then a highlight
 * for items with situation "P".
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

public class ListaTransferenciaRecebimentoAdapter extends BaseAdapter {

    private List<TransferenciaVolante> listaTransferencia;
    private Context context;

    /**
     * Only the length, 2, is used, as the stripe modulus.
     */
    private int [] colors = new int[] { 0, 1  };

    public ListaTransferenciaRecebimentoAdapter(Context context, List<TransferenciaVolante> listaTransferenciaVolante) {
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

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lista_transferencia_recebimento_itens_activity, null);

        // A record number that prints as "0" is shown as a single space.
        String trmRecnoString = String.valueOf(transferenciaVolante.getTrmRecno());
        if(trmRecnoString.equals("0")){
            trmRecnoString = " ";
        }

        // This local copy gets the label. The raw code stays on the item for the header and
        // highlight checks further down.
        String trmSituacaoSring = transferenciaVolante.getTrmSituacao();

        // A null trmSituacao is handled, because equals is called on the literal codes. Any code
        // other than A, C, F, P or X, including the header's text, shows as "PENDENTE
        // RECEBIMENTO".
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
        } else {
            trmSituacaoSring = "PENDENTE RECEBIMENTO";
        }

        TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigoTransfVolanteRecebimento);
        txtCodigo.setText(trmRecnoString);

        TextView txtVolanteOrigem = (TextView) view.findViewById(R.id.txtVolanteOrigemTransfVolanteRecebimento);
        txtVolanteOrigem.setText(transferenciaVolante.getTrmUsuarioOrigem());

        TextView txtSituacao = (TextView) view.findViewById(R.id.txtDataTransfVolanteSituacaoRecebimento);
        txtSituacao.setText(trmSituacaoSring);

        TextView txtDataCadastro = (TextView) view.findViewById(R.id.txtDataTransfVolanteRecebimento);
        txtDataCadastro.setText(String.valueOf(transferenciaVolante.getTrmDataCadastroMobile()));

        TextView txtAprovadorSupervisor = (TextView) view.findViewById(R.id.txtVolanteOrigemTransfVolanteAprovador);

        // A missing approver shows as a single space instead of being passed to setText as null.
        if(transferenciaVolante.getTrmAprovador() != null){
            txtAprovadorSupervisor.setText(transferenciaVolante.getTrmAprovador());
        } else {
            txtAprovadorSupervisor.setText(" ");
        }


        // Even positions take the first color and odd ones the second: position 2 gives 2 % 2 = 0,
        // so the first.
        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // This reads the raw situation, because the mapped label for the header item is "PENDENTE
        // RECEBIMENTO", not "SITUAÇÃO".
        if (transferenciaVolante.getTrmSituacao() != null){
            if (transferenciaVolante.getTrmSituacao().equals("SITUAÇÃO")) {
                txtCodigo.setText("CÓDIGO");
                txtVolanteOrigem.setText("VOLANTE ORIGEM");
                txtAprovadorSupervisor.setText("APROVADOR");
                txtSituacao.setText("SITUAÇÃO");
                txtDataCadastro.setText("DATA");

                view.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }

        // This runs last, so a row with the raw code "P" takes this color over its stripe. The
        // header item's code is "SITUAÇÃO", so it never matches here.
        if (transferenciaVolante.getTrmSituacao() != null){
            if (transferenciaVolante.getTrmSituacao().equals("P")) {
                view.setBackgroundColor(Color.parseColor("#B388FF"));
            }
        }

        return view;
    }
}
