/*
 * Feeds a list with one row per ImagemRejeitada, copying thirteen text fields of each item into a
 * freshly inflated row layout. Rows alternate between the two colours in colors by position, and a
 * row whose segmento is exactly "SEGMENTO" gets a fixed light colour instead. Counts, items and
 * ids all come straight from the list passed to the constructor.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;

import java.util.List;

/**
 * One row per rejected image. The item whose segmento equals "SEGMENTO" is the header row.
 */
public class TermoAceiteImagemRejeitadaAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; getCount and getItem read it directly, so it must not be null.
     */
    private List<ImagemRejeitada> listaImagemRejeitada;
    private Context context;
    /**
     * Two entries, picked by position parity in getView.
     */
    private int [] colors = new int[] { 817093365, 822083583  };

    public TermoAceiteImagemRejeitadaAdapter(Context context, List<ImagemRejeitada> listaImagemRejeitada) {
        this.context = context;
        this.listaImagemRejeitada = listaImagemRejeitada;
    }

    @Override
    public int getCount() {
        return listaImagemRejeitada.size();
    }

    @Override
    public Object getItem(int position) {
        return listaImagemRejeitada.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImagemRejeitada imagem = listaImagemRejeitada.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated for every row and convertView is ignored. Because the parent is
        // null, the layout parameters of the row's root are not applied.
        View view = inflater.inflate(R.layout.termo_aceite_imagem_rejeitada_itens_activity, null);

        ((TextView) view.findViewById(R.id.txtNumeroTermo)).setText(imagem.getNumeroTermo());
        ((TextView) view.findViewById(R.id.txtOsBd)).setText(imagem.getOsBd());
        ((TextView) view.findViewById(R.id.txtTerminal)).setText(imagem.getTerminal());
        ((TextView) view.findViewById(R.id.txtDataServico)).setText(imagem.getDataServico());
        ((TextView) view.findViewById(R.id.txtRe)).setText(imagem.getRe());
        ((TextView) view.findViewById(R.id.txtNomeFuncionario)).setText(imagem.getNomeFuncionario());
        ((TextView) view.findViewById(R.id.txtSegmento)).setText(imagem.getSegmento());
        ((TextView) view.findViewById(R.id.txtEs)).setText(imagem.getEs());
        ((TextView) view.findViewById(R.id.txtCodTermoAceite)).setText(imagem.getCodTermoAceite());
        ((TextView) view.findViewById(R.id.txtIdtelFuncionario)).setText(imagem.getIdtelFuncionario());
        ((TextView) view.findViewById(R.id.txtIdtelSupervisor)).setText(imagem.getIdtelSupervisor());
        ((TextView) view.findViewById(R.id.txtNomeSupervisor)).setText(imagem.getNomeSupervisor());
        ((TextView) view.findViewById(R.id.txtRejeicao)).setText(imagem.getRejeicao());

        // Example: position 3 gives 3 % 2 = 1, so the row uses the second colour.
        view.setBackgroundColor(colors[position % colors.length]);
        // This replaces the alternating colour. Calling equals on the constant keeps a null
        // segmento from throwing.
        if ("SEGMENTO".equals(imagem.getSegmento())) {
            view.setBackgroundColor(Color.parseColor("#bbdefb"));
        }
        return view;
    }
}
