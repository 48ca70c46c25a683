/*
 * Exercises the DAOs for the offline reference data: products with their operator links and rules,
 * operators, segments, localities with obras, users and menus. Each test writes models through a
 * DAO, reads them back through its queries and compares them with equals, then calls the delete
 * methods and checks that the same queries come back empty. Steps inside a test depend on order,
 * since later reads see the rows that earlier inserts and deletes left. Where a query fills fields
 * differently from another, the expected model is changed between assertions to match.
 */
package br.com.cyrorel.sgm.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import br.com.cyrorel.sgm.core.model.Localidade;
import br.com.cyrorel.sgm.core.model.MenuPrincipal;
import br.com.cyrorel.sgm.core.model.Obra;
import br.com.cyrorel.sgm.core.model.Operadora;
import br.com.cyrorel.sgm.core.model.Produto;
import br.com.cyrorel.sgm.core.model.ProdutoOperadora;
import br.com.cyrorel.sgm.core.model.Segmento;
import br.com.cyrorel.sgm.core.model.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reference tables the app keeps offline: what is stored comes back, and the deletes empty them. */
@RunWith(RobolectricTestRunner.class)
public class CadastroDaoTest extends BancoLocal {

    /**
     * Builds a product with fixed unit, flags and rule 9. Only the recno, description and
     * mandatory-return flag vary, and the code is "P" plus the recno, so 10 gives P10.
     */
    private static Produto produto(int pro, String descricao, String devolucao) {
        return Produto.builder().proRecno(pro).proCodigo("P" + pro).proDescricao(descricao).idUnidadeMedida(3)
                .undCodigo("M").proExigeLote("N").proExigeComplemento("S").proPermiteFracionado("S")
                .proMaterialProprio("D").rmpDevolucaoObrigatoria(devolucao).rmrRecno(9).build();
    }

    @Test
    public void produtosOperadorasERegras() {
        ProdutoDAO produtos = new ProdutoDAO(ctx);
        Produto cabo = produto(10, "CABO DROP", null);
        produtos.inserir(cabo);
        produtos.inserir(produto(11, "CONECTOR", null));
        // What the table does not hold comes back as the DAO's defaults.
        cabo.setRmrRecno(0);
        cabo.setRmpDevolucaoObrigatoria("N");
        cabo.setFlagProdutoRegra("N");
        assertEquals(Collections.singletonList(cabo), produtos.listarProduto("CABO"));
        // pesquisarProduto fills proComplementar with "S" where listarProduto does not, so the
        // same object is adjusted before the second comparison.
        cabo.setProComplementar("S");
        assertEquals(cabo, produtos.pesquisarProduto("10"));
        assertEquals(Arrays.asList("CABO DROP", "CONECTOR"), produtos.listarProdutoAutoComplete());

        ProdutoOperadoraDAO vinculos = new ProdutoOperadoraDAO(ctx);
        ProdutoOperadora po = new ProdutoOperadora();
        po.setOprRecno(4);
        po.setProRecno(10);
        vinculos.inserir(po);
        // One link exists, so possuiRegistros gives 1. Product 10 is linked to operator 4 (1);
        // product 11 is not (0).
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(vinculos.possuiRegistros(),
                vinculos.possuiProdutoOperadora(10, 4), vinculos.possuiProdutoOperadora(11, 4)));
        assertEquals(Collections.singletonList("CABO DROP"), produtos.listarProdutoOperadoraAutoComplete(4));
        assertEquals(10, produtos.listarProdutoOperadora("DROP", 4).get(0).getProRecno());
        // Operator 5 has no link, so the product is not found even though its description matches.
        assertEquals(0, produtos.listarProdutoOperadora("DROP", 5).size());
        vinculos.excluirTodos();
        produtos.excluir();
        // Neither count can be negative, so the sum is zero only when both are zero.
        assertEquals(0, vinculos.possuiRegistros() + produtos.listarProduto("").size());

