/*
 * Serializable pairing of a Produto with its double rpsQuantidade, with Lombok accessors.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReposicaoProdutoSemSaldo implements Serializable {
    private static final long serialVersionUID = 1460696108787646320L;

    private Produto produto;
    private double rpsQuantidade;
}
