/*
 * Retrofit declarations for the VistoEletronico service: one GET that looks a record up by three
 * path values, and two POSTs that each send a DTO as the request body with an Authorization header
 * and read the same DTO type back.
 */
package br.com.cyrorel.sgm.visto.eletronico.api;

import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoAprovarReprovarDto;
import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoLogDto;
import br.com.cyrorel.sgm.visto.eletronico.model.VistoEletronico;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VistoEletronicoAPI {

    /**
     * This lookup sends no Authorization header; identification goes only in the idTel and usuHash
     * path segments, and the int document number is written into the URL as decimal text.
     */
    @GET("listarTransferenciaVolanteMobile/{idTel}/{usuHash}/{numeroDocumentoOrigem}")
    Call<VistoEletronico> pesquisaVistoEletronico(@Path("idTel") String idTel, @Path("usuHash") String usuHash, @Path("numeroDocumentoOrigem") int numeroDocumentoOrigem);

    /**
     * The response body is parsed back into the same DTO type that was sent.
     */
    @POST("aprovar")
    Call<VistoEletronicoAprovarReprovarDto> aprovarReprovar(@Header("Authorization") String authorization, @Body VistoEletronicoAprovarReprovarDto vistoEletronicoAprovarReprovarDto);

    @POST("log")
    Call<VistoEletronicoLogDto> inserirLog(@Header("Authorization") String authorization, @Body VistoEletronicoLogDto vistoEletronicoLogDto);


}
