/*
 * Keeps the link table that says which products belong to which operator: each row pairs one
 * OPR_RECNO with one PRO_RECNO. ProdutoDAO joins against these constants to filter products by
 * operator. Rows are added one by one, cleared all together, and counted either in total or for a
 * single product and operator pair.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.ProdutoOperadora;

public class ProdutoOperadoraDAO {
	
    private SQLiteDatabase db;


    public static final String TABLE_NAME        = "PRODUTO_OPERADORA";
    public static final String TABLE_FIELD_ID    = "_ID";
    public static final String TABLE_FIELD_OPR_RECNO  = "OPR_RECNO";
    public static final String TABLE_FIELD_PRO_RECNO  = "PRO_RECNO";

    public static final String[] TABLE_COLUMNS_ALL    = new String[] {TABLE_FIELD_OPR_RECNO,
                                                                      TABLE_FIELD_PRO_RECNO};

    /**
     * Both keys are NOT NULL, and no unique constraint stops the same pair from being inserted
     * twice.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "("
        + " " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
        + TABLE_FIELD_OPR_RECNO   +" INTEGER NOT NULL, "
        + TABLE_FIELD_PRO_RECNO   +" INTEGER NOT NULL" + ");";

    public ProdutoOperadoraDAO(Context pContext){
        db = SgmHelper.getDatabase(pContext);
    }


    /**
     * The row id that db.insert returns is dropped, so a failed insert goes unnoticed by the
     * caller.
     */
    public void inserir(ProdutoOperadora pProdutoOperadora) {

        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_OPR_RECNO,    pProdutoOperadora.getOprRecno());
        values.put(TABLE_FIELD_PRO_RECNO,    pProdutoOperadora.getProRecno());
        db.insert(TABLE_NAME, null, values);

    }


    /**
     * A null where clause deletes every link row.
     */
    public void excluirTodos() {

        db.delete(TABLE_NAME, null, null);

    }
    
 
    
 


    /**
     * Returns the total row count rather than a yes or no, so callers compare it with zero. COUNT
     * always yields exactly one row, so the loop runs once, and an empty table gives 0.
     */
    public  int possuiRegistros() {

        int liRetorno = 0;

        String sql = "SELECT COUNT(1) VALOR "
            + " FROM " + TABLE_NAME + " ";

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        int mproRecno;
        while (!cursor.isAfterLast()) {
            mproRecno = (cursor.getInt(cursor.getColumnIndex( "VALOR" )));
            liRetorno = mproRecno;

            cursor.moveToNext();
        }

        cursor.close();

        return liRetorno;
    }




    /**
     * Counts the links for one product and operator pair. The result is 0 when they are not linked
     * and can exceed 1 when the pair was inserted more than once. Both values are ints, so
     * concatenating them into the SQL adds only digits.
     */
    public  int possuiProdutoOperadora(final int pCodigoProduto, final int pCodigoOperadora) {

        int liRetorno = 0;

        String sql = "SELECT COUNT(1) VALOR "
            + " FROM " + TABLE_NAME + " "
            + " WHERE " + TABLE_FIELD_OPR_RECNO + " = " + pCodigoOperadora
            + "   AND " + TABLE_FIELD_PRO_RECNO + " = " + pCodigoProduto;

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        int mproRecno;
        while (!cursor.isAfterLast()) {
            mproRecno = (cursor.getInt(cursor.getColumnIndex( "VALOR" )));
            liRetorno = mproRecno;

            cursor.moveToNext();
        }

        cursor.close();

        return liRetorno;
    }


}