        ProdutoRegraDAO regras = new ProdutoRegraDAO(ctx);
        Produto obrigatorio = produto(10, "CABO DROP", "S");
        regras.inserir(obrigatorio);
        regras.inserir(produto(11, "CONECTOR", "N"));
        // The helper gave both products rule 9, which gives a count of 2.
        assertEquals(2, regras.retornaQuantidadeDeProdutoPorRegra(9));
        // Rows read through ProdutoRegraDAO carry flagProdutoRegra "S"; ProdutoDAO returned "N".
        obrigatorio.setFlagProdutoRegra("S");
        assertEquals(Collections.singletonList(obrigatorio), regras.listarProdutoRegra("CAB"));
        obrigatorio.setProComplementar("S");
        assertEquals(obrigatorio, regras.pesquisarProdutoRegra(10, 9));
        assertEquals(obrigatorio, regras.pesquisarProduto(10));
        // This list returns proComplementar as a single space and a retirada quantity of 1.
        // CONECTOR, stored with "N", is not in it.
        obrigatorio.setProComplementar(" ");
        obrigatorio.setProQtdeRetirada(1);
        assertEquals(Collections.singletonList(obrigatorio), regras.listarProdutoDevolucaoObrigatoria(9, "S"));
        assertEquals(2, regras.listarProduto(9).size());
        regras.excluir();
        assertEquals(0, regras.retornaQuantidadeDeProdutoPorRegra(9));
    }

    private static Segmento segmento(int seg, String descricao, String exibeAplicRet) {
        Segmento s = new Segmento();
        s.setSegRecno(seg); s.setSegDescricao(descricao); s.setOprRecno(4); s.setOpsExibeAplicRetPda(exibeAplicRet);
        s.setSegExigeNumeroOS("S"); s.setSegTipoMaterial("T"); s.setSegExibeMateriaisDePara("N"); s.setSegObraEstoqueFisico("N");
        s.setOpsUtilizaCodSeguranca("N"); s.setOpsExigeProtocolo("S"); s.setOpsUtilizaTipoServicoMud("N"); s.setOpsExigeFotos("S");
        s.setOpsQtdeFotos(2); s.setOpsQtdeMaximaFotos(5); s.setSegGerarRvt("N"); s.setOpsTestePiloto("N");
        s.setOpsPermiteImagemGaleriaPda("S"); s.setOpsUsuarioTeste("N"); s.setOpsExibeMatSerializado("S");
        s.setOpsTipoServico("I"); s.setOpsPermiteAplicarMaterialRetirada("S");
        return s;
    }

    @Test
    public void operadorasSegmentosLocalidadesEObras() {
        OperadoraDAO operadoras = new OperadoraDAO(ctx);
        Operadora vivo = new Operadora();
        vivo.setOprRecno(4);
        vivo.setOprDescricao("VIVO");
        Operadora claro = new Operadora();
        claro.setOprRecno(2);
        claro.setOprDescricao("CLARO");
        operadoras.inserir(vivo);
        operadoras.inserir(claro);
        // CLARO comes first although VIVO was inserted first, so the list is ordered rather than
        // kept in insertion order.
        assertEquals(Arrays.asList(claro, vivo), operadoras.listarOperadora());
        assertEquals(vivo, operadoras.pesquisarOperadora("4"));
        operadoras.excluir();
        assertEquals(0, operadoras.listarOperadora().size());

        SegmentoDAO segmentos = new SegmentoDAO(ctx);
        Segmento rede = segmento(1, "REDE", "S");
        Segmento varejo = segmento(2, "VAREJO", "N");
        segmentos.inserir(varejo);
        segmentos.inserir(rede);
        // With "S" only REDE, whose exibe-aplic-ret flag is "S", is returned. With "N" both come
        // back, REDE first, though VARIJO was inserted first.
        assertEquals(Collections.singletonList(rede), segmentos.listarSegmento(4, "S"));
        assertEquals(Arrays.asList(rede, varejo), segmentos.listarSegmento(4, "N"));
        assertEquals(rede, segmentos.pesquisarSegmento("1"));
        assertEquals(varejo, segmentos.pesquisarSegmentoOperadora("2", "4"));
        // A lookup that matches nothing returns an object with segRecno 0, not null, since the
        // getter is called on the result.
        assertEquals(0, segmentos.pesquisarSegmentoOperadora("2", "5").getSegRecno());
        segmentos.excluir();
        assertEquals(0, segmentos.listarSegmento(4, "N").size());

        LocalidadeDAO localidades = new LocalidadeDAO(ctx);
        ObraDAO obras = new ObraDAO(ctx);
        localidades.inserir(new Localidade(3, "CENTRO", "CT1"));
        localidades.inserir(new Localidade(8, "BAIRRO", "CT2"));
        obras.inserir(Obra.builder().obrRecno(1).obrDescricao("OBRA").segRecno(2).locRecno(3).oprRecno(4).obrCodigo("O1")
                .obrSituacao("A").obrPossuiEstoque("S").obrPossuiCodigoSeguranca("N").build());
        // BAIRRO comes before CENTRO though it was inserted after it.
        assertEquals("BAIRRO CENTRO", localidades.listarLocalidade().get(0).getLocDescricao() + " "
                + localidades.listarLocalidade().get(1).getLocDescricao());
        // Only locality 3 has an obra with segment 2 and operator 4, so exactly one row matches
        // and operator 5 finds none.
        Localidade daObra = localidades.listarLocalidadeSegmento(2, 4).get(0);
        assertEquals("3 CENTRO CT1", daObra.getLocRecno() + " " + daObra.getLocDescricao() + " " + daObra.getLocCt());
        assertEquals(1, localidades.listarLocalidadeSegmento(2, 4).size());
        assertEquals(0, localidades.listarLocalidadeSegmento(2, 5).size());
        assertEquals("CT2", localidades.pesquisarLocalidade("8").getLocCt());
        obras.excluir();
        // After the obras are deleted the same query is empty, though locality 3 still exists, so
        // the match goes through OBRA.
        assertEquals(0, localidades.listarLocalidadeSegmento(2, 4).size());
        localidades.excluir();
        assertEquals(0, localidades.listarLocalidade().size());
    }

    @Test
    public void usuarioEMenu() {
        UsuarioDAO usuarios = new UsuarioDAO(ctx);
        Usuario ana = new Usuario();
        ana.setUsuRecno(7);
        ana.setUsuLogin("ID-ANA");
        ana.setUsu_senha("s1");
        usuarios.inserir(ana);
        assertEquals(ana, usuarios.pesquisarUsuario("7"));
        ana.setUsu_senha("s2");
        // alterar returns true here because the row with recno 7 exists and is updated.
        assertTrue(usuarios.alterar(ana));
        assertEquals("s2", usuarios.pesquisarUsuario("7").getUsu_senha());
        // A missing user comes back as an object whose password is a single space rather than
        // null.
        assertEquals(" ", usuarios.pesquisarUsuario("9").getUsu_senha());
        ana.setUsuRecno(9);
        // No user has recno 9, so the update changes nothing and returns false.
        assertFalse(usuarios.alterar(ana));

        MenuPrincipalDAO menus = new MenuPrincipalDAO(ctx);
        MenuPrincipal saldo = new MenuPrincipal();
        saldo.setIdMenu("3");
        saldo.setForm("SaldoVolanteFiltroActivity");
        saldo.setDescricao("SALDO");
        saldo.setIdUsuario(7);
        menus.inserir(saldo);
        // Menus are looked up by the user id as text; user 8 has none.
        assertEquals(Collections.singletonList(saldo), menus.listarMenu("7"));
        assertEquals(0, menus.listarMenu("8").size());
        menus.excluir("7");
        assertEquals(0, menus.listarMenu("7").size());
    }
}
