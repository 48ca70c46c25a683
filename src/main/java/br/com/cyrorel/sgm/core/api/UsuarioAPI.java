/*
 * Retrofit interface for two GET lookups that each return one Usuario. One looks up by idTel and
 * the other by idTelSupervisor, and each passes the caller's token unchanged as the Authorization
 * header.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Usuario;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface UsuarioAPI {

    @GET("usuarioPorIdTel/{idTel}")
    Call<Usuario> usuarioPorIdTel( @Header("Authorization") String token, @Path("idTel") String idTel);

    @GET("usuarioDestinoSupervisor/{idTelSupervisor}")
    Call<Usuario> usuarioDestinoSupervisor( @Header("Authorization") String token, @Path("idTelSupervisor") String idTelSupervisor);
}
