/*
 * Mutable record for one image: int ids, string status flags, local, public and rejected URLs, and
 * the image bytes themselves. Every one of its seventeen fields has a plain getter and setter.
 * There is no explicit constructor, and unlike Localidade it does not implement Serializable.
 */
package br.com.cyrorel.sgm.core.model;

public class Imagem {

    /**
     * This identifier is a String, while the other recno fields are primitive ints.
     */
    private String apvNumOsBd;
    /**
     * The int ids default to 0 and cannot be null, so an unset id reads the same as an id of 0.
     */
    private int appRecno;
    private int apvRecno;
    private int proRecno;
    private int usuRecno;
    private int lotRecno;
    private String proComplementar;
    private String imgUrlLocal;
    /**
     * The integration, flag and resend markers are free-form Strings, and nothing in this class
     * limits which values they take.
     */
    private String imgIntegradoS3;
    private String imgIntegradoSGM;
    private String imgFlagApvRecno;
    private String imgReenvio;
    private String imgUrlRejeitado;
    private String imgUrlPublica;
    /**
     * The whole image is held in memory with the record, so the object's size grows with the
     * picture.
     */
    private byte[] imgImagem;
    private int retRecno;
    private int usuRecnoReenvio;


    public String getImgUrlLocal() {
        return imgUrlLocal;
    }

    public void setImgUrlLocal(String imgUrlLocal) {
        this.imgUrlLocal = imgUrlLocal;
    }

    public String getImgUrlPublica() {
        return this.imgUrlPublica;
    }

    public void setImgUrlPublica(String imgUrlPublica) {
        this.imgUrlPublica = imgUrlPublica;
    }

    /**
     * Returns the stored array itself rather than a copy, so writing into it changes this object's
     * image.
     */
    public byte[] getImgImagem() {
        return this.imgImagem;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show through here; null is
     * accepted.
     */
    public void setImgImagem(byte[] imgImagem) {
        this.imgImagem = imgImagem;
    }

    public int getApvRecno() {
        return apvRecno;
    }

    public void setApvRecno(int apvRecno) {
        this.apvRecno = apvRecno;
    }

    public int getAppRecno() {
        return appRecno;
    }

    public void setAppRecno(int appRecno) {
        this.appRecno = appRecno;
    }

    public int getProRecno() {
        return proRecno;
    }

    public void setProRecno(int proRecno) {
        this.proRecno = proRecno;
    }

    public int getUsuRecno() {
        return usuRecno;
    }

    public void setUsuRecno(int usuRecno) {
        this.usuRecno = usuRecno;
    }

    public String getApvNumOsBd() {
        return apvNumOsBd;
    }

    public void setApvNumOsBd(String apvNumOsBd) {
        this.apvNumOsBd = apvNumOsBd;
    }

    public String getProComplementar() {
        return proComplementar;
    }

    public void setProComplementar(String proComplementar) {
        this.proComplementar = proComplementar;
    }

    public int getLotRecno() {
        return lotRecno;
    }

    public void setLotRecno(int lotRecno) {
        this.lotRecno = lotRecno;
    }

    public String getImgIntegradoS3() {
        return imgIntegradoS3;
    }

    public void setImgIntegradoS3(String imgIntegradoS3) {
        this.imgIntegradoS3 = imgIntegradoS3;
    }

    public String getImgIntegradoSGM() {
        return imgIntegradoSGM;
    }

    public void setImgIntegradoSGM(String imgIntegradoSGM) {
        this.imgIntegradoSGM = imgIntegradoSGM;
    }

    public String getImgFlagApvRecno() {
        return imgFlagApvRecno;
    }

    public void setImgFlagApvRecno(String imgFlagApvRecno) {
        this.imgFlagApvRecno = imgFlagApvRecno;
    }

    public String getImgReenvio() {
        return imgReenvio;
    }

    public void setImgReenvio(String imgReenvio) {
        this.imgReenvio = imgReenvio;
    }

    public int getUsuRecnoReenvio() {
        return usuRecnoReenvio;
    }

    public void setUsuRecnoReenvio(int usuRecnoReenvio) {
        this.usuRecnoReenvio = usuRecnoReenvio;
    }

    public int getRetRecno() {
        return retRecno;
    }

    public void setRetRecno(int retRecno) {
        this.retRecno = retRecno;
    }

    public String getImgUrlRejeitado() {
        return imgUrlRejeitado;
    }

    public void setImgUrlRejeitado(String imgUrlRejeitado) {
        this.imgUrlRejeitado = imgUrlRejeitado;
    }
}
