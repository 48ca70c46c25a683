/*
 * Serializable record holding header fields, an EstoqueFisico and two product lists: the
 * ReposicaoProduto entries carry rqpQuantidade and the ReposicaoProdutoSemSaldo entries carry
 * rpsQuantidade.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Reposicao implements Serializable {
    private static final long serialVersionUID = 1561055206323282853L;

    private int reqRecno;
    private String reqDataCadastro;
    private String reqDataLimiteRetirada;
    private String reqObservacao;
    private int stgRecno;
    private EstoqueFisico estoqueFisico;
    private List<ReposicaoProduto> requisicaoProduto;
    private List<ReposicaoProdutoSemSaldo> requisicaoProdutoSemSaldo;
}
