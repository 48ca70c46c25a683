/*
 * Binds a TermoAceite from JSON that arrives either wrapped in a "TermoAceite" member or as the
 * bare object. It picks the inner element when that member exists and parses it with a plain Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.TermoAceite;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TermoAceiteDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonElement content = json;
        // The input must be a JSON object, because getAsJsonObject throws on arrays or primitives.
        if (json.getAsJsonObject().get("TermoAceite") != null )  {
            content = json.getAsJsonObject().get("TermoAceite");
        }

        // A fresh Gson without this adapter registered binds TermoAceite.class without calling
        // back into this method.
        Gson gsonCorreto = new Gson();
        TermoAceite termoAceite = gsonCorreto.fromJson(content, TermoAceite.class);
        return  termoAceite;
    }
}
