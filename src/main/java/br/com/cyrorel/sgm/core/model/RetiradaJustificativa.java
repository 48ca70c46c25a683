/*
 * Serializable pair of rejRecno and rejDescricao, with Lombok accessors and value equality.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RetiradaJustificativa implements Serializable {
    private static final long serialVersionUID = 3959972720626134988L;

    private int rejRecno;
    private String rejDescricao;
}
