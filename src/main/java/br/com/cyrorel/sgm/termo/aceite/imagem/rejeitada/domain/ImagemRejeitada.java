/*
 * Rejected-image data read from JSON and passed between screens as a Serializable intent extra;
 * Lombok generates its accessors, equals, hashCode, toString and the no-argument constructor.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ImagemRejeitada implements Serializable {

    private Long idImagem;
    /**
     * A primitive int, so an absent value stays 0, while idImagem stays null.
     */
    private int idTermo;
    private String urlLocal;

    private String numeroTermo;
    private String osBd;
    private String terminal;
    private String dataServico;
    private String re;
    private String nomeFuncionario;
    private String segmento;
    private String es;
    private String codTermoAceite;
    private String idtelFuncionario;
    private String idtelSupervisor;
    private String nomeSupervisor;
    private String rejeicao;
}
