/*
 * Records reversals (estornos) in the SQLite table SALDO_VOLANTE_ESTORNO, one row per
 * EstoqueTecnicoEstorno, grouped by the user in USU_RECNO. inserir writes a reversal,
 * listarSaldoVolanteEstorno reads back one user's reversals, and excluir removes all of that
 * user's rows. inserir and the listing map the same 21 columns to the same model properties, so a
 * new field must be added to both methods, to TABLE_COLUMNS_ALL and to CREATE_TABLE together.
 * Every call goes through the SQLiteDatabase taken in the constructor.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;

import java.util.ArrayList;
import java.util.List;

public class SaldoVolanteEstornoDAO
{

    public static final String TABLE_NAME = "SALDO_VOLANTE_ESTORNO";

    /**
     * _ID is an INTEGER PRIMARY KEY, SQLite's rowid alias; it is filled on insert and is not used
     * by any read or filter here.
     */
    public static final String TABLE_FIELD_ID                    = "_ID";
    public static final String TABLE_FIELD_PRO_RECNO             = "PRO_RECNO";
    public static final String TABLE_FIELD_PRO_CODIGO            = "PRO_CODIGO";
    public static final String TABLE_FIELD_PRO_DESCRICAO         = "PRO_DESCRICAO";
    public static final String TABLE_FIELD_LOT_RECNO             = "LOT_RECNO";
    public static final String TABLE_FIELD_LOT_CODIGO_FORNECEDOR = "LOT_CODIGO_FORNECEDOR";
    public static final String TABLE_FIELD_MEV_QUANTIDADE_MOVIMENTO = "MEV_QUANTIDADE_MOVIMENTO";
    public static final String TABLE_FIELD_MEV_COMPLEMENTAR      = "MEV_COMPLEMENTAR";
    public static final String TABLE_FIELD_ATI_RECNO             = "ATI_RECNO";
    public static final String TABLE_FIELD_ATI_PATRIMONIO        = "ATI_PATRIMONIO";
    public static final String TABLE_FIELD_CLM_RECNO             = "CLM_RECNO";
    public static final String TABLE_FIELD_CLM_DESCRICAO         = "CLM_DESCRICAO";
    public static final String TABLE_FIELD_TPD_RECNO             = "TPD_RECNO";
    public static final String TABLE_FIELD_TPD_DESCRICAO         = "TPD_DESCRICAO";
    public static final String TABLE_FIELD_COD_DOCUMENTO         = "COD_DOCUMENTO";
    public static final String TABLE_FIELD_MEV_NUMERO_DOCUMENTO_ORIGEM = "MEV_NUMERO_DOCUMENTO_ORIGEM";
    public static final String TABLE_FIELD_MEV_ITEM_DOCUMENTO_ORIGEM = "MEV_ITEM_DOCUMENTO_ORIGEM";
    public static final String TABLE_FIELD_USU_RECNO             = "USU_RECNO";
    public static final String TABLE_FIELD_PRO_DATA_VENCIMENTO   = "PRO_DATA_VENCIMENTO";
    public static final String TABLE_FIELD_DATA_ESTORNO          = "DATA_ESTORNO";
    public static final String TABLE_FIELD_NUMERO_SERVICO        = "NUMERO_SERVICO";
    public static final String TABLE_FIELD_MOTIVO_ESTORNO        = "MOTIVO_ESTORNO";

    /**
     * Holds every column except _ID, so the automatic key is never copied into the model.
     */
    public static final String[] TABLE_COLUMNS_ALL =
            {
                    TABLE_FIELD_PRO_RECNO,
                    TABLE_FIELD_PRO_CODIGO,
                    TABLE_FIELD_PRO_DESCRICAO,
                    TABLE_FIELD_LOT_RECNO,
                    TABLE_FIELD_LOT_CODIGO_FORNECEDOR,
                    TABLE_FIELD_MEV_QUANTIDADE_MOVIMENTO,
                    TABLE_FIELD_MEV_COMPLEMENTAR,
                    TABLE_FIELD_ATI_RECNO,
                    TABLE_FIELD_ATI_PATRIMONIO,
                    TABLE_FIELD_CLM_RECNO,
                    TABLE_FIELD_CLM_DESCRICAO,
                    TABLE_FIELD_TPD_RECNO,
                    TABLE_FIELD_TPD_DESCRICAO,
                    TABLE_FIELD_COD_DOCUMENTO,
                    TABLE_FIELD_MEV_NUMERO_DOCUMENTO_ORIGEM,
                    TABLE_FIELD_MEV_ITEM_DOCUMENTO_ORIGEM,
                    TABLE_FIELD_USU_RECNO,
                    TABLE_FIELD_PRO_DATA_VENCIMENTO,
                    TABLE_FIELD_DATA_ESTORNO,
                    TABLE_FIELD_NUMERO_SERVICO,
                    TABLE_FIELD_MOTIVO_ESTORNO
            };

    // @formatter:off
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
            + TABLE_FIELD_ID                           + " INTEGER PRIMARY KEY, "
            + TABLE_FIELD_PRO_RECNO                    + " INTEGER, "
            + TABLE_FIELD_PRO_CODIGO                   + " TEXT,"
            + TABLE_FIELD_PRO_DESCRICAO                + " TEXT,"
            + TABLE_FIELD_LOT_RECNO                    + " INTEGER, "
            + TABLE_FIELD_LOT_CODIGO_FORNECEDOR        + " TEXT, "
            + TABLE_FIELD_MEV_QUANTIDADE_MOVIMENTO     + " NUMERIC, "
            + TABLE_FIELD_MEV_COMPLEMENTAR             + " TEXT, "
            + TABLE_FIELD_ATI_RECNO                    + " TEXT, "
            + TABLE_FIELD_ATI_PATRIMONIO               + " TEXT, "
            + TABLE_FIELD_CLM_RECNO                    + " INTEGER, "
            + TABLE_FIELD_CLM_DESCRICAO                + " TEXT, "
            + TABLE_FIELD_TPD_RECNO                    + " INTEGER,"
            + TABLE_FIELD_TPD_DESCRICAO                + " TEXT, "
            + TABLE_FIELD_COD_DOCUMENTO                + " TEXT, "
            + TABLE_FIELD_MEV_NUMERO_DOCUMENTO_ORIGEM  + " TEXT, "
            + TABLE_FIELD_MEV_ITEM_DOCUMENTO_ORIGEM    + " TEXT, "
            + TABLE_FIELD_USU_RECNO                    + " INTEGER NOT NULL,"
            + TABLE_FIELD_PRO_DATA_VENCIMENTO          + " TEXT, "
            + TABLE_FIELD_DATA_ESTORNO                 + " TEXT, "
            + TABLE_FIELD_NUMERO_SERVICO               + " TEXT, "
            + TABLE_FIELD_MOTIVO_ESTORNO               + " TEXT);";

    // @formatter:on

    private SQLiteDatabase db;

    // Construtor
    public SaldoVolanteEstornoDAO(Context context)
    {
        // The handle comes from SgmHelper.getDatabase and is kept for the object's lifetime; no
        // method here closes it.
        db = SgmHelper.getDatabase(context);
    }

    public long inserir(EstoqueTecnicoEstorno estoqueTecnicoEstorno)
    {
        // Several properties are stored under differently named columns: getSaldo goes into
        // MEV_QUANTIDADE_MOVIMENTO, getSerial into MEV_COMPLEMENTAR, getLote into
        // LOT_CODIGO_FORNECEDOR and getId into MEV_NUMERO_DOCUMENTO_ORIGEM.
        // listarSaldoVolanteEstorno reverses exactly this mapping.
        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_PRO_RECNO                   , estoqueTecnicoEstorno.getIdProduto());
        values.put(TABLE_FIELD_PRO_CODIGO                  , estoqueTecnicoEstorno.getCodigo());
        values.put(TABLE_FIELD_PRO_DESCRICAO               , estoqueTecnicoEstorno.getDescricao());
        values.put(TABLE_FIELD_LOT_RECNO                   , estoqueTecnicoEstorno.getIdLote());
        values.put(TABLE_FIELD_LOT_CODIGO_FORNECEDOR       , estoqueTecnicoEstorno.getLote());
        values.put(TABLE_FIELD_MEV_QUANTIDADE_MOVIMENTO    , estoqueTecnicoEstorno.getSaldo());
        values.put(TABLE_FIELD_MEV_COMPLEMENTAR            , estoqueTecnicoEstorno.getSerial());
        values.put(TABLE_FIELD_ATI_RECNO                   , estoqueTecnicoEstorno.getIdPatrimonio());
        values.put(TABLE_FIELD_ATI_PATRIMONIO              , estoqueTecnicoEstorno.getPatrimonio());
        values.put(TABLE_FIELD_CLM_RECNO                   , estoqueTecnicoEstorno.getIdClassificacao());
        values.put(TABLE_FIELD_CLM_DESCRICAO               , estoqueTecnicoEstorno.getClassificacao());
        values.put(TABLE_FIELD_TPD_RECNO                   , estoqueTecnicoEstorno.getIdTipoDocumento());
        values.put(TABLE_FIELD_TPD_DESCRICAO               , estoqueTecnicoEstorno.getTipoDocumento());
        values.put(TABLE_FIELD_COD_DOCUMENTO               , estoqueTecnicoEstorno.getCodigoDocumento());
        values.put(TABLE_FIELD_MEV_NUMERO_DOCUMENTO_ORIGEM , estoqueTecnicoEstorno.getId());
        values.put(TABLE_FIELD_MEV_ITEM_DOCUMENTO_ORIGEM   , estoqueTecnicoEstorno.getIdItemDocumentoOrigem());
        // USU_RECNO is declared NOT NULL, so a null here makes SQLite reject the row and insert
        // return -1; it is also the only column that excluir and the listing filter on.
        values.put(TABLE_FIELD_USU_RECNO                   , estoqueTecnicoEstorno.getRecnoFuncionario());
        values.put(TABLE_FIELD_PRO_DATA_VENCIMENTO         , estoqueTecnicoEstorno.getDataVencimento());
        values.put(TABLE_FIELD_DATA_ESTORNO                , estoqueTecnicoEstorno.getDataEstorno());
        values.put(TABLE_FIELD_NUMERO_SERVICO              , estoqueTecnicoEstorno.getNumeroServico());
        values.put(TABLE_FIELD_MOTIVO_ESTORNO              , estoqueTecnicoEstorno.getMotivo());

        // _ID is not supplied, so SQLite assigns the next rowid, and insert returns that rowid.
        return db.insert(TABLE_NAME, null, values);
    }

    // Exclui os estornos registrados do usuário informado.
    public void excluir(String usuRecno)
    {
        // Removes every reversal belonging to one user and leaves other users' rows alone; the id
        // arrives as a string, and the column's INTEGER affinity makes "7" match a stored 7.
        String where = TABLE_FIELD_USU_RECNO + " = ?";

        String[] whereArgs = {usuRecno};

        db.delete(TABLE_NAME, where, whereArgs);
    }

    public List<EstoqueTecnicoEstorno> listarSaldoVolanteEstorno(String usuRecno)
    {
        List<EstoqueTecnicoEstorno> estoqueTecnicoList = new ArrayList<>();

        // Uses the same user filter as excluir; there is no ORDER BY, so rows come back in
        // whatever order SQLite scans them.
        String condicao = TABLE_FIELD_USU_RECNO + " = ? ";

        String[] valoresCondicao = {usuRecno};

        // Only the columns in TABLE_COLUMNS_ALL are fetched, and each is found by name below, so
        // the array's order need not follow the setter order.
        Cursor cursor = db.query(TABLE_NAME, TABLE_COLUMNS_ALL, condicao, valoresCondicao, null, null, null);

        // With no matching rows the cursor is after the last row at once, and an empty list is
        // returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            EstoqueTecnicoEstorno estoqueTecnicoEstorno = new EstoqueTecnicoEstorno();
            estoqueTecnicoEstorno.setIdProduto(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_PRO_RECNO)));
            estoqueTecnicoEstorno.setCodigo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_CODIGO)));
            estoqueTecnicoEstorno.setDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DESCRICAO)));
            estoqueTecnicoEstorno.setIdLote(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_LOT_RECNO)));
            estoqueTecnicoEstorno.setLote(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_LOT_CODIGO_FORNECEDOR)));
            // MEV_QUANTIDADE_MOVIMENTO is NUMERIC, and getDouble reads it as a double whether
            // SQLite stored it as an integer or a real, so a stored 3 becomes 3.0.
            estoqueTecnicoEstorno.setSaldo(cursor.getDouble(cursor.getColumnIndex(TABLE_FIELD_MEV_QUANTIDADE_MOVIMENTO)));
            estoqueTecnicoEstorno.setSerial(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MEV_COMPLEMENTAR)));
            estoqueTecnicoEstorno.setIdPatrimonio(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_ATI_RECNO)));
            estoqueTecnicoEstorno.setPatrimonio(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_ATI_PATRIMONIO)));
            // CLM_RECNO, TPD_RECNO and MEV_NUMERO_DOCUMENTO_ORIGEM are the only values here read
            // with getLong; the other ids go through getInt.
            estoqueTecnicoEstorno.setIdClassificacao(cursor.getLong(cursor.getColumnIndex(TABLE_FIELD_CLM_RECNO)));
            estoqueTecnicoEstorno.setClassificacao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_CLM_DESCRICAO)));
            estoqueTecnicoEstorno.setIdTipoDocumento(cursor.getLong(cursor.getColumnIndex(TABLE_FIELD_TPD_RECNO)));
            estoqueTecnicoEstorno.setTipoDocumento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_TPD_DESCRICAO)));
            estoqueTecnicoEstorno.setCodigoDocumento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_COD_DOCUMENTO)));
            estoqueTecnicoEstorno.setId(cursor.getLong(cursor.getColumnIndex(TABLE_FIELD_MEV_NUMERO_DOCUMENTO_ORIGEM)));
            estoqueTecnicoEstorno.setIdItemDocumentoOrigem(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_MEV_ITEM_DOCUMENTO_ORIGEM)));
            estoqueTecnicoEstorno.setRecnoFuncionario(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_USU_RECNO)));
            // Both dates are kept as TEXT exactly as the model supplies them, so no date parsing
            // or conversion happens in either direction.
            estoqueTecnicoEstorno.setDataVencimento(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_PRO_DATA_VENCIMENTO)));
            estoqueTecnicoEstorno.setDataEstorno(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_DATA_ESTORNO)));
            estoqueTecnicoEstorno.setNumeroServico(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_NUMERO_SERVICO)));
            estoqueTecnicoEstorno.setMotivo(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_MOTIVO_ESTORNO)));
            // Each row becomes a new object; this class has no update method, so edits to a listed
            // reversal stay in memory only.
            estoqueTecnicoList.add(estoqueTecnicoEstorno);
            cursor.moveToNext();
        }

        // The cursor is closed only after every row has been copied into model objects, so the
        // returned list stays valid once it is closed.
        cursor.close();

        return estoqueTecnicoList;
    }

}
