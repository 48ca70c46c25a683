/*
 * Retrofit endpoint that lists the user's withdrawals; the auth value goes in the Authorization
 * header.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.model.Retirada;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface RetiradaAPI {

	/**
	 * The user's withdrawals of the last 60 days.
	 */
	@GET("listarRetirada")
	Call<List<Retirada>> listarRetirada(@Header("Authorization") String usuHash);
}
