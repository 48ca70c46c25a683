package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api;

import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface ImagemRejeitadaAPI {

	// filtro is the FiltroPesquisaTermoAceiteEnum code.
	@GET("listar/{filtro}/{valor}")
	Call<List<ImagemRejeitada>> listar(
			@Header("Authorization") String usuHash,
			@Path("filtro") int filtro,
			@Path("valor") String valor
	);
}
