/*
 * Serializable holder for one kit product's quantities, situation and the user's replenishment
 * choices, with Lombok generating accessors, equality, builder and both constructors.
 */
package br.com.cyrorel.sgm.inspecao.epi.dto;

import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.inspecao.epi.enums.SituacaoEpiEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * The all-arguments constructor takes fields in declaration order, so reordering fields changes
 * its signature.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class KitInspecaoProdutoDto implements Serializable {

    private Produto produto;
    private String fabricante;
    private double quantidadePadrao;
    private double quantidadeSaldoTecnico;
    private SituacaoEpiEnum situacaoEpi;

    private Long idKit;

    /**
     * Lombok strips the boolean "is" prefix, generating isChecked() and setChecked().
     */
    private boolean isChecked;
    private List<String> numeracaoTamanhoList;
    private double quantidadeRepor;
    private String tamanhoRepor;
    private String selecionadoPeloUsuario;
    private String firstRun;
}
