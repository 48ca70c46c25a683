/*
 * Turns a JSON object into a Reposicao and accepts either the bare object or one wrapped under a
 * "Reposicao" key.
 */
package br.com.cyrorel.sgm.reposicao.material.api;

import br.com.cyrorel.sgm.core.model.Reposicao;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ReposicaoDeserializer implements JsonDeserializer<Object>{

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonElement reposicao = json.getAsJsonObject();
		
		if(json.getAsJsonObject().get("Reposicao") != null){
			reposicao = json.getAsJsonObject().get("Reposicao");
		}
		
		// A fresh Gson carries no registered adapters, so this deserializer is not re-entered for
		// the inner object.
		return new Gson().fromJson(reposicao, Reposicao.class);
	}
}
