package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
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
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoAlterarQtdeMaterialSelecionadoActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoCidadeSegmentoActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoListaResumoActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoMateriaisSelecionadosActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoObraActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoResumoActivity;
import br.com.cyrorel.sgm.devolucao.activity.DevolucaoSaldoRetiradaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;

@RunWith(RobolectricTestRunner.class)
public class DevolucaoTest extends Telas {

    /**
     * Renders the row at that position through the adapter, with the list as parent, and reads one
     * of its TextViews.
     */
    private static String texto(ListView lista, int posicao, int id) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Passes a freshly rendered row to the list's item click, with the position doubling as the
     * id, then waits so any request the click starts is answered.
     */
    private static void clicar(ListView lista, int posicao) {
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        esperar();
    }

    /**
     * Presses the positive button of the latest dialog; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /**
     * With no active network in the shadow ConnectivityManager, the app sees no connection for the
     * rest of the test.
     */
    private static void semConexao() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** User 101 with VIVO chosen, then the city/segment row (0 is the header), and Avançar. */
    private <T extends Activity> T aposCidade(int segmento) {
        DevolucaoOperadoraActivity operadoras = abrirPeloMenu(DevolucaoOperadoraActivity.class, 101);
        clicar(operadoras.getListView(), 0);
        // Handlers are called directly with a null View, so they must not use their argument.
        operadoras.onEnterAvancarOperadoraButtonClicked(null);
        // seguir builds the next screen from the intent this one started, so each step needs that
        // screen to have launched one.
        DevolucaoCidadeSegmentoActivity cidades = seguir(operadoras);
        clicar(cidades.getListView(), segmento);
        cidades.btnCidadeSegmentoAvancar(null);
        return seguir(cidades);
    }

    /** Checks the stock row and presses + the given times; returns the row. */
    private static View marcar(ListView lista, int posicao, int vezes) {
        // The row view is returned so a caller can reach its other fields, as the quantity test
        // does with its EditText.
        View linha = lista.getAdapter().getView(posicao, null, lista);
        linha.findViewById(R.id.chkMateriais).performClick();
        for (int i = 0; i < vezes; i++) {
            linha.findViewById(R.id.buttonAdicionarQuantidadeAplicada).performClick();
        }
        return linha;
    }

    /** From the chosen materials to the summary, Finalizar and Sim; the message shown. */
    private String finalizar(DevolucaoMateriaisSelecionadosActivity selecionados) {
        selecionados.devolucaoMateriaisSelecionadosAvancar(null);
        DevolucaoResumoActivity resumo = seguir(selecionados);
        resumo.btnDevolucaoResumoFinalizar(null);
        confirmar();
        return mensagem();
    }

    private double saldoRetirada(int idProduto) {
        JsonElement linha = find(filter(filter(servidor.array("estoqueTecnico"), "usuRecno", 101), "tipo", "RETIRADA"), "idProduto", idProduto);
        return linha.getAsJsonObject().get("saldo").getAsDouble();
    }

    @Test
    public void devolucaoPeloSegmentoEPelaObraBaixaOEstoqueRetirado() {
        // Segment row 1 leads to the stock list; row 2, used further down, leads to the obra
        // search.
        DevolucaoSaldoRetiradaActivity saldo = aposCidade(1);
        assertEquals(2, saldo.getListAdapter().getCount());
        // Row 0 is checked with one press of + and row 1 with two.
        marcar(saldo.getListView(), 0, 1);
        marcar(saldo.getListView(), 1, 2);
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        DevolucaoMateriaisSelecionadosActivity selecionados = seguir(saldo);
        clicar(selecionados.getListView(), 1);
        selecionados.btnAlterarQuantidade(null);
        // peek leaves the intent queued for seguir while keeping the request that receiveResult
        // needs below.
        Intent pedido = shadowOf(selecionados).peekNextStartedActivity();
        DevolucaoAlterarQtdeMaterialSelecionadoActivity qtde = seguir(selecionados);
        ((EditText) qtde.findViewById(R.id.edtQtdeAplicado)).setText("1");
        qtde.onEnterConfirmarAlterarQtdeButtonClicked(null);
        // Robolectric does not pass a finished activity's result back to its caller here, so the
        // quantity screen's result code and intent are handed over by hand.
        shadowOf(selecionados).receiveResult(pedido, shadowOf(qtde).getResultCode(), shadowOf(qtde).getResultIntent());
        esperar();
        // Row 1 now holds 1.0 instead of the 2 set by the presses.
        assertEquals("1.0", texto(selecionados.getListView(), 1, R.id.txtQtdeMaterialAplicado));
        assertEquals("Devolução 2 registrada com sucesso.", finalizar(selecionados));

        JsonObject devolucao = find(servidor.array("devolucoes"), "id", 2);
        assertEquals(101, devolucao.get("usuRecno").getAsInt());
        assertEquals(2, devolucao.getAsJsonArray("devolucaoProdutos").size());
        // After this devolução the RETIRADA saldo of 504 is 0 and that of 505 is 1; the obra flow
        // below brings 505 to 0.
        assertEquals(0, saldoRetirada(504), 0);
        assertEquals(1, saldoRetirada(505), 0);

        DevolucaoObraActivity obras = aposCidade(2);
        ((EditText) obras.findViewById(R.id.edtCodigoObra)).setText("202605");
        obras.btnPesquisarObra(null);
        esperar();
        assertEquals(1, obras.getListAdapter().getCount());
        clicar(obras.getListView(), 0);
        obras.btnObraAvancar(null);
        saldo = seguir(obras);
        assertEquals(1, saldo.getListAdapter().getCount());
        marcar(saldo.getListView(), 0, 1);
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        assertEquals("Devolução 3 registrada com sucesso.", finalizar(seguir(saldo)));
        // The obra picked in the search is stored with the devolução as idObra 851.
        assertEquals(851, find(servidor.array("devolucoes"), "id", 3).get("idObra").getAsInt());
        assertEquals(0, saldoRetirada(505), 0);
    }

