/*
 * Stores and queries Resumo records in the RESUMO SQLite table through a database handle obtained
 * once at construction. The column constants feed CREATE_TABLE, the projection used by every list
 * query, and the ContentValues keys of the insert and update methods. A column change therefore
 * has to be made in each of those places and in the four identical cursor-to-Resumo mapping loops.
 * The APV_SITUACAO letter drives each record's life cycle: inserts always start at "A", a service
 * cancellation moves "A" rows to "C", and the two status updates write the caller's letter while
 * also setting RES_INTEGRADO to "S", except when atualizaObsAplicacaoVolante is given "A". The
 * list methods then pick rows by user, by that letter, by RES_INTEGRADO and by whether APV_RECNO
 * is still 0, and each query method closes its cursor before returning.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Resumo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs a single statement on db and none opens a transaction itself, so an insert
 * followed by the update methods is applied step by step unless the caller wraps them.
 */
public class ResumoDAO {
    /**
     * Set once in the constructor from SgmHelper.getDatabase and used by every method; this class
     * never closes it.
     */
    private SQLiteDatabase db;

    public static final String TABLE_NAME = "RESUMO";

    /**
     * Declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid alias: inserir leaves it out
     * and SQLite assigns it. The value read back becomes Resumo's res_recno, the key that the
     * update methods take as res_recno.
     */
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_OBR_RECNO = "OBR_RECNO";
    public static final String TABLE_FIELD_SEG_RECNO = "SEG_RECNO";
    public static final String TABLE_FIELD_LOC_RECNO = "LOC_RECNO";
    public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";
    /**
     * atualizarStatusIntegrado and atualizaObsAplicacaoVolante write "S" here; listarResumo treats
     * "N" as one reason to include a row.
     */
    public static final String TABLE_FIELD_RES_INTEGRADO = "RES_INTEGRADO";
    public static final String TABLE_FIELD_RES_TIPO_SERVICO = "RES_TIPO_SERVICO";
    public static final String TABLE_FIELD_RES_NUMERO_OS_BD = "RES_NUMERO_OS_BD";
    public static final String TABLE_FIELD_RES_TERMINAL = "RES_TERMINAL";
    public static final String TABLE_FIELD_RES_DATA_APLICACAO = "RES_DATA_APLICACAO";
    /**
     * Set first by inserir and later by atualizarAplicacaoVolante. The filters single out 0:
     * listarResumo includes such rows, and resumoListarNaoItengrados excludes "C" rows that still
     * hold 0. Two list methods sort on this column, descending.
     */
    public static final String TABLE_FIELD_APV_RECNO = "APV_RECNO";
    public static final String TABLE_FIELD_APV_OBSERVACAO = "APV_OBSERVACAO";
    public static final String TABLE_FIELD_APV_QUANTIDADE_TOTAL = "APV_QUANTIDADE_TOTAL";
    /**
     * Letter codes used in this class: inserir always writes "A" and
     * atualizaServicoCanceladoResumo turns "A" into "C". listarResumo excludes "F" and "C" unless
     * another clause matches, and resumoListarNaoItengrados accepts "A", "S" and "C".
     */
    public static final String TABLE_FIELD_APV_SITUACAO = "APV_SITUACAO";
    public static final String TABLE_FIELD_APV_ORDEM_SERVICO = "APV_ORDEM_SERVICO";
    public static final String TABLE_FIELD_APV_NUMERO_TERMO = "APV_NUMERO_TERMO";
    public static final String TABLE_FIELD_SEI_RECNO = "SEI_RECNO";
    public static final String TABLE_FIELD_SER_RECNO = "SER_RECNO";
    /**
     * possuiAplicacaoAberta counts only rows where this column is "N".
     */
    public static final String TABLE_FIELD_APV_SEM_MATERIAIS = "APV_SEM_MATERIAIS";
    public static final String TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS = "APV_JUSTIFICA_SEM_MATERIAIS";
    public static final String TABLE_FIELD_RES_STATUS_SINC_AMAZON = "RES_STATUS_SINC_AMAZON";
    public static final String TABLE_FIELD_RES_STATUS_SINC_SGM = "RES_STATUS_SINC_SGM";
    public static final String TABLE_FIELD_RES_QTDE_AMAZON = "RES_QTDE_AMAZON";
    public static final String TABLE_FIELD_RES_QTDE_SGM = "RES_QTDE_SGM";
    public static final String TABLE_FIELD_RES_DATA_INICIO_APLICACAO = "RES_DATA_INICIO_APLICACAO";
    public static final String TABLE_FIELD_RES_DATA_FIM_APLICACAO = "RES_DATA_FIM_APLICACAO";
    public static final String TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS = "RES_TEMPO_GASTO_EM_SEGUNDOS";
    public static final String TABLE_FIELD_RES_VERSAO_ANDROID = "RES_VERSAO_ANDROID";
    public static final String TABLE_FIELD_RES_MODELO_APARELHO = "RES_MODELO_APARELHO";
    public static final String TABLE_FIELD_RES_STATUS_INTERNET = "RES_STATUS_INTERNET";

