/*
 * Keeps withdrawal (Retirada) records in one local SQLite table and maps each row to and from a
 * Retirada model, one column at a time. The constants name the columns, the projection and the
 * DDL. Every method shares the database handle taken in the constructor. inserir adds rows whose
 * _ID SQLite assigns, and atualizarRetirada later writes a RET_RECNO onto a row found by that _ID.
 * Other updates and the quantity sum select rows by RET_RECNO, user or service, and move them
 * between the flag values written here: RET_INTEGRADO 'S', and RET_SITUACAO 'F' or 'C'. The
 * listing methods pick pending, per-user or to-adjust rows and rebuild models from the cursor.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Retirada;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method runs one SQLite statement on the shared handle and opens no transaction of its own,
 * so a caller that needs several calls to apply together must group them itself.
 */
public class RetiradaDAO {

	// ════════════════════════════════════════════════════════════════════
	// Nomes de tabela e colunas
	// ════════════════════════════════════════════════════════════════════
	public static final String TABLE_NAME = "RETIRADA";

	/**
	 * Declared INTEGER PRIMARY KEY in CREATE_TABLE, which makes it SQLite's rowid alias. inserir
	 * never supplies it, so SQLite assigns it on insert.
	 */
	public static final String TABLE_FIELD_ID = "_ID";

	public static final String TABLE_FIELD_OBR_RECNO = "OBR_RECNO";

	public static final String TABLE_FIELD_SEG_RECNO = "SEG_RECNO";

	public static final String TABLE_FIELD_LOC_RECNO = "LOC_RECNO";

	public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";

	/**
	 * atualizaObsRetirada, atualizaQuantidadeTotal and getQuantidadeTotalProduto all select by
	 * this column, so each of them affects every row that shares a RET_RECNO value, not just one
	 * row.
	 */
	public static final String TABLE_FIELD_RET_RECNO = "RET_RECNO";

	/**
	 * listarRetirada treats 'N' as pending. atualizarStatusIntegrado writes 'S', and
	 * atualizaObsRetirada writes whatever value the caller passes.
	 */
	public static final String TABLE_FIELD_RET_INTEGRADO = "RET_INTEGRADO";

	public static final String TABLE_FIELD_RET_TIPO_SERVICO = "RET_TIPO_SERVICO";

	public static final String TABLE_FIELD_RET_NUMERO_OS_BD = "RET_NUMERO_OS_BD";

	public static final String TABLE_FIELD_RET_TERMINAL = "RET_TERMINAL";

	public static final String TABLE_FIELD_RET_OBSERVACAO = "RET_OBSERVACAO";

	public static final String TABLE_FIELD_RET_DATA_RETIRADA = "RET_DATA_RETIRADA";

	public static final String TABLE_FIELD_RET_QUANTIDADE_TOTAL = "RET_QUANTIDADE_TOTAL";

	/**
	 * 'A' is the state matched by listarRetirada, listarAjusteRetirada, the cancellation update
	 * and the pending-adjustment check. Integration moves a row to 'F' and cancellation moves it
	 * to 'C'.
	 */
	public static final String TABLE_FIELD_RET_SITUACAO = "RET_SITUACAO";

	public static final String TABLE_FIELD_RET_ORDEM_SERVICO = "RET_ORDEM_SERVICO";

	public static final String TABLE_FIELD_RET_NUMERO_TERMO = "RET_NUMERO_TERMO";

	public static final String TABLE_FIELD_RET_SEM_MATERIAIS = "RET_SEM_MATERIAIS";

	public static final String TABLE_FIELD_RET_NUMERO_BO = "RET_NUMERO_BO";

	public static final String TABLE_FIELD_RET_JUSTIFICATIVA = "RET_JUSTIFICATIVA";

	public static final String TABLE_FIELD_SEI_RECNO = "SEI_RECNO";

	public static final String TABLE_FIELD_SER_RECNO = "SER_RECNO";

	public static final String TABLE_FIELD_OPR_RECNO = "OPR_RECNO";

