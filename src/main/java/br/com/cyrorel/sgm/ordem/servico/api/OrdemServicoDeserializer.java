/*
 * Turns a JSON object into an OrdemServico, reading the inner object first when it arrives wrapped
 * under an "OrdemServico" key.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OrdemServicoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A JSON array or primitive makes getAsJsonObject throw IllegalStateException, so only
		// objects, wrapped or not, can be read.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"OrdemServico": {...}}; any other object is read directly as a OrdemServico.
		if (json.getAsJsonObject ().get ("OrdemServico") != null)
			content = json.getAsJsonObject ().get ("OrdemServico");


		return new Gson ().fromJson (content, OrdemServico.class);
	}
}
