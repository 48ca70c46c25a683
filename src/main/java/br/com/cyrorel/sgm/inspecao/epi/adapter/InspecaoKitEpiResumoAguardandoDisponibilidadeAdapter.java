/*
 * Shows a read-only summary of kit-inspection items, one row per DTO with its description,
 * optional size and replenishment quantity. onCreateViewHolder inflates the row layout and the
 * ViewHolder keeps its two text views. onBindViewHolder then fills them from the DTO at that
 * position.
 */
package br.com.cyrorel.sgm.inspecao.epi.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;

import java.util.List;

public class InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter extends RecyclerView.Adapter<InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter.ViewHolder> {

    /**
     * Must be non-null, since getItemCount calls size on it.
     */
    private List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto;

    public InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter(List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto) {
        super();
        this.listaKitInspecaoProdutoDto = listaKitInspecaoProdutoDto;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devolucao_resumo_itens_activity, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        KitInspecaoProdutoDto kitInspecaoProdutoDto = listaKitInspecaoProdutoDto.get(position);

        String descricao = "";
        descricao = kitInspecaoProdutoDto.getProduto().getDescricaoResumida() == null ? kitInspecaoProdutoDto.getProduto().getProDescricao() : kitInspecaoProdutoDto.getProduto().getDescricaoResumida();
        // Adds a newline after the description. When the DTO has sizes to offer, a blank line and
        // the chosen size follow, read from tamanhoRepor, the value the edit list's spinner
        // writes.
        descricao += "\n" + (kitInspecaoProdutoDto.getNumeracaoTamanhoList().isEmpty() ? "" : "\n" + "Tamanho/Numeração: " + kitInspecaoProdutoDto.getTamanhoRepor());

        holder.textViewProduto.setText(descricao);
        // The quantity is shown as its String.valueOf text.
        holder.textViewQuantidade.setText(String.valueOf(kitInspecaoProdutoDto.getQuantidadeRepor()));

        // Even and odd positions get alternating background colours.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
    }

    @Override
    public int getItemCount() {
        return this.listaKitInspecaoProdutoDto.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewProduto;
        TextView textViewQuantidade;


        public ViewHolder(View view) {
            super(view);
            // Looks up both text views once per holder, so binding only sets their text.
            this.textViewProduto = (TextView) view.findViewById(R.id.txtDevolucaoItemMaterial);
            this.textViewQuantidade = (TextView) view.findViewById(R.id.txtDevolucaoItemQtde);
        }
    }
}
