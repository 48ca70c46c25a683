/*
 * Stand-in server, the start of the app: the module's version and package, the user's menu and
 * the daily checks (rejected images, street reports, EPI inspection).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;

public class CoreRoutes {

    /** The ImagemRejeitada field each search filter code (FiltroPesquisaTermoAceiteEnum) reads. */
    static final String[] FILTROS_IMAGEM = {"idtelFuncionario", "osBd", "terminal", "numeroTermo",
            "idtelSupervisor", "codTermoAceite", "idAplicacao"};

    static void register(SgmServer s) {
        s.open("GET", "/CoreApi/rest/modulo/pesquisarModulo/{id}", r -> {
            JsonObject modulo = find(s.array("modulos"), "id", r.params.get("id"));
            return modulo == null ? error(404, "Módulo não encontrado") : ok(modulo);
        });
        s.open("GET", "/CoreApi/download/{arquivo}", r -> {
            JsonObject modulo = find(s.array("modulos"), "arquivo", r.params.get("arquivo"));
            if (modulo == null) {
                return error(404, "Arquivo não encontrado");
            }
            String pacote = "Pacote " + modulo.get("nome").getAsString() + " versão " + modulo.get("versao").getAsInt();
            // The body is only a line of text naming the module and its version, so a client that
            // installs the download gets bytes that are not an Android package archive (a ZIP
            // file), even though the reply carries that content type.
            return new SgmServer.Reply(200, pacote.getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
        });
        s.route("GET", "/SGMApi/rest/menu/listar", r -> {
            JsonArray menus = new JsonArray();
            for (JsonElement id : r.user.getAsJsonArray("menus")) {
                JsonObject menu = find(s.array("menus"), "idMenu", id.getAsString()).deepCopy();
                menu.addProperty("idUsuario", r.usuRecno());
                menus.add(menu);
            }
            return ok(menus);
        });
        s.route("GET", "/SGMApi/rest/imagemRejeitada/listar/{filtro}/{valor}", r -> {
            int filtro = Integer.parseInt(r.params.get("filtro"));
            if (filtro < 0 || filtro >= FILTROS_IMAGEM.length) {
                return error(400, "Filtro inválido");
            }
            JsonArray imagens = new JsonArray();
            for (JsonElement e : filter(s.array("imagensRejeitadas"), FILTROS_IMAGEM[filtro], r.params.get("valor"))) {
                if (!e.getAsJsonObject().has("corrigida")) {
                    imagens.add(e);
                }
            }
            return ok(imagens);
        });
        s.route("GET", "/SGMApi/rest/relatorioRua/quantidadeDeRelatorioDeRuaBloqueados", r -> {
            int qtde = 0;
            String data = null;
            for (JsonElement e : filter(s.array("relatoriosRua"), "usuRecno", r.usuRecno())) {
                JsonObject rel = e.getAsJsonObject();
                if (rel.get("situacao").getAsString().equals("PENDENTE")) {
                    qtde++;
                    String vencimento = rel.get("dataVencimento").getAsString();
                    data = data == null || vencimento.compareTo(data) < 0 ? vencimento : data;
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("qtde", String.valueOf(qtde));
            body.addProperty("data", data);
            return ok(body);
        });
        s.route("GET", "/SGMApi/rest/kit/validarInspecaoObrigatoria", r -> {
            for (JsonElement e : filter(s.array("inspecoes"), "usuRecno", r.usuRecno())) {
                if (e.getAsJsonObject().get("data").getAsString().equals(LocalDate.now().toString())) {
                    return text(302, "Inspeção realizada hoje");
                }
            }
            return text(404, "Inspeção pendente");
        });
    }
}
