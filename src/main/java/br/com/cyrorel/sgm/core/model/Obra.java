package br.com.cyrorel.sgm.core.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * oprRecno, segRecno, locRecno and quantidadeLimiteEstorno are boxed and may be null; callers
 * unbox the first two with intValue().
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Obra implements Serializable {
    private static final long serialVersionUID = 2901637187825939238L;

    private int obrRecno;
    private String obrCodigo;
    private String obrDescricao;
    private String obrSituacao;
    private String obrPossuiEstoque;
    private String obrPossuiCodigoSeguranca;
    private Integer oprRecno;
    private String oprDescricao;
    private Integer segRecno;
    private String segDescricao;
    private Integer locRecno;
    private String locAbreviacao;
    private String locDescricao;
    private String locCt;
    private String es;
    private Integer quantidadeLimiteEstorno;
    /** The service types of the work site, separated by commas. */
    private String tipoServico;
}
