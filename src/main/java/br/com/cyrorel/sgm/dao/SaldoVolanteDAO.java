/*
 * Stores and reads per-user material balance rows in the SQLite table SALDO_VOLANTE and in a
 * backup table SALDO_VOLANTE_BKP with the same columns, mapping each row to and from a
 * SaldoVolante object. Rows enter through inserir and inserirBKP, which copy every object field
 * into ContentValues. Balances change in two ways: subtrairSaldoVolante rewrites a stored balance
 * after a subtraction, and adicionarSaldoRetiradaVolante either raises an existing CLM_RECNO 4
 * balance or inserts the object as a new row. The list readers filter by user and then by a
 * material flag, by CLM_RECNO being or not being 4, or through a join with PRODUTO_OPERADORA, and
 * build one SaldoVolante per cursor row. Every method works through the single database handle set
 * in the constructor and builds its SQL from the column-name constants.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.cyrorel.sgm.core.model.SaldoVolante;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-access object with no in-memory cache: every call goes straight to the database, so results
 * reflect the rows present at that moment. The same column constants serve both tables, because
 * SALDO_VOLANTE_BKP repeats the SALDO_VOLANTE schema column for column.
 */
public class SaldoVolanteDAO {

	/**
	 * Database handle set once in the constructor from SgmHelper.getDatabase. Every method reads
	 * or writes through it, and none of them closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * DDL for the main table. _ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an
	 * alias of the rowid, so it is filled automatically; the insert methods never set it.
	 * USU_RECNO is the only NOT NULL column, so an insert carrying a null user fails and db.insert
	 * returns -1. Balances and applied quantities are NUMERIC and are read back with getDouble.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE SALDO_VOLANTE( _ID INTEGER PRIMARY KEY, PRO_RECNO INTEGER, PRO_CODIGO TEXT,PRO_DESCRICAO TEXT,PRO_EXIGE_COMPLEMENTO TEXT,PRO_PERMITE_FRACIONADO TEXT,PRO_MATERIAL_PROPRIO TEXT,LOT_RECNO INTEGER,LOT_CODIGO TEXT,RVA_SALDO_ATUAL NUMERIC,MEV_COMPLEMENTAR TEXT,QTDE_APLICADO NUMERIC,CLM_RECNO INTEGER,CLM_DESCRICAO TEXT,PRO_EXISTE_CONVERSAO TEXT,PCD_COD_PROD_TELEFONICA TEXT,USU_RECNO INTEGER NOT NULL, PRO_DATA_VENCIMENTO TEXT, PRO_EXIGE_FOTO TEXT, PRO_CAMINHO_FOTO TEXT, PRO_QTDE_FOTO INTEGER );";
	/**
	 * DDL for the backup table. Its column list must stay identical to CREATE_TABLE, because
	 * inserirBKP and listarSaldoVolanteBKP reuse the same field constants and TABLE_COLUMNS_ALL
	 * against it. A column added to one table but not the other breaks the shared projection on
	 * the table that lacks it.
	 */
	public static final String CREATE_TABLE_BKP = " CREATE TABLE SALDO_VOLANTE_BKP( _ID INTEGER PRIMARY KEY, PRO_RECNO INTEGER, PRO_CODIGO TEXT,PRO_DESCRICAO TEXT,PRO_EXIGE_COMPLEMENTO TEXT,PRO_PERMITE_FRACIONADO TEXT,PRO_MATERIAL_PROPRIO TEXT,LOT_RECNO INTEGER,LOT_CODIGO TEXT,RVA_SALDO_ATUAL NUMERIC,MEV_COMPLEMENTAR TEXT,QTDE_APLICADO NUMERIC,CLM_RECNO INTEGER,CLM_DESCRICAO TEXT,PRO_EXISTE_CONVERSAO TEXT,PCD_COD_PROD_TELEFONICA TEXT,USU_RECNO INTEGER NOT NULL, PRO_DATA_VENCIMENTO TEXT, PRO_EXIGE_FOTO TEXT, PRO_CAMINHO_FOTO TEXT, PRO_QTDE_FOTO INTEGER );";
	public static final String TABLE_NAME = "SALDO_VOLANTE";
	/**
	 * Primary key column. It is not part of TABLE_COLUMNS_ALL and no SELECT in this class names
	 * it, so no reader here sets a row id on the objects it returns.
	 */
	public static final String TABLE_FIELD_ID = "_ID";
	public static final String TABLE_FIELD_PRO_RECNO = "PRO_RECNO";
	public static final String TABLE_FIELD_PRO_CODIGO = "PRO_CODIGO";
	public static final String TABLE_FIELD_PRO_DESCRICAO = "PRO_DESCRICAO";
	public static final String TABLE_FIELD_PRO_EXIGE_COMPLEMENTO = "PRO_EXIGE_COMPLEMENTO";
	public static final String TABLE_FIELD_PRO_PERMITE_FRACIONADO = "PRO_PERMITE_FRACIONADO";
	public static final String TABLE_FIELD_PRO_MATERIAL_PROPRIO = "PRO_MATERIAL_PROPRIO";
	public static final String TABLE_FIELD_LOT_RECNO = "LOT_RECNO";
	public static final String TABLE_FIELD_LOT_CODIGO = "LOT_CODIGO";
	public static final String TABLE_FIELD_RVA_SALDO_ATUAL = "RVA_SALDO_ATUAL";
	public static final String TABLE_FIELD_MEV_COMPLEMENTAR = "MEV_COMPLEMENTAR";
	public static final String TABLE_FIELD_QTDE_APLICADO = "QTDE_APLICADO";
	public static final String TABLE_FIELD_CLM_RECNO = "CLM_RECNO";
	public static final String TABLE_FIELD_CLM_DESCRICAO = "CLM_DESCRICAO";
	public static final String TABLE_FIELD_PCD_COD_PROD_TELEFONICA = "PCD_COD_PROD_TELEFONICA";
	public static final String TABLE_FIELD_PRO_EXISTE_CONVERSAO = "PRO_EXISTE_CONVERSAO";
	/**
	 * User key. Every list method and both delete methods filter on it, which keeps the data
	 * scoped per user; pesquisarMaterial is the one reader that does not.
	 */
	public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";
	public static final String TABLE_FIELD_PRO_DATA_VENCIMENTO = "PRO_DATA_VENCIMENTO";
	public static final String TABLE_FIELD_PRO_EXIGE_FOTO = "PRO_EXIGE_FOTO";
	public static final String TABLE_FIELD_PRO_CAMINHO_FOTO = "PRO_CAMINHO_FOTO";
	public static final String TABLE_FIELD_PRO_QTDE_FOTO = "PRO_QTDE_FOTO";


