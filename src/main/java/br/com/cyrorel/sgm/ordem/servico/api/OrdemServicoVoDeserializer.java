/*
 * Turns a JSON object into an OrdemServicoVo, reading the inner object first when it is wrapped
 * under an "OrdemServicoVo" key.
 */
package br.com.cyrorel.sgm.ordem.servico.api;

import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoVo;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OrdemServicoVoDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement content = json.getAsJsonObject ();

		// Unwraps {"OrdemServicoVo": {...}}; any other object is read directly as a OrdemServicoVo.
		if (json.getAsJsonObject ().get ("OrdemServicoVo") != null)
			content = json.getAsJsonObject ().get ("OrdemServicoVo");


		// When the key holds JSON null, content becomes JsonNull and fromJson returns null instead
		// of an empty OrdemServicoVo.
		return new Gson ().fromJson (content, OrdemServicoVo.class);
	}
}
