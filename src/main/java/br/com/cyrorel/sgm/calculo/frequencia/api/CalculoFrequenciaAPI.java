/*
 * Retrofit interface with two GET calls, resolved against the base URL the caller sets. Each sends
 * the token as Authorization and answers a list, of regions or of models.
 */
package br.com.cyrorel.sgm.calculo.frequencia.api;

import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequenciaModelo;
import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequenciaRegiao;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CalculoFrequenciaAPI {

    @GET("listarRegiao")
    Call<List<CalculoFrequenciaRegiao>> listarRegiao(@Header("Authorization") String usuHash);

    @GET("listarModelo")
    Call<List<CalculoFrequenciaModelo>> listarModelo(@Header("Authorization") String usuHash);
}
