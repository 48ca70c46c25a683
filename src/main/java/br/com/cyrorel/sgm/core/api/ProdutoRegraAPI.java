/*
 * Retrofit endpoint that GETs listarProdutoRetiradaRegra with rmrRecno filled into the path from
 * the given list and the user hash as the Authorization header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Produto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;


public interface ProdutoRegraAPI {

	@GET("listarProdutoRetiradaRegra/{rmrRecno}")
	Call<List<Produto>> getListaProdutoRegra(
			@Path("rmrRecno")  List<Integer> rmrRecno,
			@Header("Authorization") String usuHash);
}
