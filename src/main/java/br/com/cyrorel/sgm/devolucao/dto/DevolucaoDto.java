package br.com.cyrorel.sgm.devolucao.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A return of materials: sent to DevolucaoAPI.inserir, listed back by DevolucaoAPI.listar with the
 * id, date, situation and classification the server gives it.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DevolucaoDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String dataCadastro;
    private String situacao;
    private Long idCidade;
    private String descricaoCidade;
    private Long idSegmento;
    private String descricaoSegmento;
    private Long idObra;
    private String descricaoClassificacao;
    private String observacao;
    private List<DevolucaoProdutoDto> devolucaoProdutos;
}
