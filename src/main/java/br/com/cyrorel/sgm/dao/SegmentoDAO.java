/*
 * Maps Segmento objects to and from the SQLite table SEGMENTO through a database handle obtained
 * from SgmHelper. inserir copies the object's getters into one row, excluir empties the table,
 * listarSegmento returns the rows for one OPR_RECNO sorted by description, and the two pesquisar
 * methods fill a single Segmento from the rows matching SEG_RECNO, optionally also OPR_RECNO. The
 * three readers query the same TABLE_COLUMNS_ALL projection and copy columns to setters in the
 * same order. A new column therefore has to be added to CREATE_TABLE, TABLE_COLUMNS_ALL, inserir
 * and all three read loops. The handle is the static one SgmHelper caches, so every instance of
 * this class uses the same connection.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Segmento;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the connection, so instances are cheap and interchangeable.
 */
public class SegmentoDAO {

    public final static String TABLE_NAME = "SEGMENTO";

    /**
     * Column names. inserir fills SEG_NUMERO_OS from getSegExigeNumeroOS, OPS_TESTE_PILOTO_PDA
     * from getOpsTestePiloto and OPS_QTDE_FOTOS_MAXIMO from getOpsQtdeMaximaFotos, so when tracing
     * a value, search by the column constant rather than the getter name.
     */
    public final static String TABLE_FIELD_ID = "_ID", TABLE_FIELD_SEG_RECNO = "SEG_RECNO", TABLE_FIELD_SEG_DESCRICAO = "SEG_DESCRICAO"
            , TABLE_FIELD_SEG_NUMERO_OS = "SEG_NUMERO_OS", TABLE_FIELD_SEG_TIPO_MATERIAL = "SEG_TIPO_MATERIAL", TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA = "SEG_EXIBE_MATERIAIS_DE_PARA"
            , TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO = "SEG_OBRA_ESTOQUE_FISICO", TABLE_FIELD_OPR_RECNO = "OPR_RECNO", TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA = "OPS_UTILIZA_COD_SEGURANCA"
            , TABLE_FIELD_OPS_EXIGE_PROTOCOLO = "OPS_EXIGE_PROTOCOLO", TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD = "OPS_UTILIZA_TIPO_SERVICO_MUD"
            , TABLE_FIELD_OPS_EXIGE_FOTOS = "OPS_EXIGE_FOTOS", TABLE_FIELD_OPS_QTDE_FOTOS = "OPS_QTDE_FOTOS", TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO = "OPS_QTDE_FOTOS_MAXIMO"
            , TABLE_FIELD_SEG_GERAR_RVT = "SEG_GERAR_RVT", TABLE_FIELD_OPS_TESTE_PILOTO_PDA = "OPS_TESTE_PILOTO_PDA", TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA = "OPS_PERMITE_IMAGEM_GALERIA_PDA"
            , TABLE_FIELD_OPS_USUARIO_TESTE = "OPS_USUARIO_TESTE", TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA = "OPS_EXIBE_APLIC_RET_PDA"
            , TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO = "OPS_EXIBE_MAT_SERIALIZADO", TABLE_FIELD_OPS_TIPO_SERVICO = "OPS_TIPO_SERVICO"
            , TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA = "OPS_PERMITE_APLICAR_MATERIAL_RETIRADA";

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite makes it the rowid and assigns it whenever inserir
     * leaves it out. The other 21 columns match TABLE_COLUMNS_ALL one for one. Only the two record
     * numbers and the two photo counts are INTEGER; all other columns are TEXT.
     */
    public final static String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
            + TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
            + TABLE_FIELD_SEG_RECNO + " INTEGER, "
            + TABLE_FIELD_SEG_DESCRICAO + " TEXT, "
            + TABLE_FIELD_SEG_NUMERO_OS + " TEXT, "
            + TABLE_FIELD_SEG_TIPO_MATERIAL + " TEXT, "
            + TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA + " TEXT,"
            + TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO + " TEXT, "
            + TABLE_FIELD_OPR_RECNO + " INTEGER,"
            + TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA + " TEXT, "
            + TABLE_FIELD_OPS_EXIGE_PROTOCOLO + " TEXT, "
            + TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD + " TEXT, "
            + TABLE_FIELD_OPS_EXIGE_FOTOS + " TEXT, "
            + TABLE_FIELD_OPS_QTDE_FOTOS + " INTEGER, "
            + TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO + " INTEGER, "
            + TABLE_FIELD_SEG_GERAR_RVT + " TEXT,"
            + TABLE_FIELD_OPS_TESTE_PILOTO_PDA + " TEXT,"
            + TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA + " TEXT,"
            + TABLE_FIELD_OPS_USUARIO_TESTE + " TEXT, "
            + TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA + " TEXT, "
            + TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO + " TEXT, "
            + TABLE_FIELD_OPS_TIPO_SERVICO + " TEXT, "
            + TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA + " TEXT); ";

