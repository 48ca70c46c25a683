/*
 * Builds a Modulo from a JSON object that may arrive wrapped under a "Modulo" member or unwrapped,
 * handing the chosen element to a default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Modulo;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ModuloDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject();

		// A "Modulo" member holding JSON null is not Java null here, so content becomes JsonNull
		// and the method returns null.
		if (json.getAsJsonObject().get("Modulo") != null)
			content = json.getAsJsonObject().get("Modulo");

		return new Gson().fromJson(content, Modulo.class);
	}
}
