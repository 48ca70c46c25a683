/*
 * Builds the rows of a list of SaldoVolante records, showing code, description, current balance,
 * serial, classification, lot and expiry date. getView inflates a fresh row for each position and
 * fills it from that record. When an expiry date is present, today's date and the expiry are both
 * read as dd/MM/yyyy and compared in whole days through daysBetween. Rows expiring in fewer than 7
 * days, including already expired ones, are drawn in red, and all other rows in black. The
 * background alternates between two translucent colors by position, whatever the expiry state.
 */
package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.SaldoVolante;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SaldoVolanteAdapter extends BaseAdapter {

    private Context context;
    private List<SaldoVolante> listaSaldoVolante;

    private int[] colors = new int[] { 0x30B3DAF5, 0x30FFFFFF };

    public SaldoVolanteAdapter(Context context, List<SaldoVolante> listaSaldoVolante) {
        this.context = context;
        this.listaSaldoVolante = listaSaldoVolante;
    }

    public int getCount() {
        // Define a quantidade de elementos do ListView
        return listaSaldoVolante.size();
    }

    @Override
    public Object getItem(int position) {
        return listaSaldoVolante.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recupera o dados da lista
        SaldoVolante grupoView = listaSaldoVolante.get(position);

        // Even positions take the first color and odd positions the second; for example, position
        // 4 gives 4 % 2 = 0.
        int colorPos = position % colors.length;

        // Recupera o objeto LayoutInflater para "inflar" a View e transforma-la em um objeto View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As linhas a seguir "inflam" a View
        View item = inflater.inflate(R.layout.saldo_volante_itens_activity, null);

        TextView txtCodigoItensVolante = (TextView) item.findViewById(R.id.txtCodigoItensVolante);
        txtCodigoItensVolante.setText(grupoView.getPro_codigo());

        TextView txtMaterialItensVolante = (TextView) item.findViewById(R.id.txtMaterialItensVolante);
        txtMaterialItensVolante.setText(grupoView.getPro_descricao());



        TextView txtQtdeItensVolante = (TextView) item.findViewById(R.id.txtQtdeItensVolante);
        // The balance is shown as String.valueOf produces it, with no comma conversion or
        // rounding.
        txtQtdeItensVolante.setText(String.valueOf(grupoView.getRva_saldo_atual()));

        TextView txtSerialItensVolante = (TextView) item.findViewById(R.id.txtSerialItensVolante);
        txtSerialItensVolante.setText(grupoView.getMev_complementar());

        TextView txtSaldoVolanteClassificacao = (TextView) item.findViewById(R.id.txtSaldoVolanteClassificacao);
        txtSaldoVolanteClassificacao.setText(grupoView.getClm_descricao());

        TextView txtSaldoVolanteLote = (TextView) item.findViewById(R.id.txtSaldoVolanteLote);
        txtSaldoVolanteLote.setText(grupoView.getLot_codigo());


        TextView txtDataVencimentoProduto = (TextView) item.findViewById(R.id.txtDataVencimentoProduto);
        // Without an expiry date the row is always black and the date field holds a single space.
        if(grupoView.getPro_data_vencimento() != null) {
            Calendar dataAtual = Calendar.getInstance();
            // Formatting now as dd/MM/yyyy and parsing it back at the next step drops the time of
            // day, so the comparison starts from today's midnight.
            String data = new SimpleDateFormat("dd/MM/yyyy").format(dataAtual.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Calendar dataAtual1   = Calendar.getInstance();
            Calendar dataVencimento = Calendar.getInstance();
            // If the expiry fails to parse, dataVencimento keeps the current time. The difference
            // from today's midnight is then under one day, which gives 0 or 1 days and a red row.
            try {
                dataAtual1.setTime(sdf.parse(data));
                // The expiry string must also be in dd/MM/yyyy form for the day count to reflect
                // it.
                dataVencimento.setTime(sdf.parse(grupoView.getPro_data_vencimento()));
            } catch (ParseException e) {
                // Data invalida: mantem a data atual
            }

            // An expiry 5 days ahead gives 5 and a red row; exactly 7 days ahead gives 7 and a
            // black row; a date 2 days past gives -2 and a red row.
            int dias = daysBetween(dataAtual1.getTimeInMillis(), dataVencimento.getTimeInMillis());

            // The bold tags are rendered by Html.fromHtml when the text is set below.
            String vencimento = "<b>VENCIMENTO: </b>"+grupoView.getPro_data_vencimento();
            //Realiza um set nos componentes com os dados a serem exibidos
            if(dias < 7) {
                // Every field of the row turns red, not only the date, so the whole record stands
                // out.
                txtDataVencimentoProduto.setTextColor(Color.RED);
                txtDataVencimentoProduto.setText(Html.fromHtml(vencimento));
                txtCodigoItensVolante.setTextColor(Color.RED);
                txtMaterialItensVolante.setTextColor(Color.RED);
                txtQtdeItensVolante.setTextColor(Color.RED);
                txtSerialItensVolante.setTextColor(Color.RED);
                txtSaldoVolanteClassificacao.setTextColor(Color.RED);
                txtSaldoVolanteLote.setTextColor(Color.RED);
            } else {
                // Each branch sets the color of all seven fields, so a row's color depends only on
                // its own expiry date.
                txtDataVencimentoProduto.setTextColor(Color.BLACK);
                txtDataVencimentoProduto.setText(Html.fromHtml(vencimento));
                txtCodigoItensVolante.setTextColor(Color.BLACK);
                txtMaterialItensVolante.setTextColor(Color.BLACK);
                txtQtdeItensVolante.setTextColor(Color.BLACK);
                txtSerialItensVolante.setTextColor(Color.BLACK);
                txtSaldoVolanteClassificacao.setTextColor(Color.BLACK);
                txtSaldoVolanteLote.setTextColor(Color.BLACK);
            }
        } else {
            txtDataVencimentoProduto.setTextColor(Color.BLACK);
            txtCodigoItensVolante.setTextColor(Color.BLACK);
            txtMaterialItensVolante.setTextColor(Color.BLACK);
            txtQtdeItensVolante.setTextColor(Color.BLACK);
            txtSerialItensVolante.setTextColor(Color.BLACK);
            txtSaldoVolanteClassificacao.setTextColor(Color.BLACK);
            txtSaldoVolanteLote.setTextColor(Color.BLACK);
            // A space is set instead of the label, so the date field stays blank.
            txtDataVencimentoProduto.setText(" ");
        }
        // Set after the text colors; the background alternates the same way for red and black
        // rows.
        item.setBackgroundColor(colors[colorPos]);

        return item;
    }

    /**
     * Returns date2 minus date1 in whole days, negative when date2 is earlier; for example, 3.5
     * days rounds to 4.
     */
    private int daysBetween(long date1, long date2) {
        // One day is 86,400,000 ms, which fits in an int. Rounding to the nearest day absorbs a
        // daylight-saving hour, so a 23-hour span between two midnights counts as 1 day.
        return (int) Math.round((date2 - date1) / (double) (1000 * 60 * 60 * 24));
    }

}
