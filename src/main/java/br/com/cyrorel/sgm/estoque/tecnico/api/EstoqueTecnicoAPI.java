package br.com.cyrorel.sgm.estoque.tecnico.api;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EstoqueTecnicoAPI {

	/**
	 * The user's stock that can be applied in a service order. Path values must not be null, so a
	 * missing nature code is sent as the text "NULL".
	 */
	@GET("listaEstoqueTecnico/{idOperacao}/{idSegmento}/{codNaturezaServico}")
	Call<List<EstoqueTecnico>> listaEstoqueTecnico(
			@Header("Authorization") String usuHash,
			@Path("idOperacao") Long idOperacao,
			@Path("idSegmento") Long idSegmento,
			@Path("codNaturezaServico") String codNaturezaServico
	);

	/**
	 * One stock item of the user; an empty serial or lot is sent as the text "null".
	 */
	@GET("pesquisarEstoqueTecnico/{idProduto}/{serial}/{lote}")
	Call<EstoqueTecnico> pesquisarEstoqueTecnico(
			@Header("Authorization") String usuHash,
			@Path("idProduto") long idProduto,
			@Path("serial") String serial,
			@Path("lote") String lote,
			@Query("permiteAplicarMaterialRetirada") String permiteAplicarMaterialRetirada
	);

	/**
	 * Called on the materialRetirada resource: the materials that can be withdrawn for the
	 * operation whose code or description contains the text (an empty text lists them all).
	 */
	@GET("listaMaterialRetirada/{idOperacao}")
	Call<List<EstoqueTecnico>> listaMaterialRetirada(
			@Header("Authorization") String usuHash,
			@Path("idOperacao") Long idOperacao,
			@Query("textoPesquisa") String textoPesquisa
	);

	@GET("listarSaldoVolanteAgrupado")
	Call<List<EstoqueTecnico>> listarSaldoVolanteAgrupado(@Header("Authorization") String usuHash);

	@GET("listarSaldoVolanteRetirada")
	Call<List<EstoqueTecnico>> listarSaldoVolanteRetirada(@Header("Authorization") String usuHash);

	@GET("listarSaldoVolanteControlaVencimentoSerial")
	Call<List<EstoqueTecnico>> listarSaldoVolanteControlaVencimentoSerial(@Header("Authorization") String usuHash);
}
