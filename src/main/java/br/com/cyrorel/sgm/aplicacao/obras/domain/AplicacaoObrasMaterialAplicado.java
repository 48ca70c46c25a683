package br.com.cyrorel.sgm.aplicacao.obras.domain;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One material of an application or withdrawal at a work site and its quantity.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AplicacaoObrasMaterialAplicado implements Serializable {
    private static final long serialVersionUID = 7345590214628801523L;

    private EstoqueTecnico material;
    private double quantidadeAplicada;
}
