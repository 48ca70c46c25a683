/*
 * Fixed set of search filter options, each pairing a display label with an integer code; the codes
 * run 0 to 6 in declaration order, so each one equals its constant's ordinal, and callers can read
 * both through the two getters.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.enums;

public enum FiltroPesquisaTermoAceiteEnum {

    IDTEL_FUNCIONARIO ("IdTel Funcionário",0),
    OS_BD ("Número Serviço",1),
    TERMINAL ("Terminal",2),
    NUMERO_TERMO ("Número Termo",3),
    IDTEL_SUPERVISOR ("IdTel Supervisor",4),
    COD_TERMO_ACEITE ("Código Termo",5),
    ID_APLICACAO ("Id. Aplicação", 6);

    private String descricao;
    private int valor;

    public String getDescricao() {
        return descricao;
    }

    public int getValor() {
        return valor;
    }

    FiltroPesquisaTermoAceiteEnum(String descricao, int valor) {
        this.descricao = descricao;
        this.valor = valor;
    }

}
