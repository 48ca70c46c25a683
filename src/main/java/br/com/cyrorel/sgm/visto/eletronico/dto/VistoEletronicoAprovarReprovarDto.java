package br.com.cyrorel.sgm.visto.eletronico.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/** The signer's decision on a visto ("A" approves, "R" rejects) with the device data of the moment. */
@Data
@NoArgsConstructor
public class VistoEletronicoAprovarReprovarDto {

    private Long id;
    private String login;
    private String hash;
    private String dataVisualizacao;
    private String imei;
    private String horarioAutomatico;
    private String fusoHorario;
    private String fusoHorarioAutomatico;
    private double latitude;
    private double longitude;
    private int versaoApp;
    private String versaoAndroid;
    private String uuid;
    private String situacao;
    private String origem;
    private String androidId;
    private String modeloAparelho;
}
