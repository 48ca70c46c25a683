/*
 * Stand-in server, service orders: the user's open orders and their detail, receiving an
 * application (it lowers the balance of the technician's stock, adds the withdrawn materials to it
 * and keeps the images), the applications and withdrawals of the last 60 days, the justifications
 * for a withdrawal without materials and the check of a withdrawn serial.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;

public class OrdemServicoRoutes {

    static final String OS = "/SGMApi/rest/ordemServico/";

    static void register(SgmServer s) {
        s.route("GET", OS + "listaOrdemServico", r -> {
            JsonArray abertas = new JsonArray();
            for (JsonElement e : filter(s.array("ordensServico"), "usuRecno", r.usuRecno())) {
                if (!e.getAsJsonObject().has("aplicada")) {
                    abertas.add(e);
                }
            }
            return ok(abertas);
        });
        s.route("GET", OS + "ordemServico/{idServico}/{idServicoItem}", r -> {
            JsonObject os = ordem(s, r.usuRecno(), r.params.get("idServico"), r.params.get("idServicoItem"));
            return os == null ? error(404, "Ordem de Serviço não localizada.") : ok(os);
        });
        s.route("POST", OS + "inserir", r -> {
            JsonObject vo = r.json();
            JsonObject os = ordem(s, r.usuRecno(), vo.get("idServico").getAsString(), vo.get("idServicoItem").getAsString());
            if (os == null) {
                return error(404, "Ordem de Serviço não localizada.");
            }
            if (os.has("aplicada")) {
                return error(409, "Ordem de Serviço " + os.get("numeroServico").getAsString() + " já foi enviada.");
            }
            LocalDateTime agora = LocalDateTime.now();
            JsonObject aplicacao = registro(s.array("aplicacoesOrdemServico"), "idAplicacao", r, os, agora);
            aplicacao.addProperty("numeroDocumento", texto(vo, "numeroDocumento"));
            aplicacao.add("materialAplicado", produtos(s, r, vo.getAsJsonArray("materialAplicado"), os.getAsJsonArray("materialAplicado"), false));
            aplicacao.add("imagens", vo.get("imagensMateriaisAplicado"));
            s.array("aplicacoesOrdemServico").add(aplicacao);

            JsonArray retirados = vo.getAsJsonArray("materialRetirado");
            if ((retirados != null && retirados.size() > 0) || texto(vo, "justificativa") != null) {
                JsonObject retirada = registro(s.array("retiradasOrdemServico"), "idRetirada", r, os, agora);
                retirada.addProperty("justificativaSemMateriais", texto(vo, "justificativa"));
                retirada.addProperty("numeroBo", texto(vo, "numeroBo"));
                retirada.addProperty("observacaoRetirada", texto(vo, "observacaoRetirada"));
                retirada.add("materialRetirada", produtos(s, r, retirados, os.getAsJsonArray("materialRetirado"), true));
                s.array("retiradasOrdemServico").add(retirada);
            }
            os.addProperty("aplicada", true);
            JsonObject resposta = vo.deepCopy();
            resposta.remove("imagensMateriaisAplicado");
            return ok(resposta);
        });
        s.route("GET", "/SGMApi/rest/aplicacao/listarAplicacao", r -> ok(ultimos60Dias(s.array("aplicacoesOrdemServico"), r.usuRecno())));
        s.route("GET", "/SGMApi/rest/retirada/listarRetirada", r -> ok(ultimos60Dias(s.array("retiradasOrdemServico"), r.usuRecno())));
        s.route("GET", "/SGMApi/rest/retiradaJustificativa/listar", r -> ok(s.array("retiradaJustificativas")));
        // A serial already held for another product answers with that product.
        s.route("GET", "/SGMApi/rest/produto/validarProdutoSerialRetirada/{codigoProduto}/{serial}/{idOperadora}/{idSegmento}", r -> {
            for (JsonElement e : filter(s.array("estoqueTecnico"), "serial", r.params.get("serial"))) {
                JsonObject et = e.getAsJsonObject();
                if (!et.get("codigo").getAsString().equals(r.params.get("codigoProduto"))) {
                    JsonObject produto = new JsonObject();
                    produto.addProperty("proRecno", et.get("idProduto").getAsInt());
                    produto.addProperty("proCodigo", et.get("codigo").getAsString());
                    produto.addProperty("proDescricao", et.get("descricao").getAsString());
                    return ok(produto);
                }
            }
            return error(404, "Serial não cadastrado em outro produto.");
        });
    }

    static JsonObject ordem(SgmServer s, int usuRecno, String idServico, String idServicoItem) {
        for (JsonElement e : filter(s.array("ordensServico"), "idServico", idServico)) {
            JsonObject os = e.getAsJsonObject();
            if (os.get("idServicoItem").getAsString().equals(idServicoItem) && os.get("usuRecno").getAsInt() == usuRecno) {
                return os;
            }
        }
        return null;
    }

    static String texto(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
    }

    /** The common part of an application and of a withdrawal. */
    static JsonObject registro(JsonArray lista, String campoId, SgmServer.Request r, JsonObject os, LocalDateTime agora) {
        JsonObject reg = new JsonObject();
        reg.addProperty(campoId, nextId(lista, campoId));
        reg.addProperty("usuRecno", r.usuRecno());
        reg.addProperty("idServico", os.get("idServico").getAsLong());
        reg.addProperty("idServicoItem", os.get("idServicoItem").getAsLong());
        reg.addProperty("data", agora.toLocalDate().toString());
        reg.addProperty("dataCadastro", agora.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
        reg.addProperty("numeroOsBd", os.get("numeroServico").getAsString());
        reg.addProperty("terminal", texto(os, "numeroTerminal"));
        reg.addProperty("situacao", "A");
        return reg;
    }

    /**
     * The products of the request as the lists show them. An applied one lowers the balance of the
     * technician's matching stock; a withdrawn one adds a RETIRADA row to it.
     */
    static JsonArray produtos(SgmServer s, SgmServer.Request r, JsonArray materiais, JsonArray daOrdem, boolean retirada) {
        JsonArray produtos = new JsonArray();
        if (materiais == null) {
            return produtos;
        }
        for (JsonElement e : materiais) {
            JsonObject m = e.getAsJsonObject();
            long idProduto = m.get("idProduto").getAsLong();
            double qtde = m.get("qtdeAplicada").getAsDouble();
            String serial = texto(m, "serial");
            serial = serial == null || serial.isEmpty() || serial.equals("null") ? null : serial;
            JsonObject origem = retirada ? find(s.array("materiaisRetirada"), "idProduto", idProduto) : estoque(s, r.usuRecno(), idProduto, serial);
            if (origem == null) {
                origem = find(daOrdem, "idProduto", idProduto);
            }
            if (origem == null) {
                throw new IllegalArgumentException("Produto " + idProduto + " não localizado.");
            }
            if (retirada) {
                JsonObject linha = origem.deepCopy();
                linha.addProperty("usuRecno", r.usuRecno());
                linha.addProperty("tipo", "RETIRADA");
                linha.addProperty("serial", serial);
                linha.addProperty("saldo", qtde);
                s.array("estoqueTecnico").add(linha);
            } else if (origem.has("saldo")) {
                origem.addProperty("saldo", origem.get("saldo").getAsDouble() - qtde);
            }
            JsonObject produto = new JsonObject();
            produto.addProperty("proCodigo", origem.get("codigo").getAsString());
            produto.addProperty("proDescricao", origem.get("descricao").getAsString());
            produto.addProperty("serial", serial);
            produto.add("idLote", m.get("idLote"));
            produto.addProperty("qtdeAplicada", qtde);
            produtos.add(produto);
        }
        return produtos;
    }

    /** The user's requested stock row of the product (and serial, when given). */
    static JsonObject estoque(SgmServer s, int usuRecno, long idProduto, String serial) {
        for (JsonElement e : filter(s.array("estoqueTecnico"), "usuRecno", usuRecno)) {
            JsonObject et = e.getAsJsonObject();
            if (et.get("idProduto").getAsLong() == idProduto && "REQUISITADO".equals(texto(et, "tipo"))
                    && (serial == null || serial.equals(texto(et, "serial")))) {
                return et;
            }
        }
        return null;
    }

    static JsonArray ultimos60Dias(JsonArray registros, int usuRecno) {
        LocalDate limite = LocalDate.now().minusDays(60);
        JsonArray lista = new JsonArray();
        for (JsonElement e : filter(registros, "usuRecno", usuRecno)) {
            if (!LocalDate.parse(e.getAsJsonObject().get("data").getAsString()).isBefore(limite)) {
                lista.add(e);
            }
        }
        return lista;
    }
}
