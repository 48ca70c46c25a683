/*
 * Keeps image records in the local SQLite table IMAGEM, using the database handle the constructor
 * takes from SgmHelper.getDatabase. inserir copies each model field into a new row and returns the
 * row id. atualizarStatusIntegradoS3 later finds rows by APV_RECNO and local URL, then stores the
 * public URL together with the two integration flags. The table name, column names and
 * CREATE_TABLE are public static constants, so the schema text and the column keys used here come
 * from one place.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Imagem;

public class ImagemDAO {

    /**
     * Handle from SgmHelper; every method in this class writes through it and none of them closes
     * it.
     */
    private SQLiteDatabase db;

    public static final String TABLE_NAME = "IMAGEM";
    public static final String TABLE_FIELD_ID = "_ID";

    public static final String TABLE_FIELD_IMG_URL_LOCAL = "IMG_URL_LOCAL";
    public static final String TABLE_FIELD_IMG_URL_PUBLICA = "IMG_URL_PUBLICA";
    public static final String TABLE_FIELD_IMG_IMAGEM = "IMG_IMAGEM";
    public static final String TABLE_FIELD_IMG_INTEGRADO_S3 = "IMG_INTEGRADO_S3";
    public static final String TABLE_FIELD_APV_RECNO = "APV_RECNO";
    public static final String TABLE_FIELD_APP_RECNO = "APP_RECNO";
    public static final String TABLE_FIELD_PRO_RECNO = "PRO_RECNO";
    public static final String TABLE_FIELD_NUMERO_OS_BD = "APV_NUMERO_OS_BD";
    public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";
    public static final String TABLE_FIELD_PRO_COMPLEMENTAR = "PRO_COMPLEMENTAR";
    public static final String TABLE_FIELD_LOT_RECNO = "LOT_RECNO";
    public static final String TABLE_FIELD_IMG_INTEGRADO_SGM= "IMG_INTEGRADO_SGM";
    public static final String TABLE_FIELD_IMG_FLAG_APV_RECNO= "IMG_FLAG_APV_RECNO";
    public static final String TABLE_FIELD_IMG_REENVIO = "IMG_REENVIO";
    public static final String TABLE_FIELD_USU_RECNO_REENVIO = "USU_RECNO_REENVIO";
    public static final String TABLE_FIELD_RET_RECNO = "RET_RECNO";
    public static final String TABLE_FIELD_IMG_URL_REJEITADO = "IMG_URL_REJEITADO";

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when inserir leaves it out.
     * RET_RECNO is declared NUMBER, which SQLite maps to numeric affinity. The last four columns
     * are listed here in a different order than in TABLE_COLUMNS_ALL; ContentValues works by
     * column name, so the order does not matter for inserir.
     */
    public static final String CREATE_TABLE = " CREATE TABLE "+TABLE_NAME+
            "( "+TABLE_FIELD_ID +" INTEGER PRIMARY KEY, "+
                  TABLE_FIELD_IMG_URL_LOCAL +" TEXT, "+
                  TABLE_FIELD_IMG_URL_PUBLICA +" TEXT, "+
                  TABLE_FIELD_IMG_IMAGEM +" BLOB, "+
                  TABLE_FIELD_IMG_INTEGRADO_S3 +" TEXT, "+
                  TABLE_FIELD_APV_RECNO +" INTEGER, "+
                  TABLE_FIELD_APP_RECNO +" INTEGER, "+
                  TABLE_FIELD_PRO_RECNO +" INTEGER, "+
                  TABLE_FIELD_NUMERO_OS_BD+" TEXT, "+
                  TABLE_FIELD_USU_RECNO+" INTEGER, "+
                  TABLE_FIELD_PRO_COMPLEMENTAR+" TEXT, "+
                  TABLE_FIELD_LOT_RECNO+" INTEGER, "+
                  TABLE_FIELD_IMG_INTEGRADO_SGM + " TEXT, "+
                  TABLE_FIELD_IMG_REENVIO +" TEXT, "+
                  TABLE_FIELD_USU_RECNO_REENVIO +" INTEGER, "+
                  TABLE_FIELD_IMG_FLAG_APV_RECNO +" TEXT, "+
                  TABLE_FIELD_RET_RECNO +" NUMBER ,"+
                  TABLE_FIELD_IMG_URL_REJEITADO +" TEXT )";

    /**
     * Lists every data column but leaves out _ID.
     */
    public static final String[] TABLE_COLUMNS_ALL = {TABLE_FIELD_IMG_URL_LOCAL,
            TABLE_FIELD_IMG_URL_PUBLICA,
            TABLE_FIELD_IMG_IMAGEM,
            TABLE_FIELD_IMG_INTEGRADO_S3,
            TABLE_FIELD_APV_RECNO,
            TABLE_FIELD_APP_RECNO,
            TABLE_FIELD_PRO_RECNO,
            TABLE_FIELD_NUMERO_OS_BD,
            TABLE_FIELD_USU_RECNO,
            TABLE_FIELD_PRO_COMPLEMENTAR,
            TABLE_FIELD_LOT_RECNO,
            TABLE_FIELD_IMG_INTEGRADO_SGM,
            TABLE_FIELD_IMG_FLAG_APV_RECNO,
            TABLE_FIELD_IMG_REENVIO,
            TABLE_FIELD_USU_RECNO_REENVIO,
            TABLE_FIELD_RET_RECNO,
            TABLE_FIELD_IMG_URL_REJEITADO};


    /**
     * Takes the database once at construction, so each instance keeps the same handle for its
     * lifetime.
     */
    public ImagemDAO(Context context) {
        db = SgmHelper.getDatabase(context);
    }

    /**
     * Builds one ContentValues entry per column from the Imagem getters and inserts it as a new
     * row. SQLiteDatabase.insert returns the new rowid, or -1 if the insert fails, so callers must
     * check for -1 rather than wait for an exception.
     */
    public long inserir(Imagem imagem) {

        ContentValues values = new ContentValues();

        values.put(TABLE_FIELD_IMG_URL_LOCAL, imagem.getImgUrlLocal());
        values.put(TABLE_FIELD_IMG_URL_PUBLICA, imagem.getImgUrlPublica());
        values.put(TABLE_FIELD_IMG_IMAGEM, imagem.getImgImagem());
        values.put(TABLE_FIELD_IMG_INTEGRADO_S3, imagem.getImgIntegradoS3());
        values.put(TABLE_FIELD_APV_RECNO, imagem.getApvRecno());
        values.put(TABLE_FIELD_APP_RECNO, imagem.getAppRecno());
        values.put(TABLE_FIELD_PRO_RECNO, imagem.getProRecno());
        values.put(TABLE_FIELD_NUMERO_OS_BD, imagem.getApvNumOsBd());
        values.put(TABLE_FIELD_USU_RECNO, imagem.getUsuRecno());
        values.put(TABLE_FIELD_PRO_COMPLEMENTAR, imagem.getProComplementar());
        values.put(TABLE_FIELD_LOT_RECNO, imagem.getLotRecno());
        values.put(TABLE_FIELD_IMG_INTEGRADO_SGM,imagem.getImgIntegradoSGM());
        values.put(TABLE_FIELD_IMG_FLAG_APV_RECNO,imagem.getImgFlagApvRecno());
        values.put(TABLE_FIELD_IMG_REENVIO,imagem.getImgReenvio());
        values.put(TABLE_FIELD_USU_RECNO_REENVIO,imagem.getUsuRecnoReenvio());
        values.put(TABLE_FIELD_RET_RECNO,imagem.getRetRecno());
        values.put(TABLE_FIELD_IMG_URL_REJEITADO,imagem.getImgUrlRejeitado());

        // The null column hack is null, which is fine here because values always holds all
        // seventeen keys, even when a getter returns null.
        return db.insert(TABLE_NAME, null, values);

    }


    /**
     * Marks the images of one APV_RECNO whose local URL equals idImg as sent to S3: the S3 flag
     * becomes S, the SGM flag is set to N and the public URL is stored. Every matching row is
     * updated and a non-matching call changes nothing. The count from update is discarded, so the
     * caller gets no sign either way.
     */
    public void atualizarStatusIntegradoS3(String idApv, String idImg, String urlPublica) {

        // APV_RECNO is an INTEGER column while idApv is bound as text; SQLite applies the column's
        // integer affinity to the bound value, so "57" matches a stored 57. The second parameter
        // is compared with IMG_URL_LOCAL, not with _ID.
        String where = TABLE_FIELD_APV_RECNO+" = ? AND "+
                        TABLE_FIELD_IMG_URL_LOCAL+" = ? ";

        String[] whereParams = {idApv, idImg};

        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_IMG_INTEGRADO_S3, "S");
        // Writing N here in the same update leaves the row as S3 = S and SGM = N after this call,
        // whatever SGM held before.
        values.put(TABLE_FIELD_IMG_INTEGRADO_SGM, "N");
        values.put(TABLE_FIELD_IMG_URL_PUBLICA, urlPublica);


        db.update(TABLE_NAME, values, where, whereParams);
    }

}
