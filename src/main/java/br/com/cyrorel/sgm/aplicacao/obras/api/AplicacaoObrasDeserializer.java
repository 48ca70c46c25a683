/*
 * Gson deserializer that builds one AplicacaoObras from a JSON object. The object may arrive bare
 * or wrapped under an "AplicacaoObras" key.
 */
package br.com.cyrorel.sgm.aplicacao.obras.api;

import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObras;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AplicacaoObrasDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws IllegalStateException for an array or a primitive, so the input
		// must be a JSON object.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"AplicacaoObras": {...}}; any other object is read directly as an AplicacaoObras.
		if (json.getAsJsonObject ().get ("AplicacaoObras") != null)
			content = json.getAsJsonObject ().get ("AplicacaoObras");

		// A fresh Gson without this adapter registered, so nested parsing never comes back here.
		return new Gson ().fromJson (content, AplicacaoObras.class);
	}
}
