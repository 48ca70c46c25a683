/*
 * Gson deserializer that accepts a pending document either bare or wrapped under a
 * "DocumentoPendenteDto" key, and unwraps it before mapping.
 */
package br.com.cyrorel.sgm.documento.pendente.api;

import br.com.cyrorel.sgm.documento.pendente.dto.DocumentoPendenteDto;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DocumentoPendenteDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // getAsJsonObject throws if the element is not a JSON object.
        JsonElement document = json.getAsJsonObject();

        if (json.getAsJsonObject().get("DocumentoPendenteDto") != null)
            document = json.getAsJsonObject().get("DocumentoPendenteDto");

        // A fresh Gson with default settings maps the inner object, so deserializers registered
        // elsewhere, this one included, are not applied to it.
        return new Gson().fromJson(document, DocumentoPendenteDto.class);
    }
}
