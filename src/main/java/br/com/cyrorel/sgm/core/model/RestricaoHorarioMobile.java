/*
 * Serializable class with no fields; under @Data, any two instances compare equal.
 */
package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RestricaoHorarioMobile implements Serializable {
    private static final long serialVersionUID = 3977456408897595793L;
}
