/*
 * Exercises the DAOs for movement records: retiradas with items and justifications, transferências
 * with items, the volante balance with backups and estornos, aplicações (resumo) with items and
 * images, and PDA services. Each test runs one life cycle in order. It inserts, reads back and
 * compares with equals, then moves the record through updates such as taking a server number,
 * being marked integrated, closed or cancelled, and checks which lists it enters or leaves. Local
 * ids returned by inserir are set on the models before comparing. Item totals for retiradas and
 * aplicações come back cut to two decimals. Several queries also depend on rows of other tables,
 * such as operator links or open aplicações.
 */
package br.com.cyrorel.sgm.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.cyrorel.sgm.core.model.Imagem;
import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.core.model.ProdutoOperadora;
import br.com.cyrorel.sgm.core.model.Resumo;
import br.com.cyrorel.sgm.core.model.ResumoItem;
import br.com.cyrorel.sgm.core.model.Retirada;
import br.com.cyrorel.sgm.core.model.RetiradaItem;
import br.com.cyrorel.sgm.core.model.RetiradaJustificativa;
import br.com.cyrorel.sgm.core.model.SaldoVolante;
import br.com.cyrorel.sgm.core.model.ServicoPda;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;
import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Retiradas, transferências, saldo do volante, aplicações (resumo) and serviços: what is stored comes back. */
@RunWith(RobolectricTestRunner.class)
public class MovimentoDaoTest extends BancoLocal {

    /**
     * Fixes unit 3, user 7, rule 9 and integrated quantity 0.5. Product 10 gives code P10 and
     * description PRODUTO 10.
     */
    private static RetiradaItem item(int rei, int ret, int pro, double qtde, String serial) {
        RetiradaItem i = new RetiradaItem();
        i.setRei_recno(rei);
        i.setRet_recno(ret);
        i.setPro_recno(pro);
        i.setPro_qtde_retirada(qtde);
        i.setPro_complementar(serial);
        i.setUnd_recno(3);
        i.setUsuRecno(7);
        i.setPro_codigo("P" + pro);
        i.setPro_descricao("PRODUTO " + pro);
        i.setRmr_recno(9);
        i.setProQtdeIntegrado(0.5);
        return i;
    }

