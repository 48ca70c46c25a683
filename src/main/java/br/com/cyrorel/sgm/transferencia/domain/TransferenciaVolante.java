/*
 * Serializable Lombok data holder for a TransferenciaVolante: @Data generates accessors, equals,
 * hashCode and toString. The no-argument constructor lets Gson build it before filling fields by
 * name, so field names must match the JSON keys. Dates stay as strings, and the lines sit in
 * transferenciaVolanteProduto.
 */
package br.com.cyrorel.sgm.transferencia.domain;

import java.io.Serializable;
import java.util.List;

import br.com.cyrorel.sgm.core.model.Operadora;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class TransferenciaVolante implements Serializable {
    /**
     * Fixed so that Java-serialized instances stay readable after the field list changes.
     */
    private static final long serialVersionUID = 5521938471160237310L;

    private int id;
    private int trmRecno;
    private int oprRecno;
    private Operadora operadora;
    private String trmSituacao;
    private String trmAprovador;
    private String trmUsuarioOrigem;
    private String trmDataCadastroMobile;
    private String trmDataCadastro;
    private String trmDataFechamento;
    private String trmDataCancelamento;
    private String trmDataReprovado;
    private String trmObservacao;
    private double trmQuantidadeTotal;
    private String usuNomeDestino;
    private String usuLoginDestino;
    private int usuRecnoDestino;
    private int usuRecnoOrigem;
    private int usuRecnoCadastro;
    private String idTel;
    private String funNome;
    private List<TransferenciaVolanteItem> transferenciaVolanteProduto;
}
