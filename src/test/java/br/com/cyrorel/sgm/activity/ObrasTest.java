/*
 * Covers the work-site material flows. Materials from the technician's stock are applied to a work
 * site found by search, applied quantities are adjusted within their limits, and materials are
 * withdrawn from a site into the technician's stock. Each test calls screen handlers directly and
 * follows the activity each one starts. It then reads the stub server's arrays to check what was
 * saved and how stock balances changed. The withdrawal screens share a static materials list,
 * which is reset before every test.
 */
package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.aplicacao.obras.activity.AlterarQtdeMaterialActivity;
import br.com.cyrorel.sgm.aplicacao.obras.activity.AplicacaoObrasEstoqueTecnicoActivity;
import br.com.cyrorel.sgm.aplicacao.obras.activity.AplicacaoObrasResumoActivity;
import br.com.cyrorel.sgm.aplicacao.obras.domain.AplicacaoObrasMaterialAplicado;
import br.com.cyrorel.sgm.estoque.tecnico.activity.SaldoEstoqueTecnicoActivity;
import br.com.cyrorel.sgm.estoque.tecnico.enums.FiltroPesquisaEnum;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.retirada.obras.activity.RetiradaObrasMaterialActivity;
import br.com.cyrorel.sgm.retirada.obras.activity.RetiradaObrasMaterialAjusteActivity;
import br.com.cyrorel.sgm.retirada.obras.activity.RetiradaObrasPesquisaProdutoActivity;
import br.com.cyrorel.sgm.retirada.obras.activity.RetiradaObrasResumoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.find;

@RunWith(RobolectricTestRunner.class)
public class ObrasTest extends Telas {

    @Before
    public void iniciar() {
        // LISTA_MATERIAIS_RETIRADA is static and outlives each activity. A fresh list keeps
        // materials added in one test out of the next, and the last test asserts its size
        // directly.
        RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA = new ArrayList<>();
    }

    /** Opens the screen as the menu does for the user, once it shows its first list. */
    private <T extends ListActivity> T abrir(Class<T> tela, int usuRecno) {
        T activity = abrirPeloMenu(tela, usuRecno);
        // Waits up to five times for the adapter, because the list can arrive only after the
        // server answers. A screen that never sets one is returned with a null adapter, and the
        // caller's first list read then fails.
        for (int i = 0; i < 5 && activity.getListAdapter() == null; i++) {
            esperar();
        }
        return activity;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String linha(ListView lista, int posicao, int id) {
        // Builds the row with the ListView as parent and reads one TextView in it.
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    private static void clicar(ListView lista, int posicao) {
        // Passes the position as the item id as well, then waits for any work the click starts.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        esperar();
    }

    /** The work-site codes the search list shows, its header row left out. */
    private static String obras(ListView lista) {
        List<String> codigos = new ArrayList<>();
        // Starts at 1 to skip the header row; a list holding only the header gives an empty
        // string.
        for (int i = 1; i < lista.getAdapter().getCount(); i++) {
            codigos.add(linha(lista, i, R.id.txtObraCodigo));
        }
        return String.join(",", codigos);
    }

    private static void pesquisar(AplicacaoObrasFiltroActivity filtro, int posicao, String valor) {
        ((Spinner) filtro.findViewById(R.id.spinnerFiltroAplicacaoObras)).setSelection(posicao);
        esperar();
        ((EditText) filtro.findViewById(R.id.editTextValorPesquisaAplicacaoObras)).setText(valor);
        filtro.btnPesquisarAplicacaoObras(null);
        esperar();
    }

    /** The row of the stock list with that code (and serial, when given). */
    private static int material(ListView lista, String codigo, String serial) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            EstoqueTecnico e = (EstoqueTecnico) lista.getAdapter().getItem(i);
            // With a null serial, the first row with the code wins. When a serial is given,
            // serial.equals is used, so a row with no serial simply does not match.
            if (e.getCodigo().equals(codigo) && (serial == null || serial.equals(e.getSerial()))) {
                return i;
            }
        }
        // A code that is not in the list fails the test, with the code as the message.
        throw new AssertionError(codigo);
    }

