/*
 * Plain data holder whose accessors, equals, hashCode and toString Lombok's @Data generates.
 */
package br.com.cyrorel.sgm.core.model;

import lombok.Data;

@Data
public class MenuPrincipal {
    private String idMenu;
    private String form;
    private String descricao;
    private int idUsuario;
}
