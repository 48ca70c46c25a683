/*
 * Builds a Cidade from JSON that is either wrapped under a top-level "Cidade" member or sent as
 * the bare object, mapping it with a plain Gson instance.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Cidade;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CidadeDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		if (json.getAsJsonObject ().get ("Cidade") != null)
			content = json.getAsJsonObject ().get ("Cidade");


		// A fresh Gson carries none of the caller's registered adapters, so this call cannot
		// re-enter this deserializer, and nested fields get only default field-by-name mapping.
		return new Gson ().fromJson (content, Cidade.class);
	}
}
