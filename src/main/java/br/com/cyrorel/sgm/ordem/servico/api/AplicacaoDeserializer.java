/*
 * Turns a JSON object into an Aplicacao, reading the inner object first when the server wraps it
 * under an "Aplicacao" key.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AplicacaoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"Aplicacao": {...}}; any other object is read directly as a Aplicacao.
		if (json.getAsJsonObject ().get ("Aplicacao") != null)
			content = json.getAsJsonObject ().get ("Aplicacao");


		// A plain Gson reads the fields, so adapters registered on the Gson that calls this do not
		// apply, and typeOfT is ignored.
		return new Gson ().fromJson (content, Aplicacao.class);
	}
}
