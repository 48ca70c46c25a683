/*
 * Serializable data holder built with Lombok, offering a fluent builder plus no-argument and
 * all-field constructors.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Modulo implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 4479607506976758084L;

    private String id;
    private String nome;
    private String descricaoExecutavel;
    private Long idUsuario;
    private String urlDownload;
    private int versao;
}
