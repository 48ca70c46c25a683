/*
 * Retrofit endpoints for the EPI kit inspection. One checks whether an inspection is mandatory,
 * two load the kit for the user or for an evaluator by phone ID, and one posts a replacement
 * request. The user hash always travels in the Authorization header.
 */
package br.com.cyrorel.sgm.inspecao.epi.api;

import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface KitInspecaoAPI {

	// 404 = inspection pending, 302 = done.
	@GET("validarInspecaoObrigatoria")
	Call<String> validarInspecaoObrigatoria(@Header("Authorization") String usuHash);

	/**
	 * Gets the logged-in user's kit as a single KitInspecaoDto.
	 */
	@GET("listarKitInspecaoEpi")
	Call<KitInspecaoDto> listarKitInspecaoEpi(@Header("Authorization") String usuHash);

	// idTel comes first, as the caller passes it.
	@GET("listarKitInspecaoEpiPeloAvaliador/{idTel}")
	Call<KitInspecaoDto> listarKitInspecaoEpiPeloAvaliador(
			@Path("idTel") String idTel,
			@Header("Authorization") String usuHash
	);

	/**
	 * The DTO is sent as the request body, and the server answers with text.
	 */
	@POST("inserirRequisicaoInspecaoKit")
	Call<String> inserirRequisicaoInspecaoKit(
			@Header("Authorization") String usuHash,
			@Body KitInspecaoDto kitInspecaoDto
	);
}
