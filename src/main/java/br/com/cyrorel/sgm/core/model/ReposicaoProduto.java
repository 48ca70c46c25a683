/*
 * Serializable pairing of a Produto with its double rqpQuantidade, with Lombok accessors.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReposicaoProduto implements Serializable {
    private static final long serialVersionUID = 1169429399253839882L;

    private Produto produto;
    private double rqpQuantidade;
}
