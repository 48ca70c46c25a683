/*
 * Stand-in server, returning materials (devolução): the operators that take returns
 * ("operadorasDevolucao"), their cities and segments ("devolucaoCidadesSegmentos", with the
 * segment's physical-stock flag segObraEstoqueFisico: "N" means the return goes through a work
 * site), the open work sites of an operator and segment ("obras"), receiving a return (stored in
 * "devolucoes" with its id, date, situation and classification; each returned quantity leaves the
 * user's withdrawn stock, the "estoqueTecnico" rows of tipo RETIRADA) and the user's returns.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;
import static stub.server.SgmServer.texto;

public class DevolucaoRoutes {

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/operadora/listarOperadoraDevolucao", r -> ok(s.array("operadorasDevolucao")));
        s.route("GET", "/SGMApi/rest/devolucao/listarCidadeSegmento/{idOperadora}",
                r -> ok(filter(s.array("devolucaoCidadesSegmentos"), "idOperadora", r.params.get("idOperadora"))));
        s.route("GET", "/SGMApi/rest/obra/listarObraDevolucao/{codigoObra}/{idOperadora}/{idSegmento}", r -> {
            JsonArray obras = new JsonArray();
            for (JsonElement e : filter(filter(s.array("obras"), "oprRecno", r.params.get("idOperadora")), "segRecno", r.params.get("idSegmento"))) {
                JsonObject obra = e.getAsJsonObject();
                if (obra.get("obrCodigo").getAsString().startsWith(r.params.get("codigoObra").trim())
                        && "A".equals(texto(obra, "obrSituacao"))) {
                    obras.add(obra);
                }
            }
            return ok(obras);
        });
        s.route("POST", "/SGMApi/rest/devolucao/inserir", r -> inserir(s, r));
        s.route("GET", "/SGMApi/rest/devolucao/listar", r -> ok(filter(s.array("devolucoes"), "usuRecno", r.usuRecno())));
    }

    /** Checks every item against the withdrawn stock first, then records the return and lowers the stock. */
    private static SgmServer.Reply inserir(SgmServer s, SgmServer.Request r) {
        JsonObject devolucao = r.json();
        JsonArray produtos = devolucao.getAsJsonArray("devolucaoProdutos");
        if (produtos == null || produtos.size() == 0) {
            return error(400, "Devolução sem materiais.");
        }
        List<List<JsonObject>> linhas = new ArrayList<>();
        for (JsonElement e : produtos) {
            JsonObject item = e.getAsJsonObject();
            List<JsonObject> saldo = saldoRetirada(s, r.usuRecno(), item);
            double total = 0;
            for (JsonObject linha : saldo) {
                total += linha.get("saldo").getAsDouble();
            }
            double quantidade = item.get("quantidade").getAsDouble();
            if (quantidade <= 0 || quantidade > total) {
                return error(400, "Quantidade inválida para o material " + texto(item.getAsJsonObject("produto"), "proCodigo") + ".");
            }
            linhas.add(saldo);
        }
        for (int i = 0; i < produtos.size(); i++) {
            double falta = produtos.get(i).getAsJsonObject().get("quantidade").getAsDouble();
            for (JsonObject linha : linhas.get(i)) {
                double baixa = Math.min(falta, linha.get("saldo").getAsDouble());
                linha.addProperty("saldo", linha.get("saldo").getAsDouble() - baixa);
                falta -= baixa;
            }
        }
        int id = nextId(s.array("devolucoes"), "id");
        devolucao.addProperty("id", id);
        devolucao.addProperty("usuRecno", r.usuRecno());
        devolucao.addProperty("dataCadastro", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        devolucao.addProperty("situacao", "PENDENTE");
        devolucao.addProperty("descricaoClassificacao", "RETIRADA");
        s.array("devolucoes").add(devolucao);
        return text(201, "Devolução " + id + " registrada com sucesso.");
    }

    /** The user's withdrawn stock rows of the item's product, classification, lot and serial. */
    private static List<JsonObject> saldoRetirada(SgmServer s, int usuRecno, JsonObject item) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : filter(filter(s.array("estoqueTecnico"), "usuRecno", usuRecno), "tipo", "RETIRADA")) {
            JsonObject linha = e.getAsJsonObject();
            if (texto(linha, "idProduto").equals(texto(item, "idProduto"))
                    && texto(linha, "idClassificacao").equals(texto(item, "idClassificacao"))
                    && numero(linha, "idLote") == numero(item, "idLote")
                    && texto(linha, "serial").equals(texto(item, "complemento"))) {
                result.add(linha);
            }
        }
        return result;
    }

    /** A missing lot counts as 0, as the app sends it. */
    static long numero(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsLong() : 0;
    }
}
