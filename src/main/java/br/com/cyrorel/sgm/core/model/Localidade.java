/*
 * Serializable location record with an int id, a description and locCt. It is built either empty,
 * for binders, or fully through the three-argument constructor. Without equals or hashCode, two
 * instances compare only by identity.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

public class Localidade implements Serializable {

    /**
     * After the no-arg constructor this stays 0 and the two strings stay null.
     */
    private int locRecno;
    private String locDescricao;
    private String locCt;

    public Localidade () {

    }

    /**
     * Stores the three values as given, with no checks, so null strings are kept.
     */
    public Localidade(int locRecno, String locDescricao, String locCt) {
        this.locRecno = locRecno;
        this.locDescricao = locDescricao;
        this.locCt = locCt;
    }

    public int getLocRecno() {
        return locRecno;
    }

    public void setLocRecno(int locRecno) {
        this.locRecno = locRecno;
    }

    public String getLocDescricao() {
        return locDescricao;
    }

    public void setLocDescricao(String locDescricao) {
        this.locDescricao = locDescricao;
    }

    public String getLocCt() {
        return locCt;
    }

    public void setLocCt(String locCt) {
        this.locCt = locCt;
    }
}
