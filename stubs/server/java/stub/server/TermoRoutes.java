/*
 * Stand-in server, acceptance terms: the user's reopened terms and the correction of a rejected
 * image (the search of rejected images is in CoreRoutes).
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;

public class TermoRoutes {

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/termoAceite/listarTermosReabertos",
                r -> ok(filter(filter(s.array("termosAceite"), "usuRecno", r.usuRecno()), "situacao", "REABERTO")));
        s.route("POST", "/SGMApi/rest/imagemRejeitada/corrigir", r -> {
            JsonObject correcao = r.json();
            JsonElement id = correcao.get("idImagem");
            JsonObject imagem = id == null || id.isJsonNull() ? null : find(s.array("imagensRejeitadas"), "idImagem", id.getAsString());
            if (imagem == null || imagem.has("corrigida")) {
                return error(404, "Imagem rejeitada não encontrada");
            }
            if (!correcao.has("imageDataBase64") || correcao.get("imageDataBase64").getAsString().isEmpty()) {
                return error(400, "Foto de correção não informada");
            }
            imagem.addProperty("corrigida", true);
            imagem.add("correcao", correcao);
            return text(200, "Imagem corrigida");
        });
    }
}
