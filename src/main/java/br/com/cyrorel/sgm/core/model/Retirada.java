/*
 * Serializable record with snake_case fields: int ids such as ret_recno and obr_recno, string
 * flags and texts, dates stored as strings, and the double ret_quantidade_total. Lombok builds
 * accessors from the names as written, for example getRet_recno().
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Retirada implements Serializable {
    private static final long serialVersionUID = 2254761510119399216L;

    /**
     * id is a separate field from ret_recno, and nothing here links the two.
     */
    private int id;
    private int ret_recno;
    private int obr_recno;
    private int seg_recno;
    private int loc_recno;
    private int usu_recno;
    private int opr_recno;
    private int ser_recno;
    private int sei_recno;
    private String ret_integrado;
    private String ret_tipo_servico;
    private String ret_numero_os_bd;
    private String ret_terminal;
    private String ret_observacao;
    private String ret_data_retirada;
    private double ret_quantidade_total;
    private String ret_situacao;
    private String ret_ordem_servico;
    private String ret_numero_termo;
    private String ret_sem_materiais;
    private String ret_numero_bo;
    private String ret_justificativa;
}
