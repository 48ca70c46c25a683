package br.com.cyrorel.sgm.visto.eletronico.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/** A record that the signer viewed the visto's document, with the device data of the moment. */
@Data
@NoArgsConstructor
public class VistoEletronicoLogDto {

    private Long idVistoEletronico;
    private String login;
    private String hash;
    private String dataVisualizacao;
    private String imei;
    private String horarioAutomatico;
    private String fusoHorario;
    private String fusoHorarioAutomatico;
    private double latitude;
    private double longitude;
    private long versaoApp;
    private String versaoAndroid;
    private String uuid;
    private String origem;
    private String androidId;
    private String modeloAparelho;
}
