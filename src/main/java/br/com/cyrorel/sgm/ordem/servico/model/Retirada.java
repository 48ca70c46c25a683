package br.com.cyrorel.sgm.ordem.servico.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Materials withdrawn from the customer on a service order, as listed by the server.
 */
@Data
@NoArgsConstructor
public class Retirada implements Serializable {
    private static final long serialVersionUID = 5283364109786632211L;

    private Long idRetirada;
    private Long idServico;
    private Long idServicoItem;
    private String dataCadastro;
    private String numeroOsBd;
    private String situacao;
    private String terminal;
    private String justificativaSemMateriais;
    private List<RetiradaProduto> materialRetirada;
}
