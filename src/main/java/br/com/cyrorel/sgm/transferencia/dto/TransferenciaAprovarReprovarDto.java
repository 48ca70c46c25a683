package br.com.cyrorel.sgm.transferencia.dto;

import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoAprovarReprovarDto;

import lombok.Data;
import lombok.NoArgsConstructor;

/** The receiver's decision on a transfer: "F" approves, "C" rejects; the visto travels inside. */
@Data
@NoArgsConstructor
public class TransferenciaAprovarReprovarDto {

    private int idTransferencia;
    private String situacao;
    private int idOperadora;
    private int idSegmento;
    private Integer idLocalidade;
    private int idObra;
    private VistoEletronicoAprovarReprovarDto vistoAprovarReprovarDto;
}
