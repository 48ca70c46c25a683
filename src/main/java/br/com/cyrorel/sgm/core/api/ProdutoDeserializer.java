/*
 * Builds a Produto from JSON that is either bare or nested under a "Produto" member, passing the
 * selected element to a default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Produto;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ProdutoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		// {"Produto":{...}} maps the inner object; an object without that member is mapped whole,
		// and {"Produto":null} yields null.
		if (json.getAsJsonObject ().get ("Produto") != null)
			content = json.getAsJsonObject ().get ("Produto");


		return new Gson ().fromJson (content, Produto.class);
	}
}
