/*
 * Retrofit endpoint that GETs buscarLinkBookVendas with the user hash in the Authorization header
 * and yields the response body as one String.
 */
package br.com.cyrorel.sgm.core.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface BookVendasAPI {

	@GET("buscarLinkBookVendas")
	Call<String> getLinkBookVendasClaro(@Header("Authorization") String usuHash);

}