    @Test
    public void retiradaSeusItensEJustificativas() {
        RetiradaDAO retiradas = new RetiradaDAO(ctx);
        RetiradaItemDAO itens = new RetiradaItemDAO(ctx);
        Retirada r = new Retirada();
        // Every column is set so the row read back can be compared whole with equals.
        r.setObr_recno(1); r.setSeg_recno(2); r.setLoc_recno(3); r.setUsu_recno(7); r.setOpr_recno(4);
        r.setSer_recno(5); r.setSei_recno(6); r.setRet_integrado("N"); r.setRet_tipo_servico("I");
        r.setRet_numero_os_bd("OS1"); r.setRet_terminal("T1"); r.setRet_observacao("OBS"); r.setRet_data_retirada("02/01/2024");
        r.setRet_quantidade_total(2.5); r.setRet_situacao("A"); r.setRet_ordem_servico("ORD"); r.setRet_numero_termo("TR");
        r.setRet_sem_materiais("N"); r.setRet_numero_bo("BO"); r.setRet_justificativa("J");

        // inserir returns the new row id as a long. It is set on r so that r carries the same
        // local id as the row read back.
        int id = (int) retiradas.inserir(r);
        r.setId(id);
        // Gives the id of the latest retirada, which is the only one here.
        assertEquals(id, retiradas.pesquiserUltimoRegistro());
        assertEquals(Collections.singletonList(r), retiradas.listarRetirada());
        assertEquals(Collections.singletonList(r), retiradas.retiradaListarTodos("7"));
        // A second withdrawal that differs only in RET_RECNO is listed on its own.
        int segunda = (int) retiradas.inserir(r);
        // Takes the local id and sets the server number, so the second row gets RET_RECNO 501.
        retiradas.atualizarRetirada(segunda, 501);
        assertEquals(2, retiradas.retiradaListarTodos("7").size());
        // No withdrawal has the server number `segunda`: the one whose local _ID it equals keeps its total.
        retiradas.atualizaQuantidadeTotal(segunda, 9);
        assertEquals(2.5, retiradas.getQuantidadeTotalProduto(501), 0);
        // excluirRetirada takes the local id as text. This removes the second row and leaves only
        // id.
        retiradas.excluirRetirada(String.valueOf(segunda));

        // With no items the next item number is 1.
        assertEquals(1, itens.getReiRecno(id));
        RetiradaItem i1 = item(1, id, 10, 1.25, "SN1");
        RetiradaItem i2 = item(2, id, 11, 2.333, null);
        itens.inserir(i1);
        itens.inserir(i2);
        assertEquals(Arrays.asList(i1, i2), itens.listarRetiradaItem("7", String.valueOf(id)));
        assertEquals(3, itens.getReiRecno(id));
        // With item 1 gone the next number is still 3: 2 is item 2's.
        itens.excluirItem(String.valueOf(id), "1");
        assertEquals(3, itens.getReiRecno(id));
        itens.inserir(i1);
        // Item 1 was inserted again, so the total is 1.25 + 2.333 = 3.583. It comes back as
        // exactly 3.58, with a delta of 0.
        assertEquals(3.58, itens.getQuantidadeTotalProduto(id), 0);
        // SN1 is recorded only for product 10; product 11's item has no serial.
        assertTrue(itens.validarProdutoSerial(10, "SN1"));
        assertFalse(itens.validarProdutoSerial(11, "SN1"));
        i1.setPro_qtde_retirada(4);
        itens.alterar(i1);
        itens.excluirItem(String.valueOf(id), "2");
        // Only item 1 remains, with the quantity of 4 written by alterar.
        assertEquals(Collections.singletonList(i1), itens.listarRetiradaItem("7", String.valueOf(id)));

        // The server numbers the retirada: it and its items move to RET_RECNO 500.
        retiradas.atualizarRetirada(id, 500);
        // Items are moved using the local id and the new number as text, so later item queries use
        // 500.
        itens.atualizarItemRetirada(id, "500");
        // The item total is now read by RET_RECNO 500 (4.0) and written back to the retirada under
        // that same number.
        retiradas.atualizaQuantidadeTotal(500, itens.getQuantidadeTotalProduto(500));
        assertEquals(1, itens.listarRetiradaItem("7", "500").size());
        assertEquals(4.0, retiradas.getQuantidadeTotalProduto(500), 0);
        assertEquals(500, retiradas.listarAjusteRetirada("7").get(0).getRet_recno());
        // While numbered but not yet integrated, the retirada counts as pending adjustment. After
        // atualizarStatusIntegrado it no longer does.
        assertTrue(retiradas.verificarSePossuiRetiradaPendenteDeAjuste());

        retiradas.atualizarStatusIntegrado("7", String.valueOf(id));
        assertEquals(0, retiradas.listarRetirada().size());
        Retirada integrada = retiradas.retiradaListarTodos("7").get(0);
        // After integration the row leaves listarRetirada but stays in retiradaListarTodos. It has
        // integrado S, situação F and an observação of a single space.
        assertEquals("S F  ", integrada.getRet_integrado() + " " + integrada.getRet_situacao() + " " + integrada.getRet_observacao());
        assertFalse(retiradas.verificarSePossuiRetiradaPendenteDeAjuste());

        // After this call the row is back in listarRetirada, carrying the new observação.
        retiradas.atualizaObsRetirada(500, "REJEITADA", "A", "N");
        assertEquals("REJEITADA", retiradas.listarRetirada().get(0).getRet_observacao());
        // Cancels by service 5 and item 6, the values set on the retirada. Situação becomes C, and
        // a cancelled row is not in the adjustment list.
        retiradas.atualizaServicoCanceladoRetirada(5, 6);
        assertEquals("C", retiradas.listarRetirada().get(0).getRet_situacao());
        assertEquals(0, retiradas.listarAjusteRetirada("7").size());
        // Deleting by local id still works after the server number changed to 500.
        retiradas.excluirRetirada(String.valueOf(id));
        assertEquals(0, retiradas.retiradaListarTodos("7").size());

        RetiradaJustificativaDAO justificativas = new RetiradaJustificativaDAO(ctx);
        RetiradaJustificativa sem = new RetiradaJustificativa();
        sem.setRejRecno(2);
        sem.setRejDescricao("SEM MATERIAL");
        RetiradaJustificativa avaria = new RetiradaJustificativa();
        avaria.setRejRecno(1);
        avaria.setRejDescricao("AVARIA");
        justificativas.inserir(sem);
        justificativas.inserir(avaria);
        // AVARIA comes before SEM MATERIAL though it was inserted after it.
        assertEquals(Arrays.asList(avaria, sem), justificativas.listar());
        justificativas.excluir();
        assertEquals(0, justificativas.listar().size());
    }

