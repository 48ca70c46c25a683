package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A material application sent for a service order, as listed by the server.
 */
@Data
@NoArgsConstructor
public class Aplicacao implements Serializable {
    private static final long serialVersionUID = 1842670094515377305L;

    private Long idAplicacao;
    private Long idServico;
    private Long idServicoItem;
    private String dataCadastro;
    private String numeroOsBd;
    private String situacao;
    private String terminal;
    private String observacao;
    private List<AplicacaoProduto> materialAplicado;
}
