/*
 * Stores the item lines of transfers in a local SQLite table and links each line to its transfer
 * through TRM_RECNO, not through the transfer's _ID. Lines are written one at a time, loaded as a
 * list for a single TRM_RECNO, and their quantities for one TRM_RECNO are summed in SQL. The
 * column constants feed both CREATE_TABLE and the TABLE_COLUMNS_ALL projection, so a new column
 * has to be added to both, as well as to the insert and read code.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolanteItem;

import java.util.ArrayList;
import java.util.List;

public class TransferenciaVolanteItemDAO {

	// Nome da Tabela
	public static final String TABLE_NAME = "TRANSFERENCIA_ITEM";

	// Propriedades da Tabela
	public static final String TABLE_FIELD_ID = "_ID";
	public static final String TABLE_FIELD_TRM_RECNO = "TRM_RECNO";
	public static final String TABLE_FIELD_TMP_QUANTIDADE = "TMP_QUANTIDADE";
	public static final String TABLE_FIELD_PRO_RECNO = "PRO_RECNO";
	public static final String TABLE_FIELD_PRO_CODIGO = "PRO_CODIGO";
	public static final String TABLE_FIELD_PRO_DESCRICAO = "PRO_DESCRICAO";
	public static final String TABLE_FIELD_UND_RECNO = "UND_RECNO";
	public static final String TABLE_FIELD_CLM_RECNO = "CLM_RECNO";
	public static final String TABLE_FIELD_CLM_DESCRICAO = "CLM_DESCRICAO";
	public static final String TABLE_FIELD_LOT_RECNO = "LOT_RECNO";
	public static final String TABLE_FIELD_LOT_CODIGO = "LOT_CODIGO";
	public static final String TABLE_FIELD_TMP_COMPLEMENTAR = "TMP_COMPLEMENTAR";	


	public static final String[] TABLE_COLUMNS_ALL = { TABLE_FIELD_ID,
			TABLE_FIELD_TRM_RECNO, TABLE_FIELD_TMP_QUANTIDADE,
			TABLE_FIELD_PRO_RECNO, TABLE_FIELD_PRO_CODIGO,
			TABLE_FIELD_PRO_DESCRICAO, TABLE_FIELD_UND_RECNO,
			TABLE_FIELD_CLM_RECNO, TABLE_FIELD_CLM_DESCRICAO, 
			TABLE_FIELD_LOT_RECNO, TABLE_FIELD_LOT_CODIGO,
			TABLE_FIELD_TMP_COMPLEMENTAR};

	// Cria a Tabela
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
			+ "( " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
			+ TABLE_FIELD_TRM_RECNO + " INTEGER, "
			+ TABLE_FIELD_TMP_QUANTIDADE + " NUMERIC, "
			+ TABLE_FIELD_PRO_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_CODIGO + " TEXT,    "
			+ TABLE_FIELD_PRO_DESCRICAO + " TEXT,    "
			+ TABLE_FIELD_UND_RECNO + " TEXT,    "
			+ TABLE_FIELD_CLM_RECNO + " INTEGER, " 
			+ TABLE_FIELD_CLM_DESCRICAO + " TEXT,    "
			+ TABLE_FIELD_LOT_RECNO + " INTEGER, "
			+ TABLE_FIELD_LOT_CODIGO +" TEXT,    "
			+ TABLE_FIELD_TMP_COMPLEMENTAR +" TEXT);   ";

	
	/**
	 * Obtained once in the constructor and used by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase db;

	public TransferenciaVolanteItemDAO(Context context) {
		this.db = SgmHelper.getDatabase(context);
	}

	/**
	 * Writes every column except _ID and UND_RECNO, so UND_RECNO stays NULL on rows created here.
	 * Returns the new row id, or -1 on failure.
	 */
	public long inserir(TransferenciaVolanteItem volanteItems) {
		ContentValues values = new ContentValues();

		values.put(TABLE_FIELD_TRM_RECNO, volanteItems.getTrmRecno());
		values.put(TABLE_FIELD_TMP_QUANTIDADE, volanteItems.getTmpQuantidade());
		values.put(TABLE_FIELD_PRO_RECNO, volanteItems.getProRecno());
		values.put(TABLE_FIELD_PRO_CODIGO, volanteItems.getProCodigo());
		values.put(TABLE_FIELD_PRO_DESCRICAO, volanteItems.getProDescricao());
		values.put(TABLE_FIELD_CLM_RECNO, volanteItems.getClmRecno());
		values.put(TABLE_FIELD_CLM_DESCRICAO, volanteItems.getClmDescricao());
		values.put(TABLE_FIELD_TMP_COMPLEMENTAR, volanteItems.getComplemento());		
		values.put(TABLE_FIELD_LOT_RECNO, volanteItems.getLotRecno());
		values.put(TABLE_FIELD_LOT_CODIGO, volanteItems.getLotCodigo());

		return this.db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * Returns the items whose TRM_RECNO equals trmRecno, in no set order; the list is empty when
	 * none match. UND_RECNO is not read back.
	 */
	public List<TransferenciaVolanteItem> listar(int trmRecno) {
		List<TransferenciaVolanteItem> listarProdutos = new ArrayList<TransferenciaVolanteItem>();
		
		String[] strings = { String.valueOf(trmRecno)};
		Cursor cursor = this.db.query(TABLE_NAME, TABLE_COLUMNS_ALL, TABLE_FIELD_TRM_RECNO + " = ? "
				, strings, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TransferenciaVolanteItem prodctLista = new TransferenciaVolanteItem();

			prodctLista.setId(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_ID)));
			prodctLista.setProRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
			prodctLista.setProCodigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
			prodctLista.setProDescricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));			
			prodctLista.setTmpQuantidade(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_TMP_QUANTIDADE)));
			prodctLista.setClmRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
			prodctLista.setClmDescricao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));		
			prodctLista.setTrmRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_TRM_RECNO)));
			prodctLista.setComplemento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TMP_COMPLEMENTAR)));			
			prodctLista.setLotRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
			prodctLista.setLotCodigo(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_LOT_CODIGO)));
				
			listarProdutos.add(prodctLista);
			cursor.moveToNext();
		}

		cursor.close();
		return listarProdutos;
	}

	/**
	 * Adds up TMP_QUANTIDADE for one transfer with SQLite TOTAL, which gives 0.0 rather than NULL
	 * when no row matches, and rounds the sum to two decimals. For example, quantities 1.25 and
	 * 2.333 sum to 3.583, which is returned as 3.58. An aggregate with no GROUP BY yields exactly
	 * one row, so the loop reads that value once.
	 */
	public double getQuantidadeTotalProduto(int trmRecno) {

		double total = 0;

		// The alias TOTAL is the name getColumnIndex looks up below, so both must change together.
		String sql = "SELECT ROUND(TOTAL("+ TABLE_FIELD_TMP_QUANTIDADE +"),2) TOTAL FROM " + TABLE_NAME
				+ " WHERE "+ TABLE_FIELD_TRM_RECNO +" = " + trmRecno;

		Cursor cursor = this.db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
			cursor.moveToNext();
		}

		cursor.close();
		return total;

	}

}