    /**
     * DDL for RESUMO with 30 columns. Its column order differs from TABLE_COLUMNS_ALL, which does
     * not matter because every read looks columns up by name with getColumnIndex.
     * APV_QUANTIDADE_TOTAL is NUMERIC, while the other numeric fields are INTEGER.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
            + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
            + TABLE_FIELD_OBR_RECNO + " INTEGER, "
            + TABLE_FIELD_SEG_RECNO + " INTEGER, "
            + TABLE_FIELD_LOC_RECNO + " INTEGER, "
            + TABLE_FIELD_USU_RECNO + " INTEGER, "
            + TABLE_FIELD_RES_INTEGRADO + " TEXT,    "
            + TABLE_FIELD_RES_TIPO_SERVICO + " TEXT,    "
            + TABLE_FIELD_RES_NUMERO_OS_BD + " TEXT,    "
            + TABLE_FIELD_RES_TERMINAL + " TEXT,    "
            + TABLE_FIELD_APV_RECNO + " INTEGER, "
            + TABLE_FIELD_APV_OBSERVACAO + " TEXT,    "
            + TABLE_FIELD_APV_QUANTIDADE_TOTAL + " NUMERIC, "
            + TABLE_FIELD_RES_DATA_APLICACAO + " TEXT,    "
            + TABLE_FIELD_APV_SITUACAO + " TEXT,    "
            + TABLE_FIELD_APV_ORDEM_SERVICO + " TEXT,    "
            + TABLE_FIELD_APV_NUMERO_TERMO + " TEXT,    "
            + TABLE_FIELD_SEI_RECNO + " INTEGER, "
            + TABLE_FIELD_SER_RECNO + " INTEGER, "
            + TABLE_FIELD_APV_SEM_MATERIAIS + " TEXT,    "
            + TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS + " TEXT, "
            + TABLE_FIELD_RES_STATUS_SINC_AMAZON + " TEXT, "
            + TABLE_FIELD_RES_STATUS_SINC_SGM + " TEXT, "
            + TABLE_FIELD_RES_QTDE_AMAZON + " INTEGER, "
            + TABLE_FIELD_RES_QTDE_SGM + " INTEGER, "
            + TABLE_FIELD_RES_DATA_INICIO_APLICACAO + " TEXT, "
            + TABLE_FIELD_RES_DATA_FIM_APLICACAO + " TEXT, "
            + TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS + " INTEGER, "
            + TABLE_FIELD_RES_VERSAO_ANDROID + " TEXT, "
            + TABLE_FIELD_RES_MODELO_APARELHO + " TEXT,  "
            + TABLE_FIELD_RES_STATUS_INTERNET + " TEXT ); ";

    /**
     * Projection passed to every list query. A column left out here makes getColumnIndex return -1
     * in the mapping loops, so every column a loop reads must be listed.
     */
    public static final String[] TABLE_COLUMNS_ALL = {
            TABLE_FIELD_ID,
            TABLE_FIELD_OBR_RECNO,
            TABLE_FIELD_SEG_RECNO,
            TABLE_FIELD_LOC_RECNO,
            TABLE_FIELD_USU_RECNO,
            TABLE_FIELD_RES_INTEGRADO,
            TABLE_FIELD_RES_TIPO_SERVICO,
            TABLE_FIELD_RES_NUMERO_OS_BD,
            TABLE_FIELD_RES_TERMINAL,
            TABLE_FIELD_RES_DATA_APLICACAO,
            TABLE_FIELD_APV_OBSERVACAO,
            TABLE_FIELD_APV_RECNO,
            TABLE_FIELD_APV_QUANTIDADE_TOTAL,
            TABLE_FIELD_APV_SITUACAO,
            TABLE_FIELD_APV_ORDEM_SERVICO,
            TABLE_FIELD_APV_NUMERO_TERMO,
            TABLE_FIELD_SEI_RECNO,
            TABLE_FIELD_SER_RECNO,
            TABLE_FIELD_APV_SEM_MATERIAIS,
            TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS,
            TABLE_FIELD_RES_STATUS_SINC_AMAZON,
            TABLE_FIELD_RES_STATUS_SINC_SGM,
            TABLE_FIELD_RES_QTDE_AMAZON,
            TABLE_FIELD_RES_QTDE_SGM,
            TABLE_FIELD_RES_DATA_INICIO_APLICACAO,
            TABLE_FIELD_RES_DATA_FIM_APLICACAO,
            TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS,
            TABLE_FIELD_RES_VERSAO_ANDROID,
            TABLE_FIELD_RES_MODELO_APARELHO,
            TABLE_FIELD_RES_STATUS_INTERNET };


