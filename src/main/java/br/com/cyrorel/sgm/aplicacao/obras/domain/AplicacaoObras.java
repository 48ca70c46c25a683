package br.com.cyrorel.sgm.aplicacao.obras.domain;

import br.com.cyrorel.sgm.core.model.Obra;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An application (situacao "A") or a withdrawal (situacao "R") of materials at a work site: the
 * Intent extra of its screens and the body sent to the server.
 */
@Data
@NoArgsConstructor
public class AplicacaoObras implements Serializable {
    private static final long serialVersionUID = 5120394857719130671L;

    private Obra obra;
    private List<AplicacaoObrasMaterialAplicado> materiaisAplicados;
    private String terminal;
    private String numeroOsBd;
    private String situacao;
    private String tipoServico;
    private String mobile;
    private int versaoMobile;
    private String versaoAndroid;
    private int tempoGastoEmSegundos;
}
