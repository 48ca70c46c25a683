package br.com.cyrorel.sgm.calculo.frequencia.model;

import lombok.Data;

/**
 * An equipment model with its loss per unit on each channel (frequencia_111, frequencia_711,
 * tx_42). The direto/reverso values are those losses times the quantity added.
 */
@Data
public class CalculoFrequenciaModelo {

    private String modelo;
    private double frequencia_111;
    private double frequencia_711;
    private double tx_42;
    private double direto111Mhz;
    private double direto711Mhz;
    private double reverso42Mhz;

    /**
     * The spinner shows this text and the screen matches it against getModelo().
     */
    @Override
    public String toString() {
        return modelo;
    }
}
