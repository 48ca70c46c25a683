/*
 * Gson deserializer that accepts a rejected image either bare or wrapped under an
 * "ImagemRejeitada" key, and maps the inner object with a default Gson.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api;

import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ImagemRejeitadaDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws IllegalStateException when the element is not a JSON object, for
		// example an array.
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"ImagemRejeitada": {...}}.
		if (json.getAsJsonObject ().get ("ImagemRejeitada") != null)
			content = json.getAsJsonObject ().get ("ImagemRejeitada");

		// A plain Gson is used, so typeOfT and any adapters registered elsewhere are ignored; the
		// result is always an ImagemRejeitada.
		return new Gson ().fromJson (content, ImagemRejeitada.class);
	}
}