    @Test
    public void listaDeDevolucoesMostraOResumoComOsMateriais() {
        DevolucaoListaActivity lista = abrirPeloMenu(DevolucaoListaActivity.class, 102);
        ListView devolucoes = lista.getListView();
        // The count includes row 0, which does not count as a choice (see the last lines of
        // semEscolhaNaoAvanca); devolução 1 is at row 1.
        assertEquals(2, devolucoes.getAdapter().getCount());
        assertEquals("1", texto(devolucoes, 1, R.id.txtCodigo));
        assertEquals("05/12/2026", texto(devolucoes, 1, R.id.txtData));
        assertEquals("RECEBIDA", texto(devolucoes, 1, R.id.txtSituacao));

        clicar(devolucoes, 1);
        lista.btnAvancar(null);
        DevolucaoListaResumoActivity resumo = seguir(lista);
        assertEquals("Código: 1", texto(resumo, R.id.txtCodigo));
        assertEquals("Cidade: SOROCABA", texto(resumo, R.id.txtCidade));
        assertEquals("Classificação: RETIRADA", texto(resumo, R.id.txtClassificacao));
        ListView materiais = resumo.getListView();
        assertEquals(2, materiais.getAdapter().getCount());
        // The material text puts the code and description on one line and the serial on the next.
        assertEquals("100504 - MODEM ADSL ZTE\nZTEG55667788", texto(materiais, 0, R.id.txtDevolucaoItemMaterial));
        assertEquals("3.0", texto(materiais, 1, R.id.txtDevolucaoItemQtde));
    }

