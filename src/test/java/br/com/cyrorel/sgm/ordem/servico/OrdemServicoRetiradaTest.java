/*
 * Robolectric tests of the withdrawal side of a service order. They cover listing and adding
 * withdrawn material, adjusting applied material from the summary, and the list and detail of sent
 * withdrawals. Tests edit the stub server's seed data, drive each screen through its button
 * handlers and move on with seguir. Scanner results are returned with receiveResult.
 * listaDeRetirada and pesquisar wrap the usual steps that reach the withdrawal list and a
 * product's quantity screen. Outcomes are checked in the messages, row counts, records and stock
 * the server keeps.
 */
package br.com.cyrorel.sgm.ordem.servico;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.ListarRetiradaOrdemServicoActivity;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.ordem.servico.activity.EstoqueTecnicoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoAjusteActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoMaterialSelecionadoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoResumoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoRetiradaAjusteActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoRetiradaMaterialActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoRetiradaPesquisaProdutoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.RetiradaOrdemServicoDetalhadaActivity;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServicoMaterial;
import br.com.cyrorel.sgm.ordem.servico.model.Retirada;
import br.com.cyrorel.sgm.ordem.servico.vos.OrdemServicoMaterialVo;
import stub.server.SgmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdemServicoRetiradaTest extends OrdemServicoTelas {

    /** An order that demands withdrawal: with no material applied it goes to the withdrawal list. */
    private OrdemServicoRetiradaMaterialActivity listaDeRetirada(String numero) {
        EstoqueTecnicoActivity estoque = escolherOrdem(numero);
        estoque.btnSemMateriais(null);
        return seguir(estoque);
    }

    /** Searches the text, picks the first product found and goes on to its quantity. */
    private OrdemServicoRetiradaAjusteActivity pesquisar(OrdemServicoRetiradaMaterialActivity lista, String texto) {
        lista.onEnterInserirMateriaisReritadaButtonClicked(null);
        OrdemServicoRetiradaPesquisaProdutoActivity pesquisa = seguir(lista);
        ((EditText) pesquisa.findViewById(R.id.edtRetiradaPesq)).setText(texto);
        pesquisa.onEnterPesquisaRetiradaButtonClicked(null);
        esperar();
        // Position 0 is clicked, so the search text must make the wanted product the first result.
        pesquisa.getListView().performItemClick(null, 0, 0);
        pesquisa.onEnterAvancarPesquisaRetiradaButtonClicked(null);
        return seguir(pesquisa);
    }

    @Test
    public void ordemQueExigeRetiradaEnviaOsMateriaisRetirados() {
        OrdemServicoRetiradaMaterialActivity lista = listaDeRetirada("OS-5003");
        // The header and the modem the order already has.
        assertEquals(2, lista.getListAdapter().getCount());

        OrdemServicoRetiradaAjusteActivity modem = pesquisar(lista, "modem");
        // The search "modem" resolves to product 100504, shown as code and description.
        assertEquals("100504 - MODEM ADSL ZTE", ((TextView) modem.findViewById(R.id.txtRetiradaDescProduto)).getText().toString());
        modem.onEnterLerCodigoBarrasButtonClicked(null);
        // The scanner is started for result, and its reply carries the serial in the zxing
        // Intents.Scan.RESULT extra.
        Intent leitor = shadowOf(modem).getNextStartedActivityForResult().intent;
        shadowOf(modem).receiveResult(leitor, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ZTEG55555555"));
        modem.onEnterAvancarMaterialRetButtonClicked(null);
        lista = seguir(modem);

        OrdemServicoRetiradaAjusteActivity fonte = pesquisar(lista, "FONTE");
        ((EditText) fonte.findViewById(R.id.edtMaterialRetQtde)).setText("2");
        fonte.onEnterAvancarMaterialRetButtonClicked(null);
        lista = seguir(fonte);
        // Four rows: the header, the order's modem and the two added materials.
        assertEquals(4, lista.getListAdapter().getCount());

        clicar(lista, (EstoqueTecnico e) -> e.getIdProduto() == 505);
        // A row added here can be removed, but the integrated modem the order came with cannot.
        lista.removerMaterialRetiradaServicoButtonClicked(null);
        assertEquals(3, lista.getListAdapter().getCount());
        clicar(lista, (EstoqueTecnico e) -> "ZTEG88888888".equals(e.getSerial()));
        lista.removerMaterialRetiradaServicoButtonClicked(null);
        assertEquals("Não é permitido remover materiais integrados.", mensagem());
        lista.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        OrdemServicoResumoActivity resumo = seguir(lista);
        resumo.onEnterAplicServicoResumoFinalizarButtonClick(null);
        esperar();

        assertEquals("Ordem de Serviço salva com sucesso. Clique em ok para continuar...", mensagem());
        JsonObject retirada = ultimo(servidor.data.getAsJsonArray("retiradasOrdemServico"));
        assertEquals(5003, retirada.get("idServico").getAsInt());
        // Two materials are sent because the power supply was removed; index 1 is the scanned
        // modem.
        assertEquals(2, retirada.getAsJsonArray("materialRetirada").size());
        JsonObject produto = retirada.getAsJsonArray("materialRetirada").get(1).getAsJsonObject();
        assertEquals("ZTEG55555555", produto.get("serial").getAsString());
        // The scanned serial's stock row is now of type RETIRADA.
        assertEquals("RETIRADA", estoque(e -> "ZTEG55555555".equals(serial(e))).get("tipo").getAsString());
    }

    @Test
    public void ajustePorSerialEncontraNoEstoqueOuMostraAMensagem() {
        // The ONT applied here asks for no photos.
        estoque(e -> "HWTC1A2B3C01".equals(serial(e))).addProperty("exigeFoto", "N");
        EstoqueTecnicoActivity estoque = escolherOrdem("OS-5002");
        marcar(estoque, e -> "HWTC1A2B3C01".equals(e.getSerial()));
        estoque.onEnterAvancarMateriaisButtonClicked(null);
        OrdemServicoMaterialSelecionadoActivity selecionados = seguir(estoque);
        // With no photo required, the advance leads straight to the withdrawal list.
        selecionados.onEnterAvancarMateriaisAplicadosButtonClicked(null);
        esperar();
        OrdemServicoRetiradaMaterialActivity retirada = seguir(selecionados);
        retirada.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        OrdemServicoResumoActivity resumo = seguir(retirada);

        clicar(resumo, (OrdemServicoMaterial m) -> "HWTC1A2B3C01".equals(m.getSerial()));
        assertEquals(View.VISIBLE, resumo.findViewById(R.id.btnResumoAjustar).getVisibility());
        resumo.onEnterAplicServicoResumoAjustarButtonClick(null);
        // Adjusting is started for result. The request is kept so the screen can be rebuilt from
        // it below.
        Intent pedido = shadowOf(resumo).getNextStartedActivityForResult().intent;
        OrdemServicoAjusteActivity ajuste = Robolectric.buildActivity(OrdemServicoAjusteActivity.class, pedido).setup().get();
        esperar();
        // The screen shows the description and the balance found for the serial.
        assertEquals("ONT GPON HUAWEI HG8145\n\nSALDO: 1.0", ((TextView) ajuste.findViewById(R.id.txtRetiradaDescProduto)).getText().toString());
        // The comma is the separator the screen shows.
        ((EditText) ajuste.findViewById(R.id.edtMaterialRetQtde)).setText("1,0");
        // "1,0" is read as 1.0, within the balance of 1.0, so the update succeeds.
        ajuste.onEnterAvancarMaterialRetButtonClicked(null);
        assertEquals("Dados atualizados com sucesso", ShadowToast.getTextOfLatestToast());

        // Meanwhile the ONT left the technician's stock: its serial is no longer found.
        estoque(e -> "HWTC1A2B3C01".equals(serial(e))).addProperty("saldo", 0.0);
        // The same request builds a new screen, which now finds the serial at a zero balance.
        Robolectric.buildActivity(OrdemServicoAjusteActivity.class, pedido).setup();
        esperar();
        assertEquals("Material não localizado no saldo do técnico.", mensagem());

        // The cable has neither serial nor lot: it is held to its minimum.
        OrdemServicoMaterialVo cabo = comoModelo(SgmServer.find(servidor.data.getAsJsonArray("ordensServico"), "idServico", 5004)
                .getAsJsonArray("materialAplicado").get(0).getAsJsonObject(), OrdemServicoMaterialVo.class);
        // new Intent(pedido) copies the request and only swaps the selected material for the cable
        // of OS-5004.
        ajuste = Robolectric.buildActivity(OrdemServicoAjusteActivity.class, new Intent(pedido).putExtra("materialSelecionado", cabo)).setup().get();
        esperar();
        ((EditText) ajuste.findViewById(R.id.edtMaterialRetQtde)).setText("0.2");
        // 0.2 is below the cable's minimum of 0.5.
        ajuste.onEnterAvancarMaterialRetButtonClicked(null);
        assertEquals("A quantidade mínima aplicada para o produto CABO DROP FIGURA 8 1F deve ser 0.5", mensagem());
    }

    @Test
    public void listaDeRetiradasMostraOEnviadoEOSeuDetalhe() {
        enviarOrdemBloqueada();

        ListarRetiradaOrdemServicoActivity retiradas = abrirPeloMenu(ListarRetiradaOrdemServicoActivity.class);
        // Two rows: a header and the withdrawal of OS-5004.
        assertEquals(2, retiradas.getListAdapter().getCount());
        clicar(retiradas, (Retirada r) -> "OS-5004".equals(r.getNumeroOsBd()));
        retiradas.btnAvancar(null);
        RetiradaOrdemServicoDetalhadaActivity detalhe = seguir(retiradas);

        assertEquals("Número OS/BD: OS-5004", ((TextView) detalhe.findViewById(R.id.txtNumeroOs)).getText().toString());
        View linha = detalhe.getListAdapter().getView(0, null, detalhe.getListView());
        assertEquals("100504 MODEM ADSL ZTE", ((TextView) linha.findViewById(R.id.txtMaterialResumo)).getText().toString());
        assertEquals("Serial: ZTEG77777777", ((TextView) linha.findViewById(R.id.textSerialResumo)).getText().toString());
    }

    @Test
    public void retiradaSemMaterialExigeJustificativa() {
        OrdemServicoRetiradaMaterialActivity lista = listaDeRetirada("OS-5008");

        // With no material, the advance asks for a justification in a dialog.
        lista.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        esperar();
        // Confirming with nothing chosen is refused, and no screen opens.
        confirmar();
        assertEquals("Obrigatório informar a justificativa para prosseguir sem material de retirada.", mensagem());
        assertNull(shadowOf(lista).getNextStartedActivity());

        lista.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        esperar();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is chosen; the record below holds it as EQUIPAMENTO ROUBADO/FURTADO.
        dialogo.getListView().performItemClick(null, 1, 1);
        // The police report number goes in the field below the list.
        ((EditText) ((ViewGroup) dialogo.findViewById(android.R.id.custom)).getChildAt(0)).setText("BO-123/2026");
        // With the choice and the report number filled, confirming leads to the summary.
        confirmar();
        OrdemServicoResumoActivity resumo = seguir(lista);
        resumo.onEnterAplicServicoResumoFinalizarButtonClick(null);
        esperar();

        JsonObject retirada = ultimo(servidor.data.getAsJsonArray("retiradasOrdemServico"));
        assertEquals(5008, retirada.get("idServico").getAsInt());
        assertEquals("EQUIPAMENTO ROUBADO/FURTADO", retirada.get("justificativaSemMateriais").getAsString());
        assertEquals("BO-123/2026", retirada.get("numeroBo").getAsString());
        // The record carries the justification and the report number with an empty material list.
        assertEquals(0, retirada.getAsJsonArray("materialRetirada").size());
    }

    @Test
    public void quantidadeESerialDaRetiradaMostramSuaMensagem() {
        entrarComo(101);
        // The quantity screen is built directly with OS-5003 and the withdrawable modem, product
        // 504, taken from the server data.
        OrdemServico ordem = comoModelo(SgmServer.find(servidor.data.getAsJsonArray("ordensServico"), "idServico", 5003), OrdemServico.class);
        EstoqueTecnico modem = comoModelo(SgmServer.find(servidor.data.getAsJsonArray("materiaisRetirada"), "idProduto", 504), EstoqueTecnico.class);
        OrdemServicoRetiradaAjusteActivity tela = Robolectric.buildActivity(OrdemServicoRetiradaAjusteActivity.class,
                new Intent().putExtra("ordemServico", ordem).putExtra("materialRetirada", modem)).setup().get();
        EditText qtde = tela.findViewById(R.id.edtMaterialRetQtde);

        tela.onEnterAvancarMaterialRetButtonClicked(null);
        assertEquals("O campo Serial é obrigatório para esse produto !", mensagem());
        qtde.setText("2");
        tela.onEnterAvancarMaterialRetButtonClicked(null);
        assertEquals("Material com serial permite somente 1 unidade.", mensagem());
        // The serial is still empty, yet an empty quantity is reported first, and at 2 the
        // one-unit rule is reported first. So both quantity checks run before the serial check.
        qtde.setText("");
        tela.onEnterAvancarMaterialRetButtonClicked(null);
        assertEquals("O campo Quantidade é de preechimento obrigatório !", mensagem());
        // No attempt passed, so no other screen was started.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
