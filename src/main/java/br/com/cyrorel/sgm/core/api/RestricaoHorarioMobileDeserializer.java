/*
 * Maps JSON to a RestricaoHorarioMobile, stepping into a "RestricaoHorarioMobile" member when the
 * object has one and otherwise mapping the whole object with a default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RestricaoHorarioMobile;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RestricaoHorarioMobileDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws IllegalStateException for arrays, primitives or JsonNull, so the
		// payload must be a JSON object.
		JsonElement content = json.getAsJsonObject ();

		if (json.getAsJsonObject ().get ("RestricaoHorarioMobile") != null)
			content = json.getAsJsonObject ().get ("RestricaoHorarioMobile");


		return new Gson ().fromJson (content, RestricaoHorarioMobile.class);
	}
}
