/*
 * Keeps a local copy of products in the PRODUTO table and answers product searches for the screens
 * that use it, either across all products or only those linked to one operator through the
 * PRODUTO_OPERADORA table of ProdutoOperadoraDAO. Rows go in one at a time through inserir and are
 * cleared in bulk by excluir. Readers turn cursor rows into Produto objects, and description-only
 * readers feed autocomplete lists. The joined queries use the table and column constants of
 * ProdutoOperadoraDAO, so renaming those changes the SQL built here. Every Produto built by a
 * reader gets "N" for RmpDevolucaoObrigatoria and FlagProdutoRegra, because those values are not
 * stored in this table.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Produto;

import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO {
	
    /**
     * Handle taken from SgmHelper in the constructor and used by every method; none of them opens
     * or closes it.
     */
    private SQLiteDatabase db;


    public static final String TABLE_NAME                         = "PRODUTO";
    public static final String TABLE_FIELD_ID                     = "_ID";
    public static final String TABLE_FIELD_PRO_RECNO              = "PRO_RECNO";
    public static final String TABLE_FIELD_PRO_CODIGO             = "PRO_CODIGO";
    public static final String TABLE_FIELD_PRO_DESCRICAO          = "PRO_DESCRICAO";
    public static final String TABLE_FIELD_UND_RECNO_ESTOQUE      = "UND_RECNO_ESTOQUE";
    public static final String TABLE_FIELD_UND_CODIGO             = "UND_CODIGO";
    public static final String TABLE_FIELD_PRO_EXIGE_LOTE         = "PRO_EXIGE_LOTE";
    public static final String TABLE_FIELD_PRO_EXIGE_COMPLEMENTO  = "PRO_EXIGE_COMPLEMENTO";
    public static final String TABLE_FIELD_PRO_PERMITE_FRACIONADO = "PRO_PERMITE_FRACIONADO";
    public static final String TABLE_FIELD_PRO_MATERIAL_PROPRIO   = "PRO_MATERIAL_PROPRIO";


    /**
     * Unlike the other DAOs this projection includes _ID, yet none of the readers copies it into
     * Produto.
     */
    public static final String[] TABLE_COLUMNS_ALL = new String[]{TABLE_FIELD_ID,
                                                                  TABLE_FIELD_PRO_RECNO,
                                                                  TABLE_FIELD_PRO_CODIGO,
                                                                  TABLE_FIELD_PRO_DESCRICAO,
                                                                  TABLE_FIELD_UND_RECNO_ESTOQUE,
                                                                  TABLE_FIELD_UND_CODIGO,
                                                                  TABLE_FIELD_PRO_EXIGE_LOTE,
                                                                  TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,
                                                                  TABLE_FIELD_PRO_PERMITE_FRACIONADO,
                                                                  TABLE_FIELD_PRO_MATERIAL_PROPRIO};

    /**
     * UND_RECNO_ESTOQUE and the flag columns are declared TEXT. An integer unit id put by inserir
     * is stored as text under SQLite affinity, and cursor.getInt converts it back when read.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "("
            + " " + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
            + TABLE_FIELD_PRO_RECNO              +" INTEGER,"
            + TABLE_FIELD_PRO_CODIGO             +" TEXT,"
            + TABLE_FIELD_PRO_DESCRICAO          +" TEXT,"
            + TABLE_FIELD_UND_RECNO_ESTOQUE      +" TEXT,"
            + TABLE_FIELD_UND_CODIGO             +" TEXT,"
            + TABLE_FIELD_PRO_EXIGE_LOTE         +" TEXT,"
            + TABLE_FIELD_PRO_EXIGE_COMPLEMENTO  +" TEXT,"
            + TABLE_FIELD_PRO_PERMITE_FRACIONADO +" TEXT,"
            + TABLE_FIELD_PRO_MATERIAL_PROPRIO   +" TEXT );";


    public ProdutoDAO(Context pContext){
        db = SgmHelper.getDatabase(pContext);
    }



  /**
   * Removes every product row, because the where clause is null.
   */
  public void excluir() {

        db.delete(TABLE_NAME, null, null);
    }



    /**
     * Returns the products whose description contains pProduto anywhere, ordered by PRO_CODIGO.
     * For example, "PAR" matches "PARAFUSO" and "COMPARADOR". Every column is read by name through
     * getColumnIndex, so the order of TABLE_COLUMNS_ALL does not matter.
     */
    public List<Produto> listarProduto(final String pProduto) {

        List<Produto> List = new ArrayList<Produto>();

        String where = TABLE_FIELD_PRO_DESCRICAO + " LIKE ?";

        // The wildcards wrap the search text here instead of in the SQL, and the text is bound as
        // an argument rather than spliced in. An empty pProduto gives "%%", which matches every
        // row with a non-null description.
        String[] args = new String[]{"%" + pProduto + "%"};

        Cursor cursor = null;

        cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL, where, args, null, null, TABLE_FIELD_PRO_CODIGO );




        // With no matching row, moveToFirst leaves the cursor past the end, the loop never runs
        // and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Produto produto = new Produto();

            produto.setProRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
            produto.setProCodigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
            produto.setProDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
            produto.setProExigeComplemento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
            produto.setProExigeLote(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_LOTE)));
            produto.setUndCodigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_UND_CODIGO)));
            produto.setIdUnidadeMedida(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_UND_RECNO_ESTOQUE)));
            produto.setProPermiteFracionado(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
            produto.setProMaterialProprio(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
            // These two values are not columns of PRODUTO, so each listed product starts with "N".
            produto.setRmpDevolucaoObrigatoria("N");
            produto.setFlagProdutoRegra("N");

            List.add(produto);

            cursor.moveToNext();
        }

        cursor.close();

        return List;
    }


    /**
     * Looks up a product by PRO_RECNO, with the record number passed as text. With no match, a new
     * Produto with nothing set is returned. If several rows share the record number, the same
     * object is overwritten on each pass and the last row's values remain.
     */
    public Produto pesquisarProduto(final String pIdProduto) {

        Produto produto = new Produto();

        String where = TABLE_FIELD_PRO_RECNO + " = ?"; 
        String[] args = new String[]{pIdProduto};
        Cursor cursor = null;
        cursor = db.query(TABLE_NAME,
                          TABLE_COLUMNS_ALL,
                          where,
                          args,
                          null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            produto.setProRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
            produto.setProCodigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
            produto.setProDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
            produto.setIdUnidadeMedida(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_UND_RECNO_ESTOQUE)));
            produto.setUndCodigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_UND_CODIGO)));
            produto.setProExigeLote(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_LOTE)));
            produto.setProExigeComplemento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
            // The withdrawn quantity always starts at 0.0 for a product fetched here.
            produto.setProQtdeRetirada(0.0);
            // ProComplementar is filled from the same PRO_EXIGE_COMPLEMENTO column as
            // ProExigeComplemento above, so both get one value.
            produto.setProComplementar(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
            produto.setProPermiteFracionado(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
            produto.setProMaterialProprio(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
            produto.setRmpDevolucaoObrigatoria("N");
            produto.setFlagProdutoRegra("N");

            cursor.moveToNext();
        }
        cursor.close();

        return produto;
    }


    /**
     * Copies every column except _ID, which SQLite assigns. Returns the new row id, or -1 if the
     * insert fails.
     */
    public long inserir(final Produto pProduto) {

        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_PRO_RECNO,              pProduto.getProRecno());
        values.put(TABLE_FIELD_PRO_CODIGO,             pProduto.getProCodigo());
        values.put(TABLE_FIELD_PRO_DESCRICAO,          pProduto.getProDescricao());
        values.put(TABLE_FIELD_UND_RECNO_ESTOQUE,      pProduto.getIdUnidadeMedida());
        values.put(TABLE_FIELD_UND_CODIGO,             pProduto.getUndCodigo());
        values.put(TABLE_FIELD_PRO_EXIGE_LOTE,         pProduto.getProExigeLote());
        values.put(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,  pProduto.getProExigeComplemento());
        values.put(TABLE_FIELD_PRO_PERMITE_FRACIONADO, pProduto.getProPermiteFracionado());
        values.put(TABLE_FIELD_PRO_MATERIAL_PROPRIO,   pProduto.getProMaterialProprio());

        return db.insert(TABLE_NAME, null, values);

    }

    /**
     * Returns only the descriptions of all products, sorted alphabetically, for an autocomplete
     * list. Duplicates are kept, and an empty table gives an empty list.
     */
    public ArrayList<String> listarProdutoAutoComplete() {

        ArrayList<String> pListArray = new ArrayList<String>();


        String sql = "SELECT " + TABLE_FIELD_PRO_DESCRICAO + " "
            + " FROM " + TABLE_NAME
            + " ORDER BY " + TABLE_FIELD_PRO_DESCRICAO;


        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        String pItem;
        while (!cursor.isAfterLast()) {
            pItem = cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO));
            pListArray.add(pItem);
            cursor.moveToNext();
        }

        cursor.close();

        return pListArray;
    }


    /**
     * Same output as listarProdutoAutoComplete, limited to products linked to the given operator.
     */
    public ArrayList<String> listarProdutoOperadoraAutoComplete(final int idOperadora) {

        ArrayList<String> pListArray = new ArrayList<String>();


        // The inner join on PRO_RECNO keeps only products that have at least one PRODUTO_OPERADORA
        // row for this operator. A product linked twice to the same operator appears twice.
        // idOperadora is an int, so concatenating it yields only a number in the SQL.
        String sql = "SELECT " + TABLE_NAME + "." + TABLE_FIELD_PRO_DESCRICAO + "  "
            + " FROM " + TABLE_NAME + " "
            + " INNER JOIN " + ProdutoOperadoraDAO.TABLE_NAME + " "
            + "         ON " + ProdutoOperadoraDAO.TABLE_NAME + "." + ProdutoOperadoraDAO.TABLE_FIELD_PRO_RECNO + " = " + TABLE_NAME + "." + TABLE_FIELD_PRO_RECNO + " "
            + " WHERE " + ProdutoOperadoraDAO.TABLE_NAME + "." + ProdutoOperadoraDAO.TABLE_FIELD_OPR_RECNO + " = " + idOperadora
            + " ORDER BY " + TABLE_NAME + "." + TABLE_FIELD_PRO_DESCRICAO + " ";

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        String pItem;
        while (!cursor.isAfterLast()) {
            // The result column is looked up by its bare name, without the table prefix used in
            // the SELECT.
            pItem = cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO));
            pListArray.add(pItem);

            cursor.moveToNext();
        }

        cursor.close();

        return pListArray;

    }


    /**
     * Combines the operator filter of listarProdutoOperadoraAutoComplete with the contains-text
     * filter of listarProduto. It returns full Produto objects sorted by description instead of by
     * code. For example, operator 3 and "LUVA" give every product linked to operator 3 whose
     * description contains "LUVA".
     */
    public List<Produto> listarProdutoOperadora(final String pProduto, final int idOperadora) {

        List<Produto> List = new ArrayList<Produto>();


        // Columns are qualified with the PRODUTO table name because PRO_RECNO also exists in the
        // joined table. The mapping below reads them by their bare names.
        String sql = "SELECT " + TABLE_NAME + "." + TABLE_FIELD_PRO_RECNO + ", "
            + "       " + TABLE_NAME + "." + TABLE_FIELD_PRO_CODIGO + ",  "
            + "	  " + TABLE_NAME + "." + TABLE_FIELD_PRO_DESCRICAO + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_PRO_EXIGE_COMPLEMENTO + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_PRO_EXIGE_LOTE + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_UND_CODIGO + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_UND_RECNO_ESTOQUE + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_PRO_PERMITE_FRACIONADO + ", "
            + "		  " + TABLE_NAME + "." + TABLE_FIELD_PRO_MATERIAL_PROPRIO + " "
            + "  FROM " + TABLE_NAME + " "
            + " INNER JOIN " + ProdutoOperadoraDAO.TABLE_NAME + " "
            + "         ON " + ProdutoOperadoraDAO.TABLE_NAME + "." + ProdutoOperadoraDAO.TABLE_FIELD_PRO_RECNO + " = " + TABLE_NAME + "." + TABLE_FIELD_PRO_RECNO + " "
            + " WHERE " + ProdutoOperadoraDAO.TABLE_NAME + "." + ProdutoOperadoraDAO.TABLE_FIELD_OPR_RECNO + " = " + idOperadora
            + "   AND " + TABLE_NAME + "." + TABLE_FIELD_PRO_DESCRICAO + " LIKE ?"
            + " ORDER BY " + TABLE_NAME + "." + TABLE_FIELD_PRO_DESCRICAO + " ";

        // The single ? in the SQL is the LIKE pattern, so exactly one bound argument is passed,
        // wrapped in % for a contains match.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + pProduto + "%"});

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Produto produto = new Produto();

            produto.setProRecno                  (cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
            produto.setProCodigo                 (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
            produto.setProDescricao              (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
            produto.setProExigeComplemento       (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_COMPLEMENTO)));
            produto.setProExigeLote              (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_EXIGE_LOTE)));
            produto.setUndCodigo                 (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_UND_CODIGO)));
            produto.setIdUnidadeMedida           (cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_UND_RECNO_ESTOQUE)));
            produto.setProPermiteFracionado      (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_PERMITE_FRACIONADO)));
            produto.setProMaterialProprio        (cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_MATERIAL_PROPRIO)));
            produto.setRmpDevolucaoObrigatoria   ("N");
            produto.setFlagProdutoRegra          ("N");

            List.add(produto);

            cursor.moveToNext();
        }

        cursor.close();

        return List;

    }


}
