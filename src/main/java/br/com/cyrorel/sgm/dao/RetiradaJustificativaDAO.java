/*
 * Keeps the list of withdrawal justifications in the SQLite table RETIRADA_JUSTIFICATIVA, through
 * the database taken in the constructor. inserir adds one RetiradaJustificativa at a time, excluir
 * empties the table, and listar reads every row back sorted by description.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.RetiradaJustificativa;

import java.util.ArrayList;

public class RetiradaJustificativaDAO
{

    public static final String TABLE_NAME = "RETIRADA_JUSTIFICATIVA";

    public static final String TABLE_FIELD_ID               = "_ID";
    public static final String TABLE_FIELD_REJ_RECNO        = "REJ_RECNO";
    public static final String TABLE_FIELD_REJ_DESCRICAO    = "REJ_DESCRICAO";

    /**
     * _ID is left out, so listar never loads the key and each object carries only REJ_RECNO and
     * its description.
     */
    public static final String[] TABLE_COLUMNS_ALL =
            {
             TABLE_FIELD_REJ_RECNO,
             TABLE_FIELD_REJ_DESCRICAO
            };

    // @formatter:off
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
        + TABLE_FIELD_ID                 + " INTEGER PRIMARY KEY, "
        + TABLE_FIELD_REJ_RECNO          + " INTEGER, "
        + TABLE_FIELD_REJ_DESCRICAO      + " TEXT); ";

    // @formatter:on

    private SQLiteDatabase db;

    public RetiradaJustificativaDAO(Context context)
    {
        db = SgmHelper.getDatabase(context);
    }

    public long inserir(RetiradaJustificativa retiradaJustificativa)
    {
        // _ID is not set, so SQLite fills the INTEGER PRIMARY KEY with a new rowid, which insert
        // returns, or -1 on failure; nothing here prevents two rows with the same REJ_RECNO.
        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_REJ_RECNO         , retiradaJustificativa.getRejRecno());
        values.put(TABLE_FIELD_REJ_DESCRICAO     , retiradaJustificativa.getRejDescricao());
        return db.insert(TABLE_NAME, null, values);
    }

    // Excluir todos os dados da tabela RETIRADA_JUSTIFICATIVA
    public void excluir()
    {
        // A null where clause deletes every row in the table.
        db.delete(TABLE_NAME, null, null);
    }

    // Exibe todos os registros obtidos da tabela RETIRADA_JUSTIFICATIVA
    public ArrayList<RetiradaJustificativa> listar()
    {
        ArrayList<RetiradaJustificativa> retiradaJustList = new ArrayList<>();

        Cursor cursor;

        // REJ_DESCRICAO is sorted with SQLite's default binary collation, so capital letters come
        // before lowercase ones: "Zona" sorts ahead of "atraso".
        cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL, null, null, null, null, TABLE_FIELD_REJ_DESCRICAO);

        cursor.moveToFirst();

        // An empty table leaves the cursor after the last row at once, which gives an empty list.
        while (!cursor.isAfterLast())
        {
            RetiradaJustificativa retiradaJustificativa = new RetiradaJustificativa();
            retiradaJustificativa.setRejRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_REJ_RECNO)));
            retiradaJustificativa.setRejDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_REJ_DESCRICAO)));
            retiradaJustList.add(retiradaJustificativa);
            cursor.moveToNext();
        }

        cursor.close();

        return retiradaJustList;
    }

}