    /**
     * Projection used by all three readers. It leaves out _ID, so rows read back never carry the
     * local row id.
     */
    public final static String[] TABLE_COLUMNS_ALL = new String[]{
            TABLE_FIELD_SEG_RECNO, TABLE_FIELD_SEG_DESCRICAO, TABLE_FIELD_SEG_NUMERO_OS, TABLE_FIELD_SEG_TIPO_MATERIAL,
            TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA, TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO, TABLE_FIELD_OPR_RECNO,
            TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA, TABLE_FIELD_OPS_EXIGE_PROTOCOLO, TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD,
            TABLE_FIELD_OPS_EXIGE_FOTOS, TABLE_FIELD_OPS_QTDE_FOTOS, TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO,
            TABLE_FIELD_SEG_GERAR_RVT, TABLE_FIELD_OPS_TESTE_PILOTO_PDA, TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA,
            TABLE_FIELD_OPS_USUARIO_TESTE, TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA, TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO,
            TABLE_FIELD_OPS_TIPO_SERVICO, TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA
    };

    /**
     * Captured once in the constructor. SgmHelper.closeDatabase closes this same object, and
     * getDatabase only replaces its own static reference, so an instance built before a close
     * keeps the closed handle.
     */
    private SQLiteDatabase db;

    public SegmentoDAO(Context context) {
        // getDatabase creates the helper on first use, and opens or reopens the writable database
        // when the cached one is null or closed.
        db  = SgmHelper.getDatabase(context);
    }

    /**
     * Writes all 21 mapped fields as one new row and returns the rowid from SQLiteDatabase.insert,
     * or -1 if the insert fails. SEG_RECNO has no unique constraint, so inserting the same segment
     * twice yields two rows.
     */
    public long inserir(Segmento segmento){

        ContentValues values;
        long resultado;

        values = new ContentValues();
        values.put(TABLE_FIELD_SEG_RECNO, segmento.getSegRecno());
        values.put(TABLE_FIELD_SEG_DESCRICAO, segmento.getSegDescricao());
        values.put(TABLE_FIELD_SEG_NUMERO_OS, segmento.getSegExigeNumeroOS());
        values.put(TABLE_FIELD_SEG_TIPO_MATERIAL, segmento.getSegTipoMaterial());
        values.put(TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA, segmento.getSegExibeMateriaisDePara());
        values.put(TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO, segmento.getSegObraEstoqueFisico());
        values.put(TABLE_FIELD_OPR_RECNO, segmento.getOprRecno());
        values.put(TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA, segmento.getOpsUtilizaCodSeguranca());
        values.put(TABLE_FIELD_OPS_EXIGE_PROTOCOLO, segmento.getOpsExigeProtocolo());
        values.put(TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD, segmento.getOpsUtilizaTipoServicoMud());
        values.put(TABLE_FIELD_OPS_EXIGE_FOTOS, segmento.getOpsExigeFotos());
        values.put(TABLE_FIELD_OPS_QTDE_FOTOS, segmento.getOpsQtdeFotos());
        values.put(TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO, segmento.getOpsQtdeMaximaFotos());
        values.put(TABLE_FIELD_SEG_GERAR_RVT, segmento.getSegGerarRvt());
        values.put(TABLE_FIELD_OPS_TESTE_PILOTO_PDA, segmento.getOpsTestePiloto());
        values.put(TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA, segmento.getOpsPermiteImagemGaleriaPda());
        values.put(TABLE_FIELD_OPS_USUARIO_TESTE, segmento.getOpsUsuarioTeste());
        values.put(TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA, segmento.getOpsExibeAplicRetPda());
        values.put(TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO, segmento.getOpsExibeMatSerializado());
        values.put(TABLE_FIELD_OPS_TIPO_SERVICO, segmento.getOpsTipoServico());
        values.put(TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA, segmento.getOpsPermiteAplicarMaterialRetirada());


        // The null column hack argument is not needed here, because values always holds columns.
        resultado = db.insert(TABLE_NAME, null, values);

        return resultado;
    }

