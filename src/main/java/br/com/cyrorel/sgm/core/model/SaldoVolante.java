/*
 * Serializable stock-line record holding product, lot and photo fields, with the balance
 * rva_saldo_atual and qtd_aplicado as doubles. Flags such as pro_exige_foto and
 * pro_permite_fracionado are strings, and pro_qtde_foto is an int.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SaldoVolante implements Serializable {
    private static final long serialVersionUID = 2271509577866497624L;

    private int pro_recno;
    private String pro_codigo;
    private String pro_descricao;
    private String pro_exige_complemento;
    private String pro_permite_fracionado;
    private String pro_material_proprio;
    private String pro_existe_conversao;
    private String pro_data_vencimento;
    private String pro_exige_foto;
    private String pro_caminho_foto;
    private int pro_qtde_foto;
    private int lot_recno;
    private String lot_codigo;
    private double rva_saldo_atual;
    private String mev_complementar;
    private double qtd_aplicado;
    private int clm_recno;
    private String clm_descricao;
    private String pcd_cod_prod_telefonica;
    private int usu_recno;
}