	/**
	 * Used as the projection of every query. The reads look up columns by name, so the order here
	 * does not matter. A new column must still be added here, in CREATE_TABLE, in inserir and in
	 * each read loop.
	 */
	public static final String[] TABLE_COLUMNS_ALL = { TABLE_FIELD_ID, TABLE_FIELD_OBR_RECNO, TABLE_FIELD_SEG_RECNO,
			TABLE_FIELD_LOC_RECNO, TABLE_FIELD_USU_RECNO, TABLE_FIELD_RET_RECNO, TABLE_FIELD_RET_INTEGRADO,
			TABLE_FIELD_RET_TIPO_SERVICO, TABLE_FIELD_RET_NUMERO_OS_BD, TABLE_FIELD_RET_TERMINAL,
			TABLE_FIELD_RET_OBSERVACAO, TABLE_FIELD_RET_DATA_RETIRADA, TABLE_FIELD_RET_QUANTIDADE_TOTAL,
			TABLE_FIELD_RET_SITUACAO, TABLE_FIELD_RET_ORDEM_SERVICO, TABLE_FIELD_RET_NUMERO_TERMO,
			TABLE_FIELD_RET_SEM_MATERIAIS, TABLE_FIELD_RET_NUMERO_BO, TABLE_FIELD_RET_JUSTIFICATIVA,
			TABLE_FIELD_SEI_RECNO, TABLE_FIELD_SER_RECNO, TABLE_FIELD_OPR_RECNO };

