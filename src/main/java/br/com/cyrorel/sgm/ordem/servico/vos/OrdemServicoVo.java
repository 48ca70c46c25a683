package br.com.cyrorel.sgm.ordem.servico.vos;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What the summary sends for a service order: the applied and withdrawn materials, the photos and
 * the device data.
 */
@Data
@NoArgsConstructor
public class OrdemServicoVo {

    private long idServico;
    private long idServicoItem;
    private String numeroDocumento;
    private String justificativa;
    private String numeroBo;
    private String observacaoRetirada;
    private double latitude;
    private double longitude;
    private int versaoApp;
    private String versaoAndroid;
    private String idAparelho;
    private int tempoGastoEmSegundos;
    private List<OrdemServicoImagemVo> imagensMateriaisAplicado;
    private List<OrdemServicoImagemVo> imagensMateriaisRetirada;
    private List<OrdemServicoMaterialVo> materialAplicado;
    private List<OrdemServicoMaterialVo> materialRetirado;
}
