/*
 * Binds a Usuario from JSON that is either wrapped in a "Usuario" member or given bare. When the
 * wrapper member is present it selects that inner element first.
 */
package br.com.cyrorel.sgm.core.api;

import br.com.cyrorel.sgm.core.model.Usuario;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UsuarioDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonElement content = json;
        // getAsJsonObject throws if the payload is not a JSON object, so arrays and primitives are
        // rejected here.
        if (json.getAsJsonObject().get("Usuario") != null ) {
            content = json.getAsJsonObject().get("Usuario");
        }
        // A plain Gson lacking this deserializer keeps binding Usuario.class from re-entering this
        // adapter.
        Gson gsonCorreto = new Gson();
        Usuario usuario = gsonCorreto.fromJson(content, Usuario.class);
        return  usuario;
    }
}
