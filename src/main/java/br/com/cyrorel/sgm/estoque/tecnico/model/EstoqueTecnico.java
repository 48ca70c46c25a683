/*
 * One stock line of a product, carrying its rules, quantities and expiry. Gson fills the fields by
 * name, and Lombok @Data adds the accessors, equals, hashCode and toString. It is Serializable so
 * it can travel as an intent extra.
 */
package br.com.cyrorel.sgm.estoque.tecnico.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EstoqueTecnico implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 3187412305729981464L;

    private long idProduto;
    private String codigo;
    private String descricao;
    private String unidade;
    private String serial;
    private String lote;
    /**
     * The boxed fields stay null when the JSON omits them. The primitive fields fall back to 0
     * instead.
     */
    private Long idLote;
    private Long idClassificacao;
    /**
     * The withdrawal screen treats these flags as on only when they equal "S".
     */
    private String exigeSerial;
    private String exigeLote;
    private String permiteFracao;
    private String exigeFoto;
    private String caminhoFotoFrente;
    private String caminhoFotoVerso;
    private double qtdeMinima;
    private double qtdeMaxima;
    private double saldo;
    /**
     * qtdeAplicado holds the quantity confirmed on the withdrawal screen. A qtdeIntegrado above 0
     * lets that screen accept a zero quantity.
     */
    private double qtdeAplicado;
    private double qtdeIntegrado;
    private String idTelFuncionario;
    private String devolucaoObrigatoria;
    private String materialIntegradoPelaRegra;
    private int idTipoServico;
    private String descricaoTipoServico;
    private Double quantidadeMaximaTipoServico;
    private Double quantidadeMinimaTipoServico;
    private String dataVencimento;
    private Integer quantidadeDiasVencimentoSerial;
}
