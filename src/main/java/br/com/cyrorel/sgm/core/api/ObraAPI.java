/*
 * Retrofit endpoints that list Obra records: two filter by optional query parameters and two by
 * ids placed in the path, and each sends the user hash as the Authorization header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Obra;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ObraAPI {

	/**
	 * Retrofit leaves out any query parameter whose argument is null, so only supplied filters
	 * reach the server; oprRecno is a boxed Integer so it can be left out too.
	 */
	@GET("listar")
	Call<List<Obra>> listar(
			@Header("Authorization") String usuHash,
			@Query("obrCodigo") String codigo,
			@Query("obrDescricao") String local,
			@Query("locDescricao") String localidade,
			@Query("oprRecno") Integer operadora,
			@Query("oprDescricao") String descricao,
			@Query("segDescricao") String segDescricao,
			@Query("usuRecno") String usuario,
			@Query("obrPossuiCodigoSeguranca") String codSeguranca
	);

	/**
	 * Path values are required; with codigoObra "A1", operadora 2 and segmento 5 the request is
	 * listarObraDevolucao/A1/2/5, with codigoObra URL-encoded.
	 */
	@GET("listarObraDevolucao/{codigoObra}/{idOperadora}/{idSegmento}")
	Call<List<Obra>> listarObraDevolucao(
			@Header("Authorization") String usuHash,
			@Path("codigoObra") String codigoObra,
			@Path("idOperadora") int operadora,
			@Path("idSegmento") int segmento
	);

	@GET("listarObraTransferencia/{idLocalidade}/{idOperadora}/{idSegmento}")
	Call<List<Obra>> listarObraTransferencia(
			@Header("Authorization") String usuHash,
			@Path(value = "idLocalidade") int localidade,
			@Path(value = "idOperadora") int operadora,
			@Path(value = "idSegmento") int segmento
	);

	/**
	 * Takes the same filter set and null-omission behaviour as listar but targets
	 * listarObrasTransferencia.
	 */
	@GET("listarObrasTransferencia")
	Call<List<Obra>> listarObrasTransferencia(
			@Header("Authorization") String usuHash,
			@Query("obrCodigo") String codigo,
			@Query("obrDescricao") String local,
			@Query("locDescricao") String localidade,
			@Query("oprRecno") Integer operadora,
			@Query("oprDescricao") String descricao,
			@Query("segDescricao") String segDescricao,
			@Query("usuRecno") String usuario,
			@Query("obrPossuiCodigoSeguranca") String codSeguranca
	);
}
