/*
 * Keeps local user records in SQLite, with the login stored in the USU_IDTEL column. Users are
 * inserted, rewritten and looked up by USU_RECNO, not by the local _ID.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Usuario;

public class UsuarioDAO {
	
	// Nome da Tabela
	public static final String TABLE_NAME = "USUARIO";

	// Propriedades da Tabela
	public static final String TABLE_FIELD_ID = "_ID";
	public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";
	public static final String TABLE_FIELD_USU_IDTEL = "USU_IDTEL";	
	public static final String TABLE_FIELD_USU_SENHA = "USU_SENHA";

	/**
	 * Projection for pesquisarUsuario; it leaves out _ID, so a loaded Usuario never gets the local
	 * row id.
	 */
	public static final String[] TABLE_COLUMNS_ALL = {	TABLE_FIELD_USU_RECNO,TABLE_FIELD_USU_IDTEL, TABLE_FIELD_USU_SENHA};

	// Cria a Tabela
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME
			+ "( " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
			+ TABLE_FIELD_USU_RECNO + " INTEGER , "  
			+ TABLE_FIELD_USU_IDTEL + " TEXT, " 
			+ TABLE_FIELD_USU_SENHA + " TEXT "  
			+ " );";

	private SQLiteDatabase db;

	public UsuarioDAO(Context context) {
		this.db = SgmHelper.getDatabase(context);
	}

	public long inserir(Usuario usuario) {
		ContentValues values = new ContentValues();

		values.put(TABLE_FIELD_USU_RECNO, usuario.getUsuRecno());
		values.put(TABLE_FIELD_USU_IDTEL, usuario.getUsuLogin());
		values.put(TABLE_FIELD_USU_SENHA, usuario.getUsu_senha());
		
		return this.db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Rewrites every row whose USU_RECNO equals the user's and returns true when at least one row
	 * changed. It returns false when no row has that USU_RECNO, and in that case nothing is
	 * inserted.
	 */
	public boolean alterar(Usuario usuario) {
		
		ContentValues values = new ContentValues();

		values.put(TABLE_FIELD_USU_RECNO, usuario.getUsuRecno());
		values.put(TABLE_FIELD_USU_IDTEL, usuario.getUsuLogin());
		values.put(TABLE_FIELD_USU_SENHA, usuario.getUsu_senha());		
		
		boolean retorno = db.update(TABLE_NAME, values, TABLE_FIELD_USU_RECNO + " = " + usuario.getUsuRecno(), null) > 0;

		return retorno;
	}
	
	/**
	 * Always returns a new Usuario object. If several rows share the USU_RECNO, each pass of the
	 * loop overwrites the fields, so the last row read wins.
	 */
	public Usuario pesquisarUsuario(String id) {
		Usuario usuario = new Usuario();

		String[] nParams = { id };
		Cursor cursor = this.db.query(TABLE_NAME, TABLE_COLUMNS_ALL,
				TABLE_FIELD_USU_RECNO + " = ?", nParams, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			usuario.setUsuRecno(cursor.getInt(cursor
					.getColumnIndex(TABLE_FIELD_USU_RECNO)));
			usuario.setUsuLogin(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_USU_IDTEL)));
			usuario.setUsu_senha(cursor.getString(cursor
					.getColumnIndex(TABLE_FIELD_USU_SENHA)));		
			cursor.moveToNext();
		}
		
		cursor.close();
		
		// A USU_RECNO of 0 counts as no user found, and the password is then set to a single
		// space.
		if (usuario.getUsuRecno() == 0){
			
			usuario.setUsu_senha(" ");
			
		}

		return usuario;
	}

}
