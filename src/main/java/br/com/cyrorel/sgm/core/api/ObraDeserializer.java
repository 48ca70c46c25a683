/*
 * Converts JSON into an Obra, first unwrapping an "Obra" member if the object has one, then
 * mapping with a standalone default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Obra;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ObraDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws IllegalStateException for any non-object input, so arrays and
		// primitives fail here.
		JsonElement content = json.getAsJsonObject ();

		if (json.getAsJsonObject ().get ("Obra") != null)
			content = json.getAsJsonObject ().get ("Obra");


		return new Gson ().fromJson (content, Obra.class);
	}
}
