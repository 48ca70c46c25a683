/*
 * Gson deserializer for rows that are not applicable. It unwraps an "EstoqueTecnicoNaoAplicavel"
 * key when one is present, and it reuses the EstoqueTecnico model for these rows.
 */
package br.com.cyrorel.sgm.estoque.tecnico.api;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EstoqueTecnicoNaoAplicavelDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Only JSON objects are accepted, because getAsJsonObject throws on arrays and primitives.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"EstoqueTecnicoNaoAplicavel": {...}}; any other object is read directly as an EstoqueTecnico.
		if (json.getAsJsonObject ().get ("EstoqueTecnicoNaoAplicavel") != null)
			content = json.getAsJsonObject ().get ("EstoqueTecnicoNaoAplicavel");

		// A plain Gson maps the fields by name, without this deserializer; any key not in
		// EstoqueTecnico is ignored.
		return new Gson ().fromJson (content, EstoqueTecnico.class);
	}
}
