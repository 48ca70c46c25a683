/*
 * Stand-in server, the technician's stock (estoque técnico / saldo volante): one array
 * "estoqueTecnico" of data-estoque.json holds every user's stock, rows with usuRecno, the
 * EstoqueTecnico fields and "tipo" REQUISITADO (from requisitions/kit) or RETIRADA (withdrawn from
 * customers/work sites); "naoAplicavel": true marks stock that cannot be applied. Screens that
 * apply, return or transfer stock change these rows. Also the pending reversals ("estornos", by
 * recnoFuncionario), the reversal history per work site ("historicoEstornosObra") and the
 * materials that can be withdrawn per operation ("materiaisRetirada").
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;
import static stub.server.SgmServer.texto;

public class EstoqueRoutes {

    static final String REQUISITADO = "REQUISITADO";
    static final String RETIRADA = "RETIRADA";

    static void register(SgmServer s) {
        String base = "/SGMApi/rest/estoqueTecnico/";
        s.route("GET", base + "listaEstoqueTecnico/{idOperacao}/{idSegmento}/{codNaturezaServico}",
                r -> ok(saldo(s, r, e -> tipo(e, REQUISITADO) && !naoAplicavel(e))));
        s.route("GET", base + "pesquisarEstoqueTecnico/{idProduto}/{serial}/{lote}", r -> {
            boolean retirada = "S".equals(r.query.get("permiteAplicarMaterialRetirada"));
            for (JsonElement e : saldo(s, r, e -> !naoAplicavel(e) && (tipo(e, REQUISITADO) || retirada && tipo(e, RETIRADA)))) {
                JsonObject o = e.getAsJsonObject();
                if (texto(o, "idProduto").equals(r.params.get("idProduto"))
                        && igualOuNulo(o, "serial", r.params.get("serial")) && igualOuNulo(o, "lote", r.params.get("lote"))) {
                    return ok(o);
                }
            }
            return error(404, "Material não localizado no saldo do técnico.");
        });
        s.route("GET", base + "listarSaldoVolanteAgrupado", r -> ok(agrupar(saldo(s, r, e -> true))));
        s.route("GET", base + "listarSaldoVolanteRetirada", r -> ok(saldo(s, r, e -> tipo(e, RETIRADA))));
        s.route("GET", base + "listarSaldoVolanteControlaVencimentoSerial", r -> {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonElement e : saldo(s, r, e -> diasParaVencer(e) != null)) {
                lista.add(e.getAsJsonObject());
            }
            lista.sort(Comparator.comparing(EstoqueRoutes::diasParaVencer));
            JsonArray result = new JsonArray();
            lista.forEach(result::add);
            return ok(result);
        });
        s.route("GET", "/SGMApi/rest/materialRetirada/listaMaterialRetirada/{idOperacao}", r -> {
            String pesquisa = r.query.getOrDefault("textoPesquisa", "").toUpperCase();
            JsonArray result = new JsonArray();
            for (JsonElement e : filter(s.array("materiaisRetirada"), "idOperacao", r.params.get("idOperacao"))) {
                if (texto(e.getAsJsonObject(), "codigo").contains(pesquisa) || texto(e.getAsJsonObject(), "descricao").contains(pesquisa)) {
                    result.add(e);
                }
            }
            return ok(result);
        });
        s.route("GET", "/SGMApi/rest/estoqueTecnicoNaoAplicavel/listaEstoqueNaoAplicavel",
                r -> ok(saldo(s, r, EstoqueRoutes::naoAplicavel)));
        s.route("GET", "/SGMApi/rest/estoqueTecnicoEstorno/listarSaldoEstorno", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : filter(s.array("estornos"), "recnoFuncionario", r.usuRecno())) {
                if (e.getAsJsonObject().get("saldo").getAsDouble() > 0) {
                    result.add(e);
                }
            }
            return ok(result);
        });
        s.route("GET", "/SGMApi/rest/estoqueTecnicoEstorno/retornarQuantidadeEstornos", r -> {
            int qtde = 0;
            for (JsonElement e : filter(s.array("estornos"), "idProduto", r.query.get("idProduto"))) {
                JsonObject o = e.getAsJsonObject();
                if ((!r.query.containsKey("idClassificacao") || texto(o, "idClassificacao").equals(r.query.get("idClassificacao")))
                        && (r.query.getOrDefault("serial", "").isEmpty() || texto(o, "serial").equals(r.query.get("serial")))) {
                    qtde++;
                }
            }
            return text(200, String.valueOf(qtde));
        });
        s.route("GET", "/SGMApi/rest/historicoEstornoSaldoVolanteObra/listarHistoricoEstorno", r -> {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonElement e : filter(s.array("historicoEstornosObra"), "usuRecno", r.usuRecno())) {
                lista.add(e.getAsJsonObject());
            }
            lista.sort(Comparator.comparing((JsonObject o) -> texto(o, "obrCodigo")).thenComparing(o -> texto(o, "proCodigo")));
            JsonArray result = new JsonArray();
            lista.forEach(result::add);
            return ok(result);
        });
    }

    /** The user's stock rows with a balance that pass the test. */
    static JsonArray saldo(SgmServer s, SgmServer.Request r, Predicate<JsonObject> teste) {
        JsonArray result = new JsonArray();
        for (JsonElement e : filter(s.array("estoqueTecnico"), "usuRecno", r.usuRecno())) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("saldo").getAsDouble() > 0 && teste.test(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** One row per product, lot, serial and classification, with the quantities summed. */
    static JsonArray agrupar(JsonArray linhas) {
        Map<String, JsonObject> grupos = new LinkedHashMap<>();
        for (JsonElement e : linhas) {
            JsonObject o = e.getAsJsonObject();
            String chave = texto(o, "idProduto") + "|" + texto(o, "idLote") + "|" + texto(o, "serial") + "|" + texto(o, "idClassificacao");
            JsonObject grupo = grupos.get(chave);
            if (grupo == null) {
                grupos.put(chave, o.deepCopy());
            } else {
                for (String campo : new String[]{"saldo", "qtdeAplicado", "qtdeIntegrado"}) {
                    grupo.addProperty(campo, grupo.get(campo).getAsDouble() + o.get(campo).getAsDouble());
                }
            }
        }
        JsonArray result = new JsonArray();
        grupos.values().forEach(result::add);
        return result;
    }

    /** Days until the serial's tag or the lot expires; null when the row controls no expiry. */
    static Long diasParaVencer(JsonObject o) {
        if (o.has("quantidadeDiasVencimentoSerial") && !o.get("quantidadeDiasVencimentoSerial").isJsonNull()) {
            return o.get("quantidadeDiasVencimentoSerial").getAsLong();
        }
        if (o.has("dataVencimento") && !o.get("dataVencimento").isJsonNull()) {
            LocalDate vencimento = LocalDate.parse(o.get("dataVencimento").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            return ChronoUnit.DAYS.between(LocalDate.now(), vencimento);
        }
        return null;
    }

    static boolean tipo(JsonObject o, String tipo) {
        return tipo.equals(texto(o, "tipo"));
    }

    static boolean naoAplicavel(JsonObject o) {
        return o.has("naoAplicavel") && o.get("naoAplicavel").getAsBoolean();
    }

    /** A path value "null" (what the app sends for an empty serial or lot) matches any row. */
    static boolean igualOuNulo(JsonObject o, String campo, String valor) {
        return valor.equals("null") || texto(o, campo).equals(valor);
    }

}
