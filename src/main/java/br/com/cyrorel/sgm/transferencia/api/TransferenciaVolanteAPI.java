/*
 * Retrofit interface for the TransferenciaVolante calls. Its paths are relative, so they resolve
 * against the base URL of the Retrofit instance that creates it. Each method returns an unexecuted
 * Call that the caller must execute or enqueue, and each sends the given token as the
 * Authorization header. inserir and cancelar post a TransferenciaVolante, aprovarReprovar posts a
 * TransferenciaAprovarReprovarDto, and the three listing methods return lists.
 */
package br.com.cyrorel.sgm.transferencia.api;

import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.transferencia.dto.TransferenciaAprovarReprovarDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TransferenciaVolanteAPI {

    @POST("inserir")
    Call<TransferenciaVolante> inserir(@Header("Authorization") String token, @Body TransferenciaVolante transferenciaVolante);

    @GET("listarTransferenciaRecebimento")
    Call<List<TransferenciaVolante>> listarTransferenciaRecebimento(@Header("Authorization") String token);

    @POST("cancelar")
    Call<TransferenciaVolante> cancelar(@Header("Authorization") String token, @Body TransferenciaVolante transferenciaVolante);

    @GET("listarUsuarioOrigem/{codigoStatus}")
    Call<List<TransferenciaVolante>> listarUsuarioOrigem(@Header("Authorization") String token, @Path("codigoStatus") String codigoStatus);

    @GET("listarUsuarioDestino/{codigoStatus}")
    Call<List<TransferenciaVolante>> listarUsuarioDestino(@Header("Authorization") String token, @Path("codigoStatus") String codigoStatus);

    @POST("aprovarReprovar")
    Call<TransferenciaVolante> aprovarReprovar(@Header("Authorization") String token, @Body TransferenciaAprovarReprovarDto transferenciaAprovarReprovarDto);
}
