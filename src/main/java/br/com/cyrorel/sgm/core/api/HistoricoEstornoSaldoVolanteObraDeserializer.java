/*
 * Maps a JSON object to HistoricoEstornoSaldoVolanteObra, accepting either the bare object or one
 * wrapped under a member of that same name, using a separate default Gson.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.HistoricoEstornoSaldoVolanteObra;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class HistoricoEstornoSaldoVolanteObraDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is an array, primitive or
        // JsonNull, so only objects reach the check below.
        JsonElement content = json.getAsJsonObject();

        if (json.getAsJsonObject().get("HistoricoEstornoSaldoVolanteObra") != null)
            content = json.getAsJsonObject().get("HistoricoEstornoSaldoVolanteObra");

        // With {"HistoricoEstornoSaldoVolanteObra":{...}} the inner object is mapped; with a flat
        // object the whole object is mapped.
        return new Gson().fromJson(content, HistoricoEstornoSaldoVolanteObra.class);
    }
}
