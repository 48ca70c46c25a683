/*
 * Serializable stock record with ids, text fields and a nested Cidade; @Data equality also
 * compares that Cidade.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class EstoqueFisico implements Serializable {

     private Long id;
     private String descricao;
     private String reposicaoInspecaoEpi;
     private Long idObra;

     private Cidade  cidade;
}
