/*
 * Retrofit endpoints returning Localidade lists, one unfiltered and one narrowed by operadora and
 * segmento ids; both send the user hash as the Authorization header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Localidade;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;


public interface LocalidadeAPI {

	@GET("listarLocalidade")
	Call<List<Localidade>> getListaLocalidade(@Header("Authorization") String usuHash);

    /**
     * The two ints fill the path in order, so operadora 3 and segmento 7 request
     * listarLocalidade/3/7.
     */
    @GET("listarLocalidade/{oprRecno}/{segRecno}")
    Call<List<Localidade>> listaLocalidadePorOperadoraSegmento(@Header("Authorization")String usuHash,
                                                               @Path("oprRecno")int operadora,
                                                      @Path(value = "segRecno") int segmento);
}