    /**
     * DDL for a separate RESUMO_BKP table. It has no APV_RECNO, APV_OBSERVACAO,
     * APV_QUANTIDADE_TOTAL, RES_DATA_INICIO_APLICACAO or RES_DATA_FIM_APLICACAO columns.
     */
    public static final String CREATE_TABLE_BKP = " CREATE TABLE RESUMO_BKP"
            + " ( "
            + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
            + TABLE_FIELD_OBR_RECNO + " INTEGER, "
            + TABLE_FIELD_LOC_RECNO + " INTEGER, "
            + TABLE_FIELD_SEG_RECNO + " INTEGER, "
            + TABLE_FIELD_USU_RECNO + " INTEGER, "
            + TABLE_FIELD_RES_INTEGRADO + " TEXT,    "
            + TABLE_FIELD_RES_TIPO_SERVICO + " TEXT,    "
            + TABLE_FIELD_RES_NUMERO_OS_BD + " TEXT,    "
            + TABLE_FIELD_RES_TERMINAL + " TEXT,    "
            + TABLE_FIELD_RES_DATA_APLICACAO + " TEXT,    "
            + TABLE_FIELD_APV_SITUACAO + " TEXT,    "
            + TABLE_FIELD_APV_ORDEM_SERVICO + " TEXT,    "
            + TABLE_FIELD_APV_NUMERO_TERMO + " TEXT,    "
            + TABLE_FIELD_SEI_RECNO + " INTEGER, "
            + TABLE_FIELD_SER_RECNO + " INTEGER, "
            + TABLE_FIELD_APV_SEM_MATERIAIS + " TEXT,    "
            + TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS + " TEXT, "
            + TABLE_FIELD_RES_STATUS_SINC_AMAZON + " TEXT, "
            + TABLE_FIELD_RES_STATUS_SINC_SGM + " TEXT, "
            + TABLE_FIELD_RES_QTDE_AMAZON + " INTEGER, "
            + TABLE_FIELD_RES_QTDE_SGM + " INTEGER, "
            + TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS + " INTEGER, "
            + TABLE_FIELD_RES_VERSAO_ANDROID + " TEXT, "
            + TABLE_FIELD_RES_MODELO_APARELHO + " TEXT,  "
            + TABLE_FIELD_RES_STATUS_INTERNET + " TEXT ); ";


    /**
     * The same names as TABLE_COLUMNS_ALL minus APV_OBSERVACAO, APV_RECNO and
     * APV_QUANTIDADE_TOTAL.
     */
    public static final String[] TABLE_COLUMNS_ALL_BKP = {
            TABLE_FIELD_ID,
            TABLE_FIELD_OBR_RECNO,
            TABLE_FIELD_SEG_RECNO,
            TABLE_FIELD_LOC_RECNO,
            TABLE_FIELD_USU_RECNO,
            TABLE_FIELD_RES_INTEGRADO,
            TABLE_FIELD_RES_TIPO_SERVICO,
            TABLE_FIELD_RES_NUMERO_OS_BD,
            TABLE_FIELD_RES_TERMINAL,
            TABLE_FIELD_RES_DATA_APLICACAO,
            TABLE_FIELD_APV_SITUACAO,
            TABLE_FIELD_APV_ORDEM_SERVICO,
            TABLE_FIELD_APV_NUMERO_TERMO,
            TABLE_FIELD_SEI_RECNO,
            TABLE_FIELD_SER_RECNO,
            TABLE_FIELD_APV_SEM_MATERIAIS,
            TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS,
            TABLE_FIELD_RES_STATUS_SINC_AMAZON,
            TABLE_FIELD_RES_STATUS_SINC_SGM,
            TABLE_FIELD_RES_QTDE_AMAZON,
            TABLE_FIELD_RES_QTDE_SGM,
            TABLE_FIELD_RES_DATA_INICIO_APLICACAO,
            TABLE_FIELD_RES_DATA_FIM_APLICACAO,
            TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS,
            TABLE_FIELD_RES_VERSAO_ANDROID,
            TABLE_FIELD_RES_MODELO_APARELHO,
            TABLE_FIELD_RES_STATUS_INTERNET };


    /**
     * Takes the handle from SgmHelper.getDatabase; the context is used only for that call and is
     * not kept.
     */
    public ResumoDAO(Context context) {
        db = SgmHelper.getDatabase(context);
    }

