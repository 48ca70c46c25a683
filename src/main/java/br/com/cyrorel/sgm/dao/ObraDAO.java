/*
 * Writes OBRA rows into the local database and clears them. The table and column constants are
 * also read by LocalidadeDAO, which joins OBRA on LOC_RECNO and filters on SEG_RECNO and
 * OPR_RECNO. The handle comes from SgmHelper.getDatabase in the constructor, and inserir and
 * excluir only write.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Obra;

public class ObraDAO {

    private SQLiteDatabase db;

    public static final String TABLE_NAME = "OBRA";
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_OBR_RECNO = "OBR_RECNO";
    public static final String TABLE_FIELD_OBR_DESCRICAO = "OBR_DESCRICAO";
    public static final String TABLE_FIELD_SEG_RECNO = "SEG_RECNO";
    public static final String TABLE_FIELD_LOC_RECNO = "LOC_RECNO";
    public static final String TABLE_FIELD_OBR_POSSUI_CODIGO_SEGURANCA = "OBR_POSSUI_CODIGO_SEGURANCA";
    public static final String TABLE_FIELD_OPR_RECNO = "OPR_RECNO";
    public static final String TABLE_FIELD_OBR_POSSUI_ESTOQUE = "OBR_POSSUI_ESTOQUE";
    public static final String TABLE_FIELD_OBR_CODIGO = "OBR_CODIGO";
    public static final String TABLE_FIELD_OBR_SITUACAO = "OBR_SITUACAO";

    /**
     * OPR_RECNO is declared TEXT while SEG_RECNO and LOC_RECNO are INTEGER, which decides how the
     * LocalidadeDAO filter compares them: an integer stored into OPR_RECNO is converted to text on
     * insert.
     */
    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+
            "( "+TABLE_FIELD_ID +" INTEGER PRIMARY KEY, "+
                  TABLE_FIELD_OBR_RECNO +" INTEGER, "+
                  TABLE_FIELD_OBR_DESCRICAO +" TEXT,"+
                  TABLE_FIELD_SEG_RECNO +" INTEGER,"+
                  TABLE_FIELD_LOC_RECNO +" INTEGER, "+
                  TABLE_FIELD_OBR_POSSUI_CODIGO_SEGURANCA +" TEXT,"+
                  TABLE_FIELD_OPR_RECNO +" TEXT,"+
                  TABLE_FIELD_OBR_POSSUI_ESTOQUE + " TEXT,"+
                  TABLE_FIELD_OBR_CODIGO+" TEXT,"+
                  TABLE_FIELD_OBR_SITUACAO+" TEXT );";

    /**
     * Holds every column but _ID, in an order unlike CREATE_TABLE. Readers that look columns up by
     * name are unaffected; the order only changes cursor positions.
     */
    public static final String[] TABLE_COLUMNS_ALL = {TABLE_FIELD_OBR_RECNO,
                                                      TABLE_FIELD_OBR_DESCRICAO,
                                                      TABLE_FIELD_SEG_RECNO,
                                                      TABLE_FIELD_LOC_RECNO,
                                                      TABLE_FIELD_OBR_POSSUI_ESTOQUE,
                                                      TABLE_FIELD_OPR_RECNO,
                                                      TABLE_FIELD_OBR_POSSUI_CODIGO_SEGURANCA,
                                                      TABLE_FIELD_OBR_CODIGO,
                                                      TABLE_FIELD_OBR_SITUACAO};

    public ObraDAO(Context context) {
        db = SgmHelper.getDatabase(context);
    }

    /**
     * Copies all nine model fields into a new row; _ID is filled from the rowid and returned, or
     * -1 comes back if SQLite rejects the insert.
     */
    public long inserir(Obra obra) {

        ContentValues values = new ContentValues();

        values.put(TABLE_FIELD_OBR_RECNO, obra.getObrRecno());
        values.put(TABLE_FIELD_OBR_DESCRICAO, obra.getObrDescricao());
        values.put(TABLE_FIELD_SEG_RECNO, obra.getSegRecno());
        values.put(TABLE_FIELD_LOC_RECNO, obra.getLocRecno());
        values.put(TABLE_FIELD_OBR_POSSUI_CODIGO_SEGURANCA, obra.getObrPossuiCodigoSeguranca());
        values.put(TABLE_FIELD_OBR_POSSUI_ESTOQUE, obra.getObrPossuiEstoque());
        values.put(TABLE_FIELD_OPR_RECNO, obra.getOprRecno());
        values.put(TABLE_FIELD_OBR_CODIGO, obra.getObrCodigo());
        values.put(TABLE_FIELD_OBR_SITUACAO, obra.getObrSituacao());

        return db.insert(TABLE_NAME, null, values);

    }

    /**
     * Deletes every OBRA row with no filter, which also empties the result of
     * LocalidadeDAO.listarLocalidadeSegmento until new rows are inserted.
     */
    public void excluir() {

        db.delete(TABLE_NAME, null, null);

    }
}
