/*
 * Lists the materials of a service order with code, description, optional service type, applied
 * quantity and serial, on alternating backgrounds. The inflater is obtained once in the
 * constructor. getView reuses convertView when the list offers one, so each call must set every
 * text and the background itself. An item whose description is "DESCRIÇÃO" is drawn as a section
 * title row instead.
 */
package br.com.cyrorel.sgm.ordem.servico.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServicoMaterial;

import java.util.List;

public class OrdemServicoResumoAdapter extends BaseAdapter {

    private Context context;
    private List<OrdemServicoMaterial> listaMateriaisAplicados;
    private LayoutInflater inflater;

    private int[] colors = new int[] { 0, 1 };

    public OrdemServicoResumoAdapter(Context context, List<OrdemServicoMaterial> listaMateriaisAplicados) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaMateriaisAplicados = listaMateriaisAplicados;
    }

    @Override
    public int getCount() {
        return listaMateriaisAplicados.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriaisAplicados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int colorPos = position % colors.length;

        OrdemServicoMaterial material = listaMateriaisAplicados.get(position);

        View view = convertView;
        // A reused row keeps whatever the previous item set, which is why each branch below writes
        // its TextView every time.
        if (convertView == null)
            view = inflater.inflate(R.layout.resumo_itens_activity, null);

        TextView txtMatDescricao = (TextView) view.findViewById(R.id.txtMaterialResumo);
        // When the service type is present, it is added after a blank line, under the code and
        // description.
        if (material.getDescricaoTipoServico() == null) {
            txtMatDescricao.setText(material.getCodigo() + " - " + material.getDescricao());
        } else {
            txtMatDescricao.setText(material.getCodigo() + " - " + material.getDescricao() + "\n\n" + "Tipo de Aplicação: "
                                    + material.getDescricaoTipoServico());
        }

        // A null fraction flag is written back to the item as "N". The model object in the list
        // therefore changes the first time its row is drawn.
        if (material.getPermiteFracao() == null) {
            material.setPermiteFracao("N");
        }
        TextView txtMatQtde = (TextView) view.findViewById(R.id.txtMaterialResumoQtde);
        // With "S" the decimal point becomes a comma, so 2.5 shows as 2,5. Otherwise the text is
        // cut at the first point, so 3.0 shows as 3.
        if (material.getPermiteFracao().equals("S")) {
            String qtdeAplicada = String.valueOf(material.getQtdeAplicada());
            qtdeAplicada = qtdeAplicada.replace(".",",");
            txtMatQtde.setText(qtdeAplicada);
        } else {
            String qtdeAplicada = String.valueOf(material.getQtdeAplicada());
            String qtdeFormatada = qtdeAplicada.substring(0, String.valueOf(material.getQtdeAplicada()).indexOf("."));
            txtMatQtde.setText(qtdeFormatada);
        }

        TextView txtSerial = (TextView) view.findViewById(R.id.textSerialResumo);
        // A null or empty serial still writes a space, which clears any serial left on a reused
        // row.
        if (material.getSerial() == null || material.getSerial().equals("")) {
            txtSerial.setText(" ");
        } else {
            txtSerial.setText("SERIAL: " + material.getSerial());
        }

        if (position % colors.length == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // Runs after the coloring so the title row's eight-digit color, read as alpha then RGB,
        // overrides the alternating background. Quantity and serial are blanked on that row.
        if (material.getDescricao().equals("DESCRIÇÃO")) {
            txtMatDescricao.setText(Html.fromHtml("<b>MATERIAIS RETIRADOS</b>" + "\n"));
            txtSerial.setText(" ");
            txtMatQtde.setText(" ");
            view.setBackgroundColor(Color.parseColor("#c099cc00"));
        }
        return view;
    }
}
