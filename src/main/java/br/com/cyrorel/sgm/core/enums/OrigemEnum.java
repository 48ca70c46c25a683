/*
 * Four record origins, each pairing a description with a one-letter sigla identical to its
 * constant name, exposed through Lombok getters.
 */
package br.com.cyrorel.sgm.core.enums;

import lombok.Getter;

@Getter
public enum OrigemEnum {

    P("Planilha", "P"),
    I("Integrado", "I"),
    M("Manual", "M"),
    C("Mobile", "C");

    private final String descricao;
    private final String sigla;

    OrigemEnum(String descricao, String sigla) {
        this.descricao = descricao;
        this.sigla = sigla;
    }
}
