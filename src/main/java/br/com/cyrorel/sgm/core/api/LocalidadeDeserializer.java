/*
 * Produces a Localidade from JSON, taking the "Localidade" member as the source when present and
 * the whole object when it is not, then mapping with a default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Localidade;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LocalidadeDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();
		// For {"Localidade":{"a":1}} the content becomes {"a":1}; for {"a":1} it stays the
		// original object.
		if (json.getAsJsonObject ().get ("Localidade") != null)
			content = json.getAsJsonObject ().get ("Localidade");



		return new Gson ().fromJson (content, Localidade.class);
	}
}