    /** Taps a view of the stock list's row. */
    private static void tocar(ListView lista, int posicao, int id) {
        // The row is built anew for each tap, so the click reaches the adapter's view for that
        // position whether or not it is on screen.
        lista.getAdapter().getView(posicao, null, lista).findViewById(id).performClick();
    }

    /** The user's stock row of the product (and lot, when given). */
    private JsonObject estoque(int usuRecno, String codigo, String lote) {
        // Filters the stock by user and then by product code. With no lot the first match is used,
        // which throws when there is none; otherwise find picks the row with that lot.
        JsonArray linhas = filter(filter(servidor.array("estoqueTecnico"), "usuRecno", usuRecno), "codigo", codigo);
        return lote == null ? linhas.get(0).getAsJsonObject() : find(linhas, "lote", lote);
    }

    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    @Test
    public void obraPesquisadaPorCadaFiltroRecebeAAplicacaoEOSaldoBaixa() {
        AplicacaoObrasFiltroActivity filtro = abrir(AplicacaoObrasFiltroActivity.class, 102);
        // Before any search, user 102 sees sites OB-1002 and OB-2001.
        assertEquals("OB-1002,OB-2001", obras(filtro.getListView()));
        // Each pair is the text typed and the codes expected. A pair's index is also the filter
        // spinner position, so the order of the pairs matters: position 2 with "CAMPINAS" must
        // list OB-1001 and OB-2001.
        String[][] pesquisas = {{"OB-2", "OB-2001"}, {"hfc", "OB-1002"}, {"CAMPINAS", "OB-1001,OB-2001"},
                {"CLARO", "OB-1002"}, {"FTTH", "OB-1001"}};
        for (int i = 0; i < pesquisas.length; i++) {
            pesquisar(filtro, i, pesquisas[i][0]);
            // The search text serves as the assertion message, naming the case that fails.
            assertEquals(pesquisas[i][0], pesquisas[i][1], obras(filtro.getListView()));
        }
        // After the last search, "FTTH", only OB-1001 is listed, so row 1 is that site.
        clicar(filtro.getListView(), 1);
        filtro.btnAplicacaoObrasAvancar(null);

        AplicacaoObrasEstoqueTecnicoActivity estoque = seguir(filtro);
        ListView materiais = estoque.getListView();
        int ont = material(materiais, "100501", null);
        int conector = material(materiais, "100502", null);
        // Ticks both materials and adds one unit to the ONT and three to the connector.
        tocar(materiais, ont, R.id.chkMateriais);
        tocar(materiais, ont, R.id.buttonAdicionarQuantidadeAplicada);
        tocar(materiais, conector, R.id.chkMateriais);
        for (int i = 0; i < 3; i++) {
            tocar(materiais, conector, R.id.buttonAdicionarQuantidadeAplicada);
        }
        estoque.onEnterAvancarMateriaisButtonClicked(null);

        AplicacaoObrasResumoActivity resumo = seguir(estoque);
        assertEquals("Obra: OB-1001 - REDE FTTH JARDIM AURORA", texto(resumo, R.id.txtViewObra));
        ListView lista = resumo.getListView();
        assertEquals("100501 - ONT GPON HUAWEI HG8145\nSerial: HWTC5D6E7F08", linha(lista, 0, R.id.textViewMaterial));
        assertEquals("1", linha(lista, 0, R.id.textViewQuantidade));
        assertEquals("3", linha(lista, 1, R.id.textViewQuantidade));

        // Row 1 is the connector. The quantity screen shows its balance of 25, and 5 replaces the
        // 3 units.
        clicar(lista, 1);
        resumo.ajustarQuantidadeAplicacaoObras(null);
        Intent ajuste = shadowOf(resumo).getNextStartedActivity();
        AlterarQtdeMaterialActivity alterar = Robolectric.buildActivity(AlterarQtdeMaterialActivity.class, ajuste).setup().get();
        assertEquals("25", ((EditText) alterar.findViewById(R.id.edtSaldo)).getText().toString());
        ((EditText) alterar.findViewById(R.id.edtQtdeAplicado)).setText("5");
        alterar.onEnterConfirmarAlterarQtdeButtonClicked(null);
        // The two screens were built separately, so the quantity screen's result code and intent
        // are handed back to the summary explicitly.
        shadowOf(resumo).receiveResult(ajuste, shadowOf(alterar).getResultCode(), shadowOf(alterar).getResultIntent());
        assertEquals("5", linha(resumo.getListView(), 1, R.id.textViewQuantidade));

        ((Spinner) resumo.findViewById(R.id.spinnerTipoServico)).setSelection(1);
        ((EditText) resumo.findViewById(R.id.editTextTerminal)).setText("1933334444");
        ((EditText) resumo.findViewById(R.id.editNumeroOsBd)).setText("OS-77");
        // Spinner position 1 stores INSTALACAO on this summary, as the record check shows.
        resumo.finalizarQuantidadeAplicacaoObras(null);
        esperar();

        JsonArray aplicacoes = servidor.array("aplicacoesObras");
        JsonObject aplicacao = aplicacoes.get(aplicacoes.size() - 1).getAsJsonObject();
        assertEquals("Aplicação de materiais número " + aplicacao.get("idAplicacao").getAsInt()
                + " gerada com sucesso.\n\nDeseja realizar a Retirada de Materiais?", mensagem());
        assertEquals(9001, aplicacao.getAsJsonObject("obra").get("obrRecno").getAsInt());
        // Situation "A" marks an application, and the last field counts its two applied materials.
        assertEquals("A|INSTALACAO|1933334444|OS-77|2", aplicacao.get("situacao").getAsString() + "|"
                + aplicacao.get("tipoServico").getAsString() + "|" + aplicacao.get("terminal").getAsString() + "|"
                + aplicacao.get("numeroOsBd").getAsString() + "|" + aplicacao.getAsJsonArray("materiaisAplicados").size());
        // The connector's lot L2024-09 goes from 25 to 20 after 5 are applied, and the serialised
        // ONT's balance goes to 0.
        assertEquals(20, estoque(102, "100502", "L2024-09").get("saldo").getAsDouble(), 0);
        assertEquals(0, find(servidor.array("estoqueTecnico"), "serial", "HWTC5D6E7F08").get("saldo").getAsDouble(), 0);
    }

