package br.com.cyrorel.sgm.inspecao.epi.adapter;

import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;

import java.util.List;

/**
 * Summary rows of the items checked for replacement, with the size and quantity to replace: rows drawn as those of
 * InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter.
 */
public class InspecaoKitEpiResumoReporAdapter extends InspecaoKitEpiResumoAguardandoDisponibilidadeAdapter {

    public InspecaoKitEpiResumoReporAdapter(List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDto) {
        super(listaKitInspecaoProdutoDto);
    }
}
