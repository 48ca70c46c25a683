/*
 * Stand-in server, EPI kit inspection: each user's kit (the logged user's, or a technician's by
 * IdTel for an evaluator), the physical stocks that replace EPIs, and the inspection sent, which
 * is stored for today (so validarInspecaoObrigatoria in CoreRoutes answers 302) together with a
 * requisition of the items to replace.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;
import static stub.server.SgmServer.nextId;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;

public class EpiRoutes {

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/kit/listarKitInspecaoEpi", r -> ok(kit(s, r.user)));
        s.route("GET", "/SGMApi/rest/kit/listarKitInspecaoEpiPeloAvaliador/{idTel}", r -> {
            if (!r.user.has("avaliador") || !r.user.get("avaliador").getAsBoolean()) {
                return error(403, "Usuário sem permissão para avaliar o kit de outro técnico");
            }
            JsonObject tecnico = find(s.array("usuarios"), "idTel", r.params.get("idTel"));
            return tecnico == null ? error(404, "Nenhum usuário localizado com o IDTel informado") : ok(kit(s, tecnico));
        });
        s.route("GET", "/SGMApi/rest/estoqueFisico/estoquesReposicaoEpi",
                r -> ok(filter(s.array("estoquesFisicos"), "reposicaoInspecaoEpi", "S")));
        s.route("POST", "/SGMApi/rest/kit/inserirRequisicaoInspecaoKit", r -> {
            JsonObject dto = r.json();
            int usuRecno = dto.getAsJsonObject("usuarioSimplesEntity").get("idUsuario").getAsInt();
            JsonArray repor = new JsonArray();
            for (JsonElement e : dto.getAsJsonArray("kitInspecaoProdutoDtoList")) {
                JsonObject item = e.getAsJsonObject();
                if (item.has("isChecked") && item.get("isChecked").getAsBoolean()
                        && item.get("situacaoEpi").getAsString().equals("REPOR")) {
                    repor.add(item);
                }
            }
            JsonElement estoque = dto.get("estoqueFisico");
            if (repor.size() > 0 && (estoque == null || estoque.isJsonNull())) {
                return error(400, "Informe o estoque para a retirada dos EPIs a repor");
            }

            JsonObject inspecao = new JsonObject();
            inspecao.addProperty("idInspecao", nextId(s.array("inspecoes"), "idInspecao"));
            inspecao.addProperty("usuRecno", usuRecno);
            inspecao.addProperty("usuRecnoAvaliador", r.usuRecno());
            inspecao.addProperty("data", LocalDate.now().toString());
            inspecao.add("itens", dto.getAsJsonArray("kitInspecaoProdutoDtoList"));
            s.array("inspecoes").add(inspecao);
            if (repor.size() == 0) {
                return text(200, "Inspeção de EPI registrada com sucesso.");
            }

            DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            JsonArray produtos = new JsonArray();
            for (JsonElement e : repor) {
                JsonObject item = e.getAsJsonObject();
                JsonObject produto = new JsonObject();
                produto.add("produto", item.get("produto"));
                produto.add("rqpQuantidade", item.get("quantidadeRepor"));
                produto.add("tamanhoNumeracao", item.get("tamanhoRepor"));
                produtos.add(produto);
                // The kit shows the item as being replaced from now on.
                for (JsonElement k : filter(s.array("kitsEpi"), "usuRecno", usuRecno)) {
                    JsonObject doKit = k.getAsJsonObject();
                    if (doKit.get("idKit").equals(item.get("idKit"))) {
                        doKit.addProperty("situacaoEpi", "REPOSICAO_EM_ANDAMENTO");
                        doKit.add("quantidadeRepor", item.get("quantidadeRepor"));
                        doKit.add("tamanhoRepor", item.get("tamanhoRepor"));
                    }
                }
            }
            JsonObject requisicao = new JsonObject();
            int reqRecno = nextId(s.array("requisicoes"), "reqRecno");
            requisicao.addProperty("reqRecno", reqRecno);
            requisicao.addProperty("usuRecno", usuRecno);
            requisicao.addProperty("reqDataCadastro", LocalDate.now().format(formato));
            requisicao.addProperty("reqDataLimiteRetirada", LocalDate.now().plusDays(7).format(formato));
            requisicao.addProperty("reqObservacao", "Reposição da inspeção de EPI " + inspecao.get("idInspecao").getAsInt());
            requisicao.addProperty("stgRecno", 1);
            requisicao.add("estoqueFisico", estoque);
            requisicao.add("requisicaoProduto", produtos);
            requisicao.add("requisicaoProdutoSemSaldo", new JsonArray());
            s.array("requisicoes").add(requisicao);
            inspecao.addProperty("reqRecno", reqRecno);
            String cidade = estoque.getAsJsonObject().getAsJsonObject("cidade").get("descricao").getAsString();
            return text(200, "Inspeção de EPI registrada com sucesso. Requisição " + reqRecno
                    + " gerada para retirada em " + cidade + ".");
        });
    }

    /** The KitInspecaoDto of the user: who it is and the items of the kit. */
    static JsonObject kit(SgmServer s, JsonObject usuario) {
        JsonObject simples = new JsonObject();
        simples.add("idUsuario", usuario.get("usuRecno"));
        simples.add("idtel", usuario.get("idTel"));
        simples.add("nome", usuario.get("nome"));
        simples.addProperty("situacao", "A");
        JsonObject dto = new JsonObject();
        dto.add("usuarioSimplesEntity", simples);
        dto.add("kitInspecaoProdutoDtoList", filter(s.array("kitsEpi"), "usuRecno", usuario.get("usuRecno").getAsInt()).deepCopy());
        return dto;
    }
}
