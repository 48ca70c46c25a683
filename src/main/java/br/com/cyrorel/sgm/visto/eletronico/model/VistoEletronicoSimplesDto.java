package br.com.cyrorel.sgm.visto.eletronico.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The electronic visto of a document: linkCadastro is the URL of its PDF, linkAlteracao an HTML
 * link to it, situacaoSigla E, A, R, C or X.
 */
@Data
@NoArgsConstructor
public class VistoEletronicoSimplesDto {

    private Long id;
    private String linkCadastro;
    private String linkAlteracao;
    private String situacaoSigla;
}