	/**
	 * Name of the backup table, used in this class only by inserirBKP, excluirBKP and
	 * listarSaldoVolanteBKP.
	 */
	public static final String TABLE_NAME_BKP = "SALDO_VOLANTE_BKP";


	/**
	 * Projection for the db.query calls: all twenty columns except _ID. Readers look columns up by
	 * name with getColumnIndex, so the order here does not matter. However, a column left out of
	 * this array makes getColumnIndex return -1 for it, and the following get call then fails.
	 */
	public static final String[] TABLE_COLUMNS_ALL = { TABLE_FIELD_PRO_RECNO,
			TABLE_FIELD_PRO_CODIGO, TABLE_FIELD_PRO_DESCRICAO,
			TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,
			TABLE_FIELD_PRO_PERMITE_FRACIONADO,
			TABLE_FIELD_PRO_MATERIAL_PROPRIO, TABLE_FIELD_LOT_RECNO,
			TABLE_FIELD_LOT_CODIGO, TABLE_FIELD_RVA_SALDO_ATUAL,
			TABLE_FIELD_MEV_COMPLEMENTAR, TABLE_FIELD_QTDE_APLICADO,
			TABLE_FIELD_CLM_RECNO, TABLE_FIELD_CLM_DESCRICAO,
			TABLE_FIELD_USU_RECNO, TABLE_FIELD_PRO_EXISTE_CONVERSAO,
			TABLE_FIELD_PCD_COD_PROD_TELEFONICA,TABLE_FIELD_PRO_DATA_VENCIMENTO,TABLE_FIELD_PRO_EXIGE_FOTO,TABLE_FIELD_PRO_CAMINHO_FOTO, TABLE_FIELD_PRO_QTDE_FOTO};

	/**
	 * The context is only passed to SgmHelper and is not kept by this object.
	 */
	public SaldoVolanteDAO(Context context) {
		db = SgmHelper.getDatabase(context);
	}

