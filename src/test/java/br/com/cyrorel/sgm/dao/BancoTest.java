/*
 * Checks the SQLite schema that SgmHelper.getDatabase returns, both for a database it builds from
 * nothing and for older files it must bring up to version 48. The upgrade tests first write a
 * small old schema by hand into SgmDatabase.db, stamp it with setVersion and close it, and only
 * then call getDatabase, so every assertion reads the state the helper leaves. ctx, ler (query
 * results as strings) and colunas (a table's column names) come from BancoLocal.
 */
package br.com.cyrorel.sgm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BancoTest extends BancoLocal {

    @Test
    public void bancoNovoTemTodasAsTabelas() {
        // No file is written before this call, so this covers the schema the helper builds on its
        // own.
        SQLiteDatabase db = SgmHelper.getDatabase(ctx);

        assertEquals(48, db.getVersion());
        // containsAll rather than equality, so other tables listed in sqlite_master do not fail
        // the check; only a missing name does.
        assertTrue(ler("SELECT name FROM sqlite_master WHERE type = 'table'").containsAll(Arrays.asList(
                "MENU", "SALDO_VOLANTE", "SEGMENTO", "LOCALIDADE", "OBRA", "RESUMO", "RESUMO_ITEM", "USUARIO",
                "PRODUTO", "RETIRADA", "RETIRADA_ITEM", "OPERADORA", "RESUMO_BKP", "RESUMO_ITEM_BKP",
                "TRANSFERENCIA", "TRANSFERENCIA_ITEM", "SALDO_VOLANTE_BKP", "SALDO_VOLANTE_ESTORNO", "SERVICO_PDA",
                "IMAGEM", "PRODUTO_OPERADORA", "PRODUTO_REGRA", "RETIRADA_JUSTIFICATIVA")));
    }

    @Test
    public void bancoDaVersao35SobePelosScriptsAte48() {
        // Only a few tables are made here; PRODUTO_REGRA and RETIRADA_JUSTIFICATIVA are not, so
        // the checks below also prove the upgrade creates them.
        SQLiteDatabase antigo = ctx.openOrCreateDatabase("SgmDatabase.db", Context.MODE_PRIVATE, null);
        for (String sql : new String[]{
                "CREATE TABLE RESUMO(_ID INTEGER PRIMARY KEY, USU_RECNO INTEGER)",
                "CREATE TABLE RESUMO_ITEM(APP_RECNO INTEGER)",
                "CREATE TABLE RETIRADA_ITEM(REI_RECNO INTEGER)",
                "CREATE TABLE SERVICO_PDA(_ID INTEGER PRIMARY KEY, USU_RECNO_SERVICO INTEGER, SEI_NUMERO_SERVICO TEXT)",
                "CREATE TABLE IMAGEM(_ID INTEGER PRIMARY KEY)",
                "CREATE TABLE SEGMENTO(_ID INTEGER PRIMARY KEY)",
                "CREATE TABLE PRODUTO(_ID INTEGER PRIMARY KEY, PRO_RECNO INTEGER)",
                "CREATE TABLE SALDO_VOLANTE_ESTORNO(_ID INTEGER PRIMARY KEY, USU_RECNO INTEGER NOT NULL)",
                "INSERT INTO SERVICO_PDA(USU_RECNO_SERVICO, SEI_NUMERO_SERVICO) VALUES (75647, '0407015072'), (75647, '1')",
                "INSERT INTO PRODUTO(PRO_RECNO) VALUES (10)",
                "INSERT INTO RESUMO(USU_RECNO) VALUES (7)"}) {
            antigo.execSQL(sql);
        }
        // The stored version is 35, so every step after 35 up to 48 is expected to have been
        // applied.
        antigo.setVersion(35);
        // Closed before getDatabase so the helper opens the file after these writes are complete.
        antigo.close();

        SQLiteDatabase db = SgmHelper.getDatabase(ctx);

        assertEquals(48, db.getVersion());
        String[][] novas = {
                {"SERVICO_PDA", "RMR_RECNO", "RMR_TOTAL_MATERIAIS_REGRA", "APV_RECNO", "APV_NUMERO_TERMO", "RET_RECNO", "SEI_OBSERVACAO"},
                {"IMAGEM", "RET_RECNO", "IMG_URL_REJEITADO"},
                {"RETIRADA_ITEM", "RMR_RECNO", "PRO_QTD_INTEGRADO"},
                {"RESUMO_ITEM", "PRO_QTD_INTEGRADO"},
                {"SEGMENTO", "OPS_EXIBE_APLIC_RET_PDA", "OPS_EXIBE_MAT_SERIALIZADO", "OPS_TIPO_SERVICO", "OPS_PERMITE_APLICAR_MATERIAL_RETIRADA"},
                {"RESUMO", "APV_ORDEM_SERVICO", "RES_DATA_INICIO_APLICACAO", "RES_DATA_FIM_APLICACAO",
                        "RES_TEMPO_GASTO_EM_SEGUNDOS", "RES_VERSAO_ANDROID", "RES_MODELO_APARELHO", "RES_STATUS_INTERNET"},
                {"SALDO_VOLANTE_ESTORNO", "DATA_ESTORNO", "NUMERO_SERVICO", "MOTIVO_ESTORNO"},
                {"PRODUTO_REGRA", "PRO_RECNO", "RMP_DEVOLUCAO_OBRIGATORIA", "RMR_RECNO"},
                {"RETIRADA_JUSTIFICATIVA", "REJ_RECNO", "REJ_DESCRICAO"}};
        for (String[] tabela : novas) {
            // subList(1, length) drops the table name at index 0, so the IMAGEM row checks
            // RET_RECNO and IMG_URL_REJEITADO; on failure the message prints the actual columns.
            assertTrue(tabela[0] + " " + colunas(db, tabela[0]),
                    colunas(db, tabela[0]).containsAll(Arrays.asList(tabela).subList(1, tabela.length)));
        }
        // The data scripts ran too (v38 empties PRODUTO, v47 drops three services), and RESUMO kept its row.
        assertEquals(Arrays.asList("1"), ler("SELECT SEI_NUMERO_SERVICO FROM SERVICO_PDA"));
        // PRODUTO held one row (PRO_RECNO 10) before the upgrade and must end with none.
        assertEquals(Arrays.asList("0"), ler("SELECT COUNT(*) FROM PRODUTO"));
        // The RESUMO row written at version 35 must survive the changes made to that table.
        assertEquals(Arrays.asList("7"), ler("SELECT USU_RECNO FROM RESUMO"));
    }

    @Test
    public void bancoDaVersao40ComAJustificativaJaCriadaGanhaAOrdemDeServico() {
        // v22/v23 already made RETIRADA_JUSTIFICATIVA and IMAGEM.IMG_URL_REJEITADO; v41 still adds the RESUMO column.
        SQLiteDatabase antigo = ctx.openOrCreateDatabase("SgmDatabase.db", Context.MODE_PRIVATE, null);
        // RESUMO is made without APV_ORDEM_SERVICO, so the final assertion passes only if the
        // upgrade adds it.
        antigo.execSQL("CREATE TABLE RESUMO(_ID INTEGER PRIMARY KEY, USU_RECNO INTEGER)");
        antigo.execSQL("CREATE TABLE IMAGEM(_ID INTEGER PRIMARY KEY, IMG_URL_REJEITADO TEXT)");
        antigo.execSQL("CREATE TABLE RETIRADA_JUSTIFICATIVA(_ID INTEGER PRIMARY KEY, REJ_RECNO INTEGER, REJ_DESCRICAO TEXT)");
        antigo.setVersion(40);
        antigo.close();

        // getDatabase must finish on a file where the justification table and the rejected-image
        // column already exist; an exception here fails the test before the column check.
        assertTrue(colunas(SgmHelper.getDatabase(ctx), "RESUMO").contains("APV_ORDEM_SERVICO"));
    }
}
