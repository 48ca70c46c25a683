package br.com.cyrorel.sgm.estoque.tecnico.api;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface EstoqueTecnicoEstornoAPI {

	/**
	 * How many reversals the product (and serial, when given) has had; the answer is plain text.
	 * Retrofit drops null query values.
	 */
	@GET("retornarQuantidadeEstornos")
	Call<Integer> retornarQuantidadeEstornos(
			@Header("Authorization") String usuHash,
			@Query("serial") String serial,
			@Query("idProduto") long idProduto,
			@Query("idClassificacao") Long idClassificacao
	);

	@GET("listarSaldoEstorno")
	Call<List<EstoqueTecnicoEstorno>> listarSaldoEstorno(@Header("Authorization") String usuHash);
}
