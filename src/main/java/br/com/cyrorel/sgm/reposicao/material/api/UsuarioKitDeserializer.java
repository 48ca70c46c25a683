/*
 * Turns a JSON object into a UsuarioKit and accepts either the bare object or one wrapped under a
 * "UsuarioKit" key; input that is not an object makes getAsJsonObject throw.
 */
package br.com.cyrorel.sgm.reposicao.material.api;

import br.com.cyrorel.sgm.reposicao.material.model.UsuarioKit;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UsuarioKitDeserializer implements JsonDeserializer<Object>{

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement kitObj = json.getAsJsonObject();
		
		if(json.getAsJsonObject().get("UsuarioKit") != null){
			kitObj = json.getAsJsonObject().get("UsuarioKit");
		}
		
		// Parsed with a fresh Gson that has no custom adapters, so this class is not invoked
		// again.
		return new Gson().fromJson(kitObj, UsuarioKit.class);
	}
}
