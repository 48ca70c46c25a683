/*
 * Gson deserializer that maps a VistoEletronicoLogDto whether it arrives bare or nested under a
 * key of that same name.
 */
package br.com.cyrorel.sgm.visto.eletronico.api;

import br.com.cyrorel.sgm.visto.eletronico.dto.VistoEletronicoLogDto;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class VistoEletronicoLogDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonElement content = json.getAsJsonObject();

        // For example, {"VistoEletronicoLogDto":{...}} and the bare {...} give the same DTO. Any
        // other key leaves the whole object as the source.
        if (json.getAsJsonObject().get("VistoEletronicoLogDto") != null) {
            content = json.getAsJsonObject().get("VistoEletronicoLogDto");
        }
        return new Gson().fromJson(content, VistoEletronicoLogDto.class);
    }
}
