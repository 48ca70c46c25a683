/*
 * Gson deserializer that reads one JSON object as an EstoqueTecnicoEstorno, whether it comes bare
 * or wrapped under an "EstoqueTecnicoEstorno" key.
 */
package br.com.cyrorel.sgm.estoque.tecnico.api;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EstoqueTecnicoEstornoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Arrays or primitives make getAsJsonObject throw, so the input must be an object.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"EstoqueTecnicoEstorno": {...}}; any other object is read directly as an EstoqueTecnicoEstorno.
		if (json.getAsJsonObject ().get ("EstoqueTecnicoEstorno") != null)
			content = json.getAsJsonObject ().get ("EstoqueTecnicoEstorno");

		// A plain Gson with no adapters maps the fields by name and does not call this
		// deserializer again.
		return new Gson ().fromJson (content, EstoqueTecnicoEstorno.class);
	}
}
