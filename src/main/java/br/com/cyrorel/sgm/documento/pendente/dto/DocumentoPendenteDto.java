/*
 * Serializable record of one pending document: its id, type, status, city, remaining time as text,
 * and its product lines. Lombok generates the accessors, builder and constructors.
 */
package br.com.cyrorel.sgm.documento.pendente.dto;

import br.com.cyrorel.sgm.core.model.Cidade;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class DocumentoPendenteDto implements Serializable {

    private Long id;
    private String tipoDocumento;
    private String situacao;
    private Cidade cidade;
    private String tempoRestante;
    /**
     * This field is package-private but still gets a getter and setter from the class-level Lombok
     * annotations.
     */
    List<DocumentoPendenteProdutoDto> produtos;

}
