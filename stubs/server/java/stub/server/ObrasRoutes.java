/*
 * Stand-in server, applying and withdrawing materials at a work site: the work sites ("obras",
 * each with the users it is assigned to in "usuarios" and its service types in "tipoServico")
 * searched by code, description, locality, operator or segment, or, with no filter, the caller's
 * own; and the applications at a work site ("aplicacoesObras"). An application (situacao "A")
 * takes its quantities off the user's "estoqueTecnico" rows of requisitioned stock; a withdrawal
 * (situacao "R") adds rows of tipo "RETIRADA" for the materials taken from the work site.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.texto;

public class ObrasRoutes {

    /** The text filters of obra/listar: a work site passes when its field contains the text. */
    static final String[] FILTROS = {"obrCodigo", "obrDescricao", "locDescricao", "oprDescricao", "segDescricao"};

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/obra/listar", r -> {
            boolean semFiltro = true;
            JsonArray result = new JsonArray();
            for (JsonElement e : s.array("obras")) {
                JsonObject o = e.getAsJsonObject();
                boolean passa = true;
                for (String campo : FILTROS) {
                    String valor = r.query.get(campo);
                    if (valor != null) {
                        semFiltro = false;
                        passa &= texto(o, campo).toUpperCase().contains(valor.trim().toUpperCase());
                    }
                }
                for (String campo : new String[]{"oprRecno", "obrPossuiCodigoSeguranca"}) {
                    if (r.query.get(campo) != null) {
                        semFiltro = false;
                        passa &= texto(o, campo).equals(r.query.get(campo));
                    }
                }
                if (passa) {
                    result.add(o);
                }
            }
            if (!semFiltro || r.query.get("usuRecno") == null) {
                return ok(result);
            }
            // No filter but the user: "Minhas Obras", the work sites the user is assigned to.
            JsonArray minhas = new JsonArray();
            for (JsonElement e : result) {
                JsonObject o = e.getAsJsonObject();
                for (JsonElement u : o.has("usuarios") ? o.getAsJsonArray("usuarios") : new JsonArray()) {
                    if (u.getAsString().equals(r.query.get("usuRecno"))) {
                        minhas.add(o);
                    }
                }
            }
            return ok(minhas);
        });
        s.route("POST", "/SGMApi/rest/aplicacaoObras/inserir", r -> {
            JsonObject aplicacao = r.json();
            JsonObject obra = aplicacao.getAsJsonObject("obra");
            if (obra == null || find(s.array("obras"), "obrRecno", obra.get("obrRecno").getAsInt()) == null) {
                return error(404, "Obra não localizada.");
            }
            JsonArray materiais = aplicacao.getAsJsonArray("materiaisAplicados");
            if (materiais == null || materiais.size() == 0) {
                return error(400, "Nenhum material informado.");
            }
            JsonArray estoque = s.array("estoqueTecnico");
            if ("R".equals(texto(aplicacao, "situacao"))) {
                for (JsonElement e : materiais) {
                    JsonObject linha = e.getAsJsonObject().getAsJsonObject("material").deepCopy();
                    linha.addProperty("usuRecno", r.usuRecno());
                    linha.addProperty("tipo", "RETIRADA");
                    linha.addProperty("saldo", e.getAsJsonObject().get("quantidadeAplicada").getAsDouble());
                    linha.addProperty("qtdeAplicado", 0.0);
                    linha.addProperty("qtdeIntegrado", 0.0);
                    estoque.add(linha);
                }
            } else {
                // Every material is checked before any balance changes.
                for (JsonElement e : materiais) {
                    JsonObject m = e.getAsJsonObject();
                    double saldo = 0;
                    for (JsonObject linha : linhas(s, r.usuRecno(), m.getAsJsonObject("material"))) {
                        saldo += linha.get("saldo").getAsDouble();
                    }
                    if (m.get("quantidadeAplicada").getAsDouble() > saldo + 1e-9) {
                        JsonObject material = m.getAsJsonObject("material");
                        return error(400, "Saldo insuficiente para o material " + texto(material, "codigo") + " - "
                                + texto(material, "descricao") + ". Saldo: " + saldo);
                    }
                }
                for (JsonElement e : materiais) {
                    double falta = e.getAsJsonObject().get("quantidadeAplicada").getAsDouble();
                    for (JsonObject linha : linhas(s, r.usuRecno(), e.getAsJsonObject().getAsJsonObject("material"))) {
                        double baixa = Math.min(falta, linha.get("saldo").getAsDouble());
                        linha.addProperty("saldo", linha.get("saldo").getAsDouble() - baixa);
                        falta -= baixa;
                    }
                }
            }
            int idAplicacao = nextId(s.array("aplicacoesObras"), "idAplicacao");
            aplicacao.addProperty("idAplicacao", idAplicacao);
            aplicacao.addProperty("usuRecno", r.usuRecno());
            s.array("aplicacoesObras").add(aplicacao);
            JsonObject dto = new JsonObject();
            dto.addProperty("idAplicacao", idAplicacao);
            return ok(dto);
        });
    }

    /** The user's requisitioned stock rows of the material: same product, serial and lot. */
    static List<JsonObject> linhas(SgmServer s, int usuRecno, JsonObject material) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : filter(s.array("estoqueTecnico"), "usuRecno", usuRecno)) {
            JsonObject o = e.getAsJsonObject();
            if ("REQUISITADO".equals(texto(o, "tipo")) && texto(o, "idProduto").equals(texto(material, "idProduto"))
                    && texto(o, "serial").equals(texto(material, "serial")) && texto(o, "lote").equals(texto(material, "lote"))) {
                result.add(o);
            }
        }
        return result;
    }

}
