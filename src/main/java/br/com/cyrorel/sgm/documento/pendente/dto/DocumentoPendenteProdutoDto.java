/*
 * Serializable record of one product line in a pending document: the product, its quantity and a
 * classification string, where the summary adapter treats a single space as no classification.
 */
package br.com.cyrorel.sgm.documento.pendente.dto;

import br.com.cyrorel.sgm.core.model.Produto;

import java.io.Serializable;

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
public class DocumentoPendenteProdutoDto implements Serializable {

    private Produto produto;
    private double quantidade;
    private String classificacao;

}
