package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api;

import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.dto.ImagemRejeitadaDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ImagemRejeitadaAPI {

	// filtro is the FiltroPesquisaTermoAceiteEnum code.
	@GET("listar/{filtro}/{valor}")
	Call<List<ImagemRejeitada>> listar(
			@Header("Authorization") String usuHash,
			@Path("filtro") int filtro,
			@Path("valor") String valor
	);

	// The new photo of a rejected image, Base64 in the body.
	@POST("corrigir")
	Call<String> corrigir(
			@Header("Authorization") String usuHash,
			@Body ImagemRejeitadaDto imagemRejeitadaDto
	);
}
