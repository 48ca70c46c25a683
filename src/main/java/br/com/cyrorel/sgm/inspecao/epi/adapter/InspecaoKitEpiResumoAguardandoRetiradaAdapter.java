package br.com.cyrorel.sgm.inspecao.epi.adapter;

import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;

import java.util.List;

/**
 * Summary rows of the kit items already replaced and waiting to be picked up: rows drawn as those of
 * InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter.
 */
public class InspecaoKitEpiResumoAguardandoRetiradaAdapter extends InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter {

    public InspecaoKitEpiResumoAguardandoRetiradaAdapter(List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto) {
        super(listaKitInspecaoProdutoDto);
    }
}
