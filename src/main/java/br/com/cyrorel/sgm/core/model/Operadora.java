/*
 * Serializable operator record, oprRecno and oprDescricao; Lombok @Data generates accessors,
 * equals and hashCode.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Operadora implements Serializable {
    private static final long serialVersionUID = 4234104851736040239L;

    private int oprRecno;
    private String oprDescricao;
}
