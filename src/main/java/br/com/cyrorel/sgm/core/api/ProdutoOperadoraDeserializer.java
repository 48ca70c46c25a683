/*
 * Deserializes a ProdutoOperadora from a JSON object, unwrapping a "ProdutoOperadora" member when
 * it exists and otherwise reading the object directly, via a separate default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.ProdutoOperadora;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ProdutoOperadoraDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		// Only an absent member gives Java null; a member set to JSON null gives JsonNull, so the
		// final mapping returns null.
		if (json.getAsJsonObject ().get ("ProdutoOperadora") != null)
			content = json.getAsJsonObject ().get ("ProdutoOperadora");


		return new Gson ().fromJson (content, ProdutoOperadora.class);
	}
}
