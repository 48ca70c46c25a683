/*
 * Plain mutable holder of eleven String fields, each with a getter and setter. It has no
 * validation, no equals or hashCode, and does not implement Serializable. Every value, including
 * the date and the quantity, is kept exactly as text.
 */
package br.com.cyrorel.sgm.core.model;

public class HistoricoEstornoSaldoVolanteObra {

    private String obrCodigo;
    /**
     * The closing date is raw text, and nothing here parses or checks its format. Sorting on it is
     * therefore lexical, not chronological.
     */
    private String obrDataFechamento;
    private String obrDescricao;
    private String escRegiao;
    private String segDescricao;
    private String locDescricao;
    private String proCodigo;
    private String proDescricao;
    private String undCodigo;
    private String lotCodigo;
    /**
     * The quantity is a String, so arithmetic needs parsing elsewhere. A non-numeric or empty
     * value is stored unchanged.
     */
    private String quantidadeMovimento;

    public String getObrDataFechamento() {
        return obrDataFechamento;
    }

    /**
     * Accepts any string, including null, without checks; the same holds for every setter in this
     * class.
     */
    public void setObrDataFechamento(String obrDataFechamento) {
        this.obrDataFechamento = obrDataFechamento;
    }

    public String getEscRegiao() {
        return escRegiao;
    }

    public void setEscRegiao(String escRegiao) {
        this.escRegiao = escRegiao;
    }

    public String getSegDescricao() {
        return segDescricao;
    }

    public void setSegDescricao(String segDescricao) {
        this.segDescricao = segDescricao;
    }

    /**
     * The public no-arg constructor leaves all eleven fields null, which lets reflective binders
     * such as Gson create instances.
     */
    public HistoricoEstornoSaldoVolanteObra() {
    }

    public String getObrCodigo() {
        return obrCodigo;
    }

    public void setObrCodigo(String obrCodigo) {
        this.obrCodigo = obrCodigo;
    }

    public String getObrDescricao() {
        return obrDescricao;
    }

    public void setObrDescricao(String obrDescricao) {
        this.obrDescricao = obrDescricao;
    }

    public String getLocDescricao() {
        return locDescricao;
    }

    public void setLocDescricao(String locDescricao) {
        this.locDescricao = locDescricao;
    }

    public String getProCodigo() {
        return proCodigo;
    }

    public void setProCodigo(String proCodigo) {
        this.proCodigo = proCodigo;
    }

    public String getProDescricao() {
        return proDescricao;
    }

    public void setProDescricao(String proDescricao) {
        this.proDescricao = proDescricao;
    }

    public String getUndCodigo() {
        return undCodigo;
    }

    public void setUndCodigo(String undCodigo) {
        this.undCodigo = undCodigo;
    }

    public String getLotCodigo() {
        return lotCodigo;
    }

    public void setLotCodigo(String lotCodigo) {
        this.lotCodigo = lotCodigo;
    }

    public String getQuantidadeMovimento() {
        return quantidadeMovimento;
    }

    public void setQuantidadeMovimento(String quantidadeMovimento) {
        this.quantidadeMovimento = quantidadeMovimento;
    }
}
