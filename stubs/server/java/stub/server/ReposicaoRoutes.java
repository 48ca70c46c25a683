/*
 * Stand-in server, replenishment of the technician's kit and requisitions: the cities where the
 * user's kit is stocked, whether the user has a kit, the pending replenishment and its cancel,
 * generating a requisition from the kit (the kit's quantities less the user's balance; what the
 * city's stock lacks is listed apart), the user's requisitions and their receipt, which puts the
 * materials in the user's stock ("estoqueTecnico", the rows the balance screen reads).
 * Requisition stages (stgRecno): 1 open, 2 attended by the warehouse, 3 cancelled, 4 received.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;

public class ReposicaoRoutes {

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/kit/listarCidadeEstoqueKit", r -> {
            JsonObject kit = find(s.array("kits"), "usuRecno", r.usuRecno());
            if (kit == null) {
                return error(404, "Usuário sem Kit vinculado");
            }
            JsonArray cidades = new JsonArray();
            for (JsonElement id : kit.getAsJsonArray("estoques")) {
                cidades.add(find(s.array("estoquesKit"), "id", id.getAsInt()).get("cidade"));
            }
            return ok(cidades);
        });
        s.route("GET", "/SGMApi/rest/requisicao/possuiKitAssociado", r -> {
            JsonObject kit = find(s.array("kits"), "usuRecno", r.usuRecno());
            if (kit == null) {
                return error(404, "Não localizado Kit vinculado ao seu usuário. Procure o setor de Almoxarifado.");
            }
            JsonObject usuarioKit = new JsonObject();
            for (String campo : new String[]{"kitRecno", "usuRecno", "kitFlagRessuprimento", "valorKitSaldoVolante"}) {
                usuarioKit.add(campo, kit.get(campo));
            }
            return ok(usuarioKit);
        });
        s.route("GET", "/SGMApi/rest/requisicao/buscarReposicaoPendente", r -> {
            JsonArray pendentes = pendentes(s, r.usuRecno());
            return pendentes.size() == 0 ? error(404, "Nenhuma reposição pendente") : ok(pendentes.get(0));
        });
        s.route("POST", "/SGMApi/rest/requisicao/cancelar", r -> {
            JsonObject req = find(filter(s.array("requisicoes"), "usuRecno", r.usuRecno()), "reqRecno", r.json().get("reqRecno").getAsInt());
            if (req == null) {
                return error(404, "Requisição não localizada");
            }
            // Once the warehouse has attended it, the requisition is no longer cancelled.
            if (req.get("stgRecno").getAsInt() == 1) {
                req.addProperty("stgRecno", 3);
            }
            return ok(req);
        });
        s.route("POST", "/SGMApi/rest/requisicao/gerarReposicaoAtravesDoKit", r -> {
            JsonObject kit = find(s.array("kits"), "usuRecno", r.usuRecno());
            if (kit == null) {
                return error(404, "Não localizado Kit vinculado ao seu usuário. Procure o setor de Almoxarifado.");
            }
            JsonObject estoque = null;
            for (JsonElement id : kit.getAsJsonArray("estoques")) {
                JsonObject e = find(s.array("estoquesKit"), "id", id.getAsInt());
                if (e.getAsJsonObject("cidade").get("id").getAsString().equals(r.json().get("id").getAsString())) {
                    estoque = e;
                }
            }
            if (estoque == null) {
                return error(404, "Cidade sem estoque do Kit");
            }
            JsonArray produtos = new JsonArray();
            JsonArray semSaldo = new JsonArray();
            for (JsonElement e : kit.getAsJsonArray("produtos")) {
                JsonObject produto = e.getAsJsonObject().getAsJsonObject("produto");
                int proRecno = produto.get("proRecno").getAsInt();
                double falta = e.getAsJsonObject().get("quantidade").getAsDouble();
                for (JsonElement linha : filter(filter(s.array("estoqueTecnico"), "usuRecno", r.usuRecno()), "idProduto", proRecno)) {
                    falta -= linha.getAsJsonObject().get("saldo").getAsDouble();
                }
                JsonObject saldo = find(estoque.getAsJsonArray("saldos"), "proRecno", proRecno);
                double requisitar = Math.max(0, Math.min(falta, saldo == null ? 0 : saldo.get("saldo").getAsDouble()));
                if (requisitar > 0) {
                    JsonObject item = new JsonObject();
                    item.add("produto", produto);
                    item.addProperty("rqpQuantidade", requisitar);
                    produtos.add(item);
                }
                if (falta - requisitar > 0) {
                    JsonObject item = new JsonObject();
                    item.add("produto", produto);
                    item.addProperty("rpsQuantidade", falta - requisitar);
                    semSaldo.add(item);
                }
            }
            JsonObject req = new JsonObject();
            if (produtos.size() == 0) {
                req.addProperty("reqRecno", 0);
                req.addProperty("reqObservacao", semSaldo.size() == 0 ? "Seu saldo já atende às quantidades do Kit."
                        : "Estoque da cidade sem saldo dos materiais do Kit.");
                return ok(req);
            }
            JsonObject estoqueFisico = estoque.deepCopy();
            estoqueFisico.remove("saldos");
            req.addProperty("reqRecno", nextId(s.array("requisicoes"), "reqRecno"));
            req.addProperty("usuRecno", r.usuRecno());
            req.addProperty("reqDataCadastro", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            req.add("reqDataLimiteRetirada", JsonNull.INSTANCE);
            if (semSaldo.size() == 0) {
                req.add("reqObservacao", JsonNull.INSTANCE);
            } else {
                req.addProperty("reqObservacao", "Materiais sem saldo no Estoque não foram requisitados.");
            }
            req.addProperty("stgRecno", 1);
            req.add("estoqueFisico", estoqueFisico);
            req.add("requisicaoProduto", produtos);
            req.add("requisicaoProdutoSemSaldo", semSaldo);
            s.array("requisicoes").add(req);
            return ok(req);
        });
        s.route("GET", "/SGMApi/rest/requisicao/listarRequisicoes", r -> ok(pendentes(s, r.usuRecno())));
        // The receipt screen calls it under the bookVendas path.
        s.route("PUT", "/SGMApi/rest/bookVendas/fecharRequisicaoMateriais/{idRequisicao}", r -> {
            JsonObject req = find(pendentes(s, r.usuRecno()), "reqRecno", r.params.get("idRequisicao"));
            if (req == null) {
                return error(404, "Requisição não localizada ou já encerrada");
            }
            req.addProperty("stgRecno", 4);
            for (JsonElement e : req.getAsJsonArray("requisicaoProduto")) {
                JsonObject produto = e.getAsJsonObject().getAsJsonObject("produto");
                double qtde = e.getAsJsonObject().get("rqpQuantidade").getAsDouble();
                JsonObject linha = null;
                for (JsonElement l : filter(filter(s.array("estoqueTecnico"), "usuRecno", r.usuRecno()), "idProduto", produto.get("proRecno").getAsInt())) {
                    if (l.getAsJsonObject().get("tipo").getAsString().equals("REQUISITADO")) {
                        linha = l.getAsJsonObject();
                    }
                }
                if (linha == null) {
                    linha = new JsonObject();
                    linha.addProperty("usuRecno", r.usuRecno());
                    linha.add("idProduto", produto.get("proRecno"));
                    linha.add("codigo", produto.get("proCodigo"));
                    linha.add("descricao", produto.get("proDescricao"));
                    linha.add("unidade", produto.get("undCodigo"));
                    linha.add("lote", JsonNull.INSTANCE);
                    linha.add("serial", JsonNull.INSTANCE);
                    linha.addProperty("idClassificacao", 1);
                    linha.addProperty("exigeSerial", "N");
                    linha.addProperty("exigeLote", "N");
                    linha.addProperty("permiteFracao", "N");
                    linha.addProperty("exigeFoto", "N");
                    linha.addProperty("saldo", 0);
                    linha.addProperty("qtdeAplicado", 0);
                    linha.addProperty("qtdeIntegrado", 0);
                    linha.addProperty("tipo", "REQUISITADO");
                    s.array("estoqueTecnico").add(linha);
                }
                linha.addProperty("saldo", linha.get("saldo").getAsDouble() + qtde);
            }
            return text(200, "Requisição " + req.get("reqRecno").getAsString() + " recebida");
        });
    }

    /** The user's requisitions still open or attended, oldest first. */
    private static JsonArray pendentes(SgmServer s, int usuRecno) {
        JsonArray result = new JsonArray();
        for (JsonElement e : filter(s.array("requisicoes"), "usuRecno", usuRecno)) {
            int stg = e.getAsJsonObject().get("stgRecno").getAsInt();
            if (stg == 1 || stg == 2) {
                result.add(e);
            }
        }
        return result;
    }
}
