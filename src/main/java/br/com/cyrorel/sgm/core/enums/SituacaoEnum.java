/*
 * Five status values, each pairing a description with a sigla equal to the constant name. For
 * example, R is "Pendente Recebimento".
 */
package br.com.cyrorel.sgm.core.enums;

import lombok.Getter;

@Getter
public enum SituacaoEnum {

    A("Aberto", "A"),
    F("Fechado", "F"),
    C("Cancelado", "C"),
    P("Pendente", "P"),
    R("Pendente Recebimento", "R");

    private final String descricao;
    private final String sigla;

    SituacaoEnum(String descricao, String sigla) {
        this.descricao = descricao;
        this.sigla = sigla;
    }
}
