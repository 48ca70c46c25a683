/*
 * Stand-in server, the transfers of stock between technicians: the operators, the destination
 * user looked up by IdTel (or, for withdrawn material, the supervisor of that IdTel), and the
 * transfers themselves. A transfer is stored with its number, origin, destination, operator and
 * items; sending it holds the quantities back from the sender's "estoqueTecnico" rows.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;

public class TransferenciaRoutes {

    static final String TRANSFERENCIA = "/SGMApi/rest/transferenciaVolante/";

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/operadora/listarOperadora", r -> ok(s.array("operadoras")));
        s.route("GET", "/SGMApi/rest/usuario/usuarioPorIdTel/{idTel}",
                r -> usuario(find(s.array("usuarios"), "idTel", r.params.get("idTel"))));
        // A supervisor (an "avaliador") receives the withdrawn material himself.
        s.route("GET", "/SGMApi/rest/usuario/usuarioDestinoSupervisor/{idTelSupervisor}", r -> {
            JsonObject u = find(s.array("usuarios"), "idTel", r.params.get("idTelSupervisor"));
            return usuario(u != null && u.has("avaliador") && u.get("avaliador").getAsBoolean() ? u : null);
        });
        s.route("POST", TRANSFERENCIA + "inserir", r -> inserir(s, r));
    }

    /** The app's Usuario of a user of the data; none is a 200 with a JSON null, which the app reads as no user. */
    static SgmServer.Reply usuario(JsonObject u) {
        if (u == null) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject usuario = new JsonObject();
        usuario.addProperty("usuRecno", u.get("usuRecno").getAsInt());
        usuario.addProperty("usuLogin", u.get("idTel").getAsString());
        usuario.addProperty("usuNome", u.get("nome").getAsString());
        usuario.addProperty("usuSituacao", u.has("situacao") ? u.get("situacao").getAsString() : "T");
        return ok(usuario);
    }

    static String agora() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    static SgmServer.Reply inserir(SgmServer s, SgmServer.Request r) {
        JsonObject t = r.json();
        JsonObject destino = find(s.array("usuarios"), "usuRecno", t.get("usuRecnoDestino").getAsInt());
        if (destino == null || destino.get("usuRecno").getAsInt() == r.usuRecno()) {
            return error(400, "Funcionário de destino inválido");
        }
        JsonArray itens = t.getAsJsonArray("transferenciaVolanteProduto");
        if (itens == null || itens.size() == 0) {
            return error(400, "Transferência sem materiais");
        }
        // Every item must fit in the sender's matching rows before any is held back.
        for (JsonElement e : itens) {
            JsonObject item = e.getAsJsonObject();
            double qtde = item.get("tmpQuantidade").getAsDouble();
            double saldo = 0;
            for (JsonElement l : linhas(s, r.usuRecno(), item, null)) {
                saldo += l.getAsJsonObject().get("saldo").getAsDouble();
            }
            if (qtde <= 0 || qtde > saldo) {
                return error(400, "Saldo insuficiente do material " + item.get("proCodigo").getAsString());
            }
        }
        int trmRecno = nextId(s.array("transferencias"), "trmRecno");
        for (JsonElement e : itens) {
            JsonObject item = e.getAsJsonObject();
            double falta = item.get("tmpQuantidade").getAsDouble();
            for (JsonElement l : linhas(s, r.usuRecno(), item, null)) {
                JsonObject linha = l.getAsJsonObject();
                double tirar = Math.min(falta, linha.get("saldo").getAsDouble());
                if (tirar > 0 && !item.has("tipo")) {
                    // The type of the first row it leaves is where it returns on a rejection.
                    item.addProperty("tipo", linha.get("tipo").getAsString());
                    JsonObject produtoItem = new JsonObject();
                    produtoItem.add("complemento", item.get("complemento"));
                    produtoItem.add("quantidadeDiasVencimentoSerial", linha.get("quantidadeDiasVencimentoSerial"));
                    produtoItem.addProperty("lotRecno", item.get("lotRecno").getAsInt());
                    JsonArray produtoItens = new JsonArray();
                    produtoItens.add(produtoItem);
                    item.add("transferenciaVolanteProdutoItem", produtoItens);
                }
                linha.addProperty("saldo", linha.get("saldo").getAsDouble() - tirar);
                falta -= tirar;
            }
            item.addProperty("trmRecno", trmRecno);
        }
        t.addProperty("trmRecno", trmRecno);
        t.addProperty("usuRecnoOrigem", r.usuRecno());
        t.addProperty("trmUsuarioOrigem", r.user.get("nome").getAsString());
        t.addProperty("usuNomeDestino", destino.get("nome").getAsString());
        t.addProperty("trmSituacao", "R");
        t.addProperty("trmDataCadastro", agora());
        t.add("operadora", find(s.array("operadoras"), "oprRecno", t.get("oprRecno").getAsInt()));
        s.array("transferencias").add(t);
        return ok(t);
    }

    /** The stock rows of the user for the item: same product, classification, lot and serial (and type, when given). */
    static JsonArray linhas(SgmServer s, int usuRecno, JsonObject item, String tipo) {
        JsonArray linhas = new JsonArray();
        for (JsonElement e : s.array("estoqueTecnico")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("usuRecno").getAsInt() == usuRecno
                    && l.get("idProduto").getAsInt() == item.get("proRecno").getAsInt()
                    && numero(l, "idClassificacao") == item.get("clmRecno").getAsInt()
                    && numero(l, "idLote") == item.get("lotRecno").getAsInt()
                    && EstoqueRoutes.texto(l, "serial").equals(EstoqueRoutes.texto(item, "complemento"))
                    && (tipo == null || tipo.equals(l.get("tipo").getAsString()))) {
                linhas.add(l);
            }
        }
        return linhas;
    }

    static int numero(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsInt() : 0;
    }
}
