/*
 * Stores per-user menu entries in the local MENU table through the SgmHelper database handle.
 * inserir writes one entry, listarMenu reads back all entries of one USU_RECNO, and excluir
 * removes them. A user's menu can therefore be replaced by deleting and then inserting again.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.MenuPrincipal;

import java.util.ArrayList;
import java.util.List;

public class MenuPrincipalDAO {

    private SQLiteDatabase db;

    public static final String TABLE_NAME = "MENU";
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_MEN_RECNO = "MEN_RECNO";
    public static final String TABLE_FIELD_MEN_FORM = "MEN_FORM";
    public static final String TABLE_FIELD_MEN_DESCRICAO = "MEN_DESCRICAO";
    public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";

    /**
     * All four data columns are NOT NULL, so an entry with a null id, form or description is
     * rejected, and SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+
            "( "+TABLE_FIELD_ID +" INTEGER PRIMARY KEY, "+
                  TABLE_FIELD_MEN_RECNO +" TEXT NOT NULL, "+
                  TABLE_FIELD_MEN_FORM +" TEXT NOT NULL, "+
                  TABLE_FIELD_MEN_DESCRICAO +" TEXT NOT NULL, "+
                  TABLE_FIELD_USU_RECNO +" INTEGER NOT NULL );";

    public static final String[] TABLE_COLUMNS_ALL = {TABLE_FIELD_MEN_RECNO,
                                                      TABLE_FIELD_MEN_FORM,
                                                      TABLE_FIELD_MEN_DESCRICAO,
                                                      TABLE_FIELD_USU_RECNO};

    public MenuPrincipalDAO(Context context) {
        db = SgmHelper.getDatabase(context);
    }

    public long inserir(MenuPrincipal menuPrincipal) {

        ContentValues values = new ContentValues();
        // MEN_RECNO is a TEXT column, so the menu id is stored and read back as a string.
        values.put(TABLE_FIELD_MEN_RECNO, menuPrincipal.getIdMenu());
        values.put(TABLE_FIELD_MEN_FORM, menuPrincipal.getForm());
        values.put(TABLE_FIELD_MEN_DESCRICAO, menuPrincipal.getDescricao());
        values.put(TABLE_FIELD_USU_RECNO, menuPrincipal.getIdUsuario());

        return db.insert(TABLE_NAME, null, values);

    }

    /**
     * No order by is given, so entries come back in whatever order SQLite scans them; an unknown
     * usuRecno gives an empty list.
     */
    public List<MenuPrincipal> listarMenu(String usuRecno) {

        List<MenuPrincipal> menuPrincipalList = new ArrayList<>();

        // usuRecno arrives as text and is matched against the INTEGER column through SQLite type
        // affinity, so "3" finds entries stored for user 3.
        String where = TABLE_FIELD_USU_RECNO + " = ?";

        String[] params = {usuRecno};

        Cursor cursor = db.query(TABLE_NAME,
                                 TABLE_COLUMNS_ALL,
                                 where,
                                 params,
                                 null,//group by
                                 null,//having
                                 null);//order by

        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {

            MenuPrincipal menuPrincipal = new MenuPrincipal();

            menuPrincipal.setIdMenu(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEN_RECNO)));
            menuPrincipal.setForm(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEN_FORM)));
            menuPrincipal.setDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEN_DESCRICAO)));
            menuPrincipal.setIdUsuario(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_USU_RECNO)));

            menuPrincipalList.add(menuPrincipal);

            cursor.moveToNext();

        }

        cursor.close();

        return menuPrincipalList;
    }

    /**
     * Removes every menu entry of the given user and leaves other users' entries in place.
     */
    public void excluir(String usuRecno) {

        String where = TABLE_FIELD_USU_RECNO + " = ?";
        String[] params = {usuRecno};

        db.delete(TABLE_NAME, where, params);
    }
}
