/*
 * A single material line of a service order, holding product data, serial and lot, flags, limits
 * and quantities.
 */
package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A material of a service order. tipoServico is "A" for applied and "R" for withdrawn.
 */
@Data
@NoArgsConstructor
public class OrdemServicoMaterial implements Serializable {
    private static final long serialVersionUID = 4471809613205174428L;

    private long idServico;
    private long idServicoItem;
    private long idProduto;
    private String codigo;
    private String descricao;
    private String exigefoto;
    private String exigeLote;
    private String exigeSerial;
    private String permiteFracao;
    private String unidade;
    private String serial;
    private String lote;
    private Long idLote;
    private Long idClassificacao;
    private String tipoServico;
    private int idTipoServico;
    private String descricaoTipoServico;
    private Double quantidadeMinimaTipoServico;
    private Double quantidadeMaximaTipoServico;
    private String devolucaoObrigatoria;
    private String materialIntegradoPelaRegra;
    private double qtdeMinima;
    private double qtdeMaxima;
    /**
     * The withdrawal screen takes this as both the integrated and the withdrawn quantity. A value
     * above 0 stops that row from being removed.
     */
    private double qtdeImportada;
    private double qtdeAplicada;
}
