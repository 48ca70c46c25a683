/*
 * Retrofit declaration of a GET that fetches a VistoEletronicoSimplesDto by document number,
 * sending a token in the Authorization header.
 */
package br.com.cyrorel.sgm.visto.eletronico.api;

import br.com.cyrorel.sgm.visto.eletronico.model.VistoEletronicoSimplesDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface VistoEletronicoSimplesAPI {
    /**
     * Here the document number is a String, and it is placed into the path as given.
     */
    @GET("transferenciaVolanteMobile/{numeroDocumentoOrigem}")
    Call<VistoEletronicoSimplesDto> transferenciaVolanteMobile(@Header("Authorization") String token, @Path("numeroDocumentoOrigem") String numeroDocumentoOrigem);
}