    @Test
    public void transferenciaEItens() {
        TransferenciaVolanteDAO transferencias = new TransferenciaVolanteDAO(ctx);
        TransferenciaVolanteItemDAO itens = new TransferenciaVolanteItemDAO(ctx);
        TransferenciaVolante t = new TransferenciaVolante();
        t.setUsuRecnoOrigem(101); t.setUsuRecnoDestino(102); t.setUsuNomeDestino("Bruno");
        t.setTrmDataCadastro("02/01/2024"); t.setTrmObservacao("OBS"); t.setTrmSituacao("A"); t.setOprRecno(4);

        // The local id keys the items and every later call except atualizarDados.
        int id = (int) transferencias.inserir(t);
        TransferenciaVolanteItem a = new TransferenciaVolanteItem();
        a.setTrmRecno(id); a.setProRecno(10); a.setProCodigo("P10"); a.setProDescricao("CABO"); a.setTmpQuantidade(1.5);
        a.setClmRecno(1); a.setClmDescricao("NOVO"); a.setLotRecno(3); a.setLotCodigo("L3"); a.setComplemento("SN1");
        TransferenciaVolanteItem b = new TransferenciaVolanteItem();
        b.setTrmRecno(id); b.setProRecno(11); b.setTmpQuantidade(2.25);
        // Each item's id is taken from its own insert so the listed items compare equal.
        a.setId((int) itens.inserir(a));
        b.setId((int) itens.inserir(b));
        assertEquals(Arrays.asList(a, b), itens.listar(id));
        // 1.5 + 2.25 = 3.75 is stored as the transferência's total.
        transferencias.atualizaQuantidadeTotal(id, itens.getQuantidadeTotalProduto(id));

        TransferenciaVolante pendente = transferencias.listarNaoIntegrados().get(0);
        assertEquals(Arrays.asList(id, 101, 102, 4), Arrays.asList(pendente.getId(), pendente.getUsuRecnoOrigem(),
                pendente.getUsuRecnoDestino(), pendente.getOprRecno()));
        assertEquals(3.75, pendente.getTrmQuantidadeTotal(), 0);
        assertEquals("02/01/2024", pendente.getTrmDataCadastro());

        transferencias.atualizarRecno(id, 900);
        // For origin user 101 the open server numbers are joined between zeros: 900 gives
        // "0,900,0", and none gives "0,0".
        assertEquals("0,900,0", transferencias.listaTraRecno("101"));
        TransferenciaVolante lida = transferencias.listarTransferencias("101").get(0);
        assertEquals(Arrays.asList(900, "Bruno", "A", "OBS"),
                Arrays.asList(lida.getTrmRecno(), lida.getUsuNomeDestino(), lida.getTrmSituacao(), lida.getTrmObservacao()));

        // The server's answer closes it: it leaves the pending lists.
        TransferenciaVolante resposta = new TransferenciaVolante();
        resposta.setTrmRecno(900); resposta.setTrmSituacao("F"); resposta.setTrmDataFechamento("03/01/2024"); resposta.setTrmObservacao("OK");
        // The answer carries only server number 900 and no local id, so the row is found by
        // TRM_RECNO.
        transferencias.atualizarDados(resposta);
        assertEquals(0, transferencias.listarNaoIntegrados().size());
        assertEquals("0,0", transferencias.listaTraRecno("101"));
        assertEquals("03/01/2024", transferencias.listarTransferencias("101").get(0).getTrmDataFechamento());

        // Cancelling works by local id and stores the date along with situação C.
        transferencias.cancelarTransferenciaLocal(id, "04/01/2024");
        lida = transferencias.listarTransferencias("101").get(0);
        assertEquals("C 04/01/2024", lida.getTrmSituacao() + " " + lida.getTrmDataCancelamento());
    }

