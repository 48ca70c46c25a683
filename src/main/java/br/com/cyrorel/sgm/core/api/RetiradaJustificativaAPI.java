/*
 * Retrofit endpoint that GETs listar with the user hash as the Authorization header, returning
 * RetiradaJustificativa items.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RetiradaJustificativa;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface RetiradaJustificativaAPI {

	@GET("listar")
	Call<List<RetiradaJustificativa>> getListaRetiradaJustificativa(@Header("Authorization") String usuHash);

}
