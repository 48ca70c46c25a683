/*
 * Serializable acceptance-term record whose nine fields, ids and dates included, are all strings,
 * so every value is kept exactly as given.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class TermoAceite implements Serializable {
    private static final long serialVersionUID = 870667482182386431L;

    private String codigo;
    private String numeroTermo;
    private String dataTermo;
    private String idServico;
    private String idServicoItem;
    private String numeroServico;
    private String numeroTerminal;
    private String tipoServico;
    private String observacao;
}
