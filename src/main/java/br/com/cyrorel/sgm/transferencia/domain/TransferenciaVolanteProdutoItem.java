/*
 * Nested entry of a TransferenciaVolanteItem; its boxed Long and Integer fields stay null when the
 * JSON omits them, where a primitive would read as zero.
 */
package br.com.cyrorel.sgm.transferencia.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class TransferenciaVolanteProdutoItem implements Serializable {
    private static final long serialVersionUID = 7745391820637714545L;

    private String complemento;
    private Long quantidadeDiasVencimentoSerial;
    private Integer lotRecno;
}
