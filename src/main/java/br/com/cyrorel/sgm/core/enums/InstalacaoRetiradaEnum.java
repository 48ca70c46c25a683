/*
 * Two-value enum whose Lombok getters expose a description, a letter equal to the constant name
 * and a number: A gives 1, R gives 2.
 */
package br.com.cyrorel.sgm.core.enums;

import lombok.Getter;

@Getter
public enum InstalacaoRetiradaEnum {

    A("Material Aplicado", "A", 1),
    R("Material Retirada", "R", 2);

    private final String descricao;
    private final String sigla;
    private final Integer numero;

    InstalacaoRetiradaEnum(String descricao, String sigla, Integer numero) {
        this.descricao = descricao;
        this.sigla = sigla;
        this.numero = numero;
    }
}
