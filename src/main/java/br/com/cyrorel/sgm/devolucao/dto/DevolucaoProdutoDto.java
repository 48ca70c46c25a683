package br.com.cyrorel.sgm.devolucao.dto;

import br.com.cyrorel.sgm.core.model.Produto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One material of a return: the stock line it leaves (product, classification, lot, serial as
 * complemento) and the quantity returned.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DevolucaoProdutoDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long idProduto;
    private Produto produto;
    private Long idClassificacao;
    private String codigoUnidadeMedida;
    private String complemento;
    private Long idLote;
    private double saldoEstoqueVolante;
    private double quantidade;
}
