/*
 * Lombok generates the getters, setters, equals/hashCode, toString, builder and both constructors
 * for this serializable holder of an image id, user id, local URL string, term id and Base64 image
 * text.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ImagemRejeitadaDto implements Serializable {

    private Long idImagem;

    private int idUsuarioCorrecao;

    private String urlLocal;

    private int idTermo;

    private String imageDataBase64;

}
