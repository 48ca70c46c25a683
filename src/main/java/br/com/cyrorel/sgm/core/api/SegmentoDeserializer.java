/*
 * Builds a Segmento from JSON, taking a top-level "Segmento" member when present and the plain
 * object otherwise, then mapping it through a standalone Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Segmento;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SegmentoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		if (json.getAsJsonObject ().get ("Segmento") != null)
			content = json.getAsJsonObject ().get ("Segmento");


		// The fresh Gson does not see the caller's registered adapters, so nested fields get
		// default mapping and this deserializer is not re-entered.
		return new Gson ().fromJson (content, Segmento.class);
	}
}
