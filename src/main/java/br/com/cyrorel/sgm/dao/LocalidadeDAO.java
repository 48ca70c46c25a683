/*
 * Manages the local LOCALIDADE table: inserir adds one row per Localidade, excluir empties the
 * table, and three readers turn cursor rows back into Localidade objects. listarLocalidade returns
 * all rows sorted by description. listarLocalidadeSegmento returns only localities that some OBRA
 * row links to a given segment and operation value, and pesquisarLocalidade looks one up by record
 * number. All methods share the handle obtained from SgmHelper in the constructor, and each reader
 * closes its cursor before returning.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Localidade;

import java.util.ArrayList;
import java.util.List;

public class LocalidadeDAO {

    private SQLiteDatabase db;

    public static final String TABLE_NAME = "LOCALIDADE";
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_LOC_RECNO = "LOC_RECNO";
    public static final String TABLE_FIELD_LOC_DESCRICAO = "LOC_DESCRICAO";
    public static final String TABLE_FIELD_LOC_CT = "LOC_CT";


    /**
     * LOC_RECNO carries the record number used in lookups and in the OBRA join; _ID is only the
     * local rowid and is never read back.
     */
    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+
            "( "+TABLE_FIELD_ID +" INTEGER PRIMARY KEY, "+
                  TABLE_FIELD_LOC_RECNO +" INTEGER, "+
                  TABLE_FIELD_LOC_DESCRICAO +" TEXT, "+
                  TABLE_FIELD_LOC_CT +" TEXT );";
    
    public static final String[] TABLE_COLUMNS_ALL = {TABLE_FIELD_LOC_RECNO,
                                                      TABLE_FIELD_LOC_DESCRICAO,
                                                      TABLE_FIELD_LOC_CT};

    public LocalidadeDAO(Context context) {
        db = SgmHelper.getDatabase(context);
    }

    public long inserir(Localidade localidade) {

        ContentValues values = new ContentValues();

        values.put(TABLE_FIELD_LOC_RECNO, localidade.getLocRecno());
        values.put(TABLE_FIELD_LOC_DESCRICAO, localidade.getLocDescricao());
        values.put(TABLE_FIELD_LOC_CT, localidade.getLocCt());

        return db.insert(TABLE_NAME, null, values);

    }

    /**
     * With no where clause every row is removed; the row count returned by delete is discarded.
     */
    public void excluir() {

        db.delete(TABLE_NAME, null, null);
    }

    //Metodo utilizado para listar todos os registros de localidade
    public List<Localidade> listarLocalidade() {

        List<Localidade> localidades = new ArrayList<>();

        // Selects every row, ordered ascending by LOC_DESCRICAO.
        Cursor cursor = db.query(TABLE_NAME,
                                 TABLE_COLUMNS_ALL,
                                 null,//where
                                 null,//params
                                 null,//group by
                                 null,//having
                                 TABLE_FIELD_LOC_DESCRICAO);//order by

        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            Localidade localidade = new Localidade();

            // getInt returns 0 for a NULL LOC_RECNO, so such a row cannot be told apart from
            // record number 0.
            localidade.setLocRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOC_RECNO)));
            localidade.setLocDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_DESCRICAO)));
            localidade.setLocCt(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_CT)));

            localidades.add(localidade);

            cursor.moveToNext();
        }

        cursor.close();

        return localidades;
    }

    //Metodo listar localidade conforme o segRecno e o oprRecno passados via parametro
    public List<Localidade> listarLocalidadeSegmento(int segRecno, int oprRecno) {

        List<Localidade> localidades = new ArrayList<>();

        // The inner join keeps a locality only if at least one OBRA row has the same LOC_RECNO and
        // both given values. GROUP BY over the three selected columns then folds duplicates, so a
        // locality linked to three such OBRA rows appears once. ORDER BY needs no table prefix
        // because OBRA has no LOC_DESCRICAO column.
        String selectQuery = "SELECT LOCALIDADE."+TABLE_FIELD_LOC_RECNO+", LOCALIDADE."+TABLE_FIELD_LOC_DESCRICAO+", LOCALIDADE."+TABLE_FIELD_LOC_CT+
                "  FROM "+TABLE_NAME+
                " INNER JOIN "+ObraDAO.TABLE_NAME+
                "         ON "+ObraDAO.TABLE_NAME+"."+TABLE_FIELD_LOC_RECNO+" = "+TABLE_NAME+"."+TABLE_FIELD_LOC_RECNO+
                "        AND "+ObraDAO.TABLE_NAME+"."+ObraDAO.TABLE_FIELD_SEG_RECNO+" = ? "+
                "        AND "+ObraDAO.TABLE_NAME+"."+ObraDAO.TABLE_FIELD_OPR_RECNO+" = ? "+
                " GROUP BY "+TABLE_NAME+"."+TABLE_FIELD_LOC_RECNO+", "+TABLE_NAME+"."+TABLE_FIELD_LOC_DESCRICAO+", "+TABLE_NAME+"."+TABLE_FIELD_LOC_CT+
                " ORDER BY "+TABLE_FIELD_LOC_DESCRICAO;

        // Both ints are bound as strings. SEG_RECNO is INTEGER, so SQLite converts the bound text
        // to a number. OPR_RECNO is a TEXT column in OBRA and is compared as text, so oprRecno 5
        // matches a stored "5" but not "05".
        String[] selectionArgs = { String.valueOf(segRecno), String.valueOf(oprRecno)};

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            Localidade localidade = new Localidade();

            localidade.setLocRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOC_RECNO)));
            localidade.setLocDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_DESCRICAO)));
            localidade.setLocCt(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_CT)));

            localidades.add(localidade);

            cursor.moveToNext();
        }

        cursor.close();

        return localidades;
    }

    //Metodo utilizado para pesquisar os dados de localidade conforme o locRecno informado via parametro
    public Localidade pesquisarLocalidade(String locRecno) {

        // Created before the query and returned even when no row matches, so a missing locality
        // yields a Localidade with default fields rather than null.
        Localidade localidade = new Localidade();

        // locRecno is bound as text and converted through the INTEGER affinity of LOC_RECNO, so
        // "12" finds record 12.
        String where = TABLE_FIELD_LOC_RECNO + " = ?";
        String[] params = {locRecno};

        Cursor cursor = db.query(TABLE_NAME,
                TABLE_COLUMNS_ALL,
                where,
                params,
                null,//group by
                null,//having
                null);//order by

        cursor.moveToFirst();

        // If several rows share the same LOC_RECNO, each pass overwrites the same object, so the
        // last row read wins.
        while(!cursor.isAfterLast()) {

            localidade.setLocRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOC_RECNO)));
            localidade.setLocDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_DESCRICAO)));
            localidade.setLocCt(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOC_CT)));

            cursor.moveToNext();
        }
        cursor.close();

        return localidade;
    }
}
