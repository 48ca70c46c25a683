/*
 * Gson deserializer that builds one DevolucaoDto from a JSON object, accepting the bare object or
 * one wrapped under "DevolucaoDto".
 */
package br.com.cyrorel.sgm.devolucao.api;

import br.com.cyrorel.sgm.devolucao.dto.DevolucaoDto;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DevolucaoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws IllegalStateException unless the element is a JSON object.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"DevolucaoDto": {...}}; any other object is read directly.
		if (json.getAsJsonObject ().get ("DevolucaoDto") != null)
			content = json.getAsJsonObject ().get ("DevolucaoDto");

		// Plain Gson avoids recursing into this deserializer.
		return new Gson ().fromJson (content, DevolucaoDto.class);
	}
}
