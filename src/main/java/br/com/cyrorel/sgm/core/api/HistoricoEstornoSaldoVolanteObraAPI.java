/*
 * Retrofit endpoint that GETs listarHistoricoEstorno with the user hash as the Authorization
 * header and yields a list of HistoricoEstornoSaldoVolanteObra.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.HistoricoEstornoSaldoVolanteObra;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;


public interface HistoricoEstornoSaldoVolanteObraAPI {

    @GET("listarHistoricoEstorno")
    Call<List<HistoricoEstornoSaldoVolanteObra>> historicoEstorno(@Header("Authorization") String usuHash);
}