    /**
     * Copies every Resumo field except the key into a new row and returns SQLiteDatabase.insert's
     * result: the new row ID, or -1 when the insert fails. That ID is what the update methods
     * expect as res_recno. For example, when the highest existing _ID is 41, a successful insert
     * normally returns 42.
     */
    public long inserir(Resumo resumo) {
        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_OBR_RECNO, resumo.getObr_recno());
        values.put(TABLE_FIELD_SEG_RECNO, resumo.getSeg_recno());
        values.put(TABLE_FIELD_LOC_RECNO, resumo.getLoc_recno());
        values.put(TABLE_FIELD_USU_RECNO, resumo.getUsu_recno());
        values.put(TABLE_FIELD_RES_INTEGRADO, resumo.getRes_integrado());
        values.put(TABLE_FIELD_RES_TIPO_SERVICO, resumo.getRes_tipo_servico());
        values.put(TABLE_FIELD_RES_NUMERO_OS_BD, resumo.getRes_numero_os_bd());
        values.put(TABLE_FIELD_RES_TERMINAL, resumo.getRes_terminal());
        values.put(TABLE_FIELD_RES_DATA_APLICACAO, resumo.getRes_data_aplicacao());
        values.put(TABLE_FIELD_APV_RECNO, resumo.getApv_recno());
        values.put(TABLE_FIELD_APV_OBSERVACAO, resumo.getApv_observacao());
        values.put(TABLE_FIELD_APV_QUANTIDADE_TOTAL, resumo.getApv_quantidade_total());
        // The incoming Resumo's situation is ignored and every new row starts as "A". This is the
        // state that possuiAplicacaoAberta counts and that atualizaServicoCanceladoResumo can
        // cancel.
        values.put(TABLE_FIELD_APV_SITUACAO, "A");
        values.put(TABLE_FIELD_APV_ORDEM_SERVICO, resumo.getApv_ordem_servico());
        values.put(TABLE_FIELD_APV_NUMERO_TERMO, resumo.getApv_numero_termo());
        values.put(TABLE_FIELD_SEI_RECNO, resumo.getSei_recno());
        values.put(TABLE_FIELD_SER_RECNO, resumo.getSer_recno());
        values.put(TABLE_FIELD_APV_SEM_MATERIAIS, resumo.getApv_sem_materiais());
        values.put(TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS, resumo.getApv_justifica_sem_materiais());
        values.put(TABLE_FIELD_RES_STATUS_SINC_AMAZON, resumo.getRes_status_sinc_amazon());
        values.put(TABLE_FIELD_RES_STATUS_SINC_SGM, resumo.getRes_status_sinc_sgm());
        values.put(TABLE_FIELD_RES_QTDE_AMAZON, resumo.getRes_qtde_amazon());
        values.put(TABLE_FIELD_RES_QTDE_SGM, resumo.getRes_qtde_sgm());
        values.put(TABLE_FIELD_RES_DATA_INICIO_APLICACAO, resumo.getRes_data_inicio_aplicacao());
        values.put(TABLE_FIELD_RES_DATA_FIM_APLICACAO, resumo.getRes_data_fim_aplicacao());
        values.put(TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS, resumo.getRes_tempo_gasto_em_segundos());
        values.put(TABLE_FIELD_RES_VERSAO_ANDROID, resumo.getRes_versao_android());
        values.put(TABLE_FIELD_RES_MODELO_APARELHO, resumo.getRes_modelo_aparelho());
        values.put(TABLE_FIELD_RES_STATUS_INTERNET, resumo.getRes_status_internet());

