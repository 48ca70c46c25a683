/*
 * Reads a MenuPrincipal from a JSON object, stepping into a "MenuPrincipal" member when one exists
 * and otherwise mapping the object itself.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.MenuPrincipal;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MenuPrincipalDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject();

		if (json.getAsJsonObject().get("MenuPrincipal") != null)
			content = json.getAsJsonObject().get("MenuPrincipal");

		// A new Gson is used rather than the context, so adapters registered on the calling Gson,
		// including this one, do not apply to this mapping or to nested fields.
		return new Gson().fromJson(content, MenuPrincipal.class);
	}
}
