/*
 * Lists the states an item can be in, each pairing an integer code with a Portuguese display text;
 * the codes do not follow declaration order, so REPOR has ordinal 0 but id -1.
 */
package br.com.cyrorel.sgm.inspecao.epi.enums;

public enum SituacaoEpiEnum {
    REPOR(-1, "Reposição Obrigatória"),
    OK(1, "Ok"),
    NEUTRO(0, "NEUTRO"),
    REPOSICAO_EM_ANDAMENTO(3, "Reposição em Andamento"),
    AGUARDANDO_RETIRADA(4, "Aguardando Retirada");


    private final int id;
    private final String descricao;

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    SituacaoEpiEnum(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;

    }


}
