/*
 * Retrofit endpoints returning Operadora lists, one from listarOperadora and one from
 * listarOperadoraDevolucao; both send the user hash in the Authorization header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Operadora;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface OperadoraAPI {

	@GET("listarOperadora")
	Call<List<Operadora>> getListaOperadora(@Header("Authorization") String usuHash);


    @GET("listarOperadoraDevolucao")
    Call<List<Operadora>> listarOperadoraDevolucao(@Header("Authorization") String usuHash);
}
