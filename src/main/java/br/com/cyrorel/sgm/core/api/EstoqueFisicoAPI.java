/*
 * Retrofit endpoint that GETs estoquesReposicaoEpi with the user hash as the Authorization header
 * and returns a list of EstoqueFisico.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.EstoqueFisico;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface EstoqueFisicoAPI {

    @GET("estoquesReposicaoEpi")
    Call<List<EstoqueFisico>> estoquesReposicaoEpi(@Header("Authorization") String usuHash);
}
