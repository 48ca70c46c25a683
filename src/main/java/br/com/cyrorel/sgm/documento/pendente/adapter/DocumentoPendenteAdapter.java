/*
 * Turns a list of pending documents into list rows, one per position, each showing the document's
 * code, type, remaining time and city on a background that alternates by position. The list is
 * kept by reference as passed to the constructor, and getCount reports zero when it is null.
 */
package br.com.cyrorel.sgm.documento.pendente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteDto;

import java.util.List;

public class DocumentoPendenteAdapter extends BaseAdapter {
    private Context context;
    private List<DocumentoPendenteDto> listaDocumentos;
    // Only the length matters: rows alternate between two background colors
    private int[] colors = new int[]{0, 1};


    public DocumentoPendenteAdapter(Context context, List<DocumentoPendenteDto> listaDocumentos) {
        this.context = context;
        this.listaDocumentos = listaDocumentos;
    }

    @Override
    public int getCount() {
        return listaDocumentos == null ? 0 : listaDocumentos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDocumentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not the document's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentoPendenteDto vdal = listaDocumentos.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so any convertView passed in is replaced rather
        // than refilled.
        convertView = inflater.inflate(R.layout.documentos_pendente_activity, null);

        TextView id = (TextView) convertView.findViewById(R.id.txtCodigo);
        TextView data = (TextView) convertView.findViewById(R.id.txtData);
        TextView cidade = (TextView) convertView.findViewById(R.id.txtCidade);
        TextView tipoDocumento = (TextView) convertView.findViewById(R.id.txtTipoDocumento);

        // With two entries, even positions (0, 2, 4) get the light blue and odd ones the grey;
        // position 3 gives 3 % 2 = 1, so it is grey.
        if (position % colors.length == 0) {
            convertView.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        id.setText("Código: " + vdal.getId());
        tipoDocumento.setText(vdal.getTipoDocumento());
        // The match is exact and case-sensitive. A return document gets a single space instead of
        // a remaining time, and its city label says where to return material. Every other type
        // shows the remaining time and the pickup city.
        if (vdal.getTipoDocumento().equals("DEVOLUÇÃO DE MATERIAIS")) {
            data.setText(" ");
            cidade.setText("Cidade para Devolver: " + vdal.getCidade().getDescricao());
        } else {
            data.setText("Tempo Restante: " + vdal.getTempoRestante());
            cidade.setText("Cidade de Retirada de Material: " + vdal.getCidade().getDescricao());
        }

        return convertView;
    }
}
