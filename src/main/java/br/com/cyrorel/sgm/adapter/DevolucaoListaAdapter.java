/*
 * Binds a list of DevolucaoDto items to a list view, inflating one row per item that shows the id,
 * registration date and situation. Rows alternate between two background colors by position. Any
 * item whose date text is "Data" is redrawn as a header, with fixed column titles and a color of
 * its own. getCount, getItem and getView all read the list given to the constructor, so the caller
 * builds that list, header item included.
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
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;

import java.util.List;

public class DevolucaoListaAdapter extends BaseAdapter {
    private List<DevolucaoDto> listaDevolucao;

    /**
     * Only the length of this array, 2, matters here: getView uses it as the modulus that sets the
     * stripe period.
     */
    private int [] colors = new int[] { 0, 1 };

    private Context context;

    public DevolucaoListaAdapter(Context context, List<DevolucaoDto> listaDevolucao) {
        this.context = context;
        this.listaDevolucao = listaDevolucao;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing instead of calling size() on
        // null.
        return listaDevolucao == null ? 0 : listaDevolucao.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDevolucao.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any field of the
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DevolucaoDto devolucaoDto = listaDevolucao.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.devolucao_lista_itens_activity, null);

        TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigo);
        // String.valueOf turns the id into text before it reaches setText.
        txtCodigo.setText(String.valueOf(devolucaoDto.getId()));

        TextView txtData = (TextView) view.findViewById(R.id.txtData);
        txtData.setText(devolucaoDto.getDataCadastro());

        TextView txtSituacao = (TextView) view.findViewById(R.id.txtSituacao);
        txtSituacao.setText(devolucaoDto.getSituacao());

        // Even positions take the first color and odd ones the second: position 3 gives 3 % 2 = 1,
        // so the second.
        if (position%colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // A linha cuja data é "Data" é o cabeçalho da lista
        if (devolucaoDto.getDataCadastro() != null) {
            // This check runs after the stripe is set, so the header color overrides it and the
            // titles replace the values set above.
            if (devolucaoDto.getDataCadastro().equals("Data")) {
                txtCodigo.setText("CÓDIGO");
                txtData.setText("DATA");
                txtSituacao.setText("SITUAÇÃO");

                view.setBackgroundColor(Color.parseColor("#2196F3"));

            }
        }

        return view;

    }
}
