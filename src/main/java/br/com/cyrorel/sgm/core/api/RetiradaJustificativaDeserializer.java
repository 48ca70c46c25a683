/*
 * Produces a RetiradaJustificativa from a JSON object that may be wrapped under a
 * "RetiradaJustificativa" member, otherwise treating the object itself as the record.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RetiradaJustificativa;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RetiradaJustificativaDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		// For {"RetiradaJustificativa":{...}} the inner object is used; a member holding JSON null
		// makes the result null.
		if (json.getAsJsonObject ().get ("RetiradaJustificativa") != null)
			content = json.getAsJsonObject ().get ("RetiradaJustificativa");


		return new Gson ().fromJson (content, RetiradaJustificativa.class);
	}
}