    public void excluir(){
        // A null where clause and null arguments delete every row; there is no delete for a single
        // segment.
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the rows whose OPR_RECNO equals oprRecno, ordered by SEG_DESCRICAO, with one new
     * Segmento per row. exibeAplicRetPda must be non-null, or equals throws NullPointerException.
     */
    public List<Segmento> listarSegmento(int oprRecno, String exibeAplicRetPda){

        List<Segmento> lista = new ArrayList<>();
        String where;

        // Only the exact value "S" adds the second filter. With oprRecno 7 and "S", the clause is
        // OPR_RECNO = 7 AND OPS_EXIBE_APLIC_RET_PDA = 'S'; "s", "N" or an empty string give just
        // OPR_RECNO = 7. oprRecno is an int, so the concatenated text is always a number.
        if(exibeAplicRetPda.equals("S"))
            where = "OPR_RECNO = " + oprRecno + " AND  OPS_EXIBE_APLIC_RET_PDA = 'S' ";
        else
            where = "OPR_RECNO = " + oprRecno;

        // The arguments are table, columns, selection, selection args, group by, having and order
        // by. The where text is already complete, so selection args are null.
        Cursor cursor = db.query(
                TABLE_NAME,
                TABLE_COLUMNS_ALL,
                where,
                null,
                null,
                null,
                TABLE_FIELD_SEG_DESCRICAO
        );

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned, never null.
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){

            // A fresh object per row; reusing one object would make every list entry the same
            // reference.
            Segmento segmento = new Segmento();

            // Each getColumnIndex looks the name up in the projection. getInt returns 0 for a NULL
            // integer column, and getString returns null for a NULL text column.
            segmento.setSegRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
            segmento.setSegDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_DESCRICAO)));
            segmento.setSegExigeNumeroOS(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_NUMERO_OS)));
            segmento.setSegTipoMaterial(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_TIPO_MATERIAL)));
            segmento.setSegExibeMateriaisDePara(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA)));
            segmento.setSegObraEstoqueFisico((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO))));
            segmento.setOprRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
            segmento.setOpsUtilizaCodSeguranca((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA))));
            segmento.setOpsExigeProtocolo((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_PROTOCOLO))));
            segmento.setOpsUtilizaTipoServicoMud((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD))));
            segmento.setOpsExigeFotos((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_FOTOS))));
            // The photo counts are read with getInt to match their INTEGER columns; all other
            // fields except the two record numbers are read as strings.
            segmento.setOpsQtdeFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS)));
            segmento.setOpsQtdeMaximaFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO)));
            segmento.setSegGerarRvt((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_GERAR_RVT))));
            segmento.setOpsTestePiloto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TESTE_PILOTO_PDA)));
            segmento.setOpsPermiteImagemGaleriaPda(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA)));
            segmento.setOpsUsuarioTeste((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_USUARIO_TESTE))));
            segmento.setOpsExibeAplicRetPda((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA))));
            segmento.setOpsExibeMatSerializado((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO))));
            segmento.setOpsTipoServico((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TIPO_SERVICO))));
            segmento.setOpsPermiteAplicarMaterialRetirada((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA))));

            lista.add(segmento);

            // Moving past the last row makes isAfterLast true and ends the loop.
            cursor.moveToNext();
        }

        // Closing releases the cursor; the returned list holds only values copied out of it.
        cursor.close();

        return lista;
    }

    /**
     * Looks a segment up by SEG_RECNO alone, across all OPR_RECNO values. The result is never
     * null: with no match it is a Segmento on which no setter was called. With several matches
     * each row overwrites the previous one, so the fields come from the last row read.
     */
    public Segmento pesquisarSegmento(String segRecno){

        Segmento segmento = new Segmento();

        // The id is bound to the ? placeholder as a String. SQLite applies the INTEGER affinity of
        // SEG_RECNO to it, so "12" matches a stored 12.
        String[] campos = {segRecno};

        // No ordering is given, so when several rows share a SEG_RECNO, which one is read last
        // depends on SQLite's scan order.
        Cursor cursor = db.query(
                TABLE_NAME,
                TABLE_COLUMNS_ALL,
                TABLE_FIELD_SEG_RECNO + " = ?",
                campos,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        // Loops over every match rather than reading only the first, which is why the last row
        // wins.
        while(!cursor.isAfterLast()) {

            segmento.setSegRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
            segmento.setSegDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_DESCRICAO)));
            segmento.setSegExigeNumeroOS(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_NUMERO_OS)));
            segmento.setSegTipoMaterial(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_TIPO_MATERIAL)));
            segmento.setSegExibeMateriaisDePara(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA)));
            segmento.setSegObraEstoqueFisico(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO)));
            segmento.setOprRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
            segmento.setOpsUtilizaCodSeguranca(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA)));
            segmento.setOpsExigeProtocolo((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_PROTOCOLO))));
            segmento.setOpsUtilizaTipoServicoMud(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD)));
            segmento.setOpsExigeFotos((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_FOTOS))));
            segmento.setOpsQtdeFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS)));
            segmento.setOpsQtdeMaximaFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO)));
            segmento.setSegGerarRvt(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_GERAR_RVT)));
            segmento.setOpsTestePiloto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TESTE_PILOTO_PDA)));
            segmento.setOpsPermiteImagemGaleriaPda(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA)));
            segmento.setOpsUsuarioTeste((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_USUARIO_TESTE))));
            segmento.setOpsExibeAplicRetPda((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA))));
            segmento.setOpsExibeMatSerializado((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO))));
            segmento.setOpsTipoServico((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TIPO_SERVICO))));
            segmento.setOpsPermiteAplicarMaterialRetirada((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA))));

            cursor.moveToNext();
        }

        cursor.close();

        return segmento;
    }

    /**
     * Same as pesquisarSegmento, but also requires OPR_RECNO to equal oprRecno. A SEG_RECNO
     * present under several OPR_RECNO values therefore yields the row for the given OPR_RECNO.
     */
    public Segmento pesquisarSegmentoOperadora(String segRecno, String oprRecno){

        Segmento segmento = new Segmento();

        // Order matters: the first value binds to the SEG_RECNO placeholder and the second to the
        // OPR_RECNO one. Both are bound as strings and compared with integer affinity.
        String[] campos = {segRecno, oprRecno};

        Cursor cursor = db.query(
                TABLE_NAME,
                TABLE_COLUMNS_ALL,
                TABLE_FIELD_SEG_RECNO + " = ? AND OPR_RECNO = ? ",
                campos,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        // As in pesquisarSegmento, no match leaves the new object untouched, and several matches
        // leave the last row's values.
        while(!cursor.isAfterLast()) {

            segmento.setSegRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
            segmento.setSegDescricao(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_DESCRICAO)));
            segmento.setSegExigeNumeroOS(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_NUMERO_OS)));
            segmento.setSegTipoMaterial(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_TIPO_MATERIAL)));
            segmento.setSegExibeMateriaisDePara(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_EXIBE_MATERIAIS_DE_PARA)));
            segmento.setSegObraEstoqueFisico(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_OBRA_ESTOQUE_FISICO)));
            segmento.setOprRecno(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
            segmento.setOpsUtilizaCodSeguranca(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_COD_SEGURANCA)));
            segmento.setOpsExigeProtocolo((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_PROTOCOLO))));
            segmento.setOpsUtilizaTipoServicoMud(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_UTILIZA_TIPO_SERVICO_MUD)));
            segmento.setOpsExigeFotos((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIGE_FOTOS))));
            segmento.setOpsQtdeFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS)));
            segmento.setOpsQtdeMaximaFotos(cursor.getInt(cursor.getColumnIndex(TABLE_FIELD_OPS_QTDE_FOTOS_MAXIMO)));
            segmento.setSegGerarRvt(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_SEG_GERAR_RVT)));
            segmento.setOpsTestePiloto(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TESTE_PILOTO_PDA)));
            segmento.setOpsPermiteImagemGaleriaPda(cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_IMAGEM_GALERIA_PDA)));
            segmento.setOpsUsuarioTeste((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_USUARIO_TESTE))));
            segmento.setOpsExibeAplicRetPda((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_APLIC_RET_PDA))));
            segmento.setOpsExibeMatSerializado((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_EXIBE_MAT_SERIALIZADO))));
            segmento.setOpsTipoServico((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_TIPO_SERVICO))));
            segmento.setOpsPermiteAplicarMaterialRetirada((cursor.getString(cursor.getColumnIndex(TABLE_FIELD_OPS_PERMITE_APLICAR_MATERIAL_RETIRADA))));

            cursor.moveToNext();
        }

        cursor.close();

        // Returned even when no row matched. A caller that needs to detect a miss has to inspect
        // the object's fields, since no null or flag is returned.
        return segmento;
    }
}