    /**
     * Each balance belongs to user 7, with material type D and lot 0. The product, classification
     * and balance vary.
     */
    private static SaldoVolante saldo(int pro, int clm, double saldo) {
        SaldoVolante s = new SaldoVolante();
        s.setPro_recno(pro); s.setClm_recno(clm); s.setRva_saldo_atual(saldo); s.setUsu_recno(7);
        s.setPro_codigo("P" + pro); s.setPro_descricao("PRODUTO " + pro); s.setPro_exige_complemento("N");
        s.setPro_permite_fracionado("N"); s.setPro_material_proprio("D"); s.setLot_recno(0); s.setLot_codigo("L");
        s.setQtd_aplicado(0); s.setClm_descricao("C" + clm); s.setPcd_cod_prod_telefonica("PCD"); s.setPro_existe_conversao("N");
        s.setPro_data_vencimento("31/12/2030"); s.setPro_exige_foto("S"); s.setPro_caminho_foto("/f.jpg"); s.setPro_qtde_foto(2);
        return s;
    }

    @Test
    public void saldoDoVolanteEEstornos() {
        SaldoVolanteDAO saldos = new SaldoVolanteDAO(ctx);
        SaldoVolante novo = saldo(10, 1, 5);
        SaldoVolante retirado = saldo(11, 4, 2);
        saldos.inserir(novo);
        saldos.inserir(retirado);

        // Only product 10, classification 1, matches these arguments; product 11 has
        // classification 4.
        assertEquals(Collections.singletonList(novo), saldos.listarSaldoVolante("7", "D", "4", "1", "1"));
        assertEquals(2, saldos.listarSaldoVolanteTodos("7", "D", "4").size());
        assertEquals(11, saldos.listarSaldoVolanteRetirada("7", "D", "4").get(0).getPro_recno());
        // Subtracts 2 from product 10's balance of 5, leaving 3.
        saldos.subtrairSaldoVolante(10, 7, 2, 1, 0, null);
        assertEquals(3.0, saldos.pesquisarMaterial("10").getRva_saldo_atual(), 0);
        retirado.setQtd_aplicado(1.5);
        // Adds the applied quantity of 1.5 to product 11's balance of 2, giving 3.5.
        saldos.adicionarSaldoRetiradaVolante(retirado);
        assertEquals(3.5, saldos.listarSaldoVolanteRetirada("7").get(0).getRva_saldo_atual(), 0);

        ProdutoOperadoraDAO vinculos = new ProdutoOperadoraDAO(ctx);
        // Links both products to operator 4. The operator lists below return them only through
        // these links, and operator 5 has none.
        for (int pro : new int[]{10, 11}) {
            ProdutoOperadora po = new ProdutoOperadora();
            po.setOprRecno(4);
            po.setProRecno(pro);
            vinculos.inserir(po);
        }
        assertEquals(2, saldos.listarSaldoVolanteOperadora("4", "7", "N", null).size());
        // With "N" as the last argument only product 10 comes back; with null both did.
        assertEquals(10, saldos.listarSaldoVolanteOperadora("4", "7", "N", "N").get(0).getPro_recno());
        assertEquals(11, saldos.listarSaldoVolanteOperadoraRetirada("4", "7").get(0).getPro_recno());
        assertEquals(0, saldos.listarSaldoVolanteOperadora("5", "7", null, null).size());

        saldos.inserirBKP(novo);
        assertEquals(10, saldos.listarSaldoVolanteBKP("7").get(0).getPro_recno());
        saldos.excluirBKP("7");
        saldos.excluir("7");
        // Sizes cannot be negative, so zero means both the backup and the balance rows of user 7
        // are gone.
        assertEquals(0, saldos.listarSaldoVolanteBKP("7").size() + saldos.listarSaldoVolanteTodos("7", "D", "4").size());

        SaldoVolanteEstornoDAO estornos = new SaldoVolanteEstornoDAO(ctx);
        EstoqueTecnicoEstorno e = new EstoqueTecnicoEstorno();
        e.setId(77); e.setIdProduto(10); e.setCodigo("P10"); e.setDescricao("CABO"); e.setIdLote(3); e.setLote("L3");
        e.setSaldo(1.5); e.setSerial("SN1"); e.setIdPatrimonio(45); e.setPatrimonio("PAT"); e.setIdClassificacao(2);
        e.setClassificacao("USADO"); e.setIdTipoDocumento(8); e.setTipoDocumento("OS"); e.setCodigoDocumento("D1");
        e.setIdItemDocumentoOrigem(2); e.setRecnoFuncionario(7); e.setDataVencimento("31/12/2030");
        e.setDataEstorno("02/01/2024"); e.setNumeroServico("S1"); e.setMotivo("DEFEITO");
        // Any result other than -1 is taken as a stored row.
        assertNotEquals(-1, estornos.inserir(e));
        // Estornos are read back by the employee recno 7 set on the estorno.
        assertEquals(Collections.singletonList(e), estornos.listarSaldoVolanteEstorno("7"));
        estornos.excluir("7");
        assertEquals(0, estornos.listarSaldoVolanteEstorno("7").size());
    }

