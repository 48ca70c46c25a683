/*
 * Serializable item record that shares the ret_recno field with Retirada and carries product
 * fields plus two doubles, pro_qtde_retirada and proQtdeIntegrado. Its names mix snake_case and
 * camelCase.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RetiradaItem implements Serializable {
    private static final long serialVersionUID = 4577269355812934087L;

    private int rei_recno;
    private int ret_recno;
    private int pro_recno;
    private String pro_codigo;
    private String pro_descricao;
    private String pro_complementar;
    private double pro_qtde_retirada;
    private int und_recno;
    private int usuRecno;
    private int rmr_recno;
    private double proQtdeIntegrado;
}
