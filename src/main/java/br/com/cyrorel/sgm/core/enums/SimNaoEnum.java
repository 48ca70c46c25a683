/*
 * Yes/no flag carrying a description, a letter code and a numeric form. S maps to 1 and N maps to
 * 0, read via Lombok getters.
 */
package br.com.cyrorel.sgm.core.enums;

import lombok.Getter;

@Getter
public enum SimNaoEnum {

    S("Sim", "S", 1),
    N("Não", "N", 0);

    private final String descricao;
    private final String sigla;
    private final Integer numero;

    SimNaoEnum(String descricao, String sigla, Integer numero) {
        this.descricao = descricao;
        this.sigla = sigla;
        this.numero = numero;
    }

}
