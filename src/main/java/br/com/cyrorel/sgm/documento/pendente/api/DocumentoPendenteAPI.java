/*
 * Retrofit endpoint that issues a GET to listarDocumentosPendentes. It sends the caller's string
 * as the Authorization header and maps the JSON list to pending documents.
 */
package br.com.cyrorel.sgm.documento.pendente.api;

import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface DocumentoPendenteAPI {

    @GET("listarDocumentosPendentes")
    Call<List<DocumentoPendenteDto>> listarDocumentosPendentes( @Header("Authorization") String authorization);

}