        // values always holds 29 entries, so the null nullColumnHack never comes into play.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns the highest _ID in RESUMO, read through a MAX aggregate instead of from inserir's
     * return value.
     */
    public int pesquiserUltimoRegistro() {
        // The alias keeps the result column named _ID, so the read below can find it through
        // TABLE_FIELD_ID.
        String sql = "SELECT MAX(_ID) AS _ID FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        // The boolean from moveToFirst is not needed; the loop condition covers the no-row case.
        cursor.moveToFirst();
        int ultimo_registro = 0;
        // An aggregate without GROUP BY yields exactly one row, so this loop runs once. On an
        // empty table that row holds NULL, which the Android SQLite cursor returns from getInt as
        // 0.
        while (!cursor.isAfterLast()) {
            ultimo_registro = cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_ID));
            cursor.moveToNext();
        }
        cursor.close();
        return ultimo_registro;
    }

    /**
     * Returns rows of all users, in no defined order, that match any of three conditions:
     * RES_INTEGRADO "N", a situation other than "F" and "C", or APV_RECNO 0.
     */
    public List<Resumo> listarResumo() {
        List<Resumo> listaResumo = new ArrayList<>();
        // Worked cases: a row with "S", "F" and APV_RECNO 12 fails all three clauses and is left
        // out, while the same row with APV_RECNO 0 is included. A row with a NULL situation makes
        // both <> tests NULL, so it comes back only through the other two clauses.
        String where =
                " " + ResumoDAO.TABLE_FIELD_RES_INTEGRADO + "  = ? OR " +
                        "( " +
                        ResumoDAO.TABLE_FIELD_APV_SITUACAO + " <> ? AND " +
                        ResumoDAO.TABLE_FIELD_APV_SITUACAO + " <> ?) OR " +
                        ResumoDAO.TABLE_FIELD_APV_RECNO + " = 0 ";
        // Bound in placeholder order: "N" for RES_INTEGRADO, then "F" and "C" for the two
        // situation tests.
        String[] whereArgs = { "N", "F", "C" };
        Cursor cursor = db.query(ResumoDAO.TABLE_NAME, ResumoDAO.TABLE_COLUMNS_ALL, where,
                whereArgs, null, null, null);
        // On an empty result the cursor is already past the end after moveToFirst, so the loop
        // body never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // This mapping block is repeated in the three other list methods, so a new column must
            // be read in each of them. getInt on a NULL INTEGER column yields 0, so unset keys
            // arrive in Resumo as 0.
            Resumo resumo = new Resumo();
            // res_recno receives the row key, the same value the update methods match against _ID.
            resumo.setRes_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_ID)));
            resumo.setObr_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_OBR_RECNO)));
            resumo.setSeg_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEG_RECNO)));
            resumo.setLoc_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_LOC_RECNO)));
            resumo.setUsu_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_USU_RECNO)));
            resumo.setRes_integrado(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_INTEGRADO)));
            resumo.setRes_tipo_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TIPO_SERVICO)));
            resumo.setRes_numero_os_bd(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_NUMERO_OS_BD)));
            resumo.setRes_terminal(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TERMINAL)));
            resumo.setApv_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_RECNO)));
            resumo.setApv_observacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO)));
            // The NUMERIC quantity is read as a double, matching atualizaQuantidadeTotal's double
            // parameter.
            resumo.setApv_quantidade_total(cursor.getDouble(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_QUANTIDADE_TOTAL)));
            resumo.setRes_data_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_APLICACAO)));
            resumo.setApv_ordem_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_ORDEM_SERVICO)));
            resumo.setApv_situacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SITUACAO)));
            resumo.setApv_numero_termo(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_NUMERO_TERMO)));
            resumo.setSei_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEI_RECNO)));
            resumo.setSer_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SER_RECNO)));
            resumo.setApv_sem_materiais(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SEM_MATERIAIS)));
            resumo.setApv_justifica_sem_materiais(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS)));
            resumo.setRes_status_sinc_amazon(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_AMAZON)));
            resumo.setRes_status_sinc_sgm(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_SGM)));
            resumo.setRes_qtde_amazon(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_AMAZON)));
            resumo.setRes_qtde_sgm(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_SGM)));

            resumo.setRes_data_inicio_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_DATA_INICIO_APLICACAO)));

            resumo.setRes_data_fim_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_FIM_APLICACAO)));

            resumo.setRes_tempo_gasto_em_segundos(cursor.getInt(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS)));

            resumo.setRes_versao_android(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_VERSAO_ANDROID)));

            resumo.setRes_modelo_aparelho(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_MODELO_APARELHO)));

            resumo.setRes_status_internet(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_INTERNET)));

            listaResumo.add(resumo);
            cursor.moveToNext();
        }
        // The Resumo objects were already filled, so they do not depend on the cursor after it is
        // closed.
        cursor.close();
        return listaResumo;
    }

    /**
     * Marks the row with key res_recno as integrated ("S") and stores the caller's situation
     * letter and observation, but only if the row also belongs to usu_recno. With no match nothing
     * changes, and because update's row count is discarded, the caller is not told.
     */
    public void atualizarStatusIntegrado(String usu_recno, String res_recno, String status, String observacao) {
        // Both IDs arrive as strings. They still match the INTEGER columns because SQLite applies
        // the column's numeric affinity to a bound value in a comparison, so "7" matches 7.
        String where = ResumoDAO.TABLE_FIELD_USU_RECNO +  " = ? AND " + ResumoDAO.TABLE_FIELD_ID +" = ? ";
        String[] whereArgs = {usu_recno, res_recno};

        ContentValues values = new ContentValues();
        values.put(ResumoDAO.TABLE_FIELD_RES_INTEGRADO, "S");
        values.put(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO, observacao);
        values.put(ResumoDAO.TABLE_FIELD_APV_SITUACAO, status);
        db.update(ResumoDAO.TABLE_NAME, values, where, whereArgs);
    }

    /**
     * Returns one user's rows with exactly the given situation letter, highest APV_RECNO first,
     * with no row limit. Unlike resumoListarNaoItengrados, it accepts any single letter, for
     * example "F".
     */
    public List<Resumo> resumoListarTodos(String usu_recno, String status) {
        List<Resumo> listaResumo = new ArrayList<>();
        // Placeholders are bound in order: user first, then situation.
        String where = " " + ResumoDAO.TABLE_FIELD_USU_RECNO +
                "  = ? AND " + ResumoDAO.TABLE_FIELD_APV_SITUACAO + " = ? ";
        String[] whereArgs = {usu_recno, status};
        // Rows that share an APV_RECNO, such as several still at 0, come back in no defined order
        // among themselves.
        Cursor cursor = db.query(ResumoDAO.TABLE_NAME, ResumoDAO.TABLE_COLUMNS_ALL, where,
                whereArgs, null, null, ResumoDAO.TABLE_FIELD_APV_RECNO + " DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Resumo resumo = new Resumo();
            resumo.setRes_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_ID)));
            resumo.setObr_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_OBR_RECNO)));
            resumo.setSeg_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEG_RECNO)));
            resumo.setLoc_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_LOC_RECNO)));
            resumo.setUsu_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_USU_RECNO)));
            resumo.setRes_integrado(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_INTEGRADO)));
            resumo.setRes_tipo_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TIPO_SERVICO)));
            resumo.setRes_numero_os_bd(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_NUMERO_OS_BD)));
            resumo.setRes_terminal(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TERMINAL)));
            resumo.setRes_data_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_APLICACAO)));
            resumo.setApv_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_RECNO)));
            resumo.setApv_observacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO)));
            resumo.setApv_quantidade_total(cursor.getDouble(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_QUANTIDADE_TOTAL)));
            resumo.setApv_situacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SITUACAO)));
            resumo.setApv_ordem_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_ORDEM_SERVICO)));
            resumo.setApv_numero_termo(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_NUMERO_TERMO)));
            resumo.setSei_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEI_RECNO)));
            resumo.setSer_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SER_RECNO)));
            resumo.setApv_sem_materiais(cursor.getString(cursor
                    .getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SEM_MATERIAIS)));
            resumo.setApv_justifica_sem_materiais(cursor.getString(cursor.getColumnIndex
                    (ResumoDAO.TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS)));
            resumo.setRes_status_sinc_amazon(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_AMAZON)));
            resumo.setRes_status_sinc_sgm(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_SGM)));
            resumo.setRes_qtde_amazon(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_AMAZON)));
            resumo.setRes_qtde_sgm(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_SGM)));
            resumo.setRes_data_inicio_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_DATA_INICIO_APLICACAO)));
            resumo.setRes_data_fim_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_FIM_APLICACAO)));
            resumo.setRes_tempo_gasto_em_segundos(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS)));
            resumo.setRes_versao_android(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_VERSAO_ANDROID)));
            resumo.setRes_modelo_aparelho(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_MODELO_APARELHO)));
            resumo.setRes_status_internet(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_INTERNET)));

            listaResumo.add(resumo);
            cursor.moveToNext();
        }
        cursor.close();
        return listaResumo;
    }

    /**
     * Sets APV_RECNO on the row with key res_recno. A non-zero value takes the row off
     * listarResumo's APV_RECNO = 0 branch and makes a "C" row eligible for
     * resumoListarNaoItengrados.
     */
    public void atualizarAplicacaoVolante(int res_recno, int apv_recno) {
        String where = ResumoDAO.TABLE_FIELD_ID + " = ?";
        String[] whereArgs = {String.valueOf(res_recno)};

        ContentValues values = new ContentValues();
        // Overwrites any earlier link; passing 0 returns the row to the APV_RECNO = 0 case of the
        // filters.
        values.put(ResumoDAO.TABLE_FIELD_APV_RECNO, apv_recno);
        db.update(ResumoDAO.TABLE_NAME, values, where, whereArgs);
    }

    /**
     * Writes the observation and the situation for the row with key res_recno; any situation other
     * than "A" also marks the row integrated.
     */
    public void atualizaObsAplicacaoVolante(int res_recno, String obs, String situacao) {
        String where = ResumoDAO.TABLE_FIELD_ID + " = ?";
        String[] whereArgs = {String.valueOf(res_recno)};

        ContentValues values = new ContentValues();

        // Worked cases: situacao "F" writes RES_INTEGRADO "S", while "A" leaves RES_INTEGRADO as
        // it was. A null situacao throws NullPointerException here, before anything is written.
        if (!situacao.equals("A")) {
            values.put(ResumoDAO.TABLE_FIELD_RES_INTEGRADO, "S");
        }

        // A null obs is stored as SQL NULL and replaces the previous observation.
        values.put(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO, obs);
        values.put(ResumoDAO.TABLE_FIELD_APV_SITUACAO, situacao);
        db.update(ResumoDAO.TABLE_NAME, values, where, whereArgs);
    }

    /**
     * Overwrites APV_QUANTIDADE_TOTAL on the row with key res_recno; a key that matches no row
     * changes nothing.
     */
    public void atualizaQuantidadeTotal(int res_recno, double quantidade_total) {
        String where = ResumoDAO.TABLE_FIELD_ID + " = ?";
        String[] whereArgs = {String.valueOf(res_recno)};

        ContentValues values = new ContentValues();
        values.put(ResumoDAO.TABLE_FIELD_APV_QUANTIDADE_TOTAL, quantidade_total);
        db.update(ResumoDAO.TABLE_NAME, values, where, whereArgs);
    }

    /**
     * Returns up to 50 of one user's rows in situation "A" or "S", plus "C" rows whose APV_RECNO
     * is not 0, highest APV_RECNO first.
     */
    public List<Resumo> resumoListarNaoItengrados(String usu_recno) {
        List<Resumo> listaResumo = new ArrayList<>();
        // AND binds tighter than OR, so "APV_RECNO <> 0" applies only to the third situation test.
        // A "C" row with APV_RECNO 0 is left out, while an "A" or "S" row with APV_RECNO 0 is
        // kept. The outer parentheses keep the user test applied to all three branches.
        String where =
                ResumoDAO.TABLE_FIELD_USU_RECNO +  " =  ? AND ( " +
                        ResumoDAO.TABLE_FIELD_APV_SITUACAO +  " =  ? OR " +
                        ResumoDAO.TABLE_FIELD_APV_SITUACAO +  " =  ? OR " +
                        ResumoDAO.TABLE_FIELD_APV_SITUACAO + " = ? AND " +
                        ResumoDAO.TABLE_FIELD_APV_RECNO + " <> 0 ) ";
        // Bound in order: the user, then "A", "S" and "C" for the three situation tests.
        String[] whereArgs = {usu_recno, "A", "S", "C"};
        // The limit rides on the orderBy text, which is placed after ORDER BY. The statement
        // therefore ends with "ORDER BY APV_RECNO DESC LIMIT 50" and keeps the 50 rows with the
        // highest APV_RECNO.
        Cursor cursor = db.query(ResumoDAO.TABLE_NAME, ResumoDAO.TABLE_COLUMNS_ALL, where,
                whereArgs, null, null, ResumoDAO.TABLE_FIELD_APV_RECNO + " DESC LIMIT 50");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Resumo resumo = new Resumo();
            resumo.setRes_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_ID)));
            resumo.setObr_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_OBR_RECNO)));
            resumo.setSeg_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEG_RECNO)));
            resumo.setLoc_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_LOC_RECNO)));
            resumo.setUsu_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_USU_RECNO)));
            resumo.setRes_integrado(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_INTEGRADO)));
            resumo.setRes_tipo_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TIPO_SERVICO)));
            resumo.setRes_numero_os_bd(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_NUMERO_OS_BD)));
            resumo.setRes_terminal(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TERMINAL)));
            resumo.setRes_data_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_APLICACAO)));
            resumo.setApv_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_RECNO)));
            resumo.setApv_observacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO)));
            resumo.setApv_quantidade_total(cursor.getDouble(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_QUANTIDADE_TOTAL)));
            resumo.setApv_ordem_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_ORDEM_SERVICO)));
            resumo.setApv_numero_termo(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_NUMERO_TERMO)));
            resumo.setSei_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEI_RECNO)));

            resumo.setSer_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SER_RECNO)));
            resumo.setApv_sem_materiais(cursor.getString(cursor
                    .getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SEM_MATERIAIS)));
            resumo.setApv_justifica_sem_materiais(cursor.getString(cursor.getColumnIndex
                    (ResumoDAO.TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS)));
            resumo.setRes_status_sinc_amazon(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_AMAZON)));
            resumo.setRes_status_sinc_sgm(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_SGM)));
            resumo.setRes_qtde_amazon(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_AMAZON)));
            resumo.setRes_qtde_sgm(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_SGM)));

            resumo.setRes_data_inicio_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_DATA_INICIO_APLICACAO)));

            resumo.setRes_data_fim_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_FIM_APLICACAO)));

            resumo.setRes_tempo_gasto_em_segundos(cursor.getInt(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS)));

            resumo.setRes_versao_android(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_VERSAO_ANDROID)));

            resumo.setRes_modelo_aparelho(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_MODELO_APARELHO)));

            resumo.setRes_status_internet(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_INTERNET)));

            listaResumo.add(resumo);
            cursor.moveToNext();
        }
        cursor.close();
        return listaResumo;
    }

    /**
     * Cancels open rows tied to a service: every row with the given ser_recno and sei_recno that
     * is still "A" becomes "C" with a fixed observation. Rows in any other situation keep their
     * data, and RES_INTEGRADO is not touched.
     */
    public void atualizaServicoCanceladoResumo(int ser_recno, int sei_recno) {
        String where = ResumoDAO.TABLE_FIELD_SER_RECNO + " = ? AND " +
                ResumoDAO.TABLE_FIELD_SEI_RECNO + " = ? AND " +
                ResumoDAO.TABLE_FIELD_APV_SITUACAO + " = ? ";
        // The "A" argument confines the change to open rows, so a second call with the same IDs
        // matches nothing and leaves earlier observations intact.
        String[] whereArgs = {String.valueOf(ser_recno), String.valueOf(sei_recno), "A"};

        ContentValues values = new ContentValues();
        // After this change, listarResumo returns such a row only if RES_INTEGRADO is "N" or
        // APV_RECNO is 0. resumoListarNaoItengrados returns it only if APV_RECNO is not 0.
        values.put(ResumoDAO.TABLE_FIELD_APV_SITUACAO, "C");
        values.put(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO, "APLICAÇÃO CANCELADA DEVIDO " +
                "AO CANCELAMENTO DO SERVIÇO UTILIZADO");
        db.update(ResumoDAO.TABLE_NAME, values, where, whereArgs);
    }

    /**
     * Counts a user's rows in situation "A" whose APV_SEM_MATERIAIS is "N", and returns 0 when
     * none match. Each match is built into a Resumo, but only the number of them leaves the
     * method.
     */
    public int possuiAplicacaoAberta(int usu_recno) {
        List<Resumo> listaResumo = new ArrayList<>();
        String where =
                ResumoDAO.TABLE_FIELD_USU_RECNO + " =  ? AND " +
                ResumoDAO.TABLE_FIELD_APV_SITUACAO +  " =  ? " +
                        " AND " + ResumoDAO.TABLE_FIELD_APV_SEM_MATERIAIS + " = ? ";

        // Example: for user 7, rows with ("A","N"), ("A","S") and ("F","N") in situation and
        // APV_SEM_MATERIAIS give a count of 1.
        String[] whereArgs = {String.valueOf(usu_recno), "A", "N"};
        Cursor cursor = db.query(ResumoDAO.TABLE_NAME, ResumoDAO.TABLE_COLUMNS_ALL, where,
                whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Resumo resumo = new Resumo();
            resumo.setRes_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_ID)));
            resumo.setObr_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_OBR_RECNO)));
            resumo.setSeg_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEG_RECNO)));
            resumo.setLoc_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_LOC_RECNO)));
            resumo.setUsu_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_USU_RECNO)));
            resumo.setRes_integrado(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_INTEGRADO)));
            resumo.setRes_tipo_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TIPO_SERVICO)));
            resumo.setRes_numero_os_bd(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_NUMERO_OS_BD)));
            resumo.setRes_terminal(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_TERMINAL)));
            resumo.setRes_data_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_DATA_APLICACAO)));
            resumo.setApv_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_RECNO)));
            resumo.setApv_observacao(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_OBSERVACAO)));
            resumo.setApv_quantidade_total(cursor.getDouble(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_QUANTIDADE_TOTAL)));
            resumo.setApv_ordem_servico(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_ORDEM_SERVICO)));
            resumo.setApv_numero_termo(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_APV_NUMERO_TERMO)));
            resumo.setSei_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SEI_RECNO)));

            resumo.setSer_recno(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_SER_RECNO)));
            resumo.setApv_sem_materiais(cursor.getString(cursor
                    .getColumnIndex(ResumoDAO.TABLE_FIELD_APV_SEM_MATERIAIS)));
            resumo.setApv_justifica_sem_materiais(cursor.getString(cursor.getColumnIndex
                    (ResumoDAO.TABLE_FIELD_APV_JUSTIFICA_SEM_MATERIAIS)));
            resumo.setRes_status_sinc_amazon(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_AMAZON)));
            resumo.setRes_status_sinc_sgm(cursor.getString(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_STATUS_SINC_SGM)));
            resumo.setRes_qtde_amazon(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_AMAZON)));
            resumo.setRes_qtde_sgm(cursor.getInt(cursor.getColumnIndex(ResumoDAO.TABLE_FIELD_RES_QTDE_SGM)));

            resumo.setRes_data_inicio_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_DATA_INICIO_APLICACAO)));

            resumo.setRes_data_fim_aplicacao(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_DATA_FIM_APLICACAO)));

            resumo.setRes_tempo_gasto_em_segundos(cursor.getInt(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_TEMPO_GASTO_EM_SEGUNDOS)));

            resumo.setRes_versao_android(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_VERSAO_ANDROID)));

            resumo.setRes_modelo_aparelho(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_MODELO_APARELHO)));

            resumo.setRes_status_internet(cursor.getString(cursor.getColumnIndex(ResumoDAO
                    .TABLE_FIELD_RES_STATUS_INTERNET)));

            listaResumo.add(resumo);
            cursor.moveToNext();
        }
        cursor.close();
        // The list size equals the number of matching rows, because the loop adds exactly one
        // Resumo per cursor row.
        return listaResumo.size();
    }
}
