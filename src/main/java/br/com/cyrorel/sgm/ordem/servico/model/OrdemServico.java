/*
 * A serializable service order as the server sends it, carried between screens as an Intent extra,
 * with its materials split into an applied list and a withdrawn list.
 */
package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A service order as the server sends it. It travels between the screens as an Intent extra, so
 * its lists start empty and are never null.
 */
@Data
@NoArgsConstructor
public class OrdemServico implements Serializable {
    private static final long serialVersionUID = 6120453316598840137L;

    private long idServico;
    private long idServicoItem;
    private long idOperacao;
    private long idSegmento;
    private String numeroServico;
    private String dataServico;
    private String numeroTerminal;
    private String codigoAcionamento;
    private String tipoServico;
    private String localidade;
    private String nomeCliente;
    private String enderecoCliente;
    private String exigeAplicacao;
    private String exigeTermoTrea;
    private String codNaturezaServico;
    private String permiteAplicacao;
    private String bloqueadoVick;
    private String bloqueadoVickObservacao;
    private String bloqueadoConnect;
    private Long idConnect;
    private Integer tempoLimiteAplicacao;
    private String exigeFoto;
    /**
     * The withdrawal screen compares this with "S". When they match and no withdrawn material is
     * left, advancing requires a justification.
     */
    private String exigeRetirada;
    private String bloquearAlterarMaterialAplicacaoRetirada;
    private String observacao;
    private String permiteAplicarMaterialRetirada;
    private int possuiMaterialIntegrado;
    private int qtdeFotosMaximo;
    private int qtdeFotosMinimo;
    private Integer quantidadeLimiteEstorno;
    private List<OrdemServicoMaterial> materialAplicado = new ArrayList<>();
    /**
     * Copied into the withdrawal screen's rows, each with qtdeImportada as both its integrated and
     * its withdrawn quantity. Starting as an empty list lets that loop run without a null check.
     */
    private List<OrdemServicoMaterial> materialRetirado = new ArrayList<>();
}
