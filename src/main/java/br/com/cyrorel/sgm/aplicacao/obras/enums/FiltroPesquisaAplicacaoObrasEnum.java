package br.com.cyrorel.sgm.aplicacao.obras.enums;

import lombok.Getter;

@Getter
public enum FiltroPesquisaAplicacaoObrasEnum {

    /**
     * Spinner order of the work-site search; valor is the spinner position, and the screens
     * compare position 5 with MINHAS_OBRAS.
     */
    CODIGO_OBRA("Código Obra", 0),
    DESCRICAO_OBRA("Descrição Obra", 1),
    LOCALIDADE("Localidade", 2),
    OPERADORA("Operadora", 3),
    SEGMENTO("Segmento", 4),
    MINHAS_OBRAS("Minhas Obras", 5);

    private final String descricao;
    private final int valor;

    FiltroPesquisaAplicacaoObrasEnum(String descricao, int valor) {
        this.descricao = descricao;
        this.valor = valor;
    }
}
