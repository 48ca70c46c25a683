package br.com.cyrorel.sgm.calculo.frequencia.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of the calculation: a model added with its quantity, in the region chosen.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CalculoFrequencia {

    private double quantidade;
    private CalculoFrequenciaRegiao regiao;
    private CalculoFrequenciaModelo modelo;
}
