/*
 * One product line of a withdrawal as the server lists it, with the same fields as an
 * application's product line.
 */
package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class RetiradaProduto implements Serializable {
    private static final long serialVersionUID = 2377918456024468390L;

    private String proCodigo;
    private String proDescricao;
    private String serial;
    private Long idLote;
    private double qtdeAplicada;
}
