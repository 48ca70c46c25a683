/*
 * Serializable pairing of an oprRecno with a proRecno, with Lombok accessors and value equality.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProdutoOperadora implements Serializable {
    private static final long serialVersionUID = 1290309874055744845L;

    private int oprRecno;
    private int proRecno;
}
