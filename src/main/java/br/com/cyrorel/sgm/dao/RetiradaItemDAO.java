/*
 * Stores the items of a withdrawal (retirada) in the SQLite table RETIRADA_ITEM and maps its rows
 * to and from RetiradaItem objects. The table has no primary key, so an item is found by the pair
 * RET_RECNO plus REI_RECNO. getReiRecno computes the next REI_RECNO for a withdrawal, inserir
 * stores the item, and alterar and excluirItem find that row again by the same pair. Every method
 * works through the one SQLiteDatabase taken in the constructor.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.RetiradaItem;

import java.util.ArrayList;
import java.util.List;

public class RetiradaItemDAO
{

    public static final String TABLE_NAME = "RETIRADA_ITEM";

    public static final String TABLE_FIELD_REI_RECNO                = "REI_RECNO";
    public static final String TABLE_FIELD_RET_RECNO                = "RET_RECNO";
    public static final String TABLE_FIELD_PRO_RECNO                = "PRO_RECNO";
    public static final String TABLE_FIELD_PRO_QTDE_RETIRADA        = "PRO_QTDE_RETIRADA";
    public static final String TABLE_FIELD_PRO_QTD_INTEGRADO        = "PRO_QTD_INTEGRADO";
    public static final String TABLE_FIELD_UND_RECNO                = "UND_RECNO";
    public static final String TABLE_FIELD_PRO_COMPLEMENTAR         = "PRO_COMPLEMENTAR";
    public static final String TABLE_FIELD_PRO_CODIGO               = "PRO_CODIGO";
    public static final String TABLE_FIELD_PRO_DESCRICAO            = "PRO_DESCRICAO";
    public static final String TABLE_FIELD_USU_RECNO                = "USU_RECNO";
    public static final String TABLE_FIELD_RMR_RECNO                = "RMR_RECNO";

    /**
     * Its order differs from CREATE_TABLE, which does no harm because every read looks a column up
     * by name with getColumnIndex rather than by position.
     */
    public static final String[] TABLE_COLUMNS_ALL =
        {
            TABLE_FIELD_REI_RECNO,
            TABLE_FIELD_RET_RECNO,
            TABLE_FIELD_PRO_RECNO,
            TABLE_FIELD_UND_RECNO,
            TABLE_FIELD_PRO_QTDE_RETIRADA,
            TABLE_FIELD_PRO_COMPLEMENTAR,
            TABLE_FIELD_USU_RECNO,
            TABLE_FIELD_PRO_CODIGO,
            TABLE_FIELD_PRO_DESCRICAO,
            TABLE_FIELD_RMR_RECNO,
            TABLE_FIELD_PRO_QTD_INTEGRADO
        };

    // @formatter:off
	public static final String CREATE_TABLE = " CREATE TABLE " + RetiradaItemDAO.TABLE_NAME + "( "
											+ RetiradaItemDAO.TABLE_FIELD_REI_RECNO                + " INTEGER, "
											+ RetiradaItemDAO.TABLE_FIELD_RET_RECNO                + " INTEGER, "
											+ RetiradaItemDAO.TABLE_FIELD_PRO_RECNO                + " INTEGER, "
											+ RetiradaItemDAO.TABLE_FIELD_PRO_QTDE_RETIRADA        + " NUMERIC, "
											+ RetiradaItemDAO.TABLE_FIELD_UND_RECNO                + " INTEGER, "
											+ RetiradaItemDAO.TABLE_FIELD_PRO_COMPLEMENTAR         + " TEXT, "
											+ "   " + RetiradaItemDAO.TABLE_FIELD_PRO_CODIGO       + " TEXT, "
											+ "   " + RetiradaItemDAO.TABLE_FIELD_PRO_DESCRICAO    + " TEXT, "
                                            + "   " + RetiradaItemDAO.TABLE_FIELD_USU_RECNO        + " INTEGER, "
                                            + RetiradaItemDAO.TABLE_FIELD_RMR_RECNO                + " INTEGER, "
                                            + RetiradaItemDAO.TABLE_FIELD_PRO_QTD_INTEGRADO        + " NUMERIC);";

	// @formatter:on

    private SQLiteDatabase db;

    /**
     * The handle comes from SgmHelper.getDatabase and is kept for the object's lifetime; no method
     * in this class closes it.
     */
    public RetiradaItemDAO(Context context)
    {
        db = SgmHelper.getDatabase(context);
    }

    // Insere o item de retirada
    public long inserir(RetiradaItem RetiradaItem)
    {
        // All eleven columns are written as given, including REI_RECNO, which nothing here
        // assigns; getReiRecno is what computes a free number for a withdrawal. The call returns
        // the new rowid, or -1 if SQLite rejects the row.
        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_REI_RECNO         , RetiradaItem.getRei_recno());
        values.put(TABLE_FIELD_RET_RECNO         , RetiradaItem.getRet_recno());
        values.put(TABLE_FIELD_PRO_RECNO         , RetiradaItem.getPro_recno());
        values.put(TABLE_FIELD_PRO_QTDE_RETIRADA , RetiradaItem.getPro_qtde_retirada());
        values.put(TABLE_FIELD_UND_RECNO         , RetiradaItem.getUnd_recno());
        values.put(TABLE_FIELD_PRO_COMPLEMENTAR  , RetiradaItem.getPro_complementar());
        values.put(TABLE_FIELD_USU_RECNO         , RetiradaItem.getUsuRecno());
        values.put(TABLE_FIELD_PRO_CODIGO        , RetiradaItem.getPro_codigo());
        values.put(TABLE_FIELD_PRO_DESCRICAO     , RetiradaItem.getPro_descricao());
        values.put(TABLE_FIELD_RMR_RECNO         , RetiradaItem.getRmr_recno());
        values.put(TABLE_FIELD_PRO_QTD_INTEGRADO , RetiradaItem.getProQtdeIntegrado());
        return db.insert(TABLE_NAME, null, values);
    }

    // Altera o item de retirada
    public void alterar(RetiradaItem RetiradaItem)
    {
        // The pair REI_RECNO and RET_RECNO selects the row; if the pair occurs more than once,
        // every matching row receives the same values.
        String where = TABLE_FIELD_REI_RECNO + " = ? AND " + TABLE_FIELD_RET_RECNO + " = ? ";

        String[] whereArgs = {String.valueOf(RetiradaItem.getRei_recno()),
                              String.valueOf(RetiradaItem.getRet_recno())};

        // Only seven columns are rewritten: the key pair stays as it is because the where clause
        // matches on it, and RMR_RECNO and PRO_QTD_INTEGRADO keep their stored values.
        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_PRO_RECNO         , RetiradaItem.getPro_recno());
        values.put(TABLE_FIELD_PRO_QTDE_RETIRADA , RetiradaItem.getPro_qtde_retirada());
        values.put(TABLE_FIELD_UND_RECNO         , RetiradaItem.getUnd_recno());
        values.put(TABLE_FIELD_PRO_COMPLEMENTAR  , RetiradaItem.getPro_complementar());
        values.put(TABLE_FIELD_USU_RECNO         , RetiradaItem.getUsuRecno());
        values.put(TABLE_FIELD_PRO_CODIGO        , RetiradaItem.getPro_codigo());
        values.put(TABLE_FIELD_PRO_DESCRICAO     , RetiradaItem.getPro_descricao());
        db.update(TABLE_NAME, values, where, whereArgs);
    }

    public List<RetiradaItem> listarRetiradaItem(String usuRecno, String retRecno)
    {
        List<RetiradaItem> retiradaItemList = new ArrayList<>();

        // Both filters are bound as text parameters, and the INTEGER affinity of USU_RECNO and
        // RET_RECNO makes a numeric string such as "12" match a stored 12.
        String condicao = TABLE_FIELD_USU_RECNO + " = ? AND " + TABLE_FIELD_RET_RECNO + "  = ? ";

        String[] valoresCondicao = {
                usuRecno,
                retRecno
        };

        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL, condicao, valoresCondicao, null, null, null);

        // On an empty result moveToFirst leaves the cursor after the last row at once, so the loop
        // is skipped and an empty list comes back.
        cursor.moveToFirst();

        while (! cursor.isAfterLast())
        {
            RetiradaItem retiradaItem = new RetiradaItem();
            retiradaItem.setRei_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_REI_RECNO)));
            retiradaItem.setRet_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_RET_RECNO)));
            retiradaItem.setPro_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
            retiradaItem.setPro_qtde_retirada(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_PRO_QTDE_RETIRADA)));
            retiradaItem.setUnd_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_UND_RECNO)));
            retiradaItem.setPro_complementar(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_COMPLEMENTAR)));
            retiradaItem.setUsuRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_USU_RECNO)));
            retiradaItem.setPro_codigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
            retiradaItem.setPro_descricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
            retiradaItem.setRmr_recno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_RMR_RECNO)));
            retiradaItem.setProQtdeIntegrado(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_PRO_QTD_INTEGRADO)));
            retiradaItemList.add(retiradaItem);
            cursor.moveToNext();
        }

        // The cursor is closed only after every row has been copied into new RetiradaItem objects,
        // so the returned list stays usable.
        cursor.close();

        return retiradaItemList;
    }

    public boolean validarProdutoSerial(int prodigoId, String serial)
    {
        // Counts item rows, in any withdrawal and for any user, whose PRO_RECNO equals prodigoId
        // and whose PRO_COMPLEMENTAR equals serial; the serial is bound as a parameter, and a
        // count of one or more gives true.
        String sql = "SELECT COUNT(*) " +
                "  FROM " + TABLE_NAME + " WHERE " + TABLE_FIELD_PRO_RECNO + " = " + prodigoId +
                " AND " + TABLE_FIELD_PRO_COMPLEMENTAR + " = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(serial)});
        cursor.moveToFirst();

        // COUNT(*) always yields exactly one row, so column 0 can be read right after moveToFirst
        // without an empty check.
        int total = cursor.getInt(0);

        cursor.close();

        return total > 0;

    }

    public double getQuantidadeTotalProduto(int retRecno)
    {
        // TOTAL gives 0.0 rather than NULL when no row matches, and ROUND keeps two decimals;
        // quantities 1.333 and 2 sum to 3.333 and come back as 3.33.
        String sql = "SELECT ROUND(TOTAL(" + TABLE_FIELD_PRO_QTDE_RETIRADA + "),2) TOTAL FROM " + TABLE_NAME
                   + " WHERE " + TABLE_FIELD_RET_RECNO + " = " + retRecno;

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        double total = 0;

        // The aggregate returns a single row, so this loop runs once and total ends up holding
        // that row's value.
        while (! cursor.isAfterLast())
        {
            total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            cursor.moveToNext();
        }

        cursor.close();

        return total;
    }

    public int getReiRecno(int retRecno)
    {
        // The next item number is the highest item number plus one. No items gives 1, and items
        // 1, 2 and 4 give 5.
        String sql = "SELECT IFNULL(MAX(" + TABLE_FIELD_REI_RECNO + "), 0) + 1  AS " + TABLE_FIELD_REI_RECNO + "  " +
                "FROM " + TABLE_NAME + " WHERE " + TABLE_FIELD_RET_RECNO + " = " + retRecno;

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        int recno = 0;

        // The MAX aggregate also returns one row even when the withdrawal has no items, so the
        // loop reads it once and recno leaves its starting 0.
        while (! cursor.isAfterLast())
        {
            recno = cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_REI_RECNO));
            cursor.moveToNext();
        }

        cursor.close();

        return recno;
    }

    public void excluirItem(String retRecno, String reiRecno)
    {
        // Matches on the same RET_RECNO plus REI_RECNO pair that alterar uses; both values arrive
        // as strings and are bound as parameters, and a pair that does not exist deletes nothing.
        String where = TABLE_FIELD_RET_RECNO + " = ? AND " + TABLE_FIELD_REI_RECNO + " = ? ";

        String[] whereArgs = {retRecno, reiRecno};

        db.delete(TABLE_NAME, where, whereArgs);
    }

    // Troca o RET_RECNO dos itens de uma retirada
    public void atualizarItemRetirada(int retRecnoAtual, String retRecnoNovo)
    {
        // Every item whose RET_RECNO equals retRecnoAtual is moved to retRecnoNovo while keeping
        // its REI_RECNO.
        String where = TABLE_FIELD_RET_RECNO + " = ?";

        String[] whereArgs = {String.valueOf(retRecnoAtual)};

        ContentValues values = new ContentValues();
        // The new value is passed as text; the column's INTEGER affinity stores a numeric string
        // such as "57" as the integer 57.
        values.put(TABLE_FIELD_RET_RECNO, retRecnoNovo);
        db.update(TABLE_NAME, values, where, whereArgs);

    }
}
