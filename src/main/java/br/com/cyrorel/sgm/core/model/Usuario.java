/*
 * Serializable user record; Lombok @Data generates getters, setters, equals, hashCode and toString
 * for its fields.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Usuario implements Serializable{

    private int usuRecno;
    private String usuLogin;
    private String usu_senha;
    private String usuNome;
    private String usuSituacao;
}
