/*
 * Robolectric tests of applying materials to a service order, from choosing the order to sending
 * its summary, and of the screens that list sent applications. The tests run against a stub
 * server. Before acting, they change its seed data through servidor, estoque and SgmServer.find to
 * provoke each case. Screens are chained by calling a button handler and then seguir on the
 * previous activity. A screen started for result is built by hand from its intent, and its result
 * is fed back with receiveResult. Outcomes are checked through the message shown, the records the
 * server stored and the stock balances left.
 */
package br.com.cyrorel.sgm.ordem.servico;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.ListarAplicacaoOrdemServicoActivity;
import br.com.cyrorel.sgm.activity.OrdemServicoActivity;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.ordem.servico.activity.AlterarQuantidadeEstoqueTecnicoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.AplicacaoOrdemServicoDetalhadaActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.EstoqueTecnicoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoFotosActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoMaterialSelecionadoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoResumoActivity;
import br.com.cyrorel.sgm.ordem.servico.activity.OrdemServicoRetiradaMaterialActivity;
import br.com.cyrorel.sgm.ordem.servico.model.Aplicacao;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;
import stub.server.SgmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdemServicoAplicacaoTest extends OrdemServicoTelas {

    @Test
    public void aplicaDoisMateriaisComFotosEEnviaPeloResumo() throws Exception {
        // The cable's service type has a maximum but no minimum.
        estoque(e -> e.get("idProduto").getAsInt() == 503 && e.get("saldo").getAsDouble() == 200).addProperty("quantidadeMaximaTipoServico", 300);
        EstoqueTecnicoActivity estoque = escolherOrdem("OS-5001");

        marcar(estoque, e -> "HWTC1A2B3C01".equals(e.getSerial()));
        // marcar returns the checked row's position, used below to build that row's view. The
        // saldo of 200 singles out one of the cable rows for product 503.
        int cabo = marcar(estoque, e -> e.getIdProduto() == 503 && e.getSaldo() == 200);
        // The checked row shows its quantity field; the typed value counts when it loses focus.
        ListView lista = estoque.getListView();
        // A null convertView gives a new row view, so the quantity field is reached without the
        // list being laid out.
        EditText quantidade = lista.getAdapter().getView(cabo, null, lista).findViewById(R.id.editTextQuantidadeAplicada);
        quantidade.setText("10");
        // The focus listener is called directly with hasFocus false, which commits the typed 10.
        quantidade.getOnFocusChangeListener().onFocusChange(quantidade, false);
        estoque.onEnterAvancarMateriaisButtonClicked(null);
        OrdemServicoMaterialSelecionadoActivity selecionados = seguir(estoque);

        // The cable's quantity is changed on its own screen.
        clicar(selecionados, (EstoqueTecnico e) -> e.getIdProduto() == 503);
        selecionados.onEnterAlterarQtdeMateriaisAplicadosButtonClicked(null);
        // The quantity screen is started for result, so the test builds it from that intent and
        // confirms 12.5 there. It then hands the result code and intent back to selecionados. Only
        // through receiveResult does the 12.5, later checked in the sent record, reach the list.
        Intent alterar = shadowOf(selecionados).getNextStartedActivityForResult().intent;
        AlterarQuantidadeEstoqueTecnicoActivity qtde = Robolectric.buildActivity(AlterarQuantidadeEstoqueTecnicoActivity.class, alterar).setup().get();
        ((EditText) qtde.findViewById(R.id.edtQtdeAplicado)).setText("12.5");
        qtde.onEnterConfirmarAlterarQtdeButtonClicked(null);
        shadowOf(selecionados).receiveResult(alterar, shadowOf(qtde).getResultCode(), shadowOf(qtde).getResultIntent());
        esperar();

        // The reversal count of the ONT's serial fails on the server: nothing goes on.
        JsonObject estorno = new Gson().fromJson("{\"idProduto\": 501, \"idClassificacao\": 1, \"serial\": []}", JsonObject.class);
        servidor.array("estornos").add(estorno);
        selecionados.onEnterAvancarMateriaisAplicadosButtonClicked(null);
        // The count is fetched in the background: the click returns while the wait is shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        esperar();
        assertEquals("Não foi possível obter a quantidade de estornos do serial HWTC1A2B3C01. Tente novamente!", mensagem());
        servidor.array("estornos").remove(estorno);

        // The ONT asks for a photo of each side.
        clicar(selecionados, (EstoqueTecnico e) -> e.getIdProduto() == 501);
        // With the ONT row selected, the photo button is visible.
        assertEquals(View.VISIBLE, selecionados.findViewById(R.id.btnFoto).getVisibility());
        selecionados.onEnterCapturaFotoTreaButtonClicked(null);
        escolherNoDialogo(0);
        fotografar(selecionados);
        // The row is selected again before the back-side button, as it was before the front.
        clicar(selecionados, (EstoqueTecnico e) -> e.getIdProduto() == 501);
        selecionados.onEnterCapturaFotoTreaVersoButtonClicked(null);
        escolherNoDialogo(0);
        fotografar(selecionados);
        selecionados.onEnterAvancarMateriaisAplicadosButtonClicked(null);
        esperar();
        // With both sides photographed, the advance now leads to the service's photo screen.
        OrdemServicoFotosActivity fotos = seguir(selecionados);

        // The first slot gets one photo, the single image this order requires.
        fotos.getListView().performItemClick(null, 0, 0);
        escolherNoDialogo(0);
        fotografar(fotos);
        fotos.onEnterAvancarFotosButtonClicked(null);
        OrdemServicoRetiradaMaterialActivity retirada = seguir(fotos);
        retirada.onEnterAvancarMateriaisRetiradaButtonClicked(null);
        OrdemServicoResumoActivity resumo = seguir(retirada);

        assertEquals(3, resumo.getListAdapter().getCount());
        ((EditText) resumo.findViewById(R.id.edtResumoServicoTermoNumTermo)).setText("ta-9001");
        resumo.onEnterAplicServicoResumoFinalizarButtonClick(null);
        esperar();

        assertEquals("Ordem de Serviço salva com sucesso. Clique em ok para continuar...", mensagem());
        // The last stored application is the one this test sent.
        JsonObject aplicacao = ultimo(servidor.data.getAsJsonArray("aplicacoesOrdemServico"));
        assertEquals(5001, aplicacao.get("idServico").getAsInt());
        assertEquals("TA-9001", aplicacao.get("numeroDocumento").getAsString());
        JsonArray produtos = aplicacao.getAsJsonArray("materialAplicado");
        assertEquals("HWTC1A2B3C01", produtos.get(0).getAsJsonObject().get("serial").getAsString());
        // Index 1 is the cable. It carries the 12.5 set on the quantity screen, not the 10 typed
        // in the list.
        assertEquals(12.5, produtos.get(1).getAsJsonObject().get("qtdeAplicada").getAsDouble(), 0);
        // Front and back of the ONT, with its product, and the photo of the service.
        JsonArray imagens = aplicacao.getAsJsonArray("imagens");
        assertEquals(3, imagens.size());
        assertEquals(501, imagens.get(1).getAsJsonObject().get("idProduto").getAsInt());
        // The ONT's single unit is used up. The cable row drops from 200 to 187.5, that is, 200
        // less the 12.5 applied.
        assertEquals(0, estoque(e -> "HWTC1A2B3C01".equals(serial(e))).get("saldo").getAsDouble(), 0);
        assertEquals(187.5, estoque(e -> e.get("idProduto").getAsInt() == 503).get("saldo").getAsDouble(), 0);
    }

    @Test
    public void semMateriaisVaiDiretoAoResumoEEnvia() {
        EstoqueTecnicoActivity estoque = escolherOrdem("OS-5002");

        // For OS-5002 the no-materials button is visible and leads straight to the summary.
        View semMateriais = estoque.findViewById(R.id.btnSemMateriais);
        assertEquals(View.VISIBLE, semMateriais.getVisibility());
        estoque.btnSemMateriais(semMateriais);
        OrdemServicoResumoActivity resumo = seguir(estoque);
        resumo.onEnterAplicServicoResumoFinalizarButtonClick(null);
        esperar();

        assertEquals("Ordem de Serviço salva com sucesso. Clique em ok para continuar...", mensagem());
        JsonObject aplicacao = ultimo(servidor.data.getAsJsonArray("aplicacoesOrdemServico"));
        assertEquals(5002, aplicacao.get("idServico").getAsInt());
        // An empty materialAplicado array is sent, not a missing one.
        assertEquals(0, aplicacao.getAsJsonArray("materialAplicado").size());
        confirmar();
        // Back on the open orders, the one sent is gone.
        OrdemServicoActivity ordens = seguir(resumo);
        // Every remaining row is checked, so the sent order is absent from the whole list.
        for (int i = 0; i < ordens.getListAdapter().getCount(); i++) {
            assertNotEquals("OS-5002", ((OrdemServico) ordens.getListAdapter().getItem(i)).getNumeroServico());
        }
    }

    @Test
    public void listaDeAplicacoesMostraOEnviadoEOSeuDetalhe() {
        // The stock list fails on the server; the order, whose material is integrated, is sent all the same.
        estoque(e -> e.get("idProduto").getAsInt() == 502).remove("saldo");
        enviarOrdemBloqueada();

        ListarAplicacaoOrdemServicoActivity aplicacoes = abrirPeloMenu(ListarAplicacaoOrdemServicoActivity.class);
        // The header and the application just sent; the one of August is older than 60 days.
        assertEquals(2, aplicacoes.getListAdapter().getCount());
        clicar(aplicacoes, (Aplicacao a) -> "OS-5004".equals(a.getNumeroOsBd()));
        aplicacoes.btnAvancar(null);
        AplicacaoOrdemServicoDetalhadaActivity detalhe = seguir(aplicacoes);

        assertEquals("Número OS/BD: OS-5004", ((TextView) detalhe.findViewById(R.id.txtNumeroOs)).getText().toString());
        View linha = detalhe.getListAdapter().getView(0, null, detalhe.getListView());
        assertEquals("100503 CABO DROP FIGURA 8 1F", ((TextView) linha.findViewById(R.id.txtMaterialResumo)).getText().toString());
        // Quantities show as doubles, so 15 reads "15.0".
        assertEquals("15.0", ((TextView) linha.findViewById(R.id.txtMaterialResumoQtde)).getText().toString());
        // The first cable row ends at 185, which is 200 less the 15.0 shown.
        assertEquals(185, estoque(e -> e.get("idProduto").getAsInt() == 503).get("saldo").getAsDouble(), 0);
    }

    @Test
    public void quantidadeForaDasRegrasMostraSuaMensagem() {
        entrarComo(101);
        // The quantity screen is built directly with the serialized ONT, whose balance is 1.0,
        // skipping the order flow.
        EstoqueTecnico ont = comoModelo(estoque(e -> "HWTC1A2B3C01".equals(serial(e))), EstoqueTecnico.class);
        AlterarQuantidadeEstoqueTecnicoActivity tela = Robolectric.buildActivity(AlterarQuantidadeEstoqueTecnicoActivity.class,
                new Intent().putExtra("materialSelecionado", ont)).setup().get();
        EditText qtde = tela.findViewById(R.id.edtQtdeAplicado);

        // 2 exceeds the balance of 1. 0.5 fits the balance but fails because the ONT takes only
        // whole units.
        qtde.setText("2");
        tela.onEnterConfirmarAlterarQtdeButtonClicked(null);
        assertEquals("Quantidade aplicada não pode ser maior que a quantidade em estoque!", mensagem());
        qtde.setText("0.5");
        tela.onEnterConfirmarAlterarQtdeButtonClicked(null);
        assertEquals("Produto selecionado não permite quantidade fracionada!", mensagem());

        // The connector, with a minimum of 1.0 and a maximum of 10.0, checks the other bounds on a
        // freshly built screen.
        EstoqueTecnico conector = comoModelo(estoque(e -> e.get("idProduto").getAsInt() == 502), EstoqueTecnico.class);
        tela = Robolectric.buildActivity(AlterarQuantidadeEstoqueTecnicoActivity.class,
                new Intent().putExtra("materialSelecionado", conector)).setup().get();
        qtde = tela.findViewById(R.id.edtQtdeAplicado);
        // Empty text gives the required-field message.
        qtde.setText("");
        tela.onEnterConfirmarAlterarQtdeButtonClicked(null);
        assertEquals("Os campos marcados com * são obrigatórios!", mensagem());
        qtde.setText("0");
        tela.onEnterConfirmarAlterarQtdeButtonClicked(null);
        assertEquals("Quantidade mínima aplicada deve ser 1.0", mensagem());
        qtde.setText("11");
        tela.onEnterConfirmarAlterarQtdeButtonClicked(null);
        assertEquals("A quantidade máxima aplicada para o produto CONECTOR SC/APC CAMPO deve ser 10.0", mensagem());
        // No attempt passed, so the screen never set a result intent.
        assertNull(shadowOf(tela).getResultIntent());
    }

    @Test
    public void fotosFaltandoOuDuplicadasMostramSuaMensagem() throws Exception {
        entrarComo(101);
        OrdemServico ordem = comoModelo(SgmServer.find(servidor.data.getAsJsonArray("ordensServico"), "idServico", 5001), OrdemServico.class);
        // listaImagens is static and outlives each activity, so it is cleared before the screen is
        // built.
        OrdemServicoFotosActivity.listaImagens = null;
        OrdemServicoFotosActivity fotos = Robolectric.buildActivity(OrdemServicoFotosActivity.class,
                new Intent().putExtra("ordemServico", ordem)).setup().get();
        esperar();

        // With no photo chosen, the order's one required image is missing.
        fotos.onEnterAvancarFotosButtonClicked(null);
        assertEquals("Obrigatório selecionar 1 imagens.", mensagem());

        // The same picture chosen twice from the gallery.
        File imagem = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.jpg");
        // The cursor below returns this file's path, so the picked image resolves to a real JPEG
        // on disk.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", imagem);
        Uri uri = Uri.parse("content://br.com.galeria/imagens/7");
        // Any query on the uri gets this cursor. moveToFirst succeeds, each column name maps to
        // index 0, getString returns the file path, and close does nothing.
        shadowOf(fotos.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String coluna) {
                return 0;
            }

            @Override
            public String getString(int coluna) {
                return imagem.getPath();
            }

            @Override
            public void close() {
            }
        });
        // Each slot is clicked, option 1 starts the gallery request, and the same uri comes back
        // with RESULT_OK, so both slots hold one picture.
        for (int slot = 0; slot < 2; slot++) {
            fotos.getListView().performItemClick(null, slot, slot);
            escolherNoDialogo(1);
            Intent galeria = shadowOf(fotos).getNextStartedActivityForResult().intent;
            shadowOf(fotos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(uri));
            esperar();
        }
        fotos.onEnterAvancarFotosButtonClicked(null);
        // Two slots filled with one image fail on duplication, not on count.
        assertEquals("Não é permitido a seleção de imagems duplicadas.", mensagem());
    }

    @Test
    public void ordemBloqueadaOuSemEscolhaNaoAvanca() {
        OrdemServicoActivity ordens = abrirPeloMenu(OrdemServicoActivity.class);

        // With no row selected, the advance only warns.
        ordens.btnOrdemServicoAvancarClick(null);
        assertEquals("Selecione uma Ordem de Serviço para prosseguir.", mensagem());
        clicar(ordens, (OrdemServico o) -> "OS-5005".equals(o.getNumeroServico()));
        ordens.btnOrdemServicoAvancarClick(null);
        // Each blocked order gives its own text, built from its number and reason.
        assertEquals("Serviço OS-5005 está bloqueado para aplicação de materiais. Motivo: Está aguardando incluir os materiais ou ser liberado pelo setor de medição. Favor aguardar.", mensagem());
        clicar(ordens, (OrdemServico o) -> "OS-5006".equals(o.getNumeroServico()));
        ordens.btnOrdemServicoAvancarClick(null);
        assertEquals("Ordem de Serviço: OS-5006\n\nAguardando vistoria do supervisor.", mensagem());
        clicar(ordens, (OrdemServico o) -> "OS-5007".equals(o.getNumeroServico()));
        ordens.btnOrdemServicoAvancarClick(null);
        assertEquals("Ordem de Serviço: OS-5007 está aguardando liberação de aplicação pelo sistema Connect.", mensagem());
        // None of the refusals started an activity.
        assertNull(shadowOf(ordens).getNextStartedActivity());

        // Meanwhile OS-5001 went to another technician: its load fails, and neither button goes on.
        clicar(ordens, (OrdemServico o) -> "OS-5001".equals(o.getNumeroServico()));
        // The order is reassigned after it is selected but before the advance, so the list still
        // holds it while the server refuses to load it.
        SgmServer.find(servidor.data.getAsJsonArray("ordensServico"), "idServico", 5001).addProperty("usuRecno", 102);
        ordens.btnOrdemServicoAvancarClick(null);
        // The stock screen still opens, and the failure shows there.
        EstoqueTecnicoActivity estoque = seguir(ordens);
        assertEquals("Ordem de Serviço não localizada.", mensagem());
        estoque.onEnterAvancarMateriaisButtonClicked(null);
        estoque.btnSemMateriais(null);
        // After the failed load, neither the advance nor the no-materials button starts another
        // screen.
        assertNull(shadowOf(estoque).getNextStartedActivity());
    }
}
