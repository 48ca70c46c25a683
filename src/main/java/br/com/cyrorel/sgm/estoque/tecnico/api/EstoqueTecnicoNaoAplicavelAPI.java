/*
 * Retrofit call listing the user's stock items that are not applicable; the user hash goes in the
 * Authorization header.
 */
package br.com.cyrorel.sgm.estoque.tecnico.api;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface EstoqueTecnicoNaoAplicavelAPI {

	@GET("listaEstoqueNaoAplicavel")
	Call<List<EstoqueTecnico>> listaEstoqueNaoAplicavel(@Header("Authorization") String usuHash);
}
