/*
 * Holds one summary record as a mutable bean: Lombok generates a getter and setter for each field,
 * plus equals, hashCode and toString over all of them. Keys and counts are ints, quantities are
 * doubles, and dates and flags are plain Strings, so no format is checked here.
 */
package br.com.cyrorel.sgm.core.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hash codes cover every field, so changing any field after an instance is put in a
 * hash-based collection changes the hash code it was stored under.
 */
@EqualsAndHashCode
@ToString
public class Resumo {
    @Getter @Setter private int res_recno;
    @Getter @Setter private int obr_recno;
    @Getter @Setter private int loc_recno;
    @Getter @Setter private int seg_recno;
    @Getter @Setter private int usu_recno;
    @Getter @Setter private int apv_recno;
    @Getter @Setter private String res_integrado;
    @Getter @Setter private String res_tipo_servico;
    @Getter @Setter private String res_numero_os_bd;
    @Getter @Setter private String res_terminal;
    /**
     * Dates are kept as unparsed text, and their format is left to whoever sets them.
     */
    @Getter @Setter private String res_data_aplicacao;
    @Getter @Setter private String apv_observacao;
    @Getter @Setter private double apv_quantidade_total;
    @Getter @Setter private String obr_codigo;
    @Getter @Setter private String apv_situacao;
    @Getter @Setter private String apv_ordem_servico;
    @Getter @Setter private String apv_numero_termo;
    @Getter @Setter private int ser_recno;
    @Getter @Setter private int sei_recno;
    @Getter @Setter private String apv_sem_materiais;
    @Getter @Setter private String apv_justifica_sem_materiais;
    @Getter @Setter private String res_status_sinc_amazon;
    @Getter @Setter private String res_status_sinc_sgm;
    @Getter @Setter private int res_qtde_amazon;
    @Getter @Setter private int res_qtde_sgm;
    @Getter @Setter private String res_data_inicio_aplicacao;
    @Getter @Setter private String res_data_fim_aplicacao;
    /**
     * Elapsed time in whole seconds; nothing here ties it to the start and end fields.
     */
    @Getter @Setter private int res_tempo_gasto_em_segundos;
    @Getter @Setter private String res_versao_android;
    @Getter @Setter private String res_modelo_aparelho;
    @Getter @Setter private String res_status_internet;
}
