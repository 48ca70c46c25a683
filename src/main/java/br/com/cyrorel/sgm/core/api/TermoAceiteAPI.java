/*
 * Retrofit endpoint that GETs listarTermosReabertos with the user hash as the Authorization
 * header, returning TermoAceite items.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.TermoAceite;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface TermoAceiteAPI {

    @GET("listarTermosReabertos")
    Call<List<TermoAceite>> listarTermosReabertos(@Header("Authorization") String usuHash);
}
