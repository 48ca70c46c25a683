/*
 * Stores and reads operator records in the OPERADORA table, using the SQLite database that
 * SgmHelper hands over when the DAO is built. Rows are added one at a time by inserir, wiped all
 * at once by excluir, and read back either as a whole list sorted by description or singly by
 * record number. CREATE_TABLE holds the schema, and TABLE_COLUMNS_ALL is the projection both
 * readers share.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Operadora;

import java.util.ArrayList;
import java.util.List;

public class OperadoraDAO {
	
    private SQLiteDatabase db;

    public static final String TABLE_NAME = "OPERADORA";
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_OPR_RECNO = "OPR_RECNO";
    public static final String TABLE_FIELD_OPR_DESCRICAO = "OPR_DESCRICAO";

    /**
     * _ID is left out, so no row id is ever copied into an Operadora; only OPR_RECNO and
     * OPR_DESCRICAO are read.
     */
    public static final String[] TABLE_COLUMNS_ALL = new String[]{TABLE_FIELD_OPR_RECNO, TABLE_FIELD_OPR_DESCRICAO};

    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on each insert, since inserir never puts
     * it.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "("
                                                           + " " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
                                                           + TABLE_FIELD_OPR_RECNO + " INTEGER, "
                                                           + TABLE_FIELD_OPR_DESCRICAO + " TEXT );";



    public OperadoraDAO(final Context pContext){
        db = SgmHelper.getDatabase(pContext);
    }

    public long inserir(final Operadora pOperadora) {

        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_OPR_RECNO,               pOperadora.getOprRecno());
        values.put(TABLE_FIELD_OPR_DESCRICAO,           pOperadora.getOprDescricao());

        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert(TABLE_NAME, null, values);

    }

  public void excluir() {

        // A null where clause deletes every row in the table.
        db.delete(TABLE_NAME, null, null);
    }


    public List<Operadora> listarOperadora() {

        List<Operadora> List = new ArrayList<Operadora>();

        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL, null, null, null, null, TABLE_FIELD_OPR_DESCRICAO);

        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Operadora pOperadora = new Operadora();
            pOperadora.setOprRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
            pOperadora.setOprDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPR_DESCRICAO)));

            List.add(pOperadora);
            cursor.moveToNext();
        }

        cursor.close();

        return List;
    }


    /**
     * Matches OPR_RECNO against the given string. With no match, a new Operadora with nothing set
     * is returned; when several rows match, each one overwrites the same object, so the last row
     * wins.
     */
    public Operadora pesquisarOperadora(final String pIdOperadora) {

        Operadora pOperadora = new Operadora();

        String where = TABLE_FIELD_OPR_RECNO + " = ?"; 
        String[] argumentos = {pIdOperadora};
        Cursor cursor = db.query(TABLE_NAME,
                                 TABLE_COLUMNS_ALL,
                                 where,
                                 argumentos,
                                 null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            pOperadora.setOprRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
            pOperadora.setOprDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPR_DESCRICAO)));

            cursor.moveToNext();
        }
        cursor.close();

        return pOperadora;
    }




}
