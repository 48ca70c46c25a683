package br.com.cyrorel.sgm.aplicacao.obras.api;

import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;
import br.com.cyrorel.sgm.ordem.servico.dto.AplicacaoDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AplicacaoObrasAPI {

	/**
	 * Records the application (or withdrawal) sent as the JSON body and answers its number.
	 */
	@POST("inserir")
	Call<AplicacaoDto> inserir(@Header("Authorization") String usuHash, @Body AplicacaoObras aplicacaoObras);
}
