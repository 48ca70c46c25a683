package br.com.cyrorel.sgm.estoque.tecnico.enums;

import lombok.Getter;

@Getter
public enum FiltroPesquisaEnum {

    /**
     * Spinner order of the balance screen; the screen compares the descriptions as text, so they
     * stay distinct.
     */
    MATERIAIS_CONTROLA_VENCIMENTO("Materiais com Controle de Vencimento"),
    TODOS_MATERIAIS("Todos os Materiais"),
    MATERIAL_ESTORNO("Materiais Estornados"),
    MATERIAL_RETIRADA("Materiais de Retirada"),
    NAO_APLICAVEL("Materiais Não Aplicáveis");

    private final String descricao;

    FiltroPesquisaEnum(String descricao) {
        this.descricao = descricao;
    }
}
