/*
 * Robolectric tests of the material replenishment and requisition screens, run against the stub
 * server that Telas exposes as servidor. Each test opens a screen for a user, drives it through
 * list clicks and dialog confirmations, then checks both what the screen shows and what the stub
 * server's data holds afterwards. The helpers read list rows, click them, answer the latest
 * dialog, look up a stored requisition and switch the network on or off. Several tests change the
 * server's data mid-flow (removing a kit, zeroing stock, changing a requisition's stgRecno) to
 * force the screen's error paths.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;

@RunWith(RobolectricTestRunner.class)
public class ReposicaoTest extends Telas {

    /**
     * Text the screens show when there is no active network; two tests compare against it.
     */
    private static final String SEM_CONEXAO = "Verifique sua conexão de dados/Wi-fi e tente novamente.";

    /**
     * Builds the row view fresh through the adapter, with no recycled view, and returns the text
     * of the TextView with that id, so assertions read what the row would display.
     */
    private static String linha(ListView lista, int posicao, int id) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    /**
     * The position doubles as the item id; esperar then runs before the test reads any dialog the
     * click leads to.
     */
    private static void clicar(ListView lista, int posicao) {
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        esperar();
    }

    /**
     * Only the most recently shown dialog is answered, so each call must follow the dialog it is
     * meant to confirm.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /**
     * Looks the requisition up by reqRecno in the server's live array, so later reads see changes
     * the screens made through the server.
     */
    private JsonObject requisicao(int reqRecno) {
        return find(servidor.array("requisicoes"), "reqRecno", reqRecno);
    }

    /**
     * The network the emulated device started with, kept so it can be put back after being
     * cleared.
     */
    private NetworkInfo rede;

    private void conexao(boolean ativa) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only on the first call: once conexao(false) has set the active network to null,
        // asking the manager again would give null and conexao(true) would have nothing to
        // restore.
        if (rede == null) {
            rede = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(ativa ? rede : null);
    }

    /** The city screen of user 101 with Campinas chosen and Avançar pressed. */
    private ReposicaoMaterialActivity avancarEmCampinas() {
        ReposicaoCidadeActivity cidades = abrirPeloMenu(ReposicaoCidadeActivity.class, 101);
        assertEquals("Campinas - SP", linha(cidades.getListView(), 0, R.id.txtDescricaoCidadeReposicao));
        clicar(cidades.getListView(), 0);
        cidades.btnCidadeReposicaoAvancarClick(null);
        return seguir(cidades);
    }

    @Test
    public void reposicaoGeradaDoKitApareceNasRequisicoesEPodeSerCancelada() {
        ReposicaoMaterialActivity material = avancarEmCampinas();
        assertEquals("Confirma a Reposição de Materiais?", mensagem());
        confirmar();
        assertEquals("Materiais sem saldo no Estoque não foram requisitados.", mensagem());
        confirmar();

        // The kit less the user's balance: 10-4 cable, 5 tape; the router Campinas lacks is apart.
        ListView produtos = material.getListView();
        assertEquals(4, produtos.getAdapter().getCount());
        assertEquals("CB-DROP - CABO DROP 1F", linha(produtos, 0, R.id.txtReposicaoMaterial));
        assertEquals("6", linha(produtos, 0, R.id.txtReposicaoQuantidade));
        assertEquals("5", linha(produtos, 1, R.id.txtReposicaoQuantidade));
        assertEquals("RT-WIFI - ROTEADOR WIFI", linha(produtos, 3, R.id.txtReposicaoMaterial));
        assertEquals("2", linha(produtos, 3, R.id.txtReposicaoQuantidade));
        TextView codigo = material.findViewById(R.id.txtIdRequisicao);
        // The label reads as "Código: " plus the number, e.g. "Código: 123" gives "123", which is
        // then compared with the requisition list and parsed for the server lookup.
        String reqRecno = codigo.getText().toString().replace("Código: ", "");

        RequisicaoActivity requisicoes = abrirPeloMenu(RequisicaoActivity.class, 101);
        // The new requisition must be the first row the requisition screen lists for user 101.
        assertEquals(reqRecno, linha(requisicoes.getListView(), 0, R.id.txtRequisicaoCodigo));

        material.btnReposicaoMaterialCancelarOnClick(null);
        assertEquals("Confirma o Cancelamento?", mensagem());
        confirmar();
        assertEquals("Requisição cancelada com sucesso.", mensagem());
        // After a confirmed cancellation the stored requisition's stgRecno is expected to be 3.
        assertEquals(3, requisicao(Integer.parseInt(reqRecno)).get("stgRecno").getAsInt());
    }

    @Test
    public void requisicaoRecebidaFechaEEntraNoEstoqueDoTecnico() {
        RequisicaoActivity requisicoes = abrirPeloMenu(RequisicaoActivity.class, 102);
        assertEquals("7001", linha(requisicoes.getListView(), 0, R.id.txtRequisicaoCodigo));
        clicar(requisicoes.getListView(), 0);
        RequisicaoMaterialActivity materiais = seguir(requisicoes);
        assertEquals("ES-DROP", linha(materiais.getListView(), 1, R.id.txtReqMatCodProduto));
        // The quantity shows as a decimal, "4.0", while the replenishment screen shows whole
        // numbers.
        assertEquals("4.0", linha(materiais.getListView(), 1, R.id.txtReqMatQtde));

        materiais.onEnterReqMaterialFinalizarButtonClicked(null);
        confirmar();
        assertEquals(materiais.getString(R.string.requisicao_materiais_activity_recebimento_ok_dialog_message), mensagem());
        confirmar();
        // Confirming the success dialog sends the user back to MenuActivity.
        assertEquals(MenuActivity.class.getName(), shadowOf(materiais).getNextStartedActivity().getComponent().getClassName());

        // Receipt is expected to set stgRecno to 4.
        assertEquals(4, requisicao(7001).get("stgRecno").getAsInt());
        // The technician's stock is narrowed to user 102 first, then the ES-DROP entry is picked;
        // its saldo of 4 matches the 4.0 listed for that line.
        JsonObject esticador = find(filter(servidor.array("estoqueTecnico"), "usuRecno", 102), "codigo", "ES-DROP");
        assertEquals(4, esticador.get("saldo").getAsDouble(), 0);
        assertEquals("REQUISITADO", esticador.get("tipo").getAsString());
    }

    @Test
    public void kitDesvinculadoMostraAMensagemDoServidorESemConexaoAvisa() {
        ReposicaoCidadeActivity cidades = abrirPeloMenu(ReposicaoCidadeActivity.class, 101);
        clicar(cidades.getListView(), 0);
        // The kit is removed after the city is chosen but before Avançar, so the server's own
        // refusal text reaches the screen.
        servidor.array("kits").remove(find(servidor.array("kits"), "usuRecno", 101));
        cidades.btnCidadeReposicaoAvancarClick(null);
        seguir(cidades);
        assertEquals("Não localizado Kit vinculado ao seu usuário. Procure o setor de Almoxarifado.", mensagem());

        conexao(false);
        // The request count before the offline attempt; it must not grow, proving nothing is sent
        // without a network.
        int pedidos = servidor.received.size();
        cidades.btnCidadeReposicaoAvancarClick(null);
        ReposicaoMaterialActivity material = seguir(cidades);
        assertEquals(SEM_CONEXAO, mensagem());
        assertEquals(pedidos, servidor.received.size());
        confirmar();
        // Confirming the no-connection dialog closes the material screen.
        assertTrue(material.isFinishing());
    }

    @Test
    public void cidadeObrigatoriaEUsuarioSemKitNaoTemCidades() {
        ReposicaoCidadeActivity cidades = abrirPeloMenu(ReposicaoCidadeActivity.class, 101);
        cidades.btnCidadeReposicaoAvancarClick(null);
        assertEquals("Obrigatório selecionar uma Cidade", ShadowToast.getTextOfLatestToast());
        // Without a chosen city no screen is started.
        assertNull(shadowOf(cidades).getNextStartedActivity());

        cidades = abrirPeloMenu(ReposicaoCidadeActivity.class, 102);
        assertEquals("Não localizado Kit válido vinculado ao seu usuário", mensagem());
        // For a user with no valid kit the list gets no adapter at all.
        assertNull(cidades.getListAdapter());
    }

    @Test
    public void cidadeSemSaldoNaoGeraRequisicao() {
        // Every balance of kit stock 601 is zeroed so the chosen city has nothing of the kit to
        // supply.
        for (JsonElement saldo : find(servidor.array("estoquesKit"), "id", 601).getAsJsonArray("saldos")) {
            saldo.getAsJsonObject().addProperty("saldo", 0);
        }
        int requisicoes = servidor.array("requisicoes").size();
        ReposicaoMaterialActivity material = avancarEmCampinas();
        confirmar();
        assertEquals("Estoque da cidade sem saldo dos materiais do Kit.", mensagem());
        confirmar();
        assertTrue(material.isFinishing());
        // No requisition is added to the server when the city has no stock.
        assertEquals(requisicoes, servidor.array("requisicoes").size());
    }

    @Test
    public void requisicaoAtendidaNaoSeCancelaESemConexaoNaoPede() {
        // deepCopy keeps requisition 7001 untouched; the copy becomes 7002 for user 101, so the
        // screen finds that requisition already open for the user.
        JsonObject atendida = requisicao(7001).deepCopy();
        atendida.addProperty("reqRecno", 7002);
        atendida.addProperty("usuRecno", 101);
        servidor.array("requisicoes").add(atendida);
        ReposicaoMaterialActivity material = avancarEmCampinas();
        TextView situacao = material.findViewById(R.id.txtReqSituacao);
        assertEquals("Situação: Pendente de Atendimento", situacao.getText().toString());

        conexao(false);
        material.btnReposicaoMaterialCancelarOnClick(null);
        assertEquals(SEM_CONEXAO, mensagem());
        confirmar();
        // Unlike the offline message on the city step, here confirming it leaves the screen open.
        assertFalse(material.isFinishing());

        conexao(true);
        material.btnReposicaoMaterialCancelarOnClick(null);
        confirmar();
        assertTrue(mensagem().startsWith("Falha ao Cancelar a Requisição."));
        // The failed cancellation leaves stgRecno at 2.
        assertEquals(2, requisicao(7002).get("stgRecno").getAsInt());
    }

    @Test
    public void semRequisicoesAvisaEJaEncerradaMostraAMensagemDoServidor() {
        RequisicaoActivity requisicoes = abrirPeloMenu(RequisicaoActivity.class, 101);
        // User 101 has no pending requisitions in the starting data.
        assertEquals("Não localizado Requisições Pendente para seu usuário.", mensagem());
        confirmar();
        assertTrue(requisicoes.isFinishing());

        requisicoes = abrirPeloMenu(RequisicaoActivity.class, 102);
        clicar(requisicoes.getListView(), 0);
        RequisicaoMaterialActivity materiais = seguir(requisicoes);
        // 7001 is set to 4, the value receipt produces, after the screen has loaded it, so
        // finalizing meets an already closed requisition on the server.
        requisicao(7001).addProperty("stgRecno", 4);
        materiais.onEnterReqMaterialFinalizarButtonClicked(null);
        confirmar();
        assertEquals("Requisição não localizada ou já encerrada", mensagem());
    }
}