    @Test
    public void pesquisaSemValorSemResultadoOuSemObraEscolhidaAvisa() {
        AplicacaoObrasFiltroActivity filtro = abrir(AplicacaoObrasFiltroActivity.class, 102);
        // The request count before the empty search must stay the same, proving that the empty
        // value is refused without calling the server.
        int pedidos = servidor.received.size();
        pesquisar(filtro, 0, "");
        assertEquals("Informe um valor válido para efetuar a pesquisa.", mensagem());
        assertEquals(pedidos, servidor.received.size());

        pesquisar(filtro, 1, "NENHUMA");
        assertEquals("Não encontrados registros para o filtro selecionado.", ShadowToast.getTextOfLatestToast());
        // A search that finds nothing leaves no site chosen, so advancing is refused with a toast
        // and starts nothing.
        filtro.btnAplicacaoObrasAvancar(null);
        assertEquals("Obrigatório selecionar uma Obra", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filtro).getNextStartedActivity());
    }

    @Test
    public void materiaisSemEscolhaOuSemQuantidadeNaoAvancam() {
        AplicacaoObrasFiltroActivity filtro = abrir(AplicacaoObrasFiltroActivity.class, 102);
        clicar(filtro.getListView(), 1);
        filtro.btnAplicacaoObrasAvancar(null);
        AplicacaoObrasEstoqueTecnicoActivity estoque = seguir(filtro);
        // Advancing with no material ticked is refused.
        estoque.onEnterAvancarMateriaisButtonClicked(null);
        assertEquals("Obrigatório selecionar materiais para prosseguir!", mensagem());

        // Ticking the cable without adding a quantity leaves its value invalid, and the advance is
        // refused.
        tocar(estoque.getListView(), material(estoque.getListView(), "100503", null), R.id.chkMateriais);
        estoque.onEnterAvancarMateriaisButtonClicked(null);
        assertEquals("Material CABO DROP FIGURA 8 1F com valor informado inválido. Verifique antes de prosseguir.", mensagem());
        assertNull(shadowOf(estoque).getNextStartedActivity());
    }

    /** The quantity screen for a material of user 102's stock as the server lists it. */
    private AlterarQtdeMaterialActivity alterar(String codigo, String lote) {
        // Builds the screen under user 102's session.
        entrarComo(102);
        // Converts the server's stock row into the app model with Gson and wraps it as an applied
        // material with quantity 1.
        EstoqueTecnico material = new Gson().fromJson(estoque(102, codigo, lote), EstoqueTecnico.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterarQtdeMaterialActivity.class)
                .putExtra("materialSelecionado", new AplicacaoObrasMaterialAplicado(material, 1));
        return Robolectric.buildActivity(AlterarQtdeMaterialActivity.class, intent).setup().get();
    }

    private static void quantidade(AlterarQtdeMaterialActivity alterar, String valor) {
        ((EditText) alterar.findViewById(R.id.edtQtdeAplicado)).setText(valor);
        alterar.onEnterConfirmarAlterarQtdeButtonClicked(null);
    }

    @Test
    public void quantidadeForaDoSaldoOuDosLimitesAvisa() {
        AlterarQtdeMaterialActivity alterar = alterar("100502", "L2024-09");
        // Checks run in this order: empty input, more than the balance of 25, above the maximum of
        // 10, below the minimum of 1. None of them sets a result, so the code stays
        // RESULT_CANCELED.
        quantidade(alterar, "");
        assertEquals("Quantidade informada inválida.", ShadowToast.getTextOfLatestToast());
        quantidade(alterar, "26");
        assertEquals("Quantidade informada maior que o saldo disponível.", ShadowToast.getTextOfLatestToast());
        quantidade(alterar, "11");
        assertEquals("A quantidade máxima aplicada para o produto CONECTOR SC/APC CAMPO deve ser 10.0", mensagem());
        quantidade(alterar, "0.5");
        assertEquals("A quantidade mínima aplicada para o produto CONECTOR SC/APC CAMPO deve ser 1.0", mensagem());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alterar).getResultCode());

        // The ONT has a serial, so any quantity other than 1 is refused.
        alterar = alterar("100501", null);
        quantidade(alterar, "2");
        assertEquals("Para Material Serializado não é permitido quantidade diferente de 1", ShadowToast.getTextOfLatestToast());
        // With the connector's serial set to empty, 5 is accepted with RESULT_OK; it is within 1
        // to 10 and the balance.
        estoque(102, "100502", "L2024-09").addProperty("serial", "");
        alterar = alterar("100502", "L2024-09");
        quantidade(alterar, "5");
        assertEquals(Activity.RESULT_OK, shadowOf(alterar).getResultCode());

        // Setting the cable's minimum to 0 lets 0.05 pass the minimum check and reach the
        // below-0,10 confirmation. Confirming stores 0.05 in the summary's static value and sets
        // RESULT_OK.
        estoque(102, "100503", null).addProperty("qtdeMinima", 0);
        alterar = alterar("100503", null);
        quantidade(alterar, "0.05");
        assertEquals("Atenção: A quantidade aplicada do produto 100503 - CABO DROP FIGURA 8 1F é menor que 0,10. "
                + "\n\nTem certeza que deseja registrar essa quantidade?", mensagem());
        confirmar();
        assertEquals(0.05, AplicacaoObrasResumoActivity.VALOR_APLICADO, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(alterar).getResultCode());
    }

    /** The withdrawal list of user 102 for work site OB-2001, opened from the menu's search. */
    private RetiradaObrasMaterialActivity retiradaNaObra() {
        RetiradaObrasFiltroActivity filtro = abrir(RetiradaObrasFiltroActivity.class, 102);
        // Row 2, after the header, is OB-2001, the site the withdrawal uses.
        assertEquals("OB-1002,OB-2001", obras(filtro.getListView()));
        clicar(filtro.getListView(), 2);
        filtro.btnAplicacaoObrasAvancar(null);
        return seguir(filtro);
    }

    /**
     * Returns the same screen so that a search and a click can be chained.
     */
    private RetiradaObrasPesquisaProdutoActivity pesquisarProduto(RetiradaObrasPesquisaProdutoActivity tela, String texto) {
        ((EditText) tela.findViewById(R.id.edtRetiradaPesq)).setText(texto);
        tela.onEnterPesquisaRetiradaButtonClicked(null);
        esperar();
        return tela;
    }

    /** Searches the product, adds the first one found and confirms its quantity and serial. */
    private RetiradaObrasMaterialActivity adicionar(RetiradaObrasMaterialActivity materiais, String produto, String qtde, String serial) {
        // Goes from the list to the product search and the adjustment, then returns the new list
        // screen. The caller must keep using the returned screen from then on.
        materiais.onEnterInserirMateriaisReritadaButtonClicked(null);
        RetiradaObrasPesquisaProdutoActivity pesquisa = pesquisarProduto(seguir(materiais), produto);
        // Takes the first result row, so the search text must list the wanted product first.
        clicar(pesquisa.getListView(), 0);
        pesquisa.onEnterAvancarPesquisaRetiradaButtonClicked(null);
        RetiradaObrasMaterialAjusteActivity ajuste = seguir(pesquisa);
        ajustar(ajuste, qtde, serial);
        return seguir(ajuste);
    }

    private static void ajustar(RetiradaObrasMaterialAjusteActivity ajuste, String qtde, String serial) {
        ((EditText) ajuste.findViewById(R.id.edtMaterialRetQtde)).setText(qtde);
        ((EditText) ajuste.findViewById(R.id.edtMaterialRetComp)).setText(serial);
        ajuste.onEnterAvancarMaterialRetButtonClicked(null);
    }

    @Test
    public void retiradaNaObraEntraNoSaldoDoTecnicoComoRetirada() {
        RetiradaObrasMaterialActivity materiais = retiradaNaObra();
        materiais = adicionar(materiais, "MODEM", "1", "ZTE00112233");
        materiais = adicionar(materiais, "FONTE", "3", "");
        materiais = adicionar(materiais, "GPON", "1", "HWTC7788AA19");
        ListView lista = materiais.getListView();
        // The row text joins code and description with three spaces, and the serial goes in its
        // own field.
        assertEquals("100504   MODEM ADSL ZTE", linha(lista, 0, R.id.txtDescricaoRetiradaMaterial));
        assertEquals("SERIAL: ZTE00112233", linha(lista, 0, R.id.txtRetiradaComplemento));
        assertEquals("3", linha(lista, 1, R.id.txtIntegradoRetiradaMaterial));

        // Editing row 1, FONTE, opens the adjustment prefilled with "3.0", the quantity as a
        // double; 2 replaces it.
        clicar(lista, 1);
        materiais.alterarMaterialRetiradaServicoButtonClicked(null);
        RetiradaObrasMaterialAjusteActivity ajuste = seguir(materiais);
        assertEquals("3.0", ((EditText) ajuste.findViewById(R.id.edtMaterialRetQtde)).getText().toString());
        ajustar(ajuste, "2", "");
        materiais = seguir(ajuste);
        // Removing row 0, the modem, leaves two materials.
        clicar(materiais.getListView(), 0);
        materiais.removerMaterialRetiradaServicoButtonClicked(null);
        assertEquals(2, materiais.getListAdapter().getCount());
        materiais.onEnterAvancarMateriaisRetiradaButtonClicked(null);

        RetiradaObrasResumoActivity resumo = seguir(materiais);
        // The summary keeps the list order: FONTE with 2, then the ONT with its serial on a second
        // line.
        assertEquals("100505 - FONTE 12V ONT", linha(resumo.getListView(), 0, R.id.textViewMaterial));
        assertEquals("2", linha(resumo.getListView(), 0, R.id.textViewQuantidade));
        assertEquals("100501 - ONT GPON HUAWEI HG8145\nSerial: HWTC7788AA19", linha(resumo.getListView(), 1, R.id.textViewMaterial));
        ((EditText) resumo.findViewById(R.id.editTextTerminal)).setText("1933335555");
        ((EditText) resumo.findViewById(R.id.editNumeroOsBd)).setText("OS-78");
        ((Spinner) resumo.findViewById(R.id.spinnerTipoServico)).setSelection(1);
        // Spinner position 1 stores MANUTENCAO on this summary.
        resumo.finalizarQuantidadeAplicacaoObras(null);
        esperar();

        JsonArray aplicacoes = servidor.array("aplicacoesObras");
        JsonObject retirada = aplicacoes.get(aplicacoes.size() - 1).getAsJsonObject();
        assertEquals("Retirada de materiais número " + retirada.get("idAplicacao").getAsInt() + " gerada com sucesso.", mensagem());
        // Situation "R" marks a withdrawal, and 9003 is the site record for the OB-2001 chosen.
        assertEquals("R|MANUTENCAO|1933335555|OS-78|9003", retirada.get("situacao").getAsString() + "|"
                + retirada.get("tipoServico").getAsString() + "|" + retirada.get("terminal").getAsString() + "|"
                + retirada.get("numeroOsBd").getAsString() + "|" + retirada.getAsJsonObject("obra").get("obrRecno").getAsInt());
        SaldoEstoqueTecnicoActivity saldo = abrir(SaldoEstoqueTecnicoActivity.class, 102);
        ((Spinner) saldo.findViewById(R.id.spinnerFiltroSaldo)).setSelection(FiltroPesquisaEnum.MATERIAL_RETIRADA.ordinal());
        esperar();
        List<String> retirados = new ArrayList<>();
        for (int i = 0; i < saldo.getListAdapter().getCount(); i++) {
            // Each row is read as description plus quantity, and quantities show as doubles.
            retirados.add(linha(saldo.getListView(), i, R.id.txtMaterialItensVolante) + " " + linha(saldo.getListView(), i, R.id.txtQtdeItensVolante));
        }
        assertEquals("[MODEM ADSL ZTE 1.0, FONTE 12V ONT 2.0, ONT GPON HUAWEI HG8145 1.0]", retirados.toString());
    }

    @Test
    public void retiradaSemMaterialOuComQuantidadeInvalidaAvisa() {
        RetiradaObrasMaterialActivity materiais = retiradaNaObra();
        // An empty withdrawal list cannot advance; a toast is shown and nothing starts.
        materiais.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        assertEquals("Obrigatório informar um material para prosseguir!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(materiais).getNextStartedActivity());

        materiais.onEnterInserirMateriaisReritadaButtonClicked(null);
        RetiradaObrasPesquisaProdutoActivity pesquisa = pesquisarProduto(seguir(materiais), "NADA");
        assertEquals("Não localizado materiais na pesquisa.", mensagem());
        pesquisa.onEnterAvancarPesquisaRetiradaButtonClicked(null);
        assertEquals("É obrigatório selecionar um produto no resultado da pesquisa", mensagem());
        pesquisarProduto(pesquisa, "MODEM");
        // A failed search after a successful one clears the adapter, so old results do not remain
        // selectable.
        assertNull(pesquisarProduto(pesquisa, "NADA").getListAdapter());

        clicar(pesquisarProduto(pesquisa, "MODEM").getListView(), 0);
        pesquisa.onEnterAvancarPesquisaRetiradaButtonClicked(null);
        RetiradaObrasMaterialAjusteActivity ajuste = seguir(pesquisa);
        // Each case holds the quantity, the serial and the expected message. For this product the
        // checks fire on zero, on a fraction and on a missing serial, and the adjustment never
        // leaves.
        String[][] casos = {{"0", "", "Não é permitido quantidade menor ou igual a Zero."},
                {"1.5", "ZTE1", "Produto selecionado não permite quantidade fracionada!"},
                {"1", "", "O campo Serial é obrigatório para esse produto !"}};
        for (String[] caso : casos) {
            ajustar(ajuste, caso[0], caso[1]);
            assertEquals(caso[2], mensagem());
        }
        assertNull(shadowOf(ajuste).getNextStartedActivity());
        // Going back from the adjustment adds nothing to the shared list.
        ajuste.onEnterVoltarMaterialRetButtonClicked(null);
        assertEquals(0, RetiradaObrasMaterialActivity.LISTA_MATERIAIS_RETIRADA.size());
    }
}
