/*
 * Four stock-movement operations, each with a Long id and display text read through Lombok
 * getters. The ids run 10 to 13 in declaration order, so they differ from ordinal(), which runs 0
 * to 3.
 */
package br.com.cyrorel.sgm.core.enums;

import lombok.Getter;

@Getter
public enum OperacaoEnum {

    SAIDA_VOLANTE_DEVOLUCAO(10L, "SAÍDA VOLANTE - DEVOLUÇÃO"),
    ENTRADA_FISICO_DEVOLUCAO(11L, "ENTRADA FISICO - DEVOLUÇÃO"),
    SAIDA_ORIGEM_TRANSFERENCIA(12L, "SAÍDA ORIGEM - TRANSFERÊNCIA"),
    ENTRADA_DESTINO_TRANSFERENCIA(13L, " ENTRADA DESTINO - TRANSFERÊNCIA");

    private final Long id;
    private final String descricao;

    OperacaoEnum(Long id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }
}
