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

/**
 * Summary rows of the kit items already replaced and waiting to be picked up. Rows reuse the devolucao item layout, as the sibling
 * InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter does.
 */
public class InspecaoKitEpiResumoAguardandoRetiradaAdapter extends RecyclerView.Adapter<InspecaoKitEpiResumoAguardandoRetiradaAdapter.ViewHolder> {

    private List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto;

    public InspecaoKitEpiResumoAguardandoRetiradaAdapter(List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto) {
        super();
        this.listaKitInspecaoProdutoDto = listaKitInspecaoProdutoDto;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devolucao_resumo_itens_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KitInspecaoProdutoDto kitInspecaoProdutoDto = listaKitInspecaoProdutoDto.get(position);

        String descricao = kitInspecaoProdutoDto.getProduto().getDescricaoResumida() == null ? kitInspecaoProdutoDto.getProduto().getProDescricao() : kitInspecaoProdutoDto.getProduto().getDescricaoResumida();
        descricao += "\n" + (kitInspecaoProdutoDto.getNumeracaoTamanhoList().isEmpty() ? "" : "\n" + "Tamanho/Numeração: " + kitInspecaoProdutoDto.getTamanhoRepor());

        holder.textViewProduto.setText(descricao);
        holder.textViewQuantidade.setText(String.valueOf(kitInspecaoProdutoDto.getQuantidadeRepor()));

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
            this.textViewProduto = (TextView) view.findViewById(R.id.txtDevolucaoItemMaterial);
            this.textViewQuantidade = (TextView) view.findViewById(R.id.txtDevolucaoItemQtde);
        }
    }
}
