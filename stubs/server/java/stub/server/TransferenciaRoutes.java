/*
 * Stand-in server, the transfers of stock between technicians: the operators, the destination
 * user looked up by IdTel (or, for withdrawn material, the supervisor of that IdTel), and the
 * transfers themselves. A transfer is stored with its number, origin, destination, operator and
 * items; sending it holds the quantities back from the sender's "estoqueTecnico" rows. Each
 * transfer has an electronic visto ("vistosEletronicos", with a link to a PDF this stand-in makes,
 * and the views logged in "vistosEletronicosLog"). The receiver approves it (the items go into his
 * rows) or rejects it, and the sender or the receiver cancels it while pending (the items return
 * to the sender's rows). The receiver picks the work site among the operator's open "obras".
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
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
        s.route("GET", TRANSFERENCIA + "listarTransferenciaRecebimento", r -> {
            JsonArray pendentes = new JsonArray();
            for (JsonElement e : filter(s.array("transferencias"), "usuRecnoDestino", r.usuRecno())) {
                if (pendente(e.getAsJsonObject())) {
                    pendentes.add(e);
                }
            }
            return ok(pendentes);
        });
        s.route("GET", TRANSFERENCIA + "listarUsuarioOrigem/{codigoStatus}", r -> ok(lista(s, r, "usuRecnoOrigem")));
        s.route("GET", TRANSFERENCIA + "listarUsuarioDestino/{codigoStatus}", r -> ok(lista(s, r, "usuRecnoDestino")));
        s.route("POST", TRANSFERENCIA + "cancelar", r -> {
            JsonObject t = find(s.array("transferencias"), "trmRecno", r.json().get("trmRecno").getAsInt());
            if (t == null || !pendente(t) || (t.get("usuRecnoOrigem").getAsInt() != r.usuRecno() && t.get("usuRecnoDestino").getAsInt() != r.usuRecno())) {
                return error(400, "Transferência não pendente para o seu usuário");
            }
            t.add("trmObservacao", r.json().get("trmObservacao"));
            return ok(encerrar(s, t, "C", "trmDataCancelamento", t.get("usuRecnoOrigem").getAsInt(), "C"));
        });
        s.route("POST", TRANSFERENCIA + "aprovarReprovar", r -> {
            JsonObject decisao = r.json();
            JsonObject t = find(s.array("transferencias"), "trmRecno", decisao.get("idTransferencia").getAsInt());
            if (t == null || !pendente(t) || t.get("trmSituacao").getAsString().equals("P") || t.get("usuRecnoDestino").getAsInt() != r.usuRecno()) {
                return error(400, "Transferência não liberada para o seu recebimento");
            }
            boolean aprovada = decisao.get("situacao").getAsString().equals("F");
            t.addProperty("obrRecno", decisao.get("idObra").getAsInt());
            return ok(encerrar(s, t, aprovada ? "F" : "C", aprovada ? "trmDataFechamento" : "trmDataCancelamento",
                    t.get(aprovada ? "usuRecnoDestino" : "usuRecnoOrigem").getAsInt(),
                    decisao.getAsJsonObject("vistoAprovarReprovarDto").get("situacao").getAsString()));
        });
        // The same visto under the three API roots the screens name.
        for (String api : new String[]{"PrincipalApi", "CyroRelApi", "CoreApi"}) {
            s.route("GET", "/" + api + "/rest/vistoEletronico/transferenciaVolanteMobile/{numeroDocumentoOrigem}", r -> {
                JsonObject visto = find(s.array("vistosEletronicos"), "numeroDocumentoOrigem", r.params.get("numeroDocumentoOrigem"));
                return ok(visto == null ? JsonNull.INSTANCE : visto);
            });
        }
        s.route("POST", "/CoreApi/rest/vistoEletronico/log", r -> {
            JsonObject log = r.json();
            log.addProperty("id", nextId(s.array("vistosEletronicosLog"), "id"));
            s.array("vistosEletronicosLog").add(log);
            return ok(log);
        });
        // The visto's document, a one-page PDF made from the transfer (fetched without a token).
        s.open("GET", "/CoreApi/rest/vistoEletronico/documento/{id}", r -> {
            JsonObject visto = find(s.array("vistosEletronicos"), "id", r.params.get("id"));
            if (visto == null) {
                return error(404, "Documento não encontrado");
            }
            JsonObject t = find(s.array("transferencias"), "trmRecno", visto.get("numeroDocumentoOrigem").getAsInt());
            String texto = "BT /F1 12 Tf 20 150 Td (Transferencia " + t.get("trmRecno").getAsInt() + " de "
                    + t.get("trmUsuarioOrigem").getAsString() + " para " + t.get("usuNomeDestino").getAsString() + ") Tj ET";
            String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 400 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                    + "4 0 obj<</Length " + texto.length() + ">>stream\n" + texto + "\nendstream endobj\n"
                    + "5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
            return new SgmServer.Reply(200, pdf.getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
        });
        s.route("GET", "/SGMApi/rest/obra/listarObrasTransferencia",
                r -> ok(filter(filter(s.array("obras"), "oprRecno", r.query.get("oprRecno")), "obrSituacao", "A")));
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
        // Its visto waits for the receiver's signature; the document is served by this stand-in.
        JsonObject visto = new JsonObject();
        int id = nextId(s.array("vistosEletronicos"), "id");
        String documento = "https://api.example:8444/CoreApi/rest/vistoEletronico/documento/" + id;
        visto.addProperty("id", id);
        visto.addProperty("numeroDocumentoOrigem", trmRecno);
        visto.addProperty("situacaoSigla", "E");
        visto.addProperty("linkCadastro", documento);
        visto.addProperty("linkAlteracao", "<a href=\"" + documento + "\">Visto " + id + "</a>");
        s.array("vistosEletronicos").add(visto);
        return ok(t);
    }

    /** Waiting for the receiver (A, R) or for the supervisor's approval (P). */
    static boolean pendente(JsonObject t) {
        return "ARP".contains(t.get("trmSituacao").getAsString());
    }

    /** The user's transfers on that side with the status of the path. */
    static JsonArray lista(SgmServer s, SgmServer.Request r, String lado) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : filter(s.array("transferencias"), lado, r.usuRecno())) {
            if (e.getAsJsonObject().get("trmSituacao").getAsString().equals(r.params.get("codigoStatus"))) {
                lista.add(e);
            }
        }
        return lista;
    }

    /** Closes the transfer, its items going into the stock of usuRecno, and its visto with that sigla. */
    static JsonObject encerrar(SgmServer s, JsonObject t, String situacao, String data, int usuRecno, String siglaVisto) {
        for (JsonElement e : t.getAsJsonArray("transferenciaVolanteProduto")) {
            creditar(s, usuRecno, e.getAsJsonObject());
        }
        t.addProperty("trmSituacao", situacao);
        t.addProperty(data, agora());
        JsonObject visto = find(s.array("vistosEletronicos"), "numeroDocumentoOrigem", t.get("trmRecno").getAsInt());
        if (visto != null) {
            visto.addProperty("situacaoSigla", siglaVisto);
        }
        return t;
    }

    /** Adds the item to the user's row of its type, or to a new row like those of the product. */
    static void creditar(SgmServer s, int usuRecno, JsonObject item) {
        double qtde = item.get("tmpQuantidade").getAsDouble();
        JsonArray linhas = linhas(s, usuRecno, item, item.get("tipo").getAsString());
        if (linhas.size() > 0) {
            JsonObject linha = linhas.get(0).getAsJsonObject();
            linha.addProperty("saldo", linha.get("saldo").getAsDouble() + qtde);
            return;
        }
        JsonObject linha = linhas(s, null, item, null).get(0).getAsJsonObject().deepCopy();
        linha.addProperty("usuRecno", usuRecno);
        linha.addProperty("tipo", item.get("tipo").getAsString());
        linha.addProperty("saldo", qtde);
        s.array("estoqueTecnico").add(linha);
    }

    /** The stock rows of the user (any, when null) for the item: same product, classification, lot and serial (and type, when given). */
    static JsonArray linhas(SgmServer s, Integer usuRecno, JsonObject item, String tipo) {
        JsonArray linhas = new JsonArray();
        for (JsonElement e : s.array("estoqueTecnico")) {
            JsonObject l = e.getAsJsonObject();
            if ((usuRecno == null || l.get("usuRecno").getAsInt() == usuRecno)
                    && l.get("idProduto").getAsInt() == item.get("proRecno").getAsInt()
                    && numero(l, "idClassificacao") == item.get("clmRecno").getAsInt()
                    && numero(l, "idLote") == item.get("lotRecno").getAsInt()
                    && SgmServer.texto(l, "serial").equals(SgmServer.texto(item, "complemento"))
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
