/*
 * Retrofit endpoint that lists the user's material applications; the auth value goes in the
 * Authorization header.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AplicacaoAPI {

	/**
	 * The user's applications of the last 60 days.
	 */
	@GET("listarAplicacao")
	Call<List<Aplicacao>> listarAplicacao(@Header("Authorization") String usuHash);
}