    @Test
    public void quantidadeAcimaDoSaldoOuInvalidaNaoPassa() {
        DevolucaoSaldoRetiradaActivity saldo = aposCidade(1);
        // Zero presses: the row is only checked, and its quantity is typed next.
        View fonte = marcar(saldo.getListView(), 1, 0);
        EditText campo = fonte.findViewById(R.id.editTextQuantidadeAplicada);
        campo.setText("5");
        // The over-saldo check runs when the field loses focus, so the listener is called by hand
        // with hasFocus false.
        campo.getOnFocusChangeListener().onFocusChange(campo, false);
        assertEquals("Aviso: Valor informado maior que o saldo disponível. Digite novamente a quantidade.", ShadowToast.getTextOfLatestToast());
        // The typed 5 is still in place, so Avançar names the material in a toast and starts
        // nothing.
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        assertEquals("Material FONTE 12V ONT com valor infomado inválido. Verifique antes de prosseguir.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saldo).getNextStartedActivity());

        // After one press of +, Avançar accepts the row and opens the next screen.
        fonte.findViewById(R.id.buttonAdicionarQuantidadeAplicada).performClick();
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        DevolucaoMateriaisSelecionadosActivity selecionados = seguir(saldo);
        clicar(selecionados.getListView(), 0);
        selecionados.btnAlterarQuantidade(null);
        DevolucaoAlterarQtdeMaterialSelecionadoActivity qtde = seguir(selecionados);
        EditText quantidade = qtde.findViewById(R.id.edtQtdeAplicado);
        // The cases in order: empty, a fraction for a product without fractions, more than the
        // stock, and zero; each shows its own message.
        String[][] casos = {{"", "Os campos marcados com * são obrigatórios!"},
                {"1.5", "Produto selecionado não permite quantidade fracionada!"},
                {"3", "Quantidade informada não pode ser maior que a quantidade em estoque!"},
                {"0", "Quantidade informada deve ser maior que Zero!"}};
        for (String[] caso : casos) {
            quantidade.setText(caso[0]);
            qtde.onEnterConfirmarAlterarQtdeButtonClicked(null);
            assertEquals(caso[1], mensagem());
        }
        // None of the refused values closes the quantity screen.
        assertFalse(qtde.isFinishing());

        // Reopened, the list has no row chosen; and the server's refusal is told with its reason.
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        selecionados = seguir(saldo);
        selecionados.btnAlterarQuantidade(null);
        assertEquals("Para alterar a quantidade a necessário selecionar um material!", mensagem());
        find(filter(filter(servidor.array("estoqueTecnico"), "usuRecno", 101), "tipo", "RETIRADA"), "idProduto", 505).addProperty("saldo", 0);
        assertEquals("Quantidade inválida para o material 100505.", finalizar(selecionados));
    }

    @Test
    public void semEscolhaNaoAvanca() {
        DevolucaoOperadoraActivity operadoras = abrirPeloMenu(DevolucaoOperadoraActivity.class, 101);
        // With no operator, then no city/segment, then no materials, each Avançar shows its
        // message and opens nothing.
        operadoras.onEnterAvancarOperadoraButtonClicked(null);
        assertEquals("Selecione uma Operadora para prosseguir!", mensagem());
        clicar(operadoras.getListView(), 0);
        operadoras.onEnterAvancarOperadoraButtonClicked(null);
        DevolucaoCidadeSegmentoActivity cidades = seguir(operadoras);
        cidades.btnCidadeSegmentoAvancar(null);
        assertEquals("Selecione uma Cidade/Segmento para prosseguir!", mensagem());
        clicar(cidades.getListView(), 1);
        cidades.btnCidadeSegmentoAvancar(null);
        DevolucaoSaldoRetiradaActivity saldo = seguir(cidades);
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        assertEquals("Obrigatório selecionar materiais para prosseguir!", mensagem());
        assertNull(shadowOf(saldo).getNextStartedActivity());

        DevolucaoListaActivity lista = abrirPeloMenu(DevolucaoListaActivity.class, 102);
        // Row 0 of the devolução list does not count as a choice, so Avançar still asks for one.
        clicar(lista.getListView(), 0);
        lista.btnAvancar(null);
        assertEquals("Selecione uma Devolução para prosseguir!", mensagem());
    }

    @Test
    public void obraPrecisaDePesquisaEEscolha() {
        DevolucaoObraActivity obras = aposCidade(2);
        // Avançar before any search is refused.
        obras.btnObraAvancar(null);
        assertEquals("Não foi localizado Obra. Efetue a pesquisa antes de prosseguir.", mensagem());
        EditText codigo = obras.findViewById(R.id.edtCodigoObra);
        codigo.setText("20260");
        obras.btnPesquisarObra(null);
        assertEquals("Obrigatório informar pelo menos os 6 primeiros dígitos do código da obra.", ShadowToast.getTextOfLatestToast());
        // Seven digits pass the length check that five failed.
        codigo.setText("2026051");
        obras.btnPesquisarObra(null);
        esperar();
        clicar(obras.getListView(), 0);
        // A new search drops the row picked before it, so Avançar asks for a choice again.
        obras.btnPesquisarObra(null);
        esperar();
        obras.btnObraAvancar(null);
        assertEquals("Obrigatório selecionar uma obra para avançar.", ShadowToast.getTextOfLatestToast());
        // A code with no obras gives a toast and closes the screen.
        codigo.setText("999999");
        obras.btnPesquisarObra(null);
        esperar();
        assertEquals("Não localizou obras. Verifique o código digitado e tente novamente.", ShadowToast.getTextOfLatestToast());
        assertTrue(obras.isFinishing());
    }

    @Test
    public void semConexaoAvisaENaoEnvia() {
        DevolucaoSaldoRetiradaActivity saldo = aposCidade(1);
        marcar(saldo.getListView(), 1, 1);
        saldo.onEnterAvancarMateriaisButtonClicked(null);
        DevolucaoMateriaisSelecionadosActivity selecionados = seguir(saldo);
        selecionados.devolucaoMateriaisSelecionadosAvancar(null);
        DevolucaoResumoActivity resumo = seguir(selecionados);
        int pedidos = servidor.received.size();
        semConexao();
        // Finalizar shows the connection-failure message and sends nothing.
        resumo.btnDevolucaoResumoFinalizar(null);
        String semConexao = resumo.getString(R.string.falha_conexao_dados);
        assertEquals(semConexao, mensagem());
        assertEquals(pedidos, servidor.received.size());

        // Opening the operator screen without a connection shows the same message; confirming it
        // closes the screen, still with no request.
        DevolucaoOperadoraActivity operadoras = abrirPeloMenu(DevolucaoOperadoraActivity.class, 101);
        assertEquals(semConexao, mensagem());
        confirmar();
        assertTrue(operadoras.isFinishing());
        assertEquals(pedidos, servidor.received.size());
    }
}
