/*
 * Gson deserializer that reads a KitInspecaoDto from an object, whether it comes bare or wrapped
 * under a "KitInspecaoDto" key.
 */
package br.com.cyrorel.sgm.inspecao.epi.api;

import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoDto;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class KitInspecaoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A non-object input makes getAsJsonObject throw.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"KitInspecaoDto": {...}}.
		if (json.getAsJsonObject ().get ("KitInspecaoDto") != null)
			content = json.getAsJsonObject ().get ("KitInspecaoDto");

		// A fresh Gson maps the fields by name and does not invoke this deserializer again.
		return new Gson ().fromJson (content, KitInspecaoDto.class);
	}
}
