/*
 * Posts idTel and the user hash as form-encoded body fields to listarProdutoRetirada and yields a
 * list of ProdutoOperadora; no Authorization header is sent.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.ProdutoOperadora;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProdutoOperadoraAPI {

	@FormUrlEncoded
	@POST("listarProdutoRetirada")
	Call<List<ProdutoOperadora>> getListaProdutoOperadoraGeral(@Field("idTel") String idTel,
															   @Field("usuHash") String usuHash);
}
