/*
 * Serializable record whose nine fields, values and dates included, are all strings, so nothing is
 * parsed or checked when it is filled.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RelatorioRua implements Serializable {
    private static final long serialVersionUID = 626096256077511045L;

    private String relCodigo;
    private String obrCodigo;
    private String obrDescricao;
    private String dataVencimento;
    private String ovcValor;
    private String apvRecno;
    private String escRegiao;
    private String qtde;
    private String data;
}