    /**
     * Builds an aplicação for user 7 on service 5, item 6. Only the sem-materiais flag varies.
     */
    private static Resumo resumo(String sitSemMateriais) {
        Resumo r = new Resumo();
        r.setObr_recno(1); r.setSeg_recno(2); r.setLoc_recno(3); r.setUsu_recno(7); r.setSer_recno(5); r.setSei_recno(6);
        r.setRes_integrado("N"); r.setRes_tipo_servico("I"); r.setRes_numero_os_bd("OS1"); r.setRes_terminal("T1");
        r.setRes_data_aplicacao("02/01/2024"); r.setApv_observacao("OBS"); r.setApv_quantidade_total(2.5);
        r.setApv_ordem_servico("ORD"); r.setApv_numero_termo("TR"); r.setApv_sem_materiais(sitSemMateriais);
        r.setApv_justifica_sem_materiais("J"); r.setRes_status_sinc_amazon("N"); r.setRes_status_sinc_sgm("N");
        r.setRes_qtde_amazon(1); r.setRes_qtde_sgm(2); r.setRes_data_inicio_aplicacao("08:00"); r.setRes_data_fim_aplicacao("09:00");
        r.setRes_tempo_gasto_em_segundos(3600); r.setRes_versao_android("14"); r.setRes_modelo_aparelho("X");
        r.setRes_status_internet("ON");
        return r;
    }

