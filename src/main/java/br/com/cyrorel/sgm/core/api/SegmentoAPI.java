/*
 * Retrofit endpoints for Segmento lists: getListaSegmento puts idTel and the hash in the path with
 * no header, while listarPorOperadora sends the hash as Authorization and the operadora id in the
 * path.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Segmento;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface SegmentoAPI {

    @GET("listar/{idTel}/{usuHash}")
    Call<List<Segmento>> getListaSegmento(@Path("idTel") String idTel,
                                          @Path("usuHash") String usHash);

    @GET("listarPorOperadora/{idOperadora}")
    Call<List<Segmento>> listarPorOperadora(
            @Header("Authorization") String usuHash,
            @Path(value = "idOperadora") int idOperadora
    );
}
