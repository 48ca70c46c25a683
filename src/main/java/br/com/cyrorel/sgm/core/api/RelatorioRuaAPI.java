/*
 * Retrofit endpoints for RelatorioRua: listar returns a list, while
 * quantidadeDeRelatorioDeRuaBloqueados returns one RelatorioRua; both send the hash as the
 * Authorization header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RelatorioRua;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface RelatorioRuaAPI {

	@GET("listar")
	Call<List<RelatorioRua>> listar(@Header("Authorization") String usuHash);

    @GET("quantidadeDeRelatorioDeRuaBloqueados")
    Call<RelatorioRua> quantidadeDeRelatorioDeRuaBloqueados(@Header("Authorization") String usuHash);
}
