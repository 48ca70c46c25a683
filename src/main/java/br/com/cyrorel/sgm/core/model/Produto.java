/*
 * Serializable product record, built through Lombok's builder or either constructor, with
 * accessors and value equality from @Data. Flags such as proExigeLote and proPermiteFracionado are
 * kept as strings, while quantities such as proQtdeRetirada are doubles.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Produto implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 582205664920708633L;

    private int proRecno;
    private String proCodigo;
    private String proDescricao;
    private String descricaoResumida;
    private String proComplementar;
    private String proExigeComplemento;
    private String proExigeLote;
    private String proPermiteFracionado;
    private String proMaterialProprio;
    private String tamanhoNumeracao;
    private String undCodigo;
    private int idUnidadeMedida;
    private double proQtdeRetirada;
    private double qtd_aplicado_integracao;
    private String rmpDevolucaoObrigatoria;
    private int rmrRecno;
    private String flagProdutoRegra;
}
