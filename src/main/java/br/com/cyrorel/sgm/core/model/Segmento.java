/*
 * Serializable segment record with segRecno, oprRecno, a description, two int photo counts
 * (opsQtdeFotos, opsQtdeMaximaFotos) and many string flags prefixed seg or ops. Since the flags
 * are plain text, readers must compare exact string values, and nothing here restricts what they
 * hold.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Segmento implements Serializable {
    private static final long serialVersionUID = 2092726017152558622L;

    private int segRecno;
    private String segDescricao;
    private String segExigeNumeroOS;
    private String segTipoMaterial;
    private String segExibeMateriaisDePara;
    private String segObraEstoqueFisico;
    private String segGerarRvt;
    private int oprRecno;
    private String opsUtilizaCodSeguranca;
    private String opsExigeProtocolo;
    private String opsUtilizaTipoServicoMud;
    private String opsExigeFotos;
    private int opsQtdeFotos;
    private int opsQtdeMaximaFotos;
    private String opsTestePiloto;
    private String opsPermiteImagemGaleriaPda;
    private String opsUsuarioTeste;
    private String opsExibeAplicRetPda;
    private String opsExibeMatSerializado;
    private String opsTipoServico;
    private String opsPermiteAplicarMaterialRetirada;
}
