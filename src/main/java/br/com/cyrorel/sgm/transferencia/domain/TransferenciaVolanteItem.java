/*
 * One line of a TransferenciaVolante, with the product, its quantity, lot and complemento, plus a
 * nested list of TransferenciaVolanteProdutoItem. Lombok's @Data and @NoArgsConstructor supply the
 * accessors and the constructor Gson uses.
 */
package br.com.cyrorel.sgm.transferencia.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class TransferenciaVolanteItem implements Serializable {
    private static final long serialVersionUID = -6048217737395710412L;

    private int id;
    private int trmRecno;
    private int proRecno;
    private String proCodigo;
    private String proDescricao;
    private double tmpQuantidade;
    private int clmRecno;
    private String clmDescricao;
    private int lotRecno;
    private String lotCodigo;
    /** The serial. */
    private String complemento;
    private List<TransferenciaVolanteProdutoItem> transferenciaVolanteProdutoItem;
}
