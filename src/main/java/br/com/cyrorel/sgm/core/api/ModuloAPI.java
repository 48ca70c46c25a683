/*
 * Retrofit endpoints for Modulo: listar returns all of them with the hash in the Authorization
 * header, while pesquisarModulo fetches one by code in the path without that header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Modulo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface ModuloAPI {

	@GET("listar")
	Call<List<Modulo>> listar(@Header("Authorization") String usuHash);

	@GET("pesquisarModulo/{idModulo}")
	Call<Modulo> pesquisarModulo(@Path(value = "idModulo") String ModCodigo);

}
