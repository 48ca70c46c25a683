/*
 * Serializable service record holding int ids (serRecno, seiRecno and the operator, segment,
 * work-site and rule ids) together with string fields. Dates, numbers and flags such as
 * seiExigeRetirada and seiSincronizado are all text, so no format or value set is enforced here.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ServicoPda implements Serializable {
    private static final long serialVersionUID = 4430426454647066675L;

    private int serRecno;
    private int seiRecno;
    private int oprRecno;
    private int segRecno;
    private int escRecno;
    private int obrRecno;
    private int usuRecnoServico;
    private String seiTipoServico;
    private String seiDataServico;
    private String seiNumeroServico;
    private String seiTerminal;
    private String seiClienteEmpresa;
    private String seiEndereco;
    private String seiLocalidade;
    /**
     * This and the other sei… flags are strings and are compared as text by whoever reads them.
     */
    private String seiExigeRetirada;
    private String seiSincronizado;
    private String seiUtilizadoAplicacao;
    private String seiUtilizadoRetirada;
    private String seiCodAcionamento;
    private String seiPermiteAplicacao;
    private String seiExigeAplicacao;
    private String seiObservacao;
    private int rmrRecno;
    private int rmrTotalMateriaisRegra;
    private int apvRecno;
    private String apvNumeroTermo;
    private int retRecno;
    private String flagSincRegraRetirada;
}
