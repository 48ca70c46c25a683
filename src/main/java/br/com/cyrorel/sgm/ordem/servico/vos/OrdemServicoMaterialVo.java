/*
 * A material line sent inside OrdemServicoVo, for either the applied list or the withdrawn list:
 * product, serial, lot, unit, classification and quantities.
 */
package br.com.cyrorel.sgm.ordem.servico.vos;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class OrdemServicoMaterialVo implements Serializable {
    private static final long serialVersionUID = 8830462071948273415L;

    private long idProduto;
    private String serial;
    private String lote;
    private String unidade;
    private Long idLote;
    private Long idClassificacao;
    private double qtdeAplicada;
    private double qtdeImportada;
    private double qtdeMinima;
    private double qtdeMaxima;
}
