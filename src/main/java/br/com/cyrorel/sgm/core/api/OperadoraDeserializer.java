/*
 * Maps a JSON object to an Operadora, reading from an "Operadora" member when present and from the
 * object itself otherwise.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Operadora;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OperadoraDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		if (json.getAsJsonObject ().get ("Operadora") != null)
			content = json.getAsJsonObject ().get ("Operadora");


		// A fresh Gson carries none of the caller's registered adapters, so this does not re-enter
		// this deserializer, and nested fields use default mapping.
		return new Gson ().fromJson (content, Operadora.class);
	}
}
