/*
 * Retrofit endpoints for Produto: a list from listarProdutoRetirada and a single-item check of a
 * product code and serial within an operadora and segmento.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Produto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;


public interface ProdutoAPI {

	@GET("listarProdutoRetirada")
	Call<List<Produto>> getListaProdutoRetirada(@Header("Authorization") String usuHash);

    /**
     * Each of the four path values is URL-encoded, so a slash in serial becomes %2F rather than a
     * new segment, and a null Long id makes Retrofit throw before sending.
     */
    @GET("validarProdutoSerialRetirada/{codigoProduto}/{serial}/{idOperadora}/{idSegmento}")
    Call<Produto> validarProdutoSerialRetirada(@Header("Authorization") String usuHash,
                                               @Path(value = "codigoProduto") String codigoProduto,
                                               @Path(value = "serial") String serial,
                                               @Path(value = "idOperadora") Long idOperadora,
                                               @Path(value = "idSegmento") Long idSegmento);
}
