/*
 * Gson deserializer that builds one CalculoFrequenciaRegiao, reading the object bare or unwrapping
 * it from a "CalculoFrequenciaRegiao" key.
 */
package br.com.cyrorel.sgm.calculo.frequencia.api;

import br.com.cyrorel.sgm.calculo.frequencia.model.CalculoFrequenciaRegiao;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CalculoFrequenciaRegiaoDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An array or a primitive fails here with IllegalStateException, because only objects are
        // accepted.
        JsonElement content = json.getAsJsonObject();

        // Unwraps {"CalculoFrequenciaRegiao": {...}}; any other object is read directly.
        if (json.getAsJsonObject().get("CalculoFrequenciaRegiao") != null)
            content = json.getAsJsonObject().get("CalculoFrequenciaRegiao");

        // A new Gson with no adapters registered, so the unwrapped content is parsed without
        // coming back into this deserializer.
        return new Gson().fromJson(content, CalculoFrequenciaRegiao.class);
    }
}