    @Test
    public void aplicacaoSeusItensEImagens() {
        ResumoDAO resumos = new ResumoDAO(ctx);
        Resumo r = resumo("N");
        // The row is stored with situação X but read back as A, so the expected object is changed
        // after the insert.
        r.setApv_situacao("X");
        int id = (int) resumos.inserir(r);
        r.setRes_recno(id);
        r.setApv_situacao("A");
        assertEquals(id, resumos.pesquiserUltimoRegistro());
        assertEquals(Collections.singletonList(r), resumos.listarResumo());
        assertEquals(Collections.singletonList(r), resumos.resumoListarTodos("7", "A"));
        // Gives 1 while this aplicação is open; after integration it gives 0.
        assertEquals(1, resumos.possuiAplicacaoAberta(7));

        ResumoItemDAO itens = new ResumoItemDAO(ctx);
        ResumoItem item = new ResumoItem();
        item.setAppRecno(1); item.setApvRecno(id); item.setProRecno(10); item.setLotRecno(3); item.setProQtdeAplicado(1.25);
        item.setProLote("L3"); item.setMevComplementar("SN1"); item.setUsuRecno(7); item.setClmRecno(1);
        item.setPro_codigo("P10"); item.setPro_descricao("CABO"); item.setProQtdeIntegrado(0.5);
        itens.inserir(item);
        // The same object, inserted twice with different quantities, gives two item rows.
        item.setProQtdeAplicado(2.333);
        itens.inserir(item);
        // The backup copy is not counted by listarResumoItem, which still returns two rows.
        assertNotEquals(-1, itens.inserirBKP(item));
        List<ResumoItem> lidos = itens.listarResumoItem("7", String.valueOf(id));
        assertEquals(2, lidos.size());
        ResumoItem lido = lidos.get(0);
        assertEquals(Arrays.asList(1, id, 10, 3, "L3", "SN1", 7, 1, "P10", "CABO", 1.25, 0.5),
                Arrays.asList(lido.getAppRecno(), lido.getApvRecno(), lido.getProRecno(), lido.getLotRecno(), lido.getProLote(),
                        lido.getMevComplementar(), lido.getUsuRecno(), lido.getClmRecno(), lido.getPro_codigo(),
                        lido.getPro_descricao(), lido.getProQtdeAplicado(), lido.getProQtdeIntegrado()));
        // 1.25 + 2.333 = 3.583 is stored as 3.58.
        resumos.atualizaQuantidadeTotal(id, itens.getQuantidadeTotalProduto(id));
        resumos.atualizarAplicacaoVolante(id, 300);
        // Sets the observação while integrado stays N.
        resumos.atualizaObsAplicacaoVolante(id, "AGUARDANDO", "A");
        Resumo lida = resumos.listarResumo().get(0);
        assertEquals(Arrays.asList(3.58, 300, "AGUARDANDO", "N"),
                Arrays.asList(lida.getApv_quantidade_total(), lida.getApv_recno(), lida.getApv_observacao(), lida.getRes_integrado()));

        // Integration sets situação F and integrado S, which takes the row out of listarResumo and
        // out of the open count.
        resumos.atualizarStatusIntegrado("7", String.valueOf(id), "F", "OK");
        assertEquals(0, resumos.listarResumo().size());
        assertEquals("S", resumos.resumoListarTodos("7", "F").get(0).getRes_integrado());
        assertEquals(0, resumos.possuiAplicacaoAberta(7));

        // A second aplicação of the same service, still open, is cancelled with the service; the closed one stays.
        int outra = (int) resumos.inserir(resumo("S"));
        // The new aplicação of user 7, still open with flag S, is listed as not integrated.
        assertEquals(outra, resumos.resumoListarNaoItengrados("7").get(0).getRes_recno());
        // Another user's S row is not listed for user 7.
        Resumo deOutro = resumo("S");
        deOutro.setUsu_recno(8);
        resumos.atualizaObsAplicacaoVolante((int) resumos.inserir(deOutro), "x", "S");
        assertEquals(1, resumos.resumoListarNaoItengrados("7").size());
        // Cancels the aplicação still open for service 5, item 6; the one already at F is not
        // changed.
        resumos.atualizaServicoCanceladoResumo(5, 6);
        assertEquals(outra, resumos.resumoListarTodos("7", "C").get(0).getRes_recno());
        assertEquals(1, resumos.resumoListarTodos("7", "F").size());

        ImagemDAO imagens = new ImagemDAO(ctx);
        Imagem foto = new Imagem();
        foto.setApvRecno(id); foto.setImgUrlLocal("/foto.jpg"); foto.setImgIntegradoS3("N"); foto.setImgIntegradoSGM("S");
        foto.setImgImagem(new byte[]{1, 2}); foto.setProRecno(10); foto.setUsuRecno(7); foto.setRetRecno(500);
        assertNotEquals(-1, imagens.inserir(foto));
        // The image is found by aplicação id and local path. The row read back has S3 flag S and
        // the public URL, and its SGM flag is N, though it was stored as S.
        imagens.atualizarStatusIntegradoS3(String.valueOf(id), "/foto.jpg", "https://s3/foto.jpg");
        // Columns are joined with || into one string per row, so a single equality checks six
        // values.
        assertEquals(Collections.singletonList("S N https://s3/foto.jpg 10 7 500"), ler("SELECT IMG_INTEGRADO_S3 || ' ' || "
                + "IMG_INTEGRADO_SGM || ' ' || IMG_URL_PUBLICA || ' ' || PRO_RECNO || ' ' || USU_RECNO || ' ' || RET_RECNO FROM IMAGEM"));
    }

