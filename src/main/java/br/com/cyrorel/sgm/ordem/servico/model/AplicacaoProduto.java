/*
 * One product line of an application as the server lists it: code, description, serial, lot id and
 * applied quantity.
 */
package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AplicacaoProduto implements Serializable {
    private static final long serialVersionUID = 7706240815532641952L;

    private String proCodigo;
    private String proDescricao;
    private String serial;
    private Long idLote;
    private double qtdeAplicada;
}
