/*
 * Gson deserializer that builds a TransferenciaVolante whatever typeOfT asks for, reading the
 * "TransferenciaVolante" member when present and the object itself otherwise.
 */
package br.com.cyrorel.sgm.transferencia.api;

import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TransferenciaVolanteDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException for an array, a primitive or JSON null, so
        // only objects get past this line.
        JsonElement content = json.getAsJsonObject();

        // Unwraps {"TransferenciaVolante": {...}}; any other object is read directly.
        if (json.getAsJsonObject().get("TransferenciaVolante") != null)
            content = json.getAsJsonObject().get("TransferenciaVolante");

        // A fresh Gson with no custom adapters does the mapping, so this deserializer is not
        // entered again for the inner object.
        return new Gson().fromJson(content, TransferenciaVolante.class);
    }
}
