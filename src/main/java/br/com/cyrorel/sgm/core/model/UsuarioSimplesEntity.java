/*
 * Serializable user summary whose Long ids stay null until set; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UsuarioSimplesEntity implements Serializable {
     private Long idUsuario;
     private String situacao;
     private Long idFuncionario;
     private String idtel;
     private String nome;
     private String delete;
}
