/*
 * Read-only holder of a user's kit, with kit and user record numbers, a replenishment flag string
 * and a balance value. It is filled either through the full constructor or by Gson through the
 * empty one.
 */
package br.com.cyrorel.sgm.reposicao.material.model;

public class UsuarioKit {

    private Long kitRecno;
    private Long usuRecno;
    private String kitFlagRessuprimento;
    /**
     * Primitive, so it reads 0.0 when the field is absent from the JSON.
     */
    private double valorKitSaldoVolante;

    public UsuarioKit(Long kitRecno, Long usuRecno, String kitFlagRessuprimento, double valorKitSaldoVolante) {
        this.kitRecno = kitRecno;
        this.usuRecno = usuRecno;
        this.kitFlagRessuprimento = kitFlagRessuprimento;
        this.valorKitSaldoVolante = valorKitSaldoVolante;
    }

    public UsuarioKit() {
    }

    public Long getKitRecno() {
        return kitRecno;
    }

    public Long getUsuRecno() {
        return usuRecno;
    }

    public String getKitFlagRessuprimento() {
        return kitFlagRessuprimento;
    }

    public double getValorKitSaldoVolante() {
        return valorKitSaldoVolante;
    }
}
