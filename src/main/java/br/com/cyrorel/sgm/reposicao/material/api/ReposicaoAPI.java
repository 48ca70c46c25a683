/*
 * Retrofit endpoints for listing, cancelling, generating from a kit, closing and querying pending
 * replenishment requests, and for reading the user's kit. Every call sends the idtel argument as
 * the Authorization header and returns an unexecuted Call.
 */
package br.com.cyrorel.sgm.reposicao.material.api;

import br.com.cyrorel.sgm.core.model.Cidade;
import br.com.cyrorel.sgm.core.model.Reposicao;
import br.com.cyrorel.sgm.reposicao.material.model.UsuarioKit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ReposicaoAPI {

    @GET("listarRequisicoes")
    public Call<List<Reposicao>> listarRequisicoes(@Header("Authorization") String idtel);

    @POST("cancelar")
    public Call<Reposicao> cancelar(@Body Reposicao requisicao, @Header("Authorization") String idtel);

    @POST("gerarReposicaoAtravesDoKit")
    public Call<Reposicao> gerarRequisicaoAtravesDoKit(@Header("Authorization") String idtel, @Body Cidade cidadeSelecinadaLocalizacao);

    /**
     * The request id fills the path, so 42 yields fecharRequisicaoMateriais/42; the response body
     * is read as a String.
     */
    @PUT("fecharRequisicaoMateriais/{idRequisicao}")
    public Call<String> fecharRequisicaoMateriais(@Header("Authorization") String idtel, @Path("idRequisicao") int idRequisicao);

    @GET("possuiKitAssociado")
    public Call<UsuarioKit> possuiKitAssociado(@Header("Authorization") String idtel);

    @GET("buscarReposicaoPendente")
    public Call<Reposicao> buscarReposicaoPendente(@Header("Authorization") String idtel);
}
