/*
 * Serializable city with id, descricao and uf; Lombok @Data generates accessors and equality.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Cidade implements Serializable {

    private Long id;
    private String descricao;
    private String uf;

}
