package br.com.cyrorel.sgm.calculo.frequencia.model;

import lombok.Data;

/**
 * A region with its alignment levels on channels 98 and 110 and on the return path (tx).
 */
@Data
public class CalculoFrequenciaRegiao {

    private String regiao;
    private double ch98;
    private double ch110;
    private double tx;

    /**
     * The spinner shows this text and the screen matches it against getRegiao().
     */
    @Override
    public String toString() {
        return regiao;
    }
}