	/**
	 * Copies every SaldoVolante field into a new SALDO_VOLANTE row and returns the rowid SQLite
	 * assigns, or -1 when the insert fails. It makes no check for an existing row with the same
	 * product, lot or user, so calling it twice with the same object stores two rows.
	 */
	public long inserir(SaldoVolante saldoVolante) {
		ContentValues values = new ContentValues();
		values.put(TABLE_FIELD_PRO_RECNO, saldoVolante.getPro_recno());
		values.put(TABLE_FIELD_PRO_CODIGO, saldoVolante.getPro_codigo());
		values.put(TABLE_FIELD_PRO_DESCRICAO, saldoVolante.getPro_descricao());
		values.put(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,
				saldoVolante.getPro_exige_complemento());
		values.put(TABLE_FIELD_PRO_PERMITE_FRACIONADO,
				saldoVolante.getPro_permite_fracionado());
		values.put(TABLE_FIELD_PRO_MATERIAL_PROPRIO,
				saldoVolante.getPro_material_proprio());
		values.put(TABLE_FIELD_LOT_RECNO, saldoVolante.getLot_recno());
		values.put(TABLE_FIELD_LOT_CODIGO, saldoVolante.getLot_codigo());
		values.put(TABLE_FIELD_RVA_SALDO_ATUAL,
				saldoVolante.getRva_saldo_atual());
		values.put(TABLE_FIELD_MEV_COMPLEMENTAR,
				saldoVolante.getMev_complementar());
		values.put(TABLE_FIELD_QTDE_APLICADO, saldoVolante.getQtd_aplicado());
		values.put(TABLE_FIELD_CLM_RECNO, saldoVolante.getClm_recno());
		values.put(TABLE_FIELD_CLM_DESCRICAO, saldoVolante.getClm_descricao());
		values.put(TABLE_FIELD_PCD_COD_PROD_TELEFONICA,
				saldoVolante.getPcd_cod_prod_telefonica());
		values.put(TABLE_FIELD_PRO_EXISTE_CONVERSAO,
				saldoVolante.getPro_existe_conversao());
		values.put(TABLE_FIELD_USU_RECNO, saldoVolante.getUsu_recno());
		values.put(TABLE_FIELD_PRO_DATA_VENCIMENTO, saldoVolante.getPro_data_vencimento());
		values.put(TABLE_FIELD_PRO_EXIGE_FOTO, saldoVolante.getPro_exige_foto());
		values.put(TABLE_FIELD_PRO_CAMINHO_FOTO, saldoVolante.getPro_caminho_foto());
		values.put(TABLE_FIELD_PRO_QTDE_FOTO, saldoVolante.getPro_qtde_foto());

		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Same field-by-field copy as inserir, written to SALDO_VOLANTE_BKP instead. When a column is
	 * added, both method bodies must be edited together.
	 */
	public long inserirBKP(SaldoVolante saldoVolante) {
		ContentValues values = new ContentValues();
		values.put(TABLE_FIELD_PRO_RECNO, saldoVolante.getPro_recno());
		values.put(TABLE_FIELD_PRO_CODIGO, saldoVolante.getPro_codigo());
		values.put(TABLE_FIELD_PRO_DESCRICAO, saldoVolante.getPro_descricao());
		values.put(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,
				saldoVolante.getPro_exige_complemento());
		values.put(TABLE_FIELD_PRO_PERMITE_FRACIONADO,
				saldoVolante.getPro_permite_fracionado());
		values.put(TABLE_FIELD_PRO_MATERIAL_PROPRIO,
				saldoVolante.getPro_material_proprio());
		values.put(TABLE_FIELD_LOT_RECNO, saldoVolante.getLot_recno());
		values.put(TABLE_FIELD_LOT_CODIGO, saldoVolante.getLot_codigo());
		values.put(TABLE_FIELD_RVA_SALDO_ATUAL,
				saldoVolante.getRva_saldo_atual());
		values.put(TABLE_FIELD_MEV_COMPLEMENTAR,
				saldoVolante.getMev_complementar());
		values.put(TABLE_FIELD_QTDE_APLICADO, saldoVolante.getQtd_aplicado());
		values.put(TABLE_FIELD_CLM_RECNO, saldoVolante.getClm_recno());
		values.put(TABLE_FIELD_CLM_DESCRICAO, saldoVolante.getClm_descricao());
		values.put(TABLE_FIELD_PCD_COD_PROD_TELEFONICA,
				saldoVolante.getPcd_cod_prod_telefonica());
		values.put(TABLE_FIELD_PRO_EXISTE_CONVERSAO,
				saldoVolante.getPro_existe_conversao());
		values.put(TABLE_FIELD_USU_RECNO, saldoVolante.getUsu_recno());
		values.put(TABLE_FIELD_PRO_DATA_VENCIMENTO, saldoVolante.getPro_data_vencimento());
		values.put(TABLE_FIELD_PRO_EXIGE_FOTO, saldoVolante.getPro_exige_foto());
		values.put(TABLE_FIELD_PRO_CAMINHO_FOTO, saldoVolante.getPro_caminho_foto());
		values.put(TABLE_FIELD_PRO_QTDE_FOTO, saldoVolante.getPro_qtde_foto());
		return db.insert(TABLE_NAME_BKP, null, values);
	}

	/**
	 * The argument, named pro_recno, is bound to the USU_RECNO column, so this call removes every
	 * SALDO_VOLANTE row of that user at once. The row count that db.delete returns is discarded,
	 * so callers cannot tell whether anything was deleted.
	 */
	public void excluir(String pro_recno) {
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ?";
		final String[] whereArgs = new String[] { pro_recno };
		
		db.delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	/**
	 * Backup-table counterpart of excluir. It uses the same USU_RECNO match and clears all backup
	 * rows of one user.
	 */
	public void excluirBKP(String pro_recno) {
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ?";
		final String[] whereArgs = new String[] { pro_recno };

		db.delete(TABLE_NAME_BKP, whereClause, whereArgs);
	}

	/**
	 * Lists one user's balances for the given material flag, leaving out CLM_RECNO 4 rows, ordered
	 * by description and then by expiry date. codigoArea and codigoTipoAtividade have equals
	 * called on them, so both must be non-null.
	 */
	public List<SaldoVolante> listarSaldoVolante(String usuRecno,
			String material, String idOperadora, String codigoArea, String codigoTipoAtividade) {

		List<SaldoVolante> listaSaldoVolante = new ArrayList<SaldoVolante>();

		// AND binds tighter than OR in SQLite, so the parenthesised test reads
		// PRO_MATERIAL_PROPRIO = material OR (material is 'D' AND RVA_SALDO_ATUAL > 0). With
		// material 'D', the test keeps rows flagged 'D' plus any row with a positive balance. With
		// material 'S', the second branch is false and only rows flagged 'S' pass, whatever their
		// balance. The outer parentheses stop the OR from leaking into the AND conditions appended
		// after it.
		String clausulaTipoMaterial = "(" + TABLE_FIELD_PRO_MATERIAL_PROPRIO + " = ? OR 'D' = ? AND RVA_SALDO_ATUAL > 0 ) " ;

		// Only the exact pair area "24" and activity type "3" adds MEV_COMPLEMENTAR IS NULL, which
		// drops rows that carry a complement value. Every other pair gets only the CLM_RECNO <> 4
		// exclusion. These are exact string comparisons, so "024" or " 3" take the else branch.
		if(codigoArea.equals("24") && codigoTipoAtividade.equals("3")){ 
			clausulaTipoMaterial = clausulaTipoMaterial + " AND CLM_RECNO <> 4 AND MEV_COMPLEMENTAR IS NULL ";
		}else { 
			clausulaTipoMaterial = clausulaTipoMaterial + " AND CLM_RECNO <> 4 " ;
		}
		
		// The user test is placed first and joined with AND. The result is USU_RECNO = ? AND (...
		// OR ...) AND CLM_RECNO <> 4, plus the optional null test.
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ?" + " AND " + clausulaTipoMaterial;
		// Placeholders are bound in order: the first ? is the user, and the second and third both
		// receive material, matching the two ? inside the material test.
		final String[] whereArgs = new String[] { usuRecno , material,
				material };

		// Rows are sorted by PRO_DESCRICAO, and rows with equal descriptions are then sorted by
		// PRO_DATA_VENCIMENTO. That column is TEXT, so dates compare as strings, character by
		// character.
		final Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, "PRO_DESCRICAO , PRO_DATA_VENCIMENTO");

		// On an empty result moveToFirst cannot position on a row and isAfterLast is already true.
		// The loop body then never runs, and an empty list is returned rather than null.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SaldoVolante saldoVolante = new SaldoVolante();
			saldoVolante.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			saldoVolante.setPro_exige_foto(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXIGE_FOTO)));
			saldoVolante.setPro_caminho_foto(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CAMINHO_FOTO)));
			saldoVolante.setPro_qtde_foto(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_QTDE_FOTO)));
			// Each row gets its own SaldoVolante, so later changes to one list element do not
			// affect the others.
			listaSaldoVolante.add(saldoVolante);
			cursor.moveToNext();

		}
		cursor.close();
		return listaSaldoVolante;

	}

	/**
	 * Retirada variant of the material listing. It applies the same user and material test but
	 * keeps only CLM_RECNO 4 rows, in no specified order. It fills the same fields as
	 * listarSaldoVolante except the three photo fields, which keep whatever a new SaldoVolante
	 * holds.
	 */
	public List<SaldoVolante> listarSaldoVolanteRetirada(String usuRecno,
			String material, String idOperadora) {

		List<SaldoVolante> listaSaldoVolante = new ArrayList<SaldoVolante>();


		
		// This fragment opens no parenthesis of its own but closes one; the matching "(" is added
		// in whereClause below, so the fragment is only valid after that concatenation. The ")"
		// comes before AND CLM_RECNO = 4, which keeps the CLM filter outside the OR so that it
		// applies to both branches.
		String clausulaTipoMaterial = TABLE_FIELD_PRO_MATERIAL_PROPRIO + " = ? OR 'D' = ? AND RVA_SALDO_ATUAL > 0 " 
				+ " ) " + " AND " + TABLE_FIELD_CLM_RECNO +  " = 4 " ; 
		
		// Assembles USU_RECNO = ? AND (PRO_MATERIAL_PROPRIO = ? OR 'D' = ? AND RVA_SALDO_ATUAL > 0
		// ) AND CLM_RECNO = 4. The placeholders are bound as user, material, material.
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ?" + " AND " + "(" + clausulaTipoMaterial;
		final String[] whereArgs = new String[] { usuRecno , material, 
				material };

		// No ORDER BY is passed, so the rows come back in whatever order SQLite produces.
		final Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SaldoVolante saldoVolante = new SaldoVolante();
			saldoVolante.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			// PRO_DATA_VENCIMENTO is the last column this method copies; the photo columns are
			// projected but not read.
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			listaSaldoVolante.add(saldoVolante);
			cursor.moveToNext();

		}
		cursor.close();
		return listaSaldoVolante;

	}
	
	/**
	 * Material listing with no CLM_RECNO restriction: it returns the user's rows that pass the
	 * material test, both CLM_RECNO 4 and all others. PRO_CAMINHO_FOTO is the only projected
	 * column not copied into the result objects.
	 */
	public List<SaldoVolante> listarSaldoVolanteTodos(String usuRecno,
			String material, String idOperadora) {

		List<SaldoVolante> listaSaldoVolante = new ArrayList<SaldoVolante>();


		
		// Like the retirada fragment, this closes a parenthesis that whereClause opens. The full
		// clause is USU_RECNO = ? AND (PRO_MATERIAL_PROPRIO = ? OR 'D' = ? AND RVA_SALDO_ATUAL > 0
		// ).
		String clausulaTipoMaterial = TABLE_FIELD_PRO_MATERIAL_PROPRIO + " = ? OR 'D' = ? AND RVA_SALDO_ATUAL > 0 " 
				+ " ) " ; 
		
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ?" + " AND " + "(" + clausulaTipoMaterial;
		final String[] whereArgs = new String[] { usuRecno , material, 
				material };

		final Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SaldoVolante saldoVolante = new SaldoVolante();
			saldoVolante.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			saldoVolante.setPro_exige_foto(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXIGE_FOTO)));
			// The photo flag and photo count are copied, but the photo path is not.
			saldoVolante.setPro_qtde_foto(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_QTDE_FOTO)));

			listaSaldoVolante.add(saldoVolante);
			cursor.moveToNext();

		}
		cursor.close();
		return listaSaldoVolante;

	}

	/**
	 * Reads back all backup rows of one user with no other filter and no ordering. It copies the
	 * same fields as listarSaldoVolanteTodos, which is everything except PRO_CAMINHO_FOTO.
	 */
	public List<SaldoVolante> listarSaldoVolanteBKP(String usuRecno) {

		List<SaldoVolante> listaSaldoVolante = new ArrayList<SaldoVolante>();
		
		final String whereClause = TABLE_FIELD_USU_RECNO + " = ? ";
		final String[] whereArgs = new String[] { usuRecno };

		// TABLE_COLUMNS_ALL works against the backup table only because CREATE_TABLE_BKP declares
		// the same column names.
		final Cursor cursor = db.query(TABLE_NAME_BKP, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SaldoVolante saldoVolante = new SaldoVolante();
			saldoVolante.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			saldoVolante.setPro_exige_foto(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXIGE_FOTO)));
			saldoVolante.setPro_qtde_foto(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_QTDE_FOTO)));
			listaSaldoVolante.add(saldoVolante);
			cursor.moveToNext();

		}
		cursor.close();
		return listaSaldoVolante;

	}

	/**
	 * Lowers a stored balance by qtde. It reads RVA_SALDO_ATUAL from the first row that matches
	 * product, user and CLM_RECNO, plus either the lot or the complement value, and writes the
	 * balance minus qtde back to every matching row. Example: a stored 10.0 with qtde 3.5 leaves
	 * 6.5. No lower bound is applied, so a stored 2.0 with qtde 5.0 stores -3.0.
	 */
	public void subtrairSaldoVolante(int proRecno, int usuRecno, double qtde, int clmRecno, int codLote, String mevComplementar) {
		String query = " SELECT RVA_SALDO_ATUAL  "
				+ "   FROM SALDO_VOLANTE " + "  WHERE PRO_RECNO = ? "
				+ "    AND USU_RECNO = ? " + "    AND CLM_RECNO = ? ";
		// The SELECT and the UPDATE filter are grown side by side with the same extra condition,
		// so one sqlParams array binds both. They must keep the same placeholders in the same
		// order.
		String clausulaUpdate = " PRO_RECNO = ? " + " AND USU_RECNO = ? "
				+ " AND CLM_RECNO = ? ";
		String[] sqlParams = null;
		String numeroSerie = mevComplementar;
		// A positive lot key takes precedence: when codLote > 0, the lot is matched and
		// mevComplementar is ignored even if it is non-null. MEV_COMPLEMENTAR is matched only when
		// there is no lot (0 or negative) and the complement is non-null. With neither, all rows
		// of that product, user and CLM_RECNO receive the single balance written below.
		if (codLote > 0) {
			query = query + "    AND LOT_RECNO = ?";
			clausulaUpdate = clausulaUpdate + " AND LOT_RECNO = ? ";
			sqlParams = new String[] { String.valueOf(proRecno),
					String.valueOf(usuRecno), String.valueOf(clmRecno), String.valueOf(codLote)};
		} else if (numeroSerie != null) {
			query = query + "    AND MEV_COMPLEMENTAR = ?";
			clausulaUpdate = clausulaUpdate + " AND MEV_COMPLEMENTAR = ? ";
			sqlParams = new String[] { String.valueOf(proRecno),
					String.valueOf(usuRecno), String.valueOf(clmRecno), String.valueOf(numeroSerie)};
		} else {
			sqlParams = new String[] { String.valueOf(proRecno),
					String.valueOf(usuRecno), String.valueOf(clmRecno) };
		}
	
		// This stays 0.0 when no row matches or when the query throws. With no match, the update
		// below touches nothing. If the SELECT threw, the update still runs and writes 0.0 to the
		// matching rows.
		double saldoAtual = 0.0;

		try { 

			// The same parameter array is later passed to db.update, so the row that is read and
			// the rows that are written are selected by identical conditions.
			Cursor cursor = db.rawQuery(query, sqlParams);
			// Only the first matching row is read. If several rows match, all of them receive that
			// first row's balance minus qtde.
			if (cursor.moveToFirst()) {
				saldoAtual = cursor.getDouble(cursor
						.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL));
				saldoAtual = saldoAtual - qtde;
			}
			cursor.close();
		} catch (Exception e) {
			// The failure is logged at info level under the tag "erro" and is not rethrown, so
			// execution continues to the update.
			Log.i("erro", e.getMessage());
		}
		
		ContentValues valores = new ContentValues();
		valores.put(TABLE_FIELD_RVA_SALDO_ATUAL, saldoAtual);
		// The update runs in every case. When nothing matches it affects zero rows, so this method
		// never creates a balance row.
		db.update(TABLE_NAME, valores, clausulaUpdate, sqlParams);
	}

	/**
	 * Looks up SALDO_VOLANTE by PRO_RECNO alone, across all users and CLM_RECNO values. It never
	 * returns null: with no match, the caller gets the freshly constructed object untouched.
	 */
	public SaldoVolante pesquisarMaterial(String recno) {
		SaldoVolante movRetorno = new SaldoVolante();

		final String whereClause = TABLE_FIELD_PRO_RECNO + " = ?";
		final String[] whereArgs = new String[] { recno };

		final Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, null);

		cursor.moveToFirst();
		// Every matching row is copied into the same object. When several rows share the product
		// key, the last one in cursor order wins, and the order is not specified.
		while (!cursor.isAfterLast()) {
			movRetorno.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			movRetorno.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			movRetorno.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			movRetorno
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			movRetorno.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			movRetorno
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			movRetorno.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			movRetorno.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			movRetorno.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			movRetorno.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			movRetorno.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			movRetorno.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			movRetorno.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			movRetorno.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			movRetorno.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			movRetorno
					.setPcd_cod_prod_telefonica(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			movRetorno.setPro_data_vencimento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			// The photo fields are never set on this object, whatever the row holds.
			cursor.moveToNext();

		}
		cursor.close();
		return movRetorno;
	}

	
	
	
	/**
	 * Credits a returned item to the user's CLM_RECNO 4 balance. If PRO_EXIGE_COMPLEMENTO is "N"
	 * and a CLM_RECNO 4 row already holds a positive balance, the argument's QTDE_APLICADO is
	 * added to that balance; otherwise the argument is inserted as a new row.
	 * PRO_EXIGE_COMPLEMENTO must be non-null, and so must PRO_PERMITE_FRACIONADO on the insert
	 * path, because equals is called on them.
	 */
	public void adicionarSaldoRetiradaVolante (SaldoVolante saldoVolante){
		String query =   " SELECT RVA_SALDO_ATUAL  "
				       + "   FROM SALDO_VOLANTE "
			           + "  WHERE PRO_RECNO = ? "
			           + "    AND USU_RECNO = ? "
			           + "    AND CLM_RECNO = 4";
	
		
		// Update filter matching the SELECT above. CLM_RECNO is fixed to 4 as a literal, so
		// sqlParams needs only product and user.
		String clausulaUpdate = " PRO_RECNO = ? " + " AND USU_RECNO = ? "
				+ " AND CLM_RECNO = 4 ";
		
		String[] sqlParams =  new String[] { String.valueOf(saldoVolante.getPro_recno()),
				String.valueOf(saldoVolante.getUsu_recno()) };
		
		double saldoAtual = 0.0;
			// Reads the first CLM_RECNO 4 row of this product and user. With none, saldoAtual
			// stays 0.0, which sends the method down the insert path.
			Cursor cursor = db.rawQuery(query, sqlParams);
			cursor.moveToFirst();
			// getCount() > 0 guards the getDouble call, because moveToFirst on an empty cursor
			// does not position on a row.
			if (cursor != null && cursor.getCount() > 0) {
				saldoAtual = cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL));
				saldoAtual = saldoAtual + 0.0 ;
			}
			cursor.close();
	
		
			
			
			// Any value other than "N", such as "S", always takes the insert path. So does a
			// stored balance of 0.0 or less, and so does the absence of a stored row. Example:
			// with "N", a stored 5.0 and QTDE_APLICADO 2.0, the row is updated to 7.0.
			if(saldoVolante.getPro_exige_complemento().equals("N") && saldoAtual > 0.0){
				ContentValues valores = new ContentValues();
				valores.put(TABLE_FIELD_RVA_SALDO_ATUAL, saldoAtual + saldoVolante.getQtd_aplicado());
				db.update(TABLE_NAME, valores, clausulaUpdate, sqlParams);
				
			}else {
				// On the insert path, the argument's QTDE_APLICADO is overwritten before saving:
				// 0.1 when PRO_PERMITE_FRACIONADO is "S", otherwise 1. This changes the caller's
				// object, and RVA_SALDO_ATUAL is stored as the object already carries it.
				if(saldoVolante.getPro_permite_fracionado().equals("S")){ 
					saldoVolante.setQtd_aplicado(0.1);
				}else { 
					saldoVolante.setQtd_aplicado(1);
				}
				
				// The row is written with the object's own CLM_RECNO and other fields. Nothing
				// here sets CLM_RECNO to 4, so the new row shows up in the CLM_RECNO 4 queries
				// only if the caller set that value.
				inserir(saldoVolante);
			}
	
	}
	
	/**
	 * Single-argument overload: returns the user's CLM_RECNO 4 rows with a positive balance, with
	 * no material test and no ordering. It copies fields only up to PCD_COD_PROD_TELEFONICA; the
	 * expiry date and the photo fields are not set on the results.
	 */
	public List<SaldoVolante> listarSaldoVolanteRetirada(String usuRecno) {

		List<SaldoVolante> listaSaldoVolante = new ArrayList<SaldoVolante>();

		// All three conditions are joined by AND with no OR, so no parentheses are needed and only
		// the user is bound.
		String clausulaRetirada = TABLE_FIELD_USU_RECNO + " = ?" + " AND " + "  CLM_RECNO = 4 "  +	                              
				" AND   " +  TABLE_FIELD_RVA_SALDO_ATUAL + " > 0 " ;
		
		final String whereClause = clausulaRetirada;
		final String[] whereArgs = new String[] { usuRecno };

		final Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				whereClause, whereArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SaldoVolante saldoVolante = new SaldoVolante();
			saldoVolante.setPro_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante
					.setPro_exige_complemento(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante
					.setPro_material_proprio(cursor.getString(cursor
							.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
					// Each qualifying row becomes a separate list element, so one product can
					// appear several times.
					listaSaldoVolante.add(saldoVolante);
			cursor.moveToNext();

		}
		cursor.close();
		return listaSaldoVolante;

	}
	
	/**
	 * Lists a user's balances for products linked to operator opr_recno in PRODUTO_OPERADORA,
	 * ordered by description. Each optional filter applies only when its argument is exactly "N":
	 * exigeComplemento "N" keeps rows whose MEV_COMPLEMENTAR is NULL, and retirada "N" drops
	 * CLM_RECNO 4 rows. Null or any other value adds no condition. Example: ("N", "S") returns
	 * only rows without a complement, for every CLM_RECNO.
	 */
	public List<SaldoVolante> listarSaldoVolanteOperadora(
            String opr_recno,
            String usuario_recno,
            String exigeComplemento,
            String retirada) {

        List<SaldoVolante> lista = new ArrayList<SaldoVolante>();

        // Each extra condition collected here starts with AND, so it can be appended straight
        // after the user test. Starting from an empty string means no extra filter.
        String serieMatComp = "";
        if (exigeComplemento != null && exigeComplemento.equals("N")){ 
            serieMatComp = " AND SALDO_VOLANTE.MEV_COMPLEMENTAR IS NULL ";
        }
        
        // Grouping by every selected column makes GROUP BY behave like DISTINCT. If
        // PRODUTO_OPERADORA holds several rows for the same product and operator, the join repeats
        // each balance row, and the grouping folds the copies into one. Because _ID is not
        // selected, two SALDO_VOLANTE rows that are equal in all twenty columns also fold into
        // one. This list must match the SELECT list; a column left out here would no longer
        // separate groups.
        String groupBy =  " GROUP BY SALDO_VOLANTE.PRO_RECNO, " +
		          "          SALDO_VOLANTE.PRO_CODIGO,  \t " +
		          "          SALDO_VOLANTE.PRO_DESCRICAO, \t\t " +
		          "          SALDO_VOLANTE.PRO_EXIGE_COMPLEMENTO, \t " +
		          "         SALDO_VOLANTE.PRO_PERMITE_FRACIONADO, \t\t " +
		          "         SALDO_VOLANTE.PRO_MATERIAL_PROPRIO, \t  " + 
		          "          SALDO_VOLANTE.LOT_RECNO, \t\t " +
		          "         SALDO_VOLANTE.LOT_CODIGO, \t\t " +
		          "         SALDO_VOLANTE.RVA_SALDO_ATUAL, \t\t " +
		          "         SALDO_VOLANTE.MEV_COMPLEMENTAR, \t\t " +
		          "         SALDO_VOLANTE.QTDE_APLICADO, \t\t " +
		          "         SALDO_VOLANTE.CLM_RECNO, \t\t " +
		          "         SALDO_VOLANTE.CLM_DESCRICAO, \t\t " +
		          "         SALDO_VOLANTE.USU_RECNO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXISTE_CONVERSAO, \t\t " +
		          "         SALDO_VOLANTE.PCD_COD_PROD_TELEFONICA, \t\t " +
		          "         SALDO_VOLANTE.PRO_DATA_VENCIMENTO, \t\t " +
		          "        SALDO_VOLANTE.PRO_EXIGE_FOTO, \t\t " +
		          "        SALDO_VOLANTE.PRO_CAMINHO_FOTO, \t\t " +
		          "        SALDO_VOLANTE.PRO_QTDE_FOTO " ;
		
		// Appended to serieMatComp, which is placed between the WHERE conditions and the GROUP BY.
		// That order matters, because a WHERE condition placed after GROUP BY is a syntax error.
		if (retirada != null && retirada.equals("N")){ 
			serieMatComp = serieMatComp + " AND SALDO_VOLANTE.CLM_RECNO <> 4 ";
			
		}

		// The readers below look columns up by the bare TABLE_FIELD names, so any alias added to
		// this SELECT must keep those names.
		String querySQL =  " SELECT SALDO_VOLANTE.PRO_RECNO, " +
				          "        SALDO_VOLANTE.PRO_CODIGO,  \t " +
				          "        SALDO_VOLANTE.PRO_DESCRICAO, \t\t " +
				          "        SALDO_VOLANTE.PRO_EXIGE_COMPLEMENTO, \t\t " +
				          "        SALDO_VOLANTE.PRO_PERMITE_FRACIONADO, \t\t " +
				          "        SALDO_VOLANTE.PRO_MATERIAL_PROPRIO, \t\t " + 
				          "        SALDO_VOLANTE.LOT_RECNO, \t\t " +
				          "        SALDO_VOLANTE.LOT_CODIGO, \t\t " +
				          "        SALDO_VOLANTE.RVA_SALDO_ATUAL, \t\t " +
				          "        SALDO_VOLANTE.MEV_COMPLEMENTAR, \t\t " +
				          "        SALDO_VOLANTE.QTDE_APLICADO, \t\t " +
				          "        SALDO_VOLANTE.CLM_RECNO, \t\t " +
				          "        SALDO_VOLANTE.CLM_DESCRICAO, \t\t " +
				          "        SALDO_VOLANTE.USU_RECNO, \t\t " +
				          "        SALDO_VOLANTE.PRO_EXISTE_CONVERSAO, \t\t " +
				          "        SALDO_VOLANTE.PCD_COD_PROD_TELEFONICA, \t\t " +
				          "        SALDO_VOLANTE.PRO_DATA_VENCIMENTO, \t\t " +
				          "        SALDO_VOLANTE.PRO_EXIGE_FOTO, \t\t " +
				          "        SALDO_VOLANTE.PRO_CAMINHO_FOTO, \t\t " +
				          "        SALDO_VOLANTE.PRO_QTDE_FOTO " +
				          " FROM " + TABLE_NAME + " INNER JOIN PRODUTO_OPERADORA " +
				          "         ON PRODUTO_OPERADORA.PRO_RECNO = SALDO_VOLANTE.PRO_RECNO " +
				          " WHERE PRODUTO_OPERADORA.OPR_RECNO = ? " +  
				          "   AND SALDO_VOLANTE.USU_RECNO = ? " +
				          serieMatComp + 
				          groupBy + 
				          " ORDER BY SALDO_VOLANTE.PRO_DESCRICAO ";
				          
		
		// The two placeholders are bound in order: operator key, then user key.
		final Cursor cursor = db.rawQuery(querySQL, new String[] {
				String.valueOf(opr_recno), String.valueOf(usuario_recno) });
		

        // Each grouped row becomes one SaldoVolante carrying all twenty columns, including the
        // three photo fields. An empty result gives an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SaldoVolante saldoVolante = new SaldoVolante();
            saldoVolante.setPro_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante.setPro_exige_complemento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante.setPro_material_proprio(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			saldoVolante.setPro_exige_foto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_FOTO)));
			saldoVolante.setPro_caminho_foto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CAMINHO_FOTO)));
			saldoVolante.setPro_qtde_foto(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_QTDE_FOTO)));

            lista.add(saldoVolante);

            cursor.moveToNext();
        }


        cursor.close();

        return lista;
    }
	
	/**
	 * Retirada variant of listarSaldoVolanteOperadora. It uses the same join on PRODUTO_OPERADORA
	 * and the same column-wide GROUP BY, but CLM_RECNO = 4 is fixed and there are no optional
	 * filters. It returns only the user's CLM_RECNO 4 rows for that operator, ordered by
	 * description.
	 */
	public List<SaldoVolante> listarSaldoVolanteOperadoraRetirada(
            String opr_recno, String usuario_recno) {

        List<SaldoVolante> lista = new ArrayList<SaldoVolante>();
        
        // This list must contain exactly the columns of the SELECT below, for the same
        // duplicate-folding reason as in listarSaldoVolanteOperadora.
        String groupBy =  " GROUP BY SALDO_VOLANTE.PRO_RECNO,        " +
		          "         SALDO_VOLANTE.PRO_CODIGO,  \t " +
		          "         SALDO_VOLANTE.PRO_DESCRICAO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXIGE_COMPLEMENTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_PERMITE_FRACIONADO, \t\t " +
		          "         SALDO_VOLANTE.PRO_MATERIAL_PROPRIO, \t\t " + 
		          "         SALDO_VOLANTE.LOT_RECNO, \t\t " +
		          "         SALDO_VOLANTE.LOT_CODIGO, \t\t " +
		          "         SALDO_VOLANTE.RVA_SALDO_ATUAL, \t\t " +
		          "         SALDO_VOLANTE.MEV_COMPLEMENTAR, \t\t " +
		          "         SALDO_VOLANTE.QTDE_APLICADO, \t\t " +
		          "         SALDO_VOLANTE.CLM_RECNO, \t\t " +
		          "         SALDO_VOLANTE.CLM_DESCRICAO, \t\t " +
		          "         SALDO_VOLANTE.USU_RECNO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXISTE_CONVERSAO, \t\t " +
		          "         SALDO_VOLANTE.PCD_COD_PROD_TELEFONICA, \t\t " +
		          "         SALDO_VOLANTE.PRO_DATA_VENCIMENTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXIGE_FOTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_CAMINHO_FOTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_QTDE_FOTO " ;
		
		// The CLM_RECNO = 4 condition comes before groupBy in the concatenation, so it stays part
		// of the WHERE clause.
		String querySQL =  " SELECT SALDO_VOLANTE.PRO_RECNO,        " +
		          "         SALDO_VOLANTE.PRO_CODIGO,  \t " +
		          "         SALDO_VOLANTE.PRO_DESCRICAO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXIGE_COMPLEMENTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_PERMITE_FRACIONADO, \t\t " +
		          "         SALDO_VOLANTE.PRO_MATERIAL_PROPRIO, \t\t " + 
		          "         SALDO_VOLANTE.LOT_RECNO, \t\t " +
		          "         SALDO_VOLANTE.LOT_CODIGO, \t\t " +
		          "         SALDO_VOLANTE.RVA_SALDO_ATUAL, \t\t " +
		          "         SALDO_VOLANTE.MEV_COMPLEMENTAR, \t\t " +
		          "         SALDO_VOLANTE.QTDE_APLICADO, \t\t " +
		          "         SALDO_VOLANTE.CLM_RECNO, \t\t " +
		          "         SALDO_VOLANTE.CLM_DESCRICAO, \t\t " +
		          "         SALDO_VOLANTE.USU_RECNO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXISTE_CONVERSAO, \t\t " +
		          "         SALDO_VOLANTE.PCD_COD_PROD_TELEFONICA, \t\t " +
		          "         SALDO_VOLANTE.PRO_DATA_VENCIMENTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_EXIGE_FOTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_CAMINHO_FOTO, \t\t " +
		          "         SALDO_VOLANTE.PRO_QTDE_FOTO " +
		          " FROM " + TABLE_NAME + " INNER JOIN PRODUTO_OPERADORA " +
		          "         ON PRODUTO_OPERADORA.PRO_RECNO = SALDO_VOLANTE.PRO_RECNO " +
		          " WHERE PRODUTO_OPERADORA.OPR_RECNO = ? " +  
		          "   AND SALDO_VOLANTE.USU_RECNO = ? " +
		          " AND SALDO_VOLANTE.CLM_RECNO = 4 " +
		          groupBy + 
		          " ORDER BY SALDO_VOLANTE.PRO_DESCRICAO ";
        
        
        // Bound in order as operator, then user, matching the two placeholders in the WHERE
        // clause.
        final Cursor cursor = db.rawQuery(querySQL, new String[] {
        		String.valueOf(opr_recno), String.valueOf(usuario_recno) });

        // With no rows the loop is skipped, and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SaldoVolante saldoVolante = new SaldoVolante();
            saldoVolante.setPro_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			saldoVolante.setPro_codigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			saldoVolante.setPro_descricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
			saldoVolante.setPro_exige_complemento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
			saldoVolante.setPro_permite_fracionado(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
			saldoVolante.setPro_material_proprio(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
			saldoVolante.setLot_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			saldoVolante.setLot_codigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
			saldoVolante.setRva_saldo_atual(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_RVA_SALDO_ATUAL)));
			saldoVolante.setMev_complementar(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
			saldoVolante.setQtd_aplicado(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_QTDE_APLICADO)));
			saldoVolante.setClm_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			saldoVolante.setClm_descricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
			saldoVolante.setUsu_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			saldoVolante.setPro_existe_conversao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXISTE_CONVERSAO)));
			saldoVolante.setPcd_cod_prod_telefonica(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PCD_COD_PROD_TELEFONICA)));
			saldoVolante.setPro_data_vencimento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
			saldoVolante.setPro_exige_foto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_FOTO)));
			saldoVolante.setPro_caminho_foto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CAMINHO_FOTO)));
			saldoVolante.setPro_qtde_foto(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_QTDE_FOTO)));

            lista.add(saldoVolante);

            cursor.moveToNext();
        }

        cursor.close();

        return lista;
    }
		
	
}
