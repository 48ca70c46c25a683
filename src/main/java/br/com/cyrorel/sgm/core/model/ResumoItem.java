/*
 * Mutable bean for one item line, with Lombok getters and setters on each field; without equals or
 * hashCode overrides, two instances compare by identity.
 */
package br.com.cyrorel.sgm.core.model;

import lombok.Getter;
import lombok.Setter;

public class ResumoItem {

    @Getter @Setter private int appRecno;
    @Getter @Setter private int apvRecno;
    @Getter @Setter private int proRecno;
    @Getter @Setter private int usuRecno;
    @Getter @Setter private double proQtdeAplicado;
    @Getter @Setter private String mevComplementar;
    @Getter @Setter private String proLote;

    @Getter @Setter private int clmRecno;
    @Getter @Setter private int lotRecno;
    /**
     * Snake-case names yield accessors such as getPro_codigo, unlike the camel-case fields above.
     */
    @Getter @Setter private String pro_codigo;
    @Getter @Setter private String pro_descricao;
    @Getter @Setter private double proQtdeIntegrado;

}
