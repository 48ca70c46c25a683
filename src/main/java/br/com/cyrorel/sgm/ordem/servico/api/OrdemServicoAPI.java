/*
 * Retrofit endpoints that list the user's open service orders, fetch one order by its service and
 * item ids, and send a completed order.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoVo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrdemServicoAPI {

	/**
	 * The user's open service orders.
	 */
	@GET("listaOrdemServico")
	Call<List<OrdemServico>> listaOrdemServico(@Header("Authorization") String usuHash);

	/**
	 * One order in full, with its applied and withdrawn materials.
	 */
	@GET("ordemServico/{idServico}/{idServicoItem}")
	Call<OrdemServico> ordemServico(@Path("idServico") long idServico,
									@Path("idServicoItem") long idServicoItem,
									@Header("Authorization") String usuHash);

	/**
	 * Posts the order built by the summary and reads back an OrdemServicoVo. The auth value goes
	 * in the Authorization header.
	 */
	@POST("inserir")
	Call<OrdemServicoVo> inserir(@Header("Authorization") String usuHash, @Body OrdemServicoVo ordemServicoVo);
}
