/*
 * Retrofit endpoint that GETs one RestricaoHorarioMobile, sending the user hash both as the
 * Authorization header and as the path segment after idTel.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RestricaoHorarioMobile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;


public interface RestricaoHorarioMobileAPI {

	@GET("buscar/{idTel}/{usuHash}")
	Call<RestricaoHorarioMobile> buscarRestricaoHorarioMobile(@Header("Authorization") String usuHash,
			@Path("idTel") String idTel, @Path("usuHash") String usHash);

}