	// ════════════════════════════════════════════════════════════════════
	// SQL DDL
	// ════════════════════════════════════════════════════════════════════
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( " + TABLE_FIELD_ID
			+ " INTEGER PRIMARY KEY, " + TABLE_FIELD_OBR_RECNO + " INTEGER, " + TABLE_FIELD_SEG_RECNO + " INTEGER, "
			+ TABLE_FIELD_LOC_RECNO + " INTEGER, " + TABLE_FIELD_USU_RECNO + " INTEGER, " + TABLE_FIELD_RET_RECNO
			+ " INTEGER, " + TABLE_FIELD_RET_INTEGRADO + " TEXT,    " + TABLE_FIELD_RET_TIPO_SERVICO + " TEXT,    "
			+ TABLE_FIELD_RET_NUMERO_OS_BD + " TEXT,    " + TABLE_FIELD_RET_TERMINAL + " TEXT,    "
			+ TABLE_FIELD_RET_OBSERVACAO + " TEXT,    " + TABLE_FIELD_RET_DATA_RETIRADA + " TEXT,    "
			+ TABLE_FIELD_RET_QUANTIDADE_TOTAL + " NUMERIC, " + TABLE_FIELD_RET_SITUACAO + " TEXT,    "
			+ TABLE_FIELD_RET_ORDEM_SERVICO + " TEXT,    " + TABLE_FIELD_RET_NUMERO_TERMO + " TEXT,    "
			+ TABLE_FIELD_RET_SEM_MATERIAIS + " TEXT,    " + TABLE_FIELD_RET_NUMERO_BO + " TEXT,    "
			+ TABLE_FIELD_RET_JUSTIFICATIVA + " TEXT,    " + TABLE_FIELD_SEI_RECNO + " INTEGER, "
			+ TABLE_FIELD_SER_RECNO + " INTEGER, " + TABLE_FIELD_OPR_RECNO + " INTEGER );";

	/**
	 * Assigned once in the constructor and used by every method, so a DAO instance is only as
	 * usable as the handle SgmHelper.getDatabase returned.
	 */
	private SQLiteDatabase db;

	// Construtor
	public RetiradaDAO(Context context) {
		db = SgmHelper.getDatabase(context);
	}

	// serviço para inserir as retiradas
	public long inserir(Retirada model) {

		// Every column except _ID is filled from the model, which leaves the key for SQLite to
		// assign.
		ContentValues values = new ContentValues();

		values.put(RetiradaDAO.TABLE_FIELD_OBR_RECNO, model.getObr_recno());
		values.put(RetiradaDAO.TABLE_FIELD_SEG_RECNO, model.getSeg_recno());
		values.put(RetiradaDAO.TABLE_FIELD_USU_RECNO, model.getUsu_recno());
		values.put(RetiradaDAO.TABLE_FIELD_RET_RECNO, model.getRet_recno());
		values.put(RetiradaDAO.TABLE_FIELD_LOC_RECNO, model.getLoc_recno());
		values.put(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO, model.getRet_integrado());
		values.put(RetiradaDAO.TABLE_FIELD_RET_TIPO_SERVICO, model.getRet_tipo_servico());
		values.put(RetiradaDAO.TABLE_FIELD_RET_NUMERO_OS_BD, model.getRet_numero_os_bd());
		values.put(RetiradaDAO.TABLE_FIELD_RET_TERMINAL, model.getRet_terminal());
		values.put(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO, model.getRet_observacao());
		values.put(RetiradaDAO.TABLE_FIELD_RET_DATA_RETIRADA, model.getRet_data_retirada());
		values.put(RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL, model.getRet_quantidade_total());
		values.put(RetiradaDAO.TABLE_FIELD_RET_SITUACAO, model.getRet_situacao());
		values.put(RetiradaDAO.TABLE_FIELD_RET_ORDEM_SERVICO, model.getRet_ordem_servico());
		values.put(RetiradaDAO.TABLE_FIELD_RET_NUMERO_TERMO, model.getRet_numero_termo());
		values.put(RetiradaDAO.TABLE_FIELD_RET_SEM_MATERIAIS, model.getRet_sem_materiais());
		values.put(RetiradaDAO.TABLE_FIELD_RET_NUMERO_BO, model.getRet_numero_bo());
		values.put(RetiradaDAO.TABLE_FIELD_RET_JUSTIFICATIVA, model.getRet_justificativa());
		values.put(RetiradaDAO.TABLE_FIELD_SEI_RECNO, model.getSei_recno());
		values.put(RetiradaDAO.TABLE_FIELD_SER_RECNO, model.getSer_recno());
		values.put(RetiradaDAO.TABLE_FIELD_OPR_RECNO, model.getOpr_recno());

		// SQLiteDatabase.insert returns the new rowid, or -1 on error. Because _ID aliases the
		// rowid, a successful result is the row's _ID and can be passed to atualizarRetirada or
		// excluirRetirada.
		return db.insert(RetiradaDAO.TABLE_NAME, null, values);

	}

	// Serviço para buscar o último registro de retirada no banco de dados
	public int pesquiserUltimoRegistro() {

		// The aggregate is aliased back to _ID so that getColumnIndex can find it by the same
		// constant. MAX always yields exactly one row, and its value is NULL when the table is
		// empty.
		String sql = "SELECT MAX(" + RetiradaDAO.TABLE_FIELD_ID + ") AS " + RetiradaDAO.TABLE_FIELD_ID
				+ " FROM RETIRADA";
		int idRetirada = 0;

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		// The loop runs at most once, because the aggregate query returns a single row.
		while (!cursor.isAfterLast()) {
			// The newest row has the largest _ID only because inserts never set _ID, and SQLite
			// then hands out one more than the current maximum rowid.
			idRetirada = cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_ID));
			cursor.moveToNext();
		}

