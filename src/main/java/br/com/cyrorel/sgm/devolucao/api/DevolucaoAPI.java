package br.com.cyrorel.sgm.devolucao.api;

import br.com.cyrorel.sgm.core.model.DevolucaoCidadeSegmento;
import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DevolucaoAPI {

    /**
     * The returns of the token's user.
     */
    @GET("listar")
    Call<List<DevolucaoDto>> listar(@Header("Authorization") String usuHash);

    @GET("listarCidadeSegmento/{idOperadora}")
    Call<List<DevolucaoCidadeSegmento>> listarCidadeSegmento(@Header("Authorization") String usuHash, @Path("idOperadora") int idOperadora);

    /**
     * Answers 201 with the message to show when the return is recorded.
     */
    @POST("inserir")
    Call<String> inserir(@Header("Authorization") String usuHash, @Body DevolucaoDto devolucaoDto);
}
