/*
 * Turns a JSON object into an EstoqueFisico, unwrapping it first when the payload nests it under
 * an "EstoqueFisico" member, otherwise reading the object as it stands.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.EstoqueFisico;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EstoqueFisicoDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement content = json.getAsJsonObject();

        // get gives Java null only when the member is absent; {"EstoqueFisico":null} yields
        // JsonNull, which replaces content and makes the result null.
        if (json.getAsJsonObject().get("EstoqueFisico") != null)
            content = json.getAsJsonObject().get("EstoqueFisico");

        return new Gson().fromJson(content, EstoqueFisico.class);
    }
}