    @Test
    public void servicosDoPdaESeusFlags() {
        ServicoPdaDAO servicos = new ServicoPdaDAO(ctx);
        ServicoPda s = new ServicoPda();
        s.setSerRecno(5); s.setSeiRecno(6); s.setOprRecno(4); s.setSegRecno(2); s.setEscRecno(1); s.setObrRecno(1);
        s.setUsuRecnoServico(7); s.setSeiTipoServico("I"); s.setSeiDataServico("2024-01-02"); s.setSeiNumeroServico("0101");
        s.setSeiTerminal("T1"); s.setSeiClienteEmpresa("CLIENTE"); s.setSeiEndereco("RUA"); s.setSeiLocalidade("CENTRO");
        s.setSeiExigeRetirada("S"); s.setSeiSincronizado("N"); s.setSeiUtilizadoAplicacao("N"); s.setSeiUtilizadoRetirada("N");
        s.setSeiCodAcionamento("AC"); s.setSeiPermiteAplicacao("S"); s.setSeiExigeAplicacao("N"); s.setSeiObservacao("OBS");
        s.setRmrRecno(9); s.setRmrTotalMateriaisRegra(1); s.setApvNumeroTermo("TR"); s.setRetRecno(0);
        // Service 5, item 6 for user 7, with rule 9 needing 1 material.
        servicos.inserir(s);

        // The rule asks for one material and PRODUTO_REGRA has none yet: not ready to sync.
        s.setFlagSincRegraRetirada("N");
        assertEquals(s, servicos.pesquisarServicoPda(5, 6));
        // A product built with only recno 10 and rule 9 is enough to count toward rule 9.
        new ProdutoRegraDAO(ctx).inserir(Produto.builder().proRecno(10).rmrRecno(9).build());
        assertEquals(1, servicos.retornaQuantidadeDeProdutoPorRegra(9));
        // Rule 9 now has one product, equal to the service's total of 1, and the flag reads S.
        assertEquals("S", servicos.listarServicoPda("7").get(0).getFlagSincRegraRetirada());
        assertEquals(6, servicos.listarRetiradaServicoPda("7").get(0).getSeiRecno());
        assertEquals(Arrays.asList(9, 1), Arrays.asList(servicos.listarServicoComRegra().get(0).getRmrRecno(),
                servicos.listarServicoComRegra().get(0).getRmrTotalMateriaisRegra()));

        servicos.atualizaServicoPdaIntegrado(5, 6);
        servicos.atualizaServicoUtilizado(5, 6);
        // Both flags read S, and listarServicoPda no longer returns the service.
        assertEquals("S S", servicos.pesquisarServicoPda(5, 6).getSeiSincronizado() + " "
                + servicos.pesquisarServicoPda(5, 6).getSeiUtilizadoAplicacao());
        assertEquals(0, servicos.listarServicoPda("7").size());
        s.setApvRecno(300);
        // The model carries apvRecno 300. After this call the service is listed again with that
        // number.
        servicos.atualizaServicoPdaIntegradoExistente(s);
        assertEquals(300, servicos.listarServicoPda("7").get(0).getApvRecno());
        // An open aplicação of the service hides it from the aplicação list.
        new ResumoDAO(ctx).inserir(resumo("N"));
        assertEquals(0, servicos.listarServicoPda("7").size());

        servicos.atualizaRetiradaServicoUtilizado(5, 6);
        // Once it is used for a retirada, the service leaves both the retirada list and the rule
        // list.
        assertEquals(0, servicos.listarRetiradaServicoPda("7").size() + servicos.listarServicoComRegra().size());
        servicos.atualizaServicoCancelado(5, 6);
        // Cancelling sets both usage flags to C.
        assertEquals("C C", servicos.pesquisarServicoPda(5, 6).getSeiUtilizadoAplicacao() + " "
                + servicos.pesquisarServicoPda(5, 6).getSeiUtilizadoRetirada());
        servicos.excluir();
        // After excluir the lookup returns an object with serRecno 0 rather than null.
        assertEquals(0, servicos.pesquisarServicoPda(5, 6).getSerRecno());
    }
}
