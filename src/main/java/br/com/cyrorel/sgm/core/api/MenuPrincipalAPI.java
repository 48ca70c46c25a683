/*
 * Retrofit endpoint that GETs listar, relative to its base URL, with the user hash as the
 * Authorization header, returning MenuPrincipal items.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.MenuPrincipal;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MenuPrincipalAPI {

	@GET("listar")
	Call<List<MenuPrincipal>> listar(@Header("Authorization") String usuHash);
}
