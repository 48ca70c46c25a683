/*
 * A reversed stock item of the user, with the product, its lot, serial and asset, the source
 * document and the reversal data. Gson fills it by name, and Lombok @Data adds the accessors.
 */
package br.com.cyrorel.sgm.estoque.tecnico.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EstoqueTecnicoEstorno implements Serializable {
    /**
     * Keeps serialized copies compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = -2390115263807412209L;

    /**
     * These primitive fields read as 0 when the JSON omits them or sends null.
     */
    private long id;
    private int idProduto;
    private String codigo;
    private String descricao;
    private int idLote;
    private String lote;
    private String serial;
    private int idPatrimonio;
    private String patrimonio;
    private long idClassificacao;
    private String classificacao;
    private long idTipoDocumento;
    private String tipoDocumento;
    private String codigoDocumento;
    private int idItemDocumentoOrigem;
    private int recnoFuncionario;
    private double saldo;
    private String dataVencimento;
    private String dataEstorno;
    private String numeroServico;
    private String motivo;
}
