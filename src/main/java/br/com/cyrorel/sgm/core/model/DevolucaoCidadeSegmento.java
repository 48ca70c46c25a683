package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Armazena os relacionamentos entre as Cidades e os Segmentos.
 *
 * Cada instancia identifica um par relacionado.
 */
@Data
public class DevolucaoCidadeSegmento implements Serializable {

    private Long idCidade;
    private String cidNome;         //Nome da cidade
    private Long idSegmento;
    private Long idOperadora;       //Operadora relacionada a cidade

    private String segDescricao;    //Nome do segmento
    private String segObraEstoqueFisico; //Tipo da Obra do estoque fisico

}
