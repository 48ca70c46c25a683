/*
 * Stores transfer headers in a local SQLite table and reads them back as TransferenciaVolante
 * objects. The constructor takes the database from SgmHelper once, and each method runs one
 * insert, query or update against it. Some updates locate a row by the local _ID and others by
 * TRM_RECNO: atualizarRecno writes TRM_RECNO onto the row with a given _ID, and atualizarDados can
 * only reach a row once that TRM_RECNO is stored. CREATE_TABLE and TABLE_COLUMNS_ALL list the same
 * twelve columns, so a new column has to be added to both, as well as to the insert and read code.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.transferencia.domain.TransferenciaVolante;

import java.util.ArrayList;
import java.util.List;

public class TransferenciaVolanteDAO {

	// Nome da Tabela
	public static final String TABLE_NAME = "TRANSFERENCIA";

	// Propriedades da Tabela
	public static final String TABLE_FIELD_ID = "_ID";
	public static final String TABLE_FIELD_USU_RECNO_ORIGEM = "USU_RECNO_ORIGEM";
	public static final String TABLE_FIELD_USU_RECNO_DESTINO = "USU_RECNO_DESTINO";
	public static final String TABLE_FIELD_USU_NOME_DESITNO = "USU_NOME_DESTINO";
	public static final String TABLE_FIELD_TRM_DATA_CADASTRO = "TRM_DATA_CADASTRO";
	public static final String TABLE_FIELD_TRM_OBSERVACAO = "TRM_OBSERVACAO";
	public static final String TABLE_FIELD_TRM_SITUACAO = "TRM_SITUACAO";
	public static final String TABLE_FIELD_TRM_RECNO = "TRM_RECNO";
	public static final String TABLE_FIELD_TRM_QUANTIDADE_TOTAL = "TRM_QUANTIDADE_TOTAL";
	public static final String TABLE_FIELD_TRM_DATA_FECHAMENTO = "TRM_DATA_FECHAMENTO";
	public static final String TABLE_FIELD_TRM_DATA_CANCELAMENTO = "TRM_DATA_CANCELAMENTO";	
	public static final String TABLE_FIELD_OPR_RECNO = "OPR_RECNO";	

	/**
	 * Projection used by every query in this class; the read loops look up columns by name with
	 * getColumnIndex, so any column read below must appear in this array.
	 */
	public static final String[] TABLE_COLUMNS_ALL = { TABLE_FIELD_ID,
			TABLE_FIELD_USU_RECNO_ORIGEM, TABLE_FIELD_USU_RECNO_DESTINO,
			TABLE_FIELD_USU_NOME_DESITNO, TABLE_FIELD_TRM_DATA_CADASTRO, 
			TABLE_FIELD_TRM_OBSERVACAO, TABLE_FIELD_TRM_SITUACAO, 
			TABLE_FIELD_TRM_RECNO, TABLE_FIELD_TRM_QUANTIDADE_TOTAL,
	        TABLE_FIELD_TRM_DATA_FECHAMENTO, TABLE_FIELD_TRM_DATA_CANCELAMENTO,
			TABLE_FIELD_OPR_RECNO};

	// Cria a Tabela
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
			+ "( " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "+
			 TABLE_FIELD_USU_RECNO_ORIGEM + " INTEGER, "+ 
			TABLE_FIELD_USU_RECNO_DESTINO + " INTEGER, "+
			TABLE_FIELD_USU_NOME_DESITNO + " TEXT,    "+
			TABLE_FIELD_TRM_DATA_CADASTRO + " TEXT,    "+						
	        TABLE_FIELD_TRM_OBSERVACAO + " TEXT,    "+	
	        TABLE_FIELD_TRM_SITUACAO + " TEXT,    "+
			TABLE_FIELD_TRM_RECNO + " INTEGER, "+
			TABLE_FIELD_TRM_QUANTIDADE_TOTAL + " NUMERIC, "+
			TABLE_FIELD_TRM_DATA_FECHAMENTO + " TEXT,    "+
			TABLE_FIELD_TRM_DATA_CANCELAMENTO + " TEXT,    "+
			TABLE_FIELD_OPR_RECNO + " INTEGER "+
			"); ";
			

	/**
	 * Obtained once in the constructor and used by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase db;

	public TransferenciaVolanteDAO(Context context) {
		this.db = SgmHelper.getDatabase(context);
	}

	/**
	 * Writes every column except _ID, so SQLite assigns the row id, as it does for an INTEGER
	 * PRIMARY KEY column. Returns that new id, or -1 if the insert fails, as SQLiteDatabase.insert
	 * does.
	 */
	public long inserir(TransferenciaVolante transferenciaVolante) {
		ContentValues values = new ContentValues();

		values.put(TABLE_FIELD_USU_RECNO_ORIGEM,
				transferenciaVolante.getUsuRecnoOrigem());
		values.put(TABLE_FIELD_USU_RECNO_DESTINO,
				transferenciaVolante.getUsuRecnoDestino());
		values.put(TABLE_FIELD_USU_NOME_DESITNO,
				transferenciaVolante.getUsuNomeDestino());
		values.put(TABLE_FIELD_TRM_DATA_CADASTRO,
				transferenciaVolante.getTrmDataCadastro());
		values.put(TABLE_FIELD_TRM_OBSERVACAO,
		transferenciaVolante.getTrmObservacao());
		values.put(TABLE_FIELD_TRM_SITUACAO,
				transferenciaVolante.getTrmSituacao());
		values.put(TABLE_FIELD_TRM_RECNO,
				transferenciaVolante.getTrmRecno());
		values.put(TABLE_FIELD_TRM_QUANTIDADE_TOTAL,
				transferenciaVolante.getTrmQuantidadeTotal());
		values.put(TABLE_FIELD_TRM_DATA_FECHAMENTO,
				transferenciaVolante.getTrmDataFechamento());
		values.put(TABLE_FIELD_TRM_DATA_CANCELAMENTO,
				transferenciaVolante.getTrmDataCancelamento());
		values.put(TABLE_FIELD_OPR_RECNO,
				transferenciaVolante.getOprRecno());

		return this.db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * Returns every row whose TRM_SITUACAO is "A", in no set order. Each object gets only the id,
	 * origin and destination user, TRM_RECNO, registration date, total quantity and OPR_RECNO.
	 * Destination name, observation, situation and the closing and cancel dates are not read.
	 */
	public List<TransferenciaVolante> listarNaoIntegrados(){
		
		List<TransferenciaVolante> transferenciaVolante = new ArrayList<TransferenciaVolante>();		
				
		String[] strings = {"A"};
		
	    Cursor cursor = this.db.query(TABLE_NAME, TABLE_COLUMNS_ALL, 
	    		" " + TABLE_FIELD_TRM_SITUACAO + " " + " = ? ", strings, null, null, null);
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TransferenciaVolante novaTransferencia = new TransferenciaVolante();			
			novaTransferencia.setId(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_ID)));
			novaTransferencia.setUsuRecnoDestino(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO_DESTINO)));
			novaTransferencia.setUsuRecnoOrigem(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO_ORIGEM)));
			novaTransferencia.setTrmRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_TRM_RECNO)));
			novaTransferencia.setTrmDataCadastro(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_DATA_CADASTRO)));
			novaTransferencia.setTrmQuantidadeTotal(cursor.getDouble(cursor
					.getColumnIndex(TABLE_FIELD_TRM_QUANTIDADE_TOTAL)));
			novaTransferencia.setOprRecno(cursor.getInt(cursor
     				.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
			
			transferenciaVolante.add(novaTransferencia);
			cursor.moveToNext();
		}

		cursor.close();
		return transferenciaVolante;
	}

	/**
	 * Lists the transfers of one origin user, highest TRM_RECNO first. The user id is bound as
	 * text; SQLite applies the column's INTEGER affinity, so "12" matches a stored 12. The origin
	 * user, total quantity and OPR_RECNO are not read into the objects here.
	 */
	public List<TransferenciaVolante> listarTransferencias(String usurecnoorigem) {
		List<TransferenciaVolante> listarTransferencias = new ArrayList<TransferenciaVolante>();

		String[] strings = {usurecnoorigem};
		
		Cursor cursor = this.db.query(TABLE_NAME, TABLE_COLUMNS_ALL, " " + TABLE_FIELD_USU_RECNO_ORIGEM +
				" = ? ", strings, null, null, TABLE_FIELD_TRM_RECNO + " DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TransferenciaVolante novaTransferencia = new TransferenciaVolante();
			novaTransferencia.setId(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_ID)));
			novaTransferencia.setUsuRecnoDestino(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO_DESTINO)));
			novaTransferencia.setUsuNomeDestino(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_USU_NOME_DESITNO)));
			novaTransferencia.setTrmRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_TRM_RECNO)));
			novaTransferencia.setTrmDataCadastro(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_DATA_CADASTRO)));			
			novaTransferencia.setTrmSituacao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_SITUACAO)));
			novaTransferencia.setTrmObservacao(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_OBSERVACAO)));
			novaTransferencia.setTrmDataCancelamento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_DATA_CANCELAMENTO)));
			novaTransferencia.setTrmDataFechamento(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_TRM_DATA_FECHAMENTO)));
			listarTransferencias.add(novaTransferencia);

			cursor.moveToNext();
		}

		cursor.close();
		return listarTransferencias;
	}
	
	/**
	 * Sets TRM_RECNO to metRecno on the row whose local _ID equals the parameter recno, so recno
	 * is compared with _ID and not with TRM_RECNO. If no row has that _ID, nothing changes.
	 */
	public void atualizarRecno(int recno, int metRecno){
		
		String[] strings = {String.valueOf(recno)};
		
		ContentValues valores = new ContentValues();
		
		valores.put(TABLE_FIELD_TRM_RECNO, metRecno);
		
	    this.db.update(TABLE_NAME, valores, TABLE_FIELD_ID + " = ?", strings);
	    
	}

	/**
	 * Copies the closing date, cancel date, situation and observation onto every row whose
	 * TRM_RECNO equals the object's TRM_RECNO. If several rows share that number, all of them
	 * change. Any of these values that is null in the object is written as SQL NULL.
	 */
	public void atualizarDados(TransferenciaVolante transferenciaVolantes) {
		String[] strings = {String.valueOf(transferenciaVolantes.getTrmRecno())};
		
		ContentValues valores = new ContentValues();
		
		valores.put(TABLE_FIELD_TRM_DATA_FECHAMENTO, transferenciaVolantes.getTrmDataFechamento());
		valores.put(TABLE_FIELD_TRM_DATA_CANCELAMENTO, transferenciaVolantes.getTrmDataCancelamento());
		valores.put(TABLE_FIELD_TRM_SITUACAO, transferenciaVolantes.getTrmSituacao());
		valores.put(TABLE_FIELD_TRM_OBSERVACAO, transferenciaVolantes.getTrmObservacao());
		
	    this.db.update(TABLE_NAME, valores, TABLE_FIELD_TRM_RECNO + " = ?", strings);
		
	}

	/**
	 * Joins, with commas, the TRM_RECNO of every row of origin user idusuario whose situation is
	 * "A", "P" or "R", with a 0 at each end. For two rows numbered 15 and 20 the result is
	 * "0,15,20,0"; with no rows it is "0,0", so the text is never empty. Numbers appear in the
	 * query's unspecified row order.
	 */
	public String listaTraRecno(String idusuario) {
		
		String recno = "0,";
		
		String[] strings = {idusuario,"A","P","R"};
		
		Cursor cursor = this.db.query(TABLE_NAME, TABLE_COLUMNS_ALL, 
				TABLE_FIELD_USU_RECNO_ORIGEM + " = ? AND ("+ 
				TABLE_FIELD_TRM_SITUACAO + " = ? OR  " +
				TABLE_FIELD_TRM_SITUACAO + " = ? OR  " +
				TABLE_FIELD_TRM_SITUACAO + " = ?) " +
				"    ", strings, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TransferenciaVolante naoIntegrado = new TransferenciaVolante();
			
			recno = recno  + String.valueOf(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_TRM_RECNO))) + ",";

			cursor.moveToNext();
		}
		
		cursor.close();
		recno = recno + "0";
		
		return recno;
	}

	/**
	 * Sets situation "C" and the given cancel date on the row with local _ID id; no other column
	 * changes.
	 */
	public void cancelarTransferenciaLocal(int id, String trmDataCancelamento) {
		String[] strings = {String.valueOf(id)};
		
		ContentValues valores = new ContentValues();
		
		valores.put(TABLE_FIELD_TRM_DATA_CANCELAMENTO, trmDataCancelamento);
		valores.put(TABLE_FIELD_TRM_SITUACAO, "C");
		
	    this.db.update(TABLE_NAME, valores, TABLE_FIELD_ID + " = ?", strings);
	    
	}

	/**
	 * Replaces TRM_QUANTIDADE_TOTAL on the row with local _ID trmId with totalProduto; the
	 * previous total is overwritten, not added to.
	 */
	public void atualizaQuantidadeTotal(int trmId, double totalProduto) {
		
		String[] strings = { String.valueOf(trmId) };

		ContentValues valores = new ContentValues();

		valores.put(TABLE_FIELD_TRM_QUANTIDADE_TOTAL, totalProduto);

		this.db.update(TABLE_NAME, valores, TABLE_FIELD_ID + " = ?", strings);
		
	}

}