		cursor.close();
		return idRetirada;

	}

	// Serviço para listar as retiradas pendentes que precisam ser integradas
	public List<Retirada> listarRetirada() {

		List<Retirada> retiradas = new ArrayList<Retirada>();
		Retirada retirada = null;
		Cursor cursor = null;

		// The OR makes a row pending if it is either not integrated or still in situation 'A'. For
		// example, a row with RET_INTEGRADO 'S' and RET_SITUACAO 'A' is still returned. No user
		// filter is applied, so rows of every user come back.
		String where = RetiradaDAO.TABLE_FIELD_RET_INTEGRADO + " = ? OR " + RetiradaDAO.TABLE_FIELD_RET_SITUACAO
				+ " = ?";

		// Values bind to the placeholders by position: 'N' fills RET_INTEGRADO and 'A' fills
		// RET_SITUACAO.
		String[] whereValues = { "N", "A" };

		cursor = db.query(RetiradaDAO.TABLE_NAME, RetiradaDAO.TABLE_COLUMNS_ALL, where, whereValues, null, null, null);

		// On an empty result, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			retirada = new Retirada();

			// Each field is read by column name through getColumnIndex, so any column of
			// TABLE_COLUMNS_ALL can be reordered without breaking this mapping.
			retirada.setId(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_ID)));
			retirada.setObr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OBR_RECNO)));
			retirada.setSeg_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEG_RECNO)));
			retirada.setLoc_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_LOC_RECNO)));
			retirada.setUsu_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_USU_RECNO)));
			retirada.setRet_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_RECNO)));
			retirada.setRet_integrado(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO)));
			retirada.setRet_tipo_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TIPO_SERVICO)));
			retirada.setRet_numero_os_bd(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_OS_BD)));
			retirada.setRet_terminal(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TERMINAL)));
			retirada.setRet_observacao(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO)));
			retirada.setRet_data_retirada(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_DATA_RETIRADA)));
			// The quantity column is read as a double, matching the NUMERIC type in CREATE_TABLE
			// and the double that atualizaQuantidadeTotal writes.
			retirada.setRet_quantidade_total(
					cursor.getDouble(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL)));
			retirada.setRet_situacao(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_SITUACAO)));
			retirada.setRet_ordem_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_ORDEM_SERVICO)));
			retirada.setRet_numero_termo(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_TERMO)));
			retirada.setRet_sem_materiais(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_SEM_MATERIAIS)));
			retirada.setRet_numero_bo(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_BO)));
			retirada.setRet_justificativa(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_JUSTIFICATIVA)));
			retirada.setSei_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEI_RECNO)));
			retirada.setSer_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SER_RECNO)));
			retirada.setOpr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OPR_RECNO)));

			retiradas.add(retirada);

			cursor.moveToNext();
		}
		cursor.close();
		return retiradas;
	}

	// Serviço atualizar o status da retirada para integrado
	public void atualizarStatusIntegrado(String USU_RECNO, String _ID) {

		// The update applies only when both the user and the _ID match. A row belonging to another
		// user is left unchanged even if its _ID is given.
		String where = RetiradaDAO.TABLE_FIELD_USU_RECNO + " = ? AND " + RetiradaDAO.TABLE_FIELD_ID + " = ? ";
		String[] whereValues = { USU_RECNO, _ID };

		ContentValues values = new ContentValues();
		// Integration marks the row 'S' and situation 'F' in one update. It also replaces the
		// observation with a single space, so the row is no longer matched by listarRetirada
		// through either 'N' or 'A'.
		values.put(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO, "S");
		values.put(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO, " ");
		values.put(RetiradaDAO.TABLE_FIELD_RET_SITUACAO, "F");

		db.update(RetiradaDAO.TABLE_NAME, values, where, whereValues);
	}

	// Serviço para listar todas as retiradas do usuário
	public List<Retirada> retiradaListarTodos(String usu_recno) {

		List<Retirada> retiradas = new ArrayList<Retirada>();

		String where = RetiradaDAO.TABLE_FIELD_USU_RECNO + " = ? ";
		String[] whereValues = { usu_recno };

		// This string is passed as the GROUP BY argument, not ORDER BY. Rows equal in every listed
		// column come back as one row. _ID is not listed, so rows differing only in that column
		// collapse, and SQLite picks which row's value fills it.
		String order = TABLE_FIELD_OBR_RECNO + ", " + TABLE_FIELD_SEG_RECNO + ", " + TABLE_FIELD_LOC_RECNO + ", "
				+ TABLE_FIELD_USU_RECNO + ", " + TABLE_FIELD_RET_RECNO + ", " + TABLE_FIELD_RET_DATA_RETIRADA + ", "
				+ TABLE_FIELD_RET_INTEGRADO + ", " + TABLE_FIELD_RET_TIPO_SERVICO + ", "
				+ TABLE_FIELD_RET_NUMERO_OS_BD + ", " + TABLE_FIELD_RET_TERMINAL + ", " + TABLE_FIELD_RET_OBSERVACAO
				+ ", " + TABLE_FIELD_RET_QUANTIDADE_TOTAL + ", " + TABLE_FIELD_RET_SITUACAO + ", "
				+ TABLE_FIELD_RET_ORDEM_SERVICO + ", " + TABLE_FIELD_RET_NUMERO_TERMO + ", "
				+ TABLE_FIELD_RET_SEM_MATERIAIS + ", " + TABLE_FIELD_RET_NUMERO_BO + ", "
				+ TABLE_FIELD_RET_JUSTIFICATIVA + ", " + TABLE_FIELD_SEI_RECNO + ", " + TABLE_FIELD_SER_RECNO + ", "
				+ TABLE_FIELD_OPR_RECNO;

		// The highest RET_RECNO comes first. Rows that share a RET_RECNO have no defined order
		// between them.
		String orderBy = TABLE_FIELD_RET_RECNO + " DESC";

		// The arguments are table, projection, selection, selection arguments, group-by, having
		// and order-by, so the second string fills the group-by slot and orderBy sorts the grouped
		// result.
		Cursor cursor = db.query(RetiradaDAO.TABLE_NAME, RetiradaDAO.TABLE_COLUMNS_ALL, where, whereValues, order,
				null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			Retirada retirada = new Retirada();

			retirada.setId(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_ID)));
			retirada.setObr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OBR_RECNO)));
			retirada.setSeg_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEG_RECNO)));
			retirada.setLoc_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_LOC_RECNO)));
			retirada.setUsu_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_USU_RECNO)));
			retirada.setRet_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_RECNO)));
			retirada.setRet_integrado(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO)));
			retirada.setRet_tipo_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TIPO_SERVICO)));
			retirada.setRet_numero_os_bd(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_OS_BD)));
			retirada.setRet_terminal(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TERMINAL)));
			retirada.setRet_observacao(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO)));
			retirada.setRet_data_retirada(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_DATA_RETIRADA)));
			retirada.setRet_quantidade_total(
					cursor.getDouble(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL)));
			retirada.setRet_situacao(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_SITUACAO)));
			retirada.setRet_ordem_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_ORDEM_SERVICO)));
			retirada.setRet_numero_termo(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_TERMO)));
			retirada.setRet_sem_materiais(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_SEM_MATERIAIS)));
			retirada.setRet_numero_bo(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_BO)));
			retirada.setRet_justificativa(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_JUSTIFICATIVA)));
			retirada.setSei_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEI_RECNO)));
			retirada.setSer_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SER_RECNO)));
			retirada.setOpr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OPR_RECNO)));

			retiradas.add(retirada);

			cursor.moveToNext();
		}

		cursor.close();

		return retiradas;
	}

	// Serviço para atualizar a observação, a situação e o status de integração
	// da retirada pelo RET_RECNO
	public void atualizaObsRetirada(int RET_RECNO, String mensagemRetirada, String situacao, String integrado) {

		// Matches on RET_RECNO, so every row that carries this number receives the same
		// observation, situation and integration flag.
		String where = RetiradaDAO.TABLE_FIELD_RET_RECNO + " = ?";
		String[] whereValues = { String.valueOf(RET_RECNO) };

		ContentValues values = new ContentValues();
		values.put(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO, mensagemRetirada);
		values.put(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO, integrado);
		values.put(RetiradaDAO.TABLE_FIELD_RET_SITUACAO, situacao);

		db.update(RetiradaDAO.TABLE_NAME, values, where, whereValues);

	}

	// Metodo atualiza o valor do RET_RECNO da retirada identificada pelo _ID
	public void atualizarRetirada(int id, int RET_RECNO) {

		// Changes exactly one row, the one identified by the local key, and leaves every other
		// column untouched.
		String where = RetiradaDAO.TABLE_FIELD_ID + " = ?";
		String[] whereValues = { String.valueOf(id) };

		ContentValues values = new ContentValues();
		values.put(RetiradaDAO.TABLE_FIELD_RET_RECNO, RET_RECNO);

		db.update(RetiradaDAO.TABLE_NAME, values, where, whereValues);
	}

	// Serviço para atualizar a quantidade total dos produtos movimentados
	public void atualizaQuantidadeTotal(int ret_recno, double quantidade_total) {

		// Every row with this RET_RECNO is set to the same quantity. getQuantidadeTotalProduto
		// sums over those same rows. For example, two rows set to 3.5 sum to 7.0.
		String where = RetiradaDAO.TABLE_FIELD_RET_RECNO + " = ? ";
		String[] whereValues = { String.valueOf(ret_recno) };

		ContentValues values = new ContentValues();
		values.put(RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL, quantidade_total);

		db.update(RetiradaDAO.TABLE_NAME, values, where, whereValues);

	}

	// Serviço para buscar a somatória final da quantidade de itens daquela
	// retirada
	public double getQuantidadeTotalProduto(int ret_recno) {

		double quantidade_total = 0;

		// TOTAL returns 0.0 rather than NULL when no row matches, so an unknown RET_RECNO yields
		// 0. ROUND keeps two decimals, so rows of 1.333 and 2.1 give 3.43. The int is concatenated
		// into the SQL text instead of being bound.
		String sql = "SELECT ROUND(TOTAL(" + RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL + "),2) TOTAL " + " FROM "
				+ RetiradaDAO.TABLE_NAME + " WHERE " + RetiradaDAO.TABLE_FIELD_RET_RECNO + " = " + ret_recno;

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The column is found by the alias TOTAL given in the SELECT. The loop runs once,
			// because the aggregate returns a single row.
			quantidade_total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			cursor.moveToNext();
		}
		cursor.close();

		return quantidade_total;

	}

	// Serviço para listar o status da retiradas para ajustar
	public List<Retirada> listarAjusteRetirada(String USU_RECNO) {

		List<Retirada> retiradas = new ArrayList<Retirada>();

		// Only rows in situation 'A' for the given user are selected. Whether the row is
		// integrated does not matter here.
		String where = "(" + RetiradaDAO.TABLE_FIELD_RET_SITUACAO + " = ? ) AND " + RetiradaDAO.TABLE_FIELD_USU_RECNO
				+ " = ?  ";

		String[] whereValues = { "A", USU_RECNO };

		// This string is also passed as the group-by argument. It leaves out _ID,
		// RET_DATA_RETIRADA and SER_RECNO. Rows that agree on every listed column but differ only
		// in those three come back as one row, and SQLite chooses which row supplies the unlisted
		// values.
		String order = TABLE_FIELD_OBR_RECNO + ", " + TABLE_FIELD_SEG_RECNO + ", " + TABLE_FIELD_LOC_RECNO + ", "
				+ TABLE_FIELD_USU_RECNO + ", " + TABLE_FIELD_RET_RECNO + ", " + TABLE_FIELD_RET_INTEGRADO + ", "
				+ TABLE_FIELD_RET_TIPO_SERVICO + ", " + TABLE_FIELD_RET_NUMERO_OS_BD + ", " + TABLE_FIELD_RET_TERMINAL
				+ ", " + TABLE_FIELD_RET_OBSERVACAO + ", " + TABLE_FIELD_RET_QUANTIDADE_TOTAL + ", "
				+ TABLE_FIELD_RET_SITUACAO + ", " + TABLE_FIELD_RET_ORDEM_SERVICO + ", "
				+ TABLE_FIELD_RET_NUMERO_TERMO + ", " + TABLE_FIELD_RET_SEM_MATERIAIS + ", "
				+ TABLE_FIELD_RET_NUMERO_BO + ", " + TABLE_FIELD_RET_JUSTIFICATIVA + ", " + TABLE_FIELD_SEI_RECNO
				+ ", " + TABLE_FIELD_OPR_RECNO;

		// The highest RET_RECNO comes first. The trailing space in the clause has no effect on the
		// SQL.
		String orderBy = TABLE_FIELD_RET_RECNO + " DESC ";

		Cursor cursor = db.query(RetiradaDAO.TABLE_NAME, RetiradaDAO.TABLE_COLUMNS_ALL, where, whereValues, order,
				null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			Retirada retirada = new Retirada();

			retirada.setId(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_ID)));
			retirada.setObr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OBR_RECNO)));
			retirada.setSeg_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEG_RECNO)));
			retirada.setLoc_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_LOC_RECNO)));
			retirada.setUsu_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_USU_RECNO)));
			retirada.setRet_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_RECNO)));
			retirada.setRet_integrado(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_INTEGRADO)));
			retirada.setRet_tipo_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TIPO_SERVICO)));
			retirada.setRet_numero_os_bd(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_NUMERO_OS_BD)));
			retirada.setRet_terminal(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_TERMINAL)));
			retirada.setRet_observacao(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO)));
			retirada.setRet_data_retirada(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_DATA_RETIRADA)));
			retirada.setRet_quantidade_total(
					cursor.getDouble(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_QUANTIDADE_TOTAL)));
			retirada.setRet_situacao(cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_SITUACAO)));
			retirada.setRet_ordem_servico(
					cursor.getString(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_RET_ORDEM_SERVICO)));
			// RET_NUMERO_TERMO, RET_SEM_MATERIAIS, RET_NUMERO_BO and RET_JUSTIFICATIVA are not
			// copied in this mapping. Those fields keep whatever value a new Retirada starts with.
			retirada.setSei_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SEI_RECNO)));
			retirada.setSer_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_SER_RECNO)));
			retirada.setOpr_recno(cursor.getInt(cursor.getColumnIndex(RetiradaDAO.TABLE_FIELD_OPR_RECNO)));

			retiradas.add(retirada);

			cursor.moveToNext();
		}
		cursor.close();
		return retiradas;
	}

	// Serviço para cancelar a retirada caso um serviço seja cancelado
	public void atualizaServicoCanceladoRetirada(int SER_RECNO, int SEI_RECNO) {

		// The situation condition restricts cancellation to rows still in 'A', so rows already 'F'
		// or 'C' for the same service keep their state.
		String where = RetiradaDAO.TABLE_FIELD_SER_RECNO + " = ? AND  " + RetiradaDAO.TABLE_FIELD_SEI_RECNO
				+ " = ? AND  " + RetiradaDAO.TABLE_FIELD_RET_SITUACAO + " = ? ";

		// The arguments bind in order: service, service item, then 'A'. Both ints are turned into
		// strings because selection arguments are text.
		String[] whereValues = { String.valueOf(SER_RECNO), String.valueOf(SEI_RECNO), "A" };

		ContentValues values = new ContentValues();
		// Only the situation and the observation change. RET_INTEGRADO is left as it was.
		values.put(RetiradaDAO.TABLE_FIELD_RET_SITUACAO, "C");
		values.put(RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO,
				"RETIRADA CANCELADA DEVIDO AO CANCELAMENTO DO SERVIÇO UTILIZADO");

		db.update(RetiradaDAO.TABLE_NAME, values, where, whereValues);

	}

	// EXCLUIR RETIRADA
	public void excluirRetirada(String _ID) {

		// Removes the single row with this local key. An _ID that matches nothing deletes nothing
		// and raises no error.
		String where = RetiradaDAO.TABLE_FIELD_ID + " = ? ";
		String[] whereValues = { _ID };

		db.delete(RetiradaDAO.TABLE_NAME, where, whereValues);

	}

	// Verificar se possui retirada pendente de ajuste (RET_SITUACAO = 'A' E
	// RET_OBSERVACAO IS NOT NULL)
	public boolean verificarSePossuiRetiradaPendenteDeAjuste() {

		Boolean pendente = false;

		// Any exception raised inside the block is caught and ignored, so the method then returns
		// false, the same result as having found no row.
		try {

			// A row counts only while it is in situation 'A' and has an observation. An empty
			// observation or the single space written by atualizarStatusIntegrado is still not
			// NULL, so such a row still counts.
			String where = RetiradaDAO.TABLE_FIELD_RET_SITUACAO + " = ? AND " + RetiradaDAO.TABLE_FIELD_RET_OBSERVACAO
					+ " IS NOT NULL ";

			String[] whereValues = { "A" };

			Cursor cursor = db.query(RetiradaDAO.TABLE_NAME, RetiradaDAO.TABLE_COLUMNS_ALL, where, whereValues, null,
					null, null);

			cursor.moveToFirst();
			// The break stops the loop after the first row. The result is true as soon as at least
			// one row matches, and the rest of the rows are not read.
			while (!cursor.isAfterLast()) {
				pendente = true;
				break;
			}
			cursor.close();

		} catch (Exception e) {
		}

		return pendente;

	}

}
