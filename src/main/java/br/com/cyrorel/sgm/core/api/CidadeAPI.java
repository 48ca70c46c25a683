/*
 * Retrofit endpoint that GETs listarCidadeEstoqueKit, passing the user hash as the Authorization
 * header, and yields a list of Cidade.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Cidade;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface CidadeAPI {

	@GET("listarCidadeEstoqueKit")
	Call<List<Cidade>> listarCidadeEstoqueKit(@Header("Authorization") String usuHash);
}
