package br.com.cyrorel.sgm.ordem.servico.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The server's answer to an application: the number it gave it.
 */
@Data
@NoArgsConstructor
public class AplicacaoDto {
    private Long idAplicacao;
}
