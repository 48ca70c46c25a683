/*
 * Reads a RelatorioRua from a JSON object, using a "RelatorioRua" member as the source when
 * present and the object itself otherwise.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.RelatorioRua;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RelatorioRuaDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject();

		if (json.getAsJsonObject().get("RelatorioRua") != null)
			content = json.getAsJsonObject().get("RelatorioRua");

		// A new Gson ignores adapters registered on the calling instance, so this mapping cannot
		// loop back into this deserializer and nested fields use default rules.
		return new Gson().fromJson(content, RelatorioRua.class);
	}
}
