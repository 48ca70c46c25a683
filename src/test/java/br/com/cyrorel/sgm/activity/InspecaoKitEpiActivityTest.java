/*
 * Exercises the EPI kit inspection flow. Each kit item's state is marked, sizes and replacement
 * quantities are chosen, and the user moves to the summary, picks a pickup city and finalizes; the
 * test then reads the inspection and requisition the stub server stored. Row helpers reach list
 * rows through the ListView's visible children, so any row index used must be on screen. Users
 * 101, 102 and 103 differ in their kits and in whether they may look up another technician's kit
 * by ID, and user 104 loads no kit. Validation messages for missing state or size and for zero,
 * short, excessive or fractional quantities are asserted in the order the screen raises them.
 */
package br.com.cyrorel.sgm.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.Telas;
import br.com.cyrorel.sgm.inspecao.epi.activity.InspecaoKitEpiResumoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspecaoKitEpiActivityTest extends Telas {

    /**
     * The block text the menu shows while the inspection is still due. The first test checks that
     * it is no longer the latest message once an inspection has been stored.
     */
    private static final String BLOQUEIO = "Obrigatório realizar a Inspeção EPI para poder utilizar os demais menus do Sistema";

    /**
     * Waits first so pending UI work has settled, then turns the adapter position into a child
     * index by subtracting the first visible position. A row scrolled out of view has no child, so
     * getChildAt returns null and the call fails. The generic return type lets callers assign to
     * Spinner or EditText without a cast; a wrong type throws ClassCastException at the caller.
     */
    private static <V extends View> V na(InspecaoKitEpiActivity tela, int linha, int id) {
        esperar();
        ListView lista = tela.getListView();
        return lista.getChildAt(linha - lista.getFirstVisiblePosition()).findViewById(id);
    }

    /** Clicks the item's switch: NEUTRO, then OK, then REPOR. */
    private static void marcar(InspecaoKitEpiActivity tela, int linha, int vezes) {
        // Each click fetches the row again through na, so a row re-bound after the previous click
        // is still the one clicked.
        for (int i = 0; i < vezes; i++) {
            na(tela, linha, R.id.threeState).performClick();
        }
    }

    /**
     * Selects every entry whose text equals the wanted size; with no match the selection stays as
     * it was. The final wait lets work queued by the selection run before the test goes on.
     */
    private static void tamanho(InspecaoKitEpiActivity tela, int linha, String tamanho) {
        Spinner spinner = na(tela, linha, R.id.spinnerTamanhoNumeracao);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(tamanho)) {
                spinner.setSelection(i);
            }
        }
        esperar();
    }

    /**
     * Taking focus and then clearing it around setText mimics typing and leaving the field. The
     * warning toast that one test expects right after this call follows with no other action.
     */
    private static void digitar(InspecaoKitEpiActivity tela, int linha, String quantidade) {
        EditText campo = na(tela, linha, R.id.editTextQuantidadeReposicao);
        campo.requestFocus();
        campo.setText(quantidade);
        campo.clearFocus();
    }

    /**
     * Fills the IDTel field and calls the search handler directly with a null view, then waits for
     * the lookup reply to be applied.
     */
    private void pesquisar(InspecaoKitEpiActivity tela, String idTel) {
        ((EditText) tela.findViewById(R.id.editTextIdTel)).setText(idTel);
        tela.btnPesquisarSaldoKitEpi(null);
        esperar();
    }

    /**
     * Calls the advance handler directly; seguir then yields the summary screen that the test goes
     * on with.
     */
    private InspecaoKitEpiResumoActivity avancar(InspecaoKitEpiActivity tela) {
        tela.btnAvancar(null);
        return seguir(tela);
    }

    private static void cidade(InspecaoKitEpiResumoActivity resumo, String cidade) {
        Spinner spinner = resumo.findViewById(R.id.spinnerCidadeRetirada);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(cidade)) {
                spinner.setSelection(i);
            }
        }
        esperar();
    }

    /**
     * A list that is not visible counts as zero items, so a summary section the screen hides is
     * read as empty without touching its adapter.
     */
    private static int itens(InspecaoKitEpiResumoActivity resumo, int recycler) {
        RecyclerView lista = resumo.findViewById(recycler);
        return lista.getVisibility() == View.VISIBLE ? lista.getAdapter().getItemCount() : 0;
    }

    /**
     * Returns the last element of the named array in the stub server's data, which is the record
     * saved most recently. An empty array makes get(-1) throw.
     */
    private JsonObject ultima(String array) {
        JsonArray lista = servidor.data.getAsJsonArray(array);
        return lista.get(lista.size() - 1).getAsJsonObject();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void inspecionaOProprioKitRepondoUmItemEDesbloqueiaOMenu() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 102);
        assertEquals("Usuário avaliado: T1002 - Bruno Lima", ((TextView) tela.findViewById(R.id.textViewUsuarioSelecionado)).getText().toString());
        // One click leaves row 0 as OK; two clicks set row 1 to be replaced.
        marcar(tela, 0, 1);
        marcar(tela, 1, 2);
        // Adds one replacement unit and size "10" to row 1; the stored requisition line must carry
        // exactly these values.
        na(tela, 1, R.id.buttonAdicionarQuantidadeEpi).performClick();
        tamanho(tela, 1, "10");

        // The single item to replace appears once among the selected items and once among those
        // awaiting pickup.
        InspecaoKitEpiResumoActivity resumo = avancar(tela);
        assertEquals(1, itens(resumo, R.id.recyclerViewItensSelecionados));
        assertEquals(1, itens(resumo, R.id.recyclerViewItensAguardandoRetirada));
        cidade(resumo, "Sorocaba");
        resumo.finalizarRequisicaoKit(null);
        esperar();

        // reqRecno is read back from the stored requisition because the server assigns it, and the
        // success message must quote the same number.
        JsonObject requisicao = ultima("requisicoes");
        assertEquals("Inspeção de EPI registrada com sucesso. Requisição " + requisicao.get("reqRecno").getAsInt()
                + " gerada para retirada em Sorocaba.", mensagem());
        assertEquals(102, requisicao.get("usuRecno").getAsInt());
        assertEquals(702, requisicao.getAsJsonObject("estoqueFisico").get("id").getAsInt());
        JsonObject luva = requisicao.getAsJsonArray("requisicaoProduto").get(0).getAsJsonObject();
        assertEquals(9502, luva.getAsJsonObject("produto").get("proRecno").getAsInt());
        assertEquals(1, luva.get("rqpQuantidade").getAsInt());
        assertEquals("10", luva.get("tamanhoNumeracao").getAsString());
        assertEquals(1, requisicao.getAsJsonArray("requisicaoProduto").size());
        JsonObject inspecao = ultima("inspecoes");
        assertEquals(102, inspecao.get("usuRecno").getAsInt());
        assertEquals(LocalDate.now().toString(), inspecao.get("data").getAsString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog must start the menu activity.
        esperar();
        assertEquals(MenuActivity.class.getName(), shadowOf(resumo).getNextStartedActivity().getComponent().getClassName());

        // A fresh menu for the same user must no longer block. Tapping entry 1 calls the
        // mandatory-inspection check endpoint, and the block text must not be the latest message.
        MenuActivity menu = abrirMenu(102).get();
        RecyclerView lista = menu.findViewById(R.id.recycler_view_menu_principal);
        // Measuring and laying out the RecyclerView gives it a size, so view holders get bound.
        // Without this step findViewHolderForAdapterPosition returns null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(servidor.received.stream().anyMatch(r -> r.path.equals("/SGMApi/rest/kit/validarInspecaoObrigatoria")));
        assertNotEquals(BLOQUEIO, mensagem());
    }

    @Test
    public void avaliadorInspecionaOKitDeOutroTecnicoPeloIdTel() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 103);
        // User 103 has no kit of their own, so the screen opens with this notice.
        assertEquals("Não localizado kit associado ao seu usuário.", mensagem());
        // Ticking the box switches the screen to searching another technician's kit by IDTel.
        tela.findViewById(R.id.checkboxAvaliarOutroUsuario).performClick();
        pesquisar(tela, "TEC0000120");
        assertEquals("Usuário avaliado: TEC0000120 - Elias Nunes", ((TextView) tela.findViewById(R.id.textViewUsuarioSelecionado)).getText().toString());
        // Only row 1 of the found kit is clicked, once, and the summary places that item among
        // those awaiting availability rather than pickup.
        marcar(tela, 1, 1);

        InspecaoKitEpiResumoActivity resumo = avancar(tela);
        assertEquals("USUÁRIO DESTINO: TEC0000120 - Elias Nunes", ((TextView) resumo.findViewById(R.id.textViewUsuarioDestinmo)).getText().toString());
        assertEquals(1, itens(resumo, R.id.recyclerViewItensSelecionados));
        assertEquals(1, itens(resumo, R.id.recyclerViewItensAguardandoDisponibilidade));
        cidade(resumo, "Campinas");
        resumo.finalizarRequisicaoKit(null);
        esperar();

        JsonObject inspecao = ultima("inspecoes");
        // The inspection belongs to the inspected technician, 120, and records 103 as the
        // evaluator. The requisition goes to 120 as well.
        assertEquals(120, inspecao.get("usuRecno").getAsInt());
        assertEquals(103, inspecao.get("usuRecnoAvaliador").getAsInt());
        JsonObject requisicao = ultima("requisicoes");
        assertEquals(120, requisicao.get("usuRecno").getAsInt());
        JsonObject capacete = requisicao.getAsJsonArray("requisicaoProduto").get(0).getAsJsonObject();
        assertEquals(9501, capacete.getAsJsonObject("produto").get("proRecno").getAsInt());
        assertEquals(1, capacete.get("rqpQuantidade").getAsInt());
        assertTrue(mensagem().endsWith("gerada para retirada em Campinas."));
    }

    @Test
    public void pesquisaSemIdTelEFinalizarSemCidadeAvisam() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 103);
        // Advancing with no kit loaded only shows a toast.
        tela.btnAvancar(null);
        assertEquals("Não encontrado itens para Inspeção.", toast());
        tela.findViewById(R.id.checkboxAvaliarOutroUsuario).performClick();
        // An empty IDTel is refused with a toast.
        pesquisar(tela, "");
        assertEquals("Informe um IDTel válido para a pesquisa", toast());
        pesquisar(tela, "TEC0000120");
        marcar(tela, 1, 1);

        InspecaoKitEpiResumoActivity resumo = avancar(tela);
        // Finalizing with no city chosen shows a toast and stores nothing; the inspections array
        // must still be empty.
        resumo.finalizarRequisicaoKit(null);
        esperar();
        assertEquals("Selecione uma cidade antes de finalizar", toast());
        assertEquals(0, servidor.data.getAsJsonArray("inspecoes").size());

        // User 104's token is expired, so no kit loads in a fresh process.
        InspecaoKitEpiActivity.kitInspecaoDto = null;
        // With the static kit field cleared, anything the list shows can only come from the
        // server's reply for user 104.
        tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 104);
        tela.btnAvancar(null);
        assertEquals("Não encontrado itens para Inspeção.", toast());
        tela.findViewById(R.id.checkboxAvaliarOutroUsuario).performClick();
    }

    @Test
    public void soPesquisaOutroTecnicoQuemEAvaliador() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 102);
        tela.findViewById(R.id.checkboxAvaliarOutroUsuario).performClick();
        // User 102 may tick the box, but the search itself is refused for lack of permission.
        pesquisar(tela, "TEC0000120");
        assertEquals("Usuário sem permissão para avaliar o kit de outro técnico", mensagem());

        tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 103);
        // On this fresh screen for evaluator 103 the search handler is called without ticking the
        // box, and an unknown IDTel gets the not-found message.
        pesquisar(tela, "TEC9999999");
        assertEquals("Nenhum usuário localizado com o IDTel informado", mensagem());
    }

    @Test
    public void cadaItemPrecisaDeSituacaoTamanhoEQuantidadeValidos() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 102);
        // Each advance stops at the first failing item, in list order. Here row 0 still has
        // neither OK nor replace set.
        tela.btnAvancar(null);
        assertEquals("O EPI Capacete necessita que seja informado se necessita Repor/OK.", mensagem());
        marcar(tela, 0, 1);
        marcar(tela, 1, 2);
        // A blank entry counts as no size chosen.
        tamanho(tela, 1, " ");
        tela.btnAvancar(null);
        assertEquals("O EPI Luva de vaqueta  exige Tamanho/Numeração. Selecione a opção desejada.", mensagem());
        tamanho(tela, 1, "8");
        // With the size set, the replacement quantity is still zero.
        tela.btnAvancar(null);
        assertEquals("O EPI Luva de vaqueta  selecionado está com quantidade igual a zero. Verifique antes de prosseguir.", mensagem());

        // A quantity of 3 is above the standard quantity of 2.0 and is rejected at once with a
        // toast.
        digitar(tela, 1, "3");
        assertEquals("Aviso: Valor informado maior que o quantidade padrão. Digite novamente a quantidade.", toast());
        // "0,5" uses a decimal comma and is read as 0.5. The message shows saldo plus replacement
        // as 1.5, so the saldo is 1.0, and 1.5 is under the standard 2.0, so the advance is
        // refused.
        digitar(tela, 1, "0,5");
        tela.btnAvancar(null);
        assertEquals("O EPI Luva de vaqueta está com quantidade informada menor que a quantidade padrão."
                + "\n\nSaldo + Quantidade Reposição: 1.5\nQuantidade Padrão: 2.0", mensagem());
        // A quantity of 1.5 brings the sum to 2.5, which meets 2.0, but this item does not allow
        // fractions.
        digitar(tela, 1, "1,5");
        tela.btnAvancar(null);
        assertEquals("O EPI Luva de vaqueta não permite quantidade fracionada. Favor ajustar antes de prosseguir.", mensagem());
        // None of the failed advances may have started the summary.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void kitTodoOkRegistraAInspecaoSemRequisicao() {
        InspecaoKitEpiActivity tela = abrirPeloMenu(InspecaoKitEpiActivity.class, 101);
        // One click on each row marks both OK, so nothing needs replacing.
        marcar(tela, 0, 1);
        marcar(tela, 1, 1);

        // With nothing to request, the summary only prompts by toast to finalize.
        InspecaoKitEpiResumoActivity resumo = avancar(tela);
        assertEquals("Clique em finalizar para registro de inspeção de EPI", toast());
        resumo.finalizarRequisicaoKit(null);
        esperar();

        assertEquals("Inspeção de EPI registrada com sucesso.", mensagem());
        assertEquals(101, ultima("inspecoes").get("usuRecno").getAsInt());
        // The stored inspection has no requisition number because no requisition was created.
        assertFalse(ultima("inspecoes").has("reqRecno"));
    }
}
