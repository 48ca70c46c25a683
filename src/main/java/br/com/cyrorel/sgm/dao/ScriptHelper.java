/*
 * Creates and upgrades the app's local SQLite schema through the SQLiteDatabase passed to each
 * method, and keeps no state of its own. criarTodasTabelas issues the full set of CREATE TABLE
 * statements for a new database. The numbered vN methods each apply one upgrade step to an
 * existing database. Most of them probe for a column with a SELECT and add it with ALTER TABLE
 * when the probe throws. Several steps first call criarTabelasBasicas, which drops and recreates
 * fifteen tables and leaves RESUMO, RETIRADA, TRANSFERENCIA, their item tables and the RESUMO
 * backups in place. gerarCloneResumo copies RESUMO and its items into backup tables before
 * dropping and recreating most tables, and most steps report failure by returning false instead of
 * throwing.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.cyrorel.sgm.core.model.Resumo;
import br.com.cyrorel.sgm.core.model.ResumoItem;

/**
 * The class declares no fields. criarTodasTabelas is static, while every other method is an
 * instance method, so the vN steps need an instance even though they use none of its state.
 */
public class ScriptHelper {

    /**
     * Issues twenty-three plain CREATE TABLE statements in sequence. None of them uses IF NOT
     * EXISTS, so on a database that already has any of these tables the first matching statement
     * throws. The catch then returns false, and the tables after it are not created. Tables
     * created before the failure are not dropped by this method.
     */
    public static boolean criarTodasTabelas(SQLiteDatabase db) {
    	try { 
	  

    	// All four data columns are NOT NULL, so an insert that leaves MEN_RECNO, MEN_FORM,
    	// MEN_DESCRICAO or USU_RECNO unset fails. MEN_FORM holds activity class names, the same
    	// kind of value that v17 and v28 rewrite in place with UPDATE.
    	db.execSQL(" CREATE TABLE MENU( " +
                "_ID INTEGER PRIMARY KEY, " +
                "MEN_RECNO TEXT NOT NULL, " +
                "MEN_FORM TEXT NOT NULL, " +
                "MEN_DESCRICAO TEXT NOT NULL, " +
                "USU_RECNO INTEGER NOT NULL );");

        // _ID INTEGER PRIMARY KEY aliases the SQLite rowid, so SQLite assigns it on insert when no
        // value is given. USU_RECNO is the only NOT NULL column. The same column list appears
        // again for SALDO_VOLANTE_BKP, in criarTabelasBasicas and in gerarCloneResumo. A new
        // column has to be added to each copy, plus a probe-and-ALTER step such as v20 or v28 for
        // databases created earlier.
        db.execSQL(" CREATE TABLE SALDO_VOLANTE( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "PRO_EXIGE_COMPLEMENTO TEXT," +
                "PRO_PERMITE_FRACIONADO TEXT," +
                "PRO_MATERIAL_PROPRIO TEXT," +
                "LOT_RECNO INTEGER," +
                "LOT_CODIGO TEXT," +
                "RVA_SALDO_ATUAL NUMERIC," +
                "MEV_COMPLEMENTAR TEXT," +
                "QTDE_APLICADO NUMERIC," +
                "CLM_RECNO INTEGER," +
                "CLM_DESCRICAO TEXT," +
                "PRO_EXISTE_CONVERSAO TEXT," +
                "PCD_COD_PROD_TELEFONICA TEXT," +
                "USU_RECNO INTEGER NOT NULL, " +
                 "PRO_DATA_VENCIMENTO TEXT, " +
                "PRO_EXIGE_FOTO TEXT, " +
                "PRO_CAMINHO_FOTO TEXT, " +
                "PRO_QTDE_FOTO INTEGER " +

                ");");

        // Every column after OPS_UTILIZA_COD_SEGURANCA is also added to older tables by one of
        // these steps: v19, v27, v28, v30, v31, v37, v38 or v39. Once those steps have run, an
        // upgraded SEGMENTO has the same column set as a new one, although the columns appear in
        // the order the ALTERs ran.
        db.execSQL(" CREATE TABLE SEGMENTO( _ID INTEGER PRIMARY KEY, " +
                "SEG_RECNO INTEGER, " +
                "SEG_DESCRICAO TEXT, " +
                "SEG_NUMERO_OS TEXT, " +
                "SEG_TIPO_MATERIAL TEXT, " +
                "SEG_EXIBE_MATERIAIS_DE_PARA TEXT,"+
                "SEG_OBRA_ESTOQUE_FISICO TEXT, " +
                "OPR_RECNO INTEGER,"+
                "OPS_UTILIZA_COD_SEGURANCA TEXT, "+
                "OPS_EXIGE_PROTOCOLO TEXT, "+
                "OPS_UTILIZA_TIPO_SERVICO_MUD TEXT, " +
                "OPS_EXIGE_FOTOS TEXT, " +
                "OPS_QTDE_FOTOS INTEGER, " +
                "OPS_QTDE_FOTOS_MAXIMO INTEGER, " +

                "SEG_GERAR_RVT TEXT," +
                "OPS_TESTE_PILOTO_PDA TEXT," +
                "OPS_PERMITE_IMAGEM_GALERIA_PDA TEXT," +
                "OPS_USUARIO_TESTE TEXT, " +

                "OPS_EXIBE_APLIC_RET_PDA TEXT, " +
                "OPS_EXIBE_MAT_SERIALIZADO TEXT, " +
                "OPS_TIPO_SERVICO TEXT, " +
                "OPS_PERMITE_APLICAR_MATERIAL_RETIRADA TEXT" +

                "); ");

        db.execSQL(" CREATE TABLE LOCALIDADE( _ID INTEGER PRIMARY KEY, " +
                "LOC_RECNO INTEGER, " +
                "LOC_DESCRICAO TEXT, " +
                "LOC_CT TEXT " +
                ");");

        // OPR_RECNO is declared TEXT here, while SEGMENTO, RETIRADA and TRANSFERENCIA declare it
        // INTEGER, so values stored in this column take TEXT affinity. OBR_SITUACAO is the column
        // v21 adds to older databases.
        db.execSQL(" CREATE TABLE OBRA( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "OBR_DESCRICAO TEXT," +
                "SEG_RECNO INTEGER," +
                "LOC_RECNO INTEGER, " +
                "OBR_POSSUI_CODIGO_SEGURANCA TEXT," +
                "OPR_RECNO TEXT,"+
                "OBR_POSSUI_ESTOQUE TEXT,"+
                "OBR_CODIGO TEXT,"+
                "OBR_SITUACAO TEXT"+
                " );");

        // Every column after RES_TERMINAL except APV_RECNO and APV_OBSERVACAO is added to older
        // tables by one of v11, v14, v19, v22/v23, v33, v35, v42, v43 or v48. This list is
        // therefore the layout an upgraded RESUMO reaches. RESUMO_ITEM rows point at this table's
        // _ID through their own APV_RECNO, which is how gerarCloneResumo pairs items with headers.
        db.execSQL(" CREATE TABLE RESUMO( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "LOC_RECNO INTEGER, " +
                "USU_RECNO INTEGER, " +
                "RES_INTEGRADO TEXT,    " +
                "RES_TIPO_SERVICO TEXT,    " +
                "RES_NUMERO_OS_BD TEXT,    " +
                "RES_TERMINAL TEXT,    " +
                "APV_RECNO INTEGER, " +
                "APV_OBSERVACAO TEXT,    " +
                "APV_QUANTIDADE_TOTAL NUMERIC, " +
                "RES_DATA_APLICACAO TEXT,    " +
                "APV_SITUACAO TEXT,    " +
                "APV_ORDEM_SERVICO TEXT,    " +
                "APV_NUMERO_TERMO TEXT,    " +
                "SEI_RECNO INTEGER, " +
                "SER_RECNO INTEGER, " +
                "APV_SEM_MATERIAIS TEXT,    " +
                "APV_JUSTIFICA_SEM_MATERIAIS TEXT, " +
                "RES_STATUS_SINC_AMAZON TEXT, " +
                "RES_STATUS_SINC_SGM TEXT, " +
                "RES_QTDE_AMAZON INTEGER, " +
                "RES_QTDE_SGM INTEGER, " +
                "RES_DATA_INICIO_APLICACAO TEXT, " +
                "RES_DATA_FIM_APLICACAO TEXT, " +
                "RES_TEMPO_GASTO_EM_SEGUNDOS INTEGER, " +
                "RES_VERSAO_ANDROID TEXT, " +
                "RES_MODELO_APARELHO TEXT,  "+
                 "RES_STATUS_INTERNET TEXT " +
                "); ");

        // No primary key is declared, so rows are told apart only by the implicit rowid and
        // identical rows are accepted. APV_RECNO links an item to a RESUMO _ID.
        db.execSQL(" CREATE TABLE RESUMO_ITEM( APP_RECNO INTEGER, " +
                "APV_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "LOT_RECNO INTEGER, " +
                "PRO_QTDE_APLICADO NUMERIC, " +
                "PRO_LOTE TEXT,    " +
                "MEV_COMPLEMENTAR TEXT,    " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "USU_RECNO INTEGER, " +
                "CLM_RECNO INTEGER, " +
                "PRO_QTD_INTEGRADO NUMERIC);");

        db.execSQL(" CREATE TABLE USUARIO( _ID INTEGER PRIMARY KEY, " +
                "USU_RECNO INTEGER , "+
                "USU_IDTEL TEXT, " +
                "USU_SENHA TEXT " +
                " );");

        db.execSQL(" CREATE TABLE PRODUTO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER,"+
                "PRO_CODIGO TEXT,"+
                "PRO_DESCRICAO TEXT,"+
                "UND_RECNO_ESTOQUE TEXT,"+
                "UND_CODIGO TEXT,"+
                "PRO_EXIGE_LOTE TEXT,"+
                "PRO_EXIGE_COMPLEMENTO TEXT,"+
                "PRO_PERMITE_FRACIONADO TEXT,"+
                "PRO_MATERIAL_PROPRIO TEXT "+
                ");");

        // RET_RECNO is a column separate from the _ID rowid alias. The columns from
        // RET_QUANTIDADE_TOTAL onward are the ones v18, v19, v22/v23 and v35 add to older RETIRADA
        // tables.
        db.execSQL(" CREATE TABLE RETIRADA( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "LOC_RECNO INTEGER, " +
                "USU_RECNO INTEGER, " +
                "RET_RECNO INTEGER, " +
                "RET_INTEGRADO TEXT,    " +
                "RET_TIPO_SERVICO TEXT,    " +
                "RET_NUMERO_OS_BD TEXT,    " +
                "RET_TERMINAL TEXT,    " +
                "RET_OBSERVACAO TEXT,    " +
                "RET_DATA_RETIRADA TEXT,    " +
                "RET_QUANTIDADE_TOTAL NUMERIC, " +
                "RET_SITUACAO TEXT,    " +
                "RET_ORDEM_SERVICO TEXT,    " +
                "RET_NUMERO_TERMO TEXT,    " +
                "RET_SEM_MATERIAIS TEXT,    " +
                "RET_NUMERO_BO TEXT,    " +
                "RET_JUSTIFICATIVA TEXT,    " +
                "SEI_RECNO INTEGER, " +
                "SER_RECNO INTEGER, " +
                "OPR_RECNO INTEGER " +
                 ");");

        // Like RESUMO_ITEM, this table has no primary key, and RET_RECNO ties each item to a
        // RETIRADA row. On older databases, PRO_CODIGO and PRO_DESCRICAO come from v26, RMR_RECNO
        // from v37 and PRO_QTD_INTEGRADO from v46.
        db.execSQL(" CREATE TABLE RETIRADA_ITEM( REI_RECNO INTEGER, " +
                "RET_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "PRO_QTDE_RETIRADA NUMERIC, " +
                "UND_RECNO INTEGER, " +
                "PRO_COMPLEMENTAR TEXT,    " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "USU_RECNO INTEGER, "+
                "RMR_RECNO INTEGER, "+
                "PRO_QTD_INTEGRADO NUMERIC);");

        db.execSQL(" CREATE TABLE OPERADORA( _ID INTEGER PRIMARY KEY, " +
                "OPR_RECNO INTEGER, " +
                "OPR_DESCRICAO TEXT " +
                ");");

        // This table holds fewer columns than RESUMO: APV_RECNO, APV_OBSERVACAO,
        // APV_QUANTIDADE_TOTAL and the RES_DATA_INICIO/FIM_APLICACAO pair have no place here.
        // gerarCloneResumo drops and recreates RESUMO_BKP with its own copy of this list. Changing
        // one list without the other gives new and cloned databases different backup layouts.
        db.execSQL(" CREATE TABLE RESUMO_BKP ( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "LOC_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "USU_RECNO INTEGER, " +
                "RES_INTEGRADO TEXT,    " +
                "RES_TIPO_SERVICO TEXT,    " +
                "RES_NUMERO_OS_BD TEXT,    " +
                "RES_TERMINAL TEXT,    " +
                "RES_DATA_APLICACAO TEXT,    " +
                "APV_SITUACAO TEXT,    " +
                "APV_ORDEM_SERVICO TEXT,    " +
                "APV_NUMERO_TERMO TEXT,    " +
                "SEI_RECNO INTEGER, " +
                "SER_RECNO INTEGER, " +
                "APV_SEM_MATERIAIS TEXT,    " +
                "APV_JUSTIFICA_SEM_MATERIAIS TEXT, " +
                "RES_STATUS_SINC_AMAZON TEXT, " +
                "RES_STATUS_SINC_SGM TEXT, " +
                "RES_QTDE_AMAZON INTEGER, " +
                "RES_QTDE_SGM INTEGER, " +
                "RES_TEMPO_GASTO_EM_SEGUNDOS INTEGER, " +
                "RES_VERSAO_ANDROID TEXT, " +
                "RES_MODELO_APARELHO TEXT,  "+
                "RES_STATUS_INTERNET TEXT " +
                "); ");
        // Compared with RESUMO_ITEM, this table lacks LOT_RECNO, PRO_CODIGO and PRO_DESCRICAO and
        // has no primary key, so repeated copies of the same item all stay.
        db.execSQL(" CREATE TABLE RESUMO_ITEM_BKP ( APP_RECNO INTEGER, " +
                "APV_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "PRO_QTDE_APLICADO NUMERIC, " +
                "PRO_LOTE TEXT,    " +
                "MEV_COMPLEMENTAR TEXT,    " +
                "USU_RECNO INTEGER, " +
                "CLM_RECNO INTEGER, " +
                "PRO_QTD_INTEGRADO NUMERIC);");
        // v12 creates this table on older databases. v15 and v28 add TRM_DATA_CANCELAMENTO,
        // TRM_DATA_FECHAMENTO and OPR_RECNO to copies that lack them.
        db.execSQL(" CREATE TABLE TRANSFERENCIA( _ID INTEGER PRIMARY KEY, " +
                "USU_RECNO_ORIGEM INTEGER, " +
                "USU_RECNO_DESTINO INTEGER, " +
                "USU_NOME_DESTINO TEXT,    " +
                "TRM_DATA_CADASTRO TEXT,    " +
                "TRM_OBSERVACAO TEXT,    " +
                "TRM_SITUACAO TEXT,    " +
                "TRM_RECNO INTEGER, " +
                "TRM_QUANTIDADE_TOTAL NUMERIC, " +
                "TRM_DATA_FECHAMENTO TEXT,    " +
                "TRM_DATA_CANCELAMENTO TEXT,    " +
                "OPR_RECNO INTEGER " +
                "); ");

        // TRM_RECNO links each item to a TRANSFERENCIA row. UND_RECNO is declared TEXT here, while
        // RETIRADA_ITEM declares it INTEGER.
        db.execSQL(" CREATE TABLE TRANSFERENCIA_ITEM( _ID INTEGER PRIMARY KEY, " +
                "TRM_RECNO INTEGER, " +
                "TMP_QUANTIDADE NUMERIC, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "UND_RECNO TEXT,    " +
                "CLM_RECNO INTEGER, " +
                "CLM_DESCRICAO TEXT,    " +
                "LOT_RECNO INTEGER, " +
                "LOT_CODIGO TEXT,    " +
                "TMP_COMPLEMENTAR TEXT);   ");


        db.execSQL(" CREATE TABLE SALDO_VOLANTE_BKP( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "PRO_EXIGE_COMPLEMENTO TEXT," +
                "PRO_PERMITE_FRACIONADO TEXT," +
                "PRO_MATERIAL_PROPRIO TEXT," +
                "LOT_RECNO INTEGER," +
                "LOT_CODIGO TEXT," +
                "RVA_SALDO_ATUAL NUMERIC," +
                "MEV_COMPLEMENTAR TEXT," +
                "QTDE_APLICADO NUMERIC," +
                "CLM_RECNO INTEGER," +
                "CLM_DESCRICAO TEXT," +
                "PRO_EXISTE_CONVERSAO TEXT," +
                "PCD_COD_PROD_TELEFONICA TEXT," +
                "USU_RECNO INTEGER NOT NULL, " +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "PRO_EXIGE_FOTO TEXT, " +
                "PRO_CAMINHO_FOTO TEXT, " +
                "PRO_QTDE_FOTO INTEGER " + ");");


        // On older databases, PRO_DATA_VENCIMENTO is the column v20 adds, and DATA_ESTORNO,
        // NUMERO_SERVICO and MOTIVO_ESTORNO are the group v45 adds. USU_RECNO is NOT NULL, as it
        // is in SALDO_VOLANTE.
        db.execSQL(" CREATE TABLE SALDO_VOLANTE_ESTORNO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "LOT_RECNO INTEGER, " +
                "LOT_CODIGO_FORNECEDOR TEXT, " +
                "MEV_QUANTIDADE_MOVIMENTO NUMERIC, " +
                "MEV_COMPLEMENTAR TEXT, " +
                "ATI_RECNO TEXT, " +
                "ATI_PATRIMONIO TEXT, " +
                "CLM_RECNO INTEGER, " +
                "CLM_DESCRICAO TEXT, " +
                "TPD_RECNO INTEGER," +
                "TPD_DESCRICAO TEXT, " +
                "COD_DOCUMENTO TEXT, " +
                "MEV_NUMERO_DOCUMENTO_ORIGEM TEXT, " +
                "MEV_ITEM_DOCUMENTO_ORIGEM TEXT, " +
                "USU_RECNO INTEGER NOT NULL," +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "DATA_ESTORNO TEXT, " +
                "NUMERO_SERVICO TEXT, " +
                "MOTIVO_ESTORNO TEXT);");


        // Columns from SEI_CODIGO_ACIONAMENTO onward correspond to v24, v32, v36, v40 and v44 on
        // older tables. v47 deletes rows of this table by USU_RECNO_SERVICO together with
        // SEI_NUMERO_SERVICO.
        db.execSQL(" CREATE TABLE SERVICO_PDA( _ID INTEGER PRIMARY KEY, " +
                "SER_RECNO INTEGER, " +
                "OPR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "SEI_RECNO INTEGER, " +
                "ESC_RECNO INTEGER, " +
                "SEI_TIPO_SERVICO TEXT, " +
                "SEI_DATA_SERVICO TEXT, " +
                "SEI_NUMERO_SERVICO TEXT, " +
                "SEI_TERMINAL TEXT, " +
                "OBR_RECNO INTEGER, " +
                "SEI_CLIENTE_EMPRESA TEXT, " +
                "SEI_ENDERECO TEXT, " +
                "SEI_LOCALIDADE TEXT, " +
                "SEI_EXIGE_RETIRADA TEXT, " +
                "SEI_SINCRONIZADO TEXT, " +
                "USU_RECNO_SERVICO INTEGER, " +
                "SEI_UTILIZADO_APLICACAO TEXT," +
                "SEI_UTILIZADO_RETIRADA TEXT," +
                "SEI_CODIGO_ACIONAMENTO TEXT, " +
                "SEI_PERMITE_APLICACAO TEXT, " +
                "SEI_EXIGE_APLICACAO TEXT, " +
                "RMR_RECNO INTEGER, " +
                "RMR_TOTAL_MATERIAIS_REGRA INTEGER, " +
                " APV_RECNO INTEGER, " +
                "APV_NUMERO_TERMO TEXT, " +
                "RET_RECNO INTEGER, "+
                "SEI_OBSERVACAO TEXT " +
                "); ");

        // IMG_IMAGEM is a BLOB, so image bytes can be stored inline next to the URL and
        // integration flag columns. RET_RECNO is declared NUMBER, which SQLite maps to NUMERIC
        // affinity. v36 adds the same column as INTEGER, so the declared type depends on how the
        // table was built. execSQL accepts this single statement without a trailing semicolon.
        db.execSQL(" CREATE TABLE IMAGEM( _ID INTEGER PRIMARY KEY, " +
                "IMG_URL_LOCAL TEXT, " +
                "IMG_URL_PUBLICA TEXT, " +
                "IMG_IMAGEM BLOB, " +
                "IMG_INTEGRADO_S3 TEXT, " +
                "APV_RECNO INTEGER, " +
                "APP_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "APV_NUMERO_OS_BD TEXT, " +
                "USU_RECNO INTEGER, " +
                "PRO_COMPLEMENTAR TEXT, " +
                "LOT_RECNO INTEGER, " +
                "IMG_INTEGRADO_SGM TEXT, " +
                "IMG_REENVIO TEXT, " +
                "USU_RECNO_REENVIO INTEGER, " +
                "IMG_FLAG_APV_RECNO TEXT, " +
                "RET_RECNO NUMBER ," +
                "IMG_URL_REJEITADO TEXT " +
                ")");

        // Both columns are NOT NULL. No uniqueness is declared, so the same operator and product
        // pair can be stored more than once.
        db.execSQL(" CREATE TABLE PRODUTO_OPERADORA( _ID INTEGER PRIMARY KEY, " +
                "OPR_RECNO INTEGER NOT NULL, " +
                "PRO_RECNO INTEGER NOT NULL);");

        // Repeats the PRODUTO columns and adds RMP_DEVOLUCAO_OBRIGATORIA and RMR_RECNO. v36
        // creates the same table on older databases.
        db.execSQL(" CREATE TABLE PRODUTO_REGRA( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER,"+
                "PRO_CODIGO TEXT, "+
                "PRO_DESCRICAO TEXT, "+
                "UND_RECNO_ESTOQUE TEXT, "+
                "UND_CODIGO TEXT, "+
                "PRO_EXIGE_LOTE TEXT, "+
                "PRO_EXIGE_COMPLEMENTO TEXT, "+
                "PRO_PERMITE_FRACIONADO TEXT, "+
                "PRO_MATERIAL_PROPRIO TEXT, "+
                "RMP_DEVOLUCAO_OBRIGATORIA TEXT, "+
                "RMR_RECNO INTEGER "+
                ");");

        db.execSQL(" CREATE TABLE RETIRADA_JUSTIFICATIVA( " +
                "_ID INTEGER PRIMARY KEY, " +
                "REJ_RECNO INTEGER, " +
                "REJ_DESCRICAO TEXT" +
                "); ");


        return true;
		}
		catch (Exception e) {
			// Any failure ends here without logging, including a table that already exists, so the
			// caller sees only false and not which statement failed.
			return false;
		}
    }

        /**
         * Discards the rows of every table it drops, including SERVICO_PDA, IMAGEM and
         * SALDO_VOLANTE_ESTORNO. All drops run before any CREATE, which lets the plain CREATE
         * TABLE statements succeed whether or not each table existed. A failure returns false at
         * that point, possibly with some tables dropped but not yet recreated.
         */
        public boolean criarTabelasBasicas(SQLiteDatabase db) {
            try {

        db.execSQL("drop table if exists LOCALIDADE");
        db.execSQL("drop table if exists MENU");
        db.execSQL("drop table if exists OBRA");
        db.execSQL("drop table if exists OPERADORA");
        db.execSQL("drop table if exists PRODUTO");
        db.execSQL("drop table if exists SALDO_VOLANTE");
        db.execSQL("drop table if exists SEGMENTO");
        db.execSQL("drop table if exists USUARIO");
        db.execSQL("drop table if exists SALDO_VOLANTE_BKP");
        db.execSQL("drop table if exists SALDO_VOLANTE_ESTORNO");
        db.execSQL("drop table if exists SERVICO_PDA");
        db.execSQL("drop table if exists IMAGEM");
        db.execSQL("drop table if exists PRODUTO_OPERADORA");
        db.execSQL("drop table if exists PRODUTO_REGRA");
        db.execSQL("drop table if exists RETIRADA_JUSTIFICATIVA");


        // From here on, each table is recreated empty with its current full column list. That is
        // why the upgrade steps that call this method never need ALTERs for these fifteen tables.
        db.execSQL(" CREATE TABLE LOCALIDADE( _ID INTEGER PRIMARY KEY, " +
                "LOC_RECNO INTEGER, " +
                "LOC_DESCRICAO TEXT, " +
                "LOC_CT TEXT );");

        db.execSQL(" CREATE TABLE MENU( " +
                "_ID INTEGER PRIMARY KEY, " +
                "MEN_RECNO TEXT NOT NULL, " +
                "MEN_FORM TEXT NOT NULL, " +
                "MEN_DESCRICAO TEXT NOT NULL, " +
                "USU_RECNO INTEGER NOT NULL );");

        db.execSQL(" CREATE TABLE OBRA( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "OBR_DESCRICAO TEXT," +
                "SEG_RECNO INTEGER," +
                "LOC_RECNO INTEGER, " +
                "OBR_POSSUI_CODIGO_SEGURANCA TEXT," +
                "OPR_RECNO TEXT,"+
                "OBR_POSSUI_ESTOQUE TEXT,"+
                "OBR_CODIGO TEXT,"+
                "OBR_SITUACAO TEXT"+
                " );");


        db.execSQL(" CREATE TABLE OPERADORA( _ID INTEGER PRIMARY KEY, " +
                "OPR_RECNO INTEGER, " +
                "OPR_DESCRICAO TEXT " +
                ");");

        db.execSQL(" CREATE TABLE PRODUTO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER,"+
                "PRO_CODIGO TEXT,"+
                "PRO_DESCRICAO TEXT,"+
                "UND_RECNO_ESTOQUE TEXT,"+
                "UND_CODIGO TEXT,"+
                "PRO_EXIGE_LOTE TEXT,"+
                "PRO_EXIGE_COMPLEMENTO TEXT,"+
                "PRO_PERMITE_FRACIONADO TEXT,"+
                "PRO_MATERIAL_PROPRIO TEXT "+
                ");");

        db.execSQL(" CREATE TABLE SALDO_VOLANTE( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "PRO_EXIGE_COMPLEMENTO TEXT," +
                "PRO_PERMITE_FRACIONADO TEXT," +
                "PRO_MATERIAL_PROPRIO TEXT," +
                "LOT_RECNO INTEGER," +
                "LOT_CODIGO TEXT," +
                "RVA_SALDO_ATUAL NUMERIC," +
                "MEV_COMPLEMENTAR TEXT," +
                "QTDE_APLICADO NUMERIC," +
                "CLM_RECNO INTEGER," +
                "CLM_DESCRICAO TEXT," +
                "PRO_EXISTE_CONVERSAO TEXT," +
                "PCD_COD_PROD_TELEFONICA TEXT," +
                "USU_RECNO INTEGER NOT NULL, " +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "PRO_EXIGE_FOTO TEXT, " +
                "PRO_CAMINHO_FOTO TEXT, " +
                "PRO_QTDE_FOTO INTEGER " +
                ");");
        db.execSQL(" CREATE TABLE SEGMENTO( _ID INTEGER PRIMARY KEY, " +
                "SEG_RECNO INTEGER, " +
                "SEG_DESCRICAO TEXT, " +
                "SEG_NUMERO_OS TEXT, " +
                "SEG_TIPO_MATERIAL TEXT, " +
                "SEG_EXIBE_MATERIAIS_DE_PARA TEXT,"+
                "SEG_OBRA_ESTOQUE_FISICO TEXT, " +
                "OPR_RECNO INTEGER,"+
                "OPS_UTILIZA_COD_SEGURANCA TEXT, "+
                "OPS_EXIGE_PROTOCOLO TEXT, "+
                "OPS_UTILIZA_TIPO_SERVICO_MUD TEXT, " +
                "OPS_EXIGE_FOTOS TEXT, " +
                "OPS_QTDE_FOTOS INTEGER, " +
                "OPS_QTDE_FOTOS_MAXIMO INTEGER, " +
                "SEG_GERAR_RVT TEXT," +
                "OPS_TESTE_PILOTO_PDA TEXT," +
                "OPS_PERMITE_IMAGEM_GALERIA_PDA TEXT," +
                "OPS_USUARIO_TESTE TEXT, " +

                "OPS_EXIBE_APLIC_RET_PDA TEXT, " +
                "OPS_EXIBE_MAT_SERIALIZADO TEXT, " +
                "OPS_TIPO_SERVICO TEXT, " +
                "OPS_PERMITE_APLICAR_MATERIAL_RETIRADA TEXT" +

                "); ");
        db.execSQL(" CREATE TABLE USUARIO( _ID INTEGER PRIMARY KEY, " +
                "USU_RECNO INTEGER , "+
                "USU_IDTEL TEXT, " +
                "USU_SENHA TEXT " +
                " );");

        db.execSQL(" CREATE TABLE SALDO_VOLANTE_BKP( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "PRO_EXIGE_COMPLEMENTO TEXT," +
                "PRO_PERMITE_FRACIONADO TEXT," +
                "PRO_MATERIAL_PROPRIO TEXT," +
                "LOT_RECNO INTEGER," +
                "LOT_CODIGO TEXT," +
                "RVA_SALDO_ATUAL NUMERIC," +
                "MEV_COMPLEMENTAR TEXT," +
                "QTDE_APLICADO NUMERIC," +
                "CLM_RECNO INTEGER," +
                "CLM_DESCRICAO TEXT," +
                "PRO_EXISTE_CONVERSAO TEXT," +
                "PCD_COD_PROD_TELEFONICA TEXT," +
                "USU_RECNO INTEGER NOT NULL, " +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "PRO_EXIGE_FOTO TEXT, " +
                "PRO_CAMINHO_FOTO TEXT, " +
                "PRO_QTDE_FOTO INTEGER " + ");");


        db.execSQL(" CREATE TABLE SALDO_VOLANTE_ESTORNO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "LOT_RECNO INTEGER, " +
                "LOT_CODIGO_FORNECEDOR TEXT, " +
                "MEV_QUANTIDADE_MOVIMENTO NUMERIC, " +
                "MEV_COMPLEMENTAR TEXT, " +
                "ATI_RECNO TEXT, " +
                "ATI_PATRIMONIO TEXT, " +
                "CLM_RECNO INTEGER, " +
                "CLM_DESCRICAO TEXT, " +
                "TPD_RECNO INTEGER," +
                "TPD_DESCRICAO TEXT, " +
                "COD_DOCUMENTO TEXT, " +
                "MEV_NUMERO_DOCUMENTO_ORIGEM TEXT, " +
                "MEV_ITEM_DOCUMENTO_ORIGEM TEXT, " +
                "USU_RECNO INTEGER NOT NULL," +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "DATA_ESTORNO TEXT, " +
                "NUMERO_SERVICO TEXT, " +
                "MOTIVO_ESTORNO TEXT);");


        db.execSQL(" CREATE TABLE SERVICO_PDA( _ID INTEGER PRIMARY KEY, " +
                "SER_RECNO INTEGER, " +
                "OPR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "SEI_RECNO INTEGER, " +
                "ESC_RECNO INTEGER, " +
                "SEI_TIPO_SERVICO TEXT, " +
                "SEI_DATA_SERVICO TEXT, " +
                "SEI_NUMERO_SERVICO TEXT, " +
                "SEI_TERMINAL TEXT, " +
                "OBR_RECNO INTEGER, " +
                "SEI_CLIENTE_EMPRESA TEXT, " +
                "SEI_ENDERECO TEXT, " +
                "SEI_LOCALIDADE TEXT, " +
                "SEI_EXIGE_RETIRADA TEXT, " +
                "SEI_SINCRONIZADO TEXT, " +
                "USU_RECNO_SERVICO INTEGER, " +
                "SEI_UTILIZADO_APLICACAO TEXT," +
                "SEI_UTILIZADO_RETIRADA TEXT," +
                "SEI_CODIGO_ACIONAMENTO TEXT, " +
                "SEI_PERMITE_APLICACAO TEXT, " +
                "SEI_EXIGE_APLICACAO TEXT, " +
                "RMR_RECNO INTEGER, " +
                "RMR_TOTAL_MATERIAIS_REGRA INTEGER, " +
                " APV_RECNO INTEGER, " +
                "APV_NUMERO_TERMO TEXT, " +
                "RET_RECNO INTEGER, "+
                "SEI_OBSERVACAO TEXT " +
                "); ");

        db.execSQL(" CREATE TABLE IMAGEM( _ID INTEGER PRIMARY KEY, " +
                "IMG_URL_LOCAL TEXT, " +
                "IMG_URL_PUBLICA TEXT, " +
                "IMG_IMAGEM BLOB, " +
                "IMG_INTEGRADO_S3 TEXT, " +
                "APV_RECNO INTEGER, " +
                "APP_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "APV_NUMERO_OS_BD TEXT, " +
                "USU_RECNO INTEGER, " +
                "PRO_COMPLEMENTAR TEXT, " +
                "LOT_RECNO INTEGER, " +
                "IMG_INTEGRADO_SGM TEXT, " +
                "IMG_REENVIO TEXT, " +
                "USU_RECNO_REENVIO INTEGER, " +
                "IMG_FLAG_APV_RECNO TEXT, " +
                "RET_RECNO NUMBER ," +
                "IMG_URL_REJEITADO TEXT " +
                ")");

        db.execSQL(" CREATE TABLE PRODUTO_OPERADORA( _ID INTEGER PRIMARY KEY, " +
                "OPR_RECNO INTEGER NOT NULL, " +
                "PRO_RECNO INTEGER NOT NULL);");

        db.execSQL(" CREATE TABLE PRODUTO_REGRA( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER,"+
                "PRO_CODIGO TEXT, "+
                "PRO_DESCRICAO TEXT, "+
                "UND_RECNO_ESTOQUE TEXT, "+
                "UND_CODIGO TEXT, "+
                "PRO_EXIGE_LOTE TEXT, "+
                "PRO_EXIGE_COMPLEMENTO TEXT, "+
                "PRO_PERMITE_FRACIONADO TEXT, "+
                "PRO_MATERIAL_PROPRIO TEXT, "+
                "RMP_DEVOLUCAO_OBRIGATORIA TEXT, "+
                "RMR_RECNO INTEGER "+
                ");");

        db.execSQL(" CREATE TABLE RETIRADA_JUSTIFICATIVA( " +
                "_ID INTEGER PRIMARY KEY, " +
                "REJ_RECNO INTEGER, " +
                "REJ_DESCRICAO TEXT" +
                "); ");

        return true;
		}
		catch (Exception e) {
			return false;
		}
    }

    /**
     * If TRANSFERENCIA already exists, the first plain CREATE throws, the catch returns false, and
     * TRANSFERENCIA_ITEM is not created. By then the basic tables have already been rebuilt.
     */
    public boolean v12(SQLiteDatabase db) {
        try       {
            // The boolean result is not checked, so a failed rebuild does not stop the statements
            // that follow. Every vN step that calls criarTabelasBasicas treats its result this
            // way.
            criarTabelasBasicas(db);
        db.execSQL(" CREATE TABLE TRANSFERENCIA( _ID INTEGER PRIMARY KEY, " +
                "USU_RECNO_ORIGEM INTEGER, " +
                "USU_RECNO_DESTINO INTEGER, " +
                "USU_NOME_DESTINO TEXT,    " +
                "TRM_DATA_CADASTRO TEXT,    " +
                "TRM_OBSERVACAO TEXT,    " +
                "TRM_SITUACAO TEXT,    " +
                "TRM_RECNO INTEGER, " +
                "TRM_QUANTIDADE_TOTAL NUMERIC, " +
                "TRM_DATA_FECHAMENTO TEXT,    " +
                "TRM_DATA_CANCELAMENTO TEXT,    " +
                "OPR_RECNO INTEGER " +
                "); ");
        db.execSQL(" CREATE TABLE TRANSFERENCIA_ITEM( _ID INTEGER PRIMARY KEY, " +
                "TRM_RECNO INTEGER, " +
                "TMP_QUANTIDADE NUMERIC, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "UND_RECNO TEXT,    " +
                "CLM_RECNO INTEGER, " +
                "CLM_DESCRICAO TEXT,    " +
                "LOT_RECNO INTEGER, " +
                "LOT_CODIGO TEXT,    " +
                "TMP_COMPLEMENTAR TEXT);   ");

        return true;
		}
		catch (Exception e) {
			return false;
		}
	}

    /**
     * criarTabelasBasicas has just recreated SALDO_VOLANTE_BKP, so this IF NOT EXISTS statement
     * normally finds the table and does nothing. It creates the table only when the rebuild
     * stopped before reaching it.
     */
    public boolean v13(SQLiteDatabase db) {
		try     {
            criarTabelasBasicas(db);
			db.execSQL(" CREATE TABLE IF NOT EXISTS SALDO_VOLANTE_BKP( _ID INTEGER PRIMARY KEY, " +
	    			"PRO_RECNO INTEGER, " +
	    			"PRO_CODIGO TEXT," +
	    			"PRO_DESCRICAO TEXT," +
	    			"PRO_EXIGE_COMPLEMENTO TEXT," + 
	    			"PRO_PERMITE_FRACIONADO TEXT," +
	    			"PRO_MATERIAL_PROPRIO TEXT," +
	    			"LOT_RECNO INTEGER," + 
	    			"LOT_CODIGO TEXT," +
	    			"RVA_SALDO_ATUAL NUMERIC," +
	    			"MEV_COMPLEMENTAR TEXT," +
	    			"QTDE_APLICADO NUMERIC," +
	    			"CLM_RECNO INTEGER," + 
	    			"CLM_DESCRICAO TEXT," +
                    "PRO_EXISTE_CONVERSAO TEXT," +
                    "PCD_COD_PROD_TELEFONICA TEXT," +
                    "USU_RECNO INTEGER NOT NULL, " +
                    "PRO_DATA_VENCIMENTO TEXT, " +
                    "PRO_EXIGE_FOTO TEXT, " +
                    "PRO_CAMINHO_FOTO TEXT, " +
                    "PRO_QTDE_FOTO INTEGER " +
					");");

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

    /**
     * Sets RES_INTEGRADO to 'S' on every RESUMO row where it is 'P'; rows with any other value,
     * including NULL, keep theirs. With no try/catch, a RESUMO table that does not exist throws to
     * the caller instead of producing false. A second run changes nothing, since no 'P' rows
     * remain.
     */
    public boolean v16(SQLiteDatabase db) {
        db.execSQL("UPDATE RESUMO SET RES_INTEGRADO = 'S' WHERE RES_INTEGRADO = 'P'");
        return true;
    }


    /**
     * There is no try/catch, so failures propagate. The CREATE uses IF NOT EXISTS, so an
     * existing SALDO_VOLANTE_ESTORNO is kept and the MENU update still runs.
     */
    public boolean v17(SQLiteDatabase db) {
    	db.execSQL(" CREATE TABLE IF NOT EXISTS SALDO_VOLANTE_ESTORNO( _ID INTEGER PRIMARY KEY, " +
    			"PRO_RECNO INTEGER, " +
    			"PRO_CODIGO TEXT," +
    			"PRO_DESCRICAO TEXT," +
    			"LOT_RECNO INTEGER, " + 
    			"LOT_CODIGO_FORNECEDOR TEXT, " +
    			"MEV_QUANTIDADE_MOVIMENTO NUMERIC, " +
    			"MEV_COMPLEMENTAR TEXT, " +
    			"ATI_RECNO TEXT, " +
    			"ATI_PATRIMONIO TEXT, " +
    			"CLM_RECNO INTEGER, " +
    			"CLM_DESCRICAO TEXT, " +
    			"TPD_RECNO INTEGER," +
    			"TPD_DESCRICAO TEXT, " +
    			"COD_DOCUMENTO TEXT, " +
    			"MEV_NUMERO_DOCUMENTO_ORIGEM TEXT, " +
    			"MEV_ITEM_DOCUMENTO_ORIGEM TEXT, " +
    			"USU_RECNO INTEGER NOT NULL," +
    			"PRO_DATA_VENCIMENTO TEXT, " +
    			"DATA_ESTORNO TEXT, " +
    			"NUMERO_SERVICO TEXT, " +
    			"MOTIVO_ESTORNO TEXT);");

    	// Only rows still pointing at SaldoVolanteActivity match, so a second run finds nothing to
    	// change.
    	db.execSQL("UPDATE MENU SET MEN_FORM = 'SaldoVolanteFiltroActivity' WHERE MEN_FORM = 'SaldoVolanteActivity'");
    	return true;
    }

    /**
     * Each of TRANSFERENCIA's two date columns is probed on its own, so a table that already has
     * one of them still gets the other. criarTabelasBasicas does not touch TRANSFERENCIA, so its
     * rows survive this step.
     */
    public boolean v15(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);
            // Column probe. rawQuery compiles the SELECT at once, so an absent column throws
            // SQLiteException here, and the catch adds the column with ALTER TABLE. When the
            // column exists nothing is altered, so the step can run again without effect. An empty
            // table still counts as having the column, because the cursor is only closed, never read. Any
            // other exception, such as an absent table, also reaches the ALTER, which then throws
            // into the outer catch, and the step returns false.
            try { db.rawQuery("SELECT TRM_DATA_CANCELAMENTO  FROM TRANSFERENCIA", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE TRANSFERENCIA ADD TRM_DATA_CANCELAMENTO TEXT;");}
            try { db.rawQuery("SELECT TRM_DATA_FECHAMENTO  FROM TRANSFERENCIA", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE TRANSFERENCIA ADD TRM_DATA_FECHAMENTO TEXT;");}
            return true;
        }
        catch (Exception e) {
            // The message goes to the error log under the tag "SGMErro: " before false is
            // returned. An ALTER that fails inside a probe's catch also ends up here.
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * SQLite's ALTER TABLE ADD appends the column at the end and gives every existing row NULL in
     * it. Code reading older RESUMO rows therefore sees NULL in APV_QUANTIDADE_TOTAL, not zero.
     */
    public boolean v11(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);
            try { db.rawQuery("SELECT APV_QUANTIDADE_TOTAL  FROM RESUMO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RESUMO ADD APV_QUANTIDADE_TOTAL NUMERIC;");}
            return true;
        }
        catch (Exception e) {
                Log.e("SGMErro: ",e.getMessage());
                return false;
        }
    }

    /**
     * RESUMO is not among the tables criarTabelasBasicas rebuilds, so its rows survive this step
     * and only gain APV_SITUACAO.
     */
    public boolean v14(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);
            try { db.rawQuery("SELECT APV_SITUACAO  FROM RESUMO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RESUMO ADD APV_SITUACAO TEXT;");}
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * One probe guards two ALTERs. Only RET_QUANTIDADE_TOTAL is tested, and RET_SITUACAO is added
     * in the same branch, so the branch expects both columns to be absent together. If
     * RET_SITUACAO alone already existed, its ALTER would throw into the outer catch after the
     * first column had been added.
     */
    public boolean v18(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);
            try { db.rawQuery("SELECT RET_QUANTIDADE_TOTAL  FROM RETIRADA", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE RETIRADA ADD RET_QUANTIDADE_TOTAL NUMERIC;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_SITUACAO TEXT;");
            }

            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }


    /**
     * The three probes run in order on SEGMENTO, RETIRADA and RESUMO, and an ALTER that throws
     * skips the probes after it. The SEGMENTO probe normally succeeds, because criarTabelasBasicas
     * has just recreated SEGMENTO with OPS_EXIGE_PROTOCOLO.
     */
    public boolean v19(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);
            try { db.rawQuery("SELECT OPS_EXIGE_PROTOCOLO  FROM SEGMENTO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE SEGMENTO ADD OPS_EXIGE_PROTOCOLO TEXT;");}
            try { db.rawQuery("SELECT RET_ORDEM_SERVICO  FROM RETIRADA", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RETIRADA ADD RET_ORDEM_SERVICO TEXT;");}
            try { db.rawQuery("SELECT APV_ORDEM_SERVICO  FROM RESUMO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RESUMO ADD APV_ORDEM_SERVICO TEXT;");}
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * No rebuild runs first, so existing OBRA rows are kept and read NULL in OBR_SITUACAO.
     */
    public boolean v21(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OBR_SITUACAO  FROM OBRA", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE OBRA ADD OBR_SITUACAO TEXT;");}
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * A single probe on SERVICO_PDA.RMR_RECNO gates four changes across three tables. The CREATE
     * TABLE PRODUTO_REGRA has no IF NOT EXISTS, so the branch expects PRODUTO_REGRA, both
     * SERVICO_PDA columns and IMAGEM.RET_RECNO all to be absent. If any one is already present,
     * the outer catch returns false without logging, and the ALTERs that ran before it stay
     * applied.
     */
    public boolean v36(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT RMR_RECNO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SERVICO_PDA ADD RMR_RECNO INTEGER;");
                db.execSQL("ALTER TABLE SERVICO_PDA ADD RMR_TOTAL_MATERIAIS_REGRA INTEGER;");
                db.execSQL("ALTER TABLE IMAGEM ADD RET_RECNO INTEGER;");
                db.execSQL(" CREATE TABLE PRODUTO_REGRA( _ID INTEGER PRIMARY KEY, " +
                        "PRO_RECNO INTEGER,"+
                        "PRO_CODIGO TEXT, "+
                        "PRO_DESCRICAO TEXT, "+
                        "UND_RECNO_ESTOQUE TEXT, "+
                        "UND_CODIGO TEXT, "+
                        "PRO_EXIGE_LOTE TEXT, "+
                        "PRO_EXIGE_COMPLEMENTO TEXT, "+
                        "PRO_PERMITE_FRACIONADO TEXT, "+
                        "PRO_MATERIAL_PROPRIO TEXT, "+
                        "RMP_DEVOLUCAO_OBRIGATORIA TEXT, "+
                        "RMR_RECNO INTEGER "+
                        ");");
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    /**
     * Only RETIRADA_ITEM.RMR_RECNO is tested, yet the same branch adds two SEGMENTO columns. The
     * APV_ORDEM_SERVICO probe repeats the one in v19 and v41; when the column is already there it
     * does nothing.
     */
    public boolean v37(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT RMR_RECNO  FROM RETIRADA_ITEM", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE RETIRADA_ITEM ADD RMR_RECNO INTEGER;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_EXIBE_APLIC_RET_PDA TEXT;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_EXIBE_MAT_SERIALIZADO TEXT;");
            }
            try { db.rawQuery("SELECT APV_ORDEM_SERVICO  FROM RESUMO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RESUMO ADD APV_ORDEM_SERVICO TEXT;");}
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The delete sits inside the branch, so PRODUTO is emptied only on the run that adds
     * OPS_TIPO_SERVICO, and later runs keep PRODUTO rows. db.delete with a null where clause
     * removes every row of the table.
     */
    public boolean v38(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OPS_TIPO_SERVICO  FROM SEGMENTO", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_TIPO_SERVICO TEXT;");
                db.delete("PRODUTO",null,null);
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * No rebuild runs first, so existing SEGMENTO rows keep their data and read NULL in the new
     * column.
     */
    public boolean v39(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OPS_PERMITE_APLICAR_MATERIAL_RETIRADA  FROM SEGMENTO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_PERMITE_APLICAR_MATERIAL_RETIRADA TEXT;");
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Only APV_RECNO is tested before three SERVICO_PDA columns are added. A table holding
     * APV_NUMERO_TERMO or RET_RECNO but not APV_RECNO makes a later ALTER throw, and the step
     * returns false.
     */
    public boolean v40(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT APV_RECNO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SERVICO_PDA ADD APV_RECNO INTEGER;");
                db.execSQL("ALTER TABLE SERVICO_PDA ADD APV_NUMERO_TERMO TEXT;");
                db.execSQL("ALTER TABLE SERVICO_PDA ADD RET_RECNO INTEGER;");
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * RETIRADA_JUSTIFICATIVA is created with IF NOT EXISTS, so an existing table and its rows are
     * kept. The APV_ORDEM_SERVICO probe runs after the IMAGEM block unless the IMAGEM ALTER threw.
     */
    public boolean v41(SQLiteDatabase db) {
        try {
            // a failing CREATE TABLE also falls through to the IMAGEM column check
            try {
                db.execSQL(" CREATE TABLE IF NOT EXISTS RETIRADA_JUSTIFICATIVA( _ID INTEGER PRIMARY KEY, " +
                        "REJ_RECNO INTEGER, " +
                        "REJ_DESCRICAO TEXT); ");
                db.rawQuery("SELECT IMG_URL_REJEITADO  FROM IMAGEM", null).close();
            } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE IMAGEM ADD IMG_URL_REJEITADO TEXT;");
            }

            try { db.rawQuery("SELECT APV_ORDEM_SERVICO  FROM RESUMO", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE RESUMO ADD APV_ORDEM_SERVICO TEXT;");}
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The body is the same as v22, statement for statement. When both run on one database, the
     * second run finds every probed column and table and changes nothing.
     */
    public boolean v23(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);

            // criarTabelasBasicas has just recreated SERVICO_PDA with SER_RECNO, so this probe
            // normally succeeds. The plain CREATE in the catch runs only if the rebuild left no
            // SERVICO_PDA. It throws into the outer catch if a SERVICO_PDA without SER_RECNO
            // exists.
            try { db.rawQuery("SELECT SER_RECNO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste )  {
                db.execSQL(" CREATE TABLE SERVICO_PDA( _ID INTEGER PRIMARY KEY, " +
                        "SER_RECNO INTEGER, " +
                        "OPR_RECNO INTEGER, " +
                        "SEG_RECNO INTEGER, " +
                        "SEI_RECNO INTEGER, " +
                        "ESC_RECNO INTEGER, " +
                        "SEI_TIPO_SERVICO TEXT, " +
                        "SEI_DATA_SERVICO TEXT, " +
                        "SEI_NUMERO_SERVICO TEXT, " +
                        "SEI_TERMINAL TEXT, " +
                        "OBR_RECNO INTEGER, " +
                        "SEI_CLIENTE_EMPRESA TEXT, " +
                        "SEI_ENDERECO TEXT, " +
                        "SEI_LOCALIDADE TEXT, " +
                        "SEI_EXIGE_RETIRADA TEXT, " +
                        "SEI_SINCRONIZADO TEXT, " +
                        "USU_RECNO_SERVICO INTEGER, " +
                        "SEI_UTILIZADO_APLICACAO TEXT," +
                        "SEI_UTILIZADO_RETIRADA TEXT," +
                        "SEI_CODIGO_ACIONAMENTO TEXT, " +
                        "SEI_PERMITE_APLICACAO TEXT, " +
                        "SEI_EXIGE_APLICACAO TEXT, " +
                        "RMR_RECNO INTEGER, " +
                        "RMR_TOTAL_MATERIAIS_REGRA INTEGER, " +
                        " APV_RECNO INTEGER, " +
                        "APV_NUMERO_TERMO TEXT, " +
                        "RET_RECNO INTEGER, "+
                        "SEI_OBSERVACAO TEXT " +
                        "); ");
            }

            // APV_NUMERO_TERMO is the only column tested for four RESUMO columns added together.
            // The branch expects SEI_RECNO, SER_RECNO and APV_SEM_MATERIAIS to be absent as well.
            try { db.rawQuery("SELECT APV_NUMERO_TERMO  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD APV_NUMERO_TERMO TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD SEI_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RESUMO ADD SER_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RESUMO ADD APV_SEM_MATERIAIS TEXT;");
            }
            // The same pattern applies to RETIRADA: RET_NUMERO_TERMO alone decides whether all six
            // columns are added. This probe runs only if the RESUMO block did not throw.
            try { db.rawQuery("SELECT RET_NUMERO_TERMO  FROM RETIRADA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RETIRADA ADD RET_NUMERO_TERMO TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_SEM_MATERIAIS TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_NUMERO_BO TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_JUSTIFICATIVA TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD SEI_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RETIRADA ADD SER_RECNO INTEGER;");
            }
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }



    /**
     * Rebuilds the basic tables, makes sure SERVICO_PDA exists, then adds the RESUMO and RETIRADA
     * column groups. RESUMO and RETIRADA are not rebuilt, so their rows survive and read NULL in
     * the new columns.
     */
    public boolean v22(SQLiteDatabase db) {
        try {
            criarTabelasBasicas(db);

            try { db.rawQuery("SELECT SER_RECNO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste )  {
                db.execSQL(" CREATE TABLE SERVICO_PDA( _ID INTEGER PRIMARY KEY, " +
                        "SER_RECNO INTEGER, " +
                        "OPR_RECNO INTEGER, " +
                        "SEG_RECNO INTEGER, " +
                        "SEI_RECNO INTEGER, " +
                        "ESC_RECNO INTEGER, " +
                        "SEI_TIPO_SERVICO TEXT, " +
                        "SEI_DATA_SERVICO TEXT, " +
                        "SEI_NUMERO_SERVICO TEXT, " +
                        "SEI_TERMINAL TEXT, " +
                        "OBR_RECNO INTEGER, " +
                        "SEI_CLIENTE_EMPRESA TEXT, " +
                        "SEI_ENDERECO TEXT, " +
                        "SEI_LOCALIDADE TEXT, " +
                        "SEI_EXIGE_RETIRADA TEXT, " +
                        "SEI_SINCRONIZADO TEXT, " +
                        "USU_RECNO_SERVICO INTEGER, " +
                        "SEI_UTILIZADO_APLICACAO TEXT," +
                        "SEI_UTILIZADO_RETIRADA TEXT," +
                        "SEI_CODIGO_ACIONAMENTO TEXT, " +
                        "SEI_PERMITE_APLICACAO TEXT, " +
                        "SEI_EXIGE_APLICACAO TEXT, " +
                        "RMR_RECNO INTEGER, " +
                        "RMR_TOTAL_MATERIAIS_REGRA INTEGER, " +
                        " APV_RECNO INTEGER, " +
                        "APV_NUMERO_TERMO TEXT, " +
                        "RET_RECNO INTEGER, "+
                        "SEI_OBSERVACAO TEXT " +
                        "); ");
            }

            try { db.rawQuery("SELECT APV_NUMERO_TERMO  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD APV_NUMERO_TERMO TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD SEI_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RESUMO ADD SER_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RESUMO ADD APV_SEM_MATERIAIS TEXT;");
            }
            try { db.rawQuery("SELECT RET_NUMERO_TERMO  FROM RETIRADA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RETIRADA ADD RET_NUMERO_TERMO TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_SEM_MATERIAIS TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_NUMERO_BO TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD RET_JUSTIFICATIVA TEXT;");
                db.execSQL("ALTER TABLE RETIRADA ADD SEI_RECNO INTEGER;");
                db.execSQL("ALTER TABLE RETIRADA ADD SER_RECNO INTEGER;");
            }
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Unlike v22/v23, this step does not rebuild first, so SERVICO_PDA rows survive and gain
     * SEI_CODIGO_ACIONAMENTO as NULL.
     */
    public boolean v24(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT SEI_CODIGO_ACIONAMENTO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SERVICO_PDA ADD SEI_CODIGO_ACIONAMENTO TEXT;");
            }

            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * PRO_CODIGO is tested and PRO_DESCRICAO is added in the same branch. Existing RETIRADA_ITEM
     * rows get NULL in both columns.
     */
    public boolean v26(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT PRO_CODIGO  FROM RETIRADA_ITEM", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE RETIRADA_ITEM ADD PRO_CODIGO TEXT;");
                db.execSQL("ALTER TABLE RETIRADA_ITEM ADD PRO_DESCRICAO TEXT;");
            }
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Adds one SEGMENTO column when the probe fails; a second run finds it and skips the ALTER.
     */
    public boolean v27(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OPS_UTILIZA_TIPO_SERVICO_MUD  FROM SEGMENTO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_UTILIZA_TIPO_SERVICO_MUD TEXT;");
            }

            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Three column groups, each gated by its first column: SEGMENTO photo settings, SALDO_VOLANTE
     * photo fields and TRANSFERENCIA.OPR_RECNO. They run in that order, and an ALTER that throws
     * skips the remaining groups, both table creates and the MENU update.
     */
    public boolean v28(SQLiteDatabase db) {
        try {

            try  { db.rawQuery("SELECT OPS_EXIGE_FOTOS  FROM SEGMENTO", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_EXIGE_FOTOS TEXT;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_QTDE_FOTOS INTEGER;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_QTDE_FOTOS_MAXIMO INTEGER;");
            }

            try  { db.rawQuery("SELECT PRO_EXIGE_FOTO  FROM SALDO_VOLANTE", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SALDO_VOLANTE ADD PRO_EXIGE_FOTO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE ADD PRO_CAMINHO_FOTO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE ADD PRO_QTDE_FOTO INTEGER;");
            }

            try  { db.rawQuery("SELECT OPR_RECNO  FROM TRANSFERENCIA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE TRANSFERENCIA ADD OPR_RECNO INTEGER;");
            }

            // Unlike the column checks above, these two CREATEs are unconditional; IF NOT EXISTS
            // keeps an IMAGEM or PRODUTO_OPERADORA that is already there, so the MENU update
            // still runs.
            db.execSQL(" CREATE TABLE IF NOT EXISTS IMAGEM( _ID INTEGER PRIMARY KEY, " +
                    "IMG_URL_LOCAL TEXT, " +
                    "IMG_URL_PUBLICA TEXT, " +
                    "IMG_IMAGEM BLOB, " +
                    "IMG_INTEGRADO_S3 TEXT, " +
                    "APV_RECNO INTEGER, " +
                    "APP_RECNO INTEGER, " +
                    "PRO_RECNO INTEGER, " +
                    "APV_NUMERO_OS_BD TEXT, " +
                    "USU_RECNO INTEGER, " +
                    "PRO_COMPLEMENTAR TEXT, " +
                    "LOT_RECNO INTEGER, " +
                    "IMG_INTEGRADO_SGM TEXT, " +
                    "IMG_REENVIO TEXT, " +
                    "USU_RECNO_REENVIO INTEGER, IMG_FLAG_APV_RECNO TEXT, RET_RECNO NUMBER ,IMG_URL_REJEITADO TEXT )");

            db.execSQL(" CREATE TABLE IF NOT EXISTS PRODUTO_OPERADORA( _ID INTEGER PRIMARY KEY, " +
                    "OPR_RECNO INTEGER NOT NULL, " +
    			    "PRO_RECNO INTEGER NOT NULL);");

            // Matching on the old form name makes a rerun change nothing, because rows already
            // pointing at TransferenciaOperadoraActivity no longer match.
            db.execSQL("UPDATE MENU SET MEN_FORM = 'TransferenciaOperadoraActivity' WHERE MEN_FORM = 'TransferenciaVolanteDestinoActivity'");
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * OPS_TESTE_PILOTO_PDA alone gates all three SEGMENTO columns, so they are expected to be
     * absent or present together.
     */
    public boolean v31(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OPS_TESTE_PILOTO_PDA  FROM SEGMENTO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_TESTE_PILOTO_PDA TEXT;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_PERMITE_IMAGEM_GALERIA_PDA TEXT;");
                db.execSQL("ALTER TABLE SEGMENTO ADD OPS_USUARIO_TESTE TEXT;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Adds the same three photo columns that v28 adds to SALDO_VOLANTE, keeping
     * SALDO_VOLANTE_BKP's column set in line with SALDO_VOLANTE.
     */
    public boolean v29(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT PRO_EXIGE_FOTO  FROM SALDO_VOLANTE_BKP", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SALDO_VOLANTE_BKP ADD PRO_EXIGE_FOTO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE_BKP ADD PRO_CAMINHO_FOTO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE_BKP ADD PRO_QTDE_FOTO INTEGER;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * IMG_REENVIO is tested and USU_RECNO_REENVIO is added alongside it, so the two IMAGEM columns
     * arrive together.
     */
    public boolean v34(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT IMG_REENVIO  FROM IMAGEM", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE IMAGEM ADD IMG_REENVIO TEXT;");
                db.execSQL("ALTER TABLE IMAGEM ADD USU_RECNO_REENVIO INTEGER;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Adds SEGMENTO.SEG_GERAR_RVT when absent; existing rows read NULL in it.
     */
    public boolean v30(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT SEG_GERAR_RVT  FROM SEGMENTO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SEGMENTO ADD SEG_GERAR_RVT TEXT;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * Adds RESUMO.APV_JUSTIFICA_SEM_MATERIAIS when absent; RESUMO rows are kept.
     */
    public boolean v33(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT APV_JUSTIFICA_SEM_MATERIAIS  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD APV_JUSTIFICA_SEM_MATERIAIS TEXT;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * RES_VERSAO_ANDROID gates both RESUMO columns. The catch returns false without logging.
     */
    public boolean v43(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT RES_VERSAO_ANDROID  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD RES_VERSAO_ANDROID TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_MODELO_APARELHO TEXT;");
            }


            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * RES_DATA_INICIO_APLICACAO gates all three timing columns. Older RESUMO rows read NULL in
     * RES_TEMPO_GASTO_EM_SEGUNDOS, not zero.
     */
    public boolean v42(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT RES_DATA_INICIO_APLICACAO  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD RES_DATA_INICIO_APLICACAO TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_DATA_FIM_APLICACAO TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_TEMPO_GASTO_EM_SEGUNDOS INTEGER;");
            }


            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds RESUMO.RES_STATUS_INTERNET when absent; the catch does not log.
     */
    public boolean v48(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT RES_STATUS_INTERNET  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD RES_STATUS_INTERNET TEXT;");
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Two independent groups run in order: RETIRADA.OPR_RECNO alone, then four RESUMO columns
     * gated by RES_STATUS_SINC_AMAZON. If the RETIRADA ALTER throws, the RESUMO group is skipped.
     */
    public boolean v35(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT OPR_RECNO  FROM RETIRADA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RETIRADA ADD OPR_RECNO INTEGER;");
            }

            try { db.rawQuery("SELECT RES_STATUS_SINC_AMAZON  FROM RESUMO", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE RESUMO ADD RES_STATUS_SINC_AMAZON TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_STATUS_SINC_SGM TEXT;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_QTDE_SGM INTEGER;");
                db.execSQL("ALTER TABLE RESUMO ADD RES_QTDE_AMAZON INTEGER;");
            }


            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Probes the two tables separately, so each gets PRO_DATA_VENCIMENTO on its own. If
     * SALDO_VOLANTE_ESTORNO does not exist, its ALTER throws into the outer catch after
     * SALDO_VOLANTE may already have been altered.
     */
    public boolean v20(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT PRO_DATA_VENCIMENTO  FROM SALDO_VOLANTE", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SALDO_VOLANTE ADD PRO_DATA_VENCIMENTO TEXT;");
            }

            try { db.rawQuery("SELECT PRO_DATA_VENCIMENTO  FROM SALDO_VOLANTE_ESTORNO", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SALDO_VOLANTE_ESTORNO ADD PRO_DATA_VENCIMENTO TEXT;");
            }
            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * DATA_ESTORNO gates all three SALDO_VOLANTE_ESTORNO columns; existing rows read NULL in each.
     */
    public boolean v45(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT DATA_ESTORNO  FROM SALDO_VOLANTE_ESTORNO", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE SALDO_VOLANTE_ESTORNO ADD DATA_ESTORNO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE_ESTORNO ADD NUMERO_SERVICO TEXT;");
                db.execSQL("ALTER TABLE SALDO_VOLANTE_ESTORNO ADD MOTIVO_ESTORNO TEXT;");
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The probe reads RESUMO_ITEM, but the branch also alters RETIRADA_ITEM, so both tables gain
     * PRO_QTD_INTEGRADO in the same run. If RETIRADA_ITEM already has the column, the second ALTER
     * throws and the step returns false.
     */
    public boolean v46(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT PRO_QTD_INTEGRADO  FROM RESUMO_ITEM", null).close(); } catch(Exception eExiste ) {
                db.execSQL("ALTER TABLE RESUMO_ITEM ADD PRO_QTD_INTEGRADO NUMERIC;");
                db.execSQL("ALTER TABLE RETIRADA_ITEM ADD PRO_QTD_INTEGRADO NUMERIC;");
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // removes specific service records; failures are ignored
    public boolean v47(SQLiteDatabase db) {
        try {
            // Each DELETE removes only rows that match both the user number and the service-number
            // text. A statement that matches no rows is not an error. If one statement throws, the
            // ones after it are skipped.
            db.execSQL("DELETE FROM SERVICO_PDA WHERE USU_RECNO_SERVICO = 75647 AND SEI_NUMERO_SERVICO = '0407015072' ");
            db.execSQL("DELETE FROM SERVICO_PDA WHERE USU_RECNO_SERVICO = 75647 AND SEI_NUMERO_SERVICO = '0207005090' ");
            db.execSQL("DELETE FROM SERVICO_PDA WHERE USU_RECNO_SERVICO = 75647 AND SEI_NUMERO_SERVICO = '0407011711' ");
        }
        catch (Exception e) {
        }
        // Returns true on every path, because the empty catch swallows any failure.
        return true;
    }

    /**
     * Adds SERVICO_PDA.SEI_OBSERVACAO when absent; the catch does not log.
     */
    public boolean v44(SQLiteDatabase db) {
        try {
            try { db.rawQuery("SELECT SEI_OBSERVACAO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste ) { db.execSQL("ALTER TABLE SERVICO_PDA ADD SEI_OBSERVACAO TEXT;");}

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * SEI_PERMITE_APLICACAO gates both SERVICO_PDA columns, so SEI_EXIGE_APLICACAO is expected to
     * be absent whenever it is.
     */
    public boolean v32(SQLiteDatabase db) {

        try {
            try { db.rawQuery("SELECT SEI_PERMITE_APLICACAO  FROM SERVICO_PDA", null).close(); } catch(Exception eExiste )  {
                db.execSQL("ALTER TABLE SERVICO_PDA ADD SEI_PERMITE_APLICACAO TEXT;");
                db.execSQL("ALTER TABLE SERVICO_PDA ADD SEI_EXIGE_APLICACAO TEXT;");
            }


            return true;
        }
        catch (Exception e) {
            Log.e("SGMErro: ",e.getMessage());
            return false;
        }
    }

    /**
     * v7 through v10 only write an error-level log line tagged SGM and report success; they change
     * nothing in the database.
     */
    public boolean v7(SQLiteDatabase db) {
    	Log.e("SGM", "V7" );
    	return true;
	}
    
    
    public boolean v8(SQLiteDatabase db) {
    	Log.e("SGM", "V8" );
    	return true;
	}
    
    public boolean v9(SQLiteDatabase db) {
    	Log.e("SGM", "V9" );
    	return true;
	}
    
    public boolean v10(SQLiteDatabase db) {
    	Log.e("SGM", "V10" );
    	return true;
	}
    
    /**
     * Does nothing and reports success.
     */
    public boolean v25(SQLiteDatabase db) {
		return true;
	}

    /**
     * After this method, the RESUMO data survives only in RESUMO_BKP and RESUMO_ITEM_BKP. The copy
     * has to finish before the drops, because doing it the other way round would leave nothing to
     * copy. With no try/catch, an exception propagates; one raised during the copy stops the
     * method before any main table is dropped.
     */
    public void gerarCloneResumo(SQLiteDatabase db){
    	// Dropping first lets the plain CREATE TABLE statements below succeed, and it clears any
    	// backup left by an earlier call, so the backups hold only this call's copy.
    	db.execSQL("drop table if exists RESUMO_BKP");
    	db.execSQL("drop table if exists RESUMO_ITEM_BKP");
    	
    	// Same column list as the RESUMO_BKP built in criarTodasTabelas.
    	db.execSQL(" CREATE TABLE RESUMO_BKP ( _ID INTEGER PRIMARY KEY, " +
    			"OBR_RECNO INTEGER, " +
    			"LOC_RECNO INTEGER, " +
    			"SEG_RECNO INTEGER, " +
    			"USU_RECNO INTEGER, " +
    			"RES_INTEGRADO TEXT,    " +
    			"RES_TIPO_SERVICO TEXT,    " +
    			"RES_NUMERO_OS_BD TEXT,    " +
    			"RES_TERMINAL TEXT,    " +
    			"RES_DATA_APLICACAO TEXT,    " +
    			"APV_SITUACAO TEXT,    " +
    			"APV_ORDEM_SERVICO TEXT,    " +
    			"APV_NUMERO_TERMO TEXT,    " +
    			"SEI_RECNO INTEGER, " +
    			"SER_RECNO INTEGER, " +
    			"APV_SEM_MATERIAIS TEXT,    " +
    			"APV_JUSTIFICA_SEM_MATERIAIS TEXT, " +
    			"RES_STATUS_SINC_AMAZON TEXT, " +
    			"RES_STATUS_SINC_SGM TEXT, " +
    			"RES_QTDE_AMAZON INTEGER, " +
    			"RES_QTDE_SGM INTEGER, " +
    			"RES_TEMPO_GASTO_EM_SEGUNDOS INTEGER, " +
    			"RES_VERSAO_ANDROID TEXT, " +
    			"RES_MODELO_APARELHO TEXT,  "+
    			"RES_STATUS_INTERNET TEXT " +
    			"); ");
    	
    	db.execSQL(" CREATE TABLE RESUMO_ITEM_BKP ( APP_RECNO INTEGER, " +
    			"APV_RECNO INTEGER, " +
    			"PRO_RECNO INTEGER, " +
    			"PRO_QTDE_APLICADO NUMERIC, " +
    			"PRO_LOTE TEXT,    " +
    			"MEV_COMPLEMENTAR TEXT,    " +
    			"USU_RECNO INTEGER, " +
    			"CLM_RECNO INTEGER, " +
    			"PRO_QTD_INTEGRADO NUMERIC);");
    	
    	// All RESUMO rows are read, with no filter, through the column list
    	// ResumoDAO.TABLE_COLUMNS_ALL_BKP. Every column read below by name has to be in that list,
    	// or getColumnIndex returns -1.
    	Cursor cursor = db.query("RESUMO", ResumoDAO.TABLE_COLUMNS_ALL_BKP, null , null, null,null, null);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and the backups stay empty.
		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {       	
        	Resumo res = new Resumo();
            // res_recno holds RESUMO._ID here. It is the key for the item query below and is
            // written to RESUMO_BKP as its _ID.
            res.setRes_recno(cursor.getInt(cursor.getColumnIndex("_ID")));
            res.setObr_recno(cursor.getInt(cursor.getColumnIndex("OBR_RECNO")));
            res.setSeg_recno(cursor.getInt(cursor.getColumnIndex("SEG_RECNO")));
            res.setLoc_recno(cursor.getInt(cursor.getColumnIndex("LOC_RECNO")));
            res.setUsu_recno(cursor.getInt(cursor.getColumnIndex("USU_RECNO")));
            res.setRes_integrado(cursor.getString(cursor.getColumnIndex("RES_INTEGRADO")));
            res.setRes_tipo_servico(cursor.getString(cursor.getColumnIndex("RES_TIPO_SERVICO")));
            res.setRes_numero_os_bd(cursor.getString(cursor.getColumnIndex("RES_NUMERO_OS_BD")));
            res.setRes_terminal(cursor.getString(cursor.getColumnIndex("RES_TERMINAL")));
            
            // _ID is put into the copy, so each RESUMO_BKP row keeps the original RESUMO _ID,
            // which the items below keep as APV_RECNO. Example: RESUMO rows 3 and 7 become
            // RESUMO_BKP rows 3 and 7, and their items keep APV_RECNO 3 and 7.
            this.inserirResumoBKP(db, res);
            
            // The RESUMO _ID becomes the bound argument of the item query. For example, RESUMO row
            // 7 selects the items whose APV_RECNO is 7.
            String[] colunas = { String.valueOf(res.getRes_recno()) };
        	
        	// Only items pointing at an existing RESUMO row are copied. An item whose APV_RECNO
        	// matches no RESUMO _ID is not copied and disappears when RESUMO_ITEM is dropped
        	// below.
        	Cursor cursorItem = db.query("RESUMO_ITEM", ResumoItemDAO.TABLE_COLUMNS_ALL_BKP, "APV_RECNO = ?", colunas , null,null, null);
        	cursorItem.moveToFirst();
            while (!cursorItem.isAfterLast()) {
            	ResumoItem item = new ResumoItem();
            	item.setAppRecno(cursorItem.getInt(cursorItem.getColumnIndex("APP_RECNO")));
            	item.setApvRecno(cursorItem.getInt(cursorItem.getColumnIndex("APV_RECNO")));
            	item.setProRecno(cursorItem.getInt(cursorItem.getColumnIndex("PRO_RECNO")));
            	item.setProQtdeAplicado(cursorItem.getDouble(cursorItem.getColumnIndex("PRO_QTDE_APLICADO")));
            	item.setProLote(cursorItem.getString(cursorItem.getColumnIndex("PRO_LOTE")));
            	item.setMevComplementar(cursorItem.getString(cursorItem.getColumnIndex("MEV_COMPLEMENTAR")));
            	item.setUsuRecno(cursorItem.getInt(cursorItem.getColumnIndex("USU_RECNO")));
            	item.setClmRecno(cursorItem.getInt(cursorItem.getColumnIndex("CLM_RECNO")));
            	
            	// Only the eight fields set above reach RESUMO_ITEM_BKP, so its PRO_QTD_INTEGRADO
            	// stays NULL.
            	this.inserirResumoItemBKP(db, item);
            	
            	cursorItem.moveToNext();
            }     
        	// Each item cursor is closed before the next header is read, so at most two cursors
        	// are open at once.
        	cursorItem.close();            
        	cursor.moveToNext();
        }       
        cursor.close();
        
        // The drops run only after the copy is complete and both cursors are closed. Tables not
        // listed here, such as SERVICO_PDA, IMAGEM, TRANSFERENCIA and the backups, keep their
        // rows.
        db.execSQL("drop table if exists MENU");
        db.execSQL("drop table if exists SALDO_VOLANTE");
        db.execSQL("drop table if exists SEGMENTO");
        db.execSQL("drop table if exists LOCALIDADE");
        db.execSQL("drop table if exists OBRA");
        db.execSQL("drop table if exists RESUMO");
        db.execSQL("drop table if exists RESUMO_ITEM");
        db.execSQL("drop table if exists USUARIO");
        db.execSQL("drop table if exists PRODUTO");
        db.execSQL("drop table if exists RETIRADA");
        db.execSQL("drop table if exists RETIRADA_ITEM");
        db.execSQL("drop table if exists OPERADORA");
		db.execSQL("drop table if exists SALDO_VOLANTE_ESTORNO");
		
		
		// Each recreated table starts empty; nothing is copied back from the backups here.
		db.execSQL(" CREATE TABLE MENU( " +
                "_ID INTEGER PRIMARY KEY, " +
                "MEN_RECNO TEXT NOT NULL, " +
                "MEN_FORM TEXT NOT NULL, " +
                "MEN_DESCRICAO TEXT NOT NULL, " +
                "USU_RECNO INTEGER NOT NULL );");

        db.execSQL(" CREATE TABLE SALDO_VOLANTE( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "PRO_EXIGE_COMPLEMENTO TEXT," +
                "PRO_PERMITE_FRACIONADO TEXT," +
                "PRO_MATERIAL_PROPRIO TEXT," +
                "LOT_RECNO INTEGER," +
                "LOT_CODIGO TEXT," +
                "RVA_SALDO_ATUAL NUMERIC," +
                "MEV_COMPLEMENTAR TEXT," +
                "QTDE_APLICADO NUMERIC," +
                "CLM_RECNO INTEGER," +
                "CLM_DESCRICAO TEXT," +
                "PRO_EXISTE_CONVERSAO TEXT," +
                "PCD_COD_PROD_TELEFONICA TEXT," +
                "USU_RECNO INTEGER NOT NULL, " +
                 "PRO_DATA_VENCIMENTO TEXT, " +
                "PRO_EXIGE_FOTO TEXT, " +
                "PRO_CAMINHO_FOTO TEXT, " +
                "PRO_QTDE_FOTO INTEGER " +

                ");");

        db.execSQL(" CREATE TABLE SEGMENTO( _ID INTEGER PRIMARY KEY, " +
                "SEG_RECNO INTEGER, " +
                "SEG_DESCRICAO TEXT, " +
                "SEG_NUMERO_OS TEXT, " +
                "SEG_TIPO_MATERIAL TEXT, " +
                "SEG_EXIBE_MATERIAIS_DE_PARA TEXT,"+
                "SEG_OBRA_ESTOQUE_FISICO TEXT, " +
                "OPR_RECNO INTEGER,"+
                "OPS_UTILIZA_COD_SEGURANCA TEXT, "+
                "OPS_EXIGE_PROTOCOLO TEXT, "+
                "OPS_UTILIZA_TIPO_SERVICO_MUD TEXT, " +
                "OPS_EXIGE_FOTOS TEXT, " +
                "OPS_QTDE_FOTOS INTEGER, " +
                "OPS_QTDE_FOTOS_MAXIMO INTEGER, " +
                "SEG_GERAR_RVT TEXT," +
                "OPS_TESTE_PILOTO_PDA TEXT," +
                "OPS_PERMITE_IMAGEM_GALERIA_PDA TEXT," +
                "OPS_USUARIO_TESTE TEXT, " +
                "OPS_EXIBE_APLIC_RET_PDA TEXT, " +
                "OPS_EXIBE_MAT_SERIALIZADO TEXT, " +
                "OPS_TIPO_SERVICO TEXT, " +
                "OPS_PERMITE_APLICAR_MATERIAL_RETIRADA TEXT" +

                "); ");

        db.execSQL(" CREATE TABLE LOCALIDADE( _ID INTEGER PRIMARY KEY, " +
                "LOC_RECNO INTEGER, " +
                "LOC_DESCRICAO TEXT, " +
                "LOC_CT TEXT " +
                ");");

        db.execSQL(" CREATE TABLE OBRA( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "OBR_DESCRICAO TEXT," +
                "SEG_RECNO INTEGER," +
                "LOC_RECNO INTEGER, " +
                "OBR_POSSUI_CODIGO_SEGURANCA TEXT," +
                "OPR_RECNO TEXT,"+
                "OBR_POSSUI_ESTOQUE TEXT,"+
                "OBR_CODIGO TEXT,"+
                 "OBR_SITUACAO TEXT"+
                " );");

        // RESUMO is recreated with the full current column list, so a clone also brings an older
        // RESUMO layout up to date. Its earlier rows remain only in RESUMO_BKP.
        db.execSQL(" CREATE TABLE RESUMO( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "LOC_RECNO INTEGER, " +
                "USU_RECNO INTEGER, " +
                "RES_INTEGRADO TEXT,    " +
                "RES_TIPO_SERVICO TEXT,    " +
                "RES_NUMERO_OS_BD TEXT,    " +
                "RES_TERMINAL TEXT,    " +
                "APV_RECNO INTEGER, " +
                "APV_OBSERVACAO TEXT,    " +
                "APV_QUANTIDADE_TOTAL NUMERIC, " +
                "RES_DATA_APLICACAO TEXT,    " +
                "APV_SITUACAO TEXT,    " +
                "APV_ORDEM_SERVICO TEXT,    " +
                "APV_NUMERO_TERMO TEXT,    " +
                "SEI_RECNO INTEGER, " +
                "SER_RECNO INTEGER, " +
                "APV_SEM_MATERIAIS TEXT,    " +
                "APV_JUSTIFICA_SEM_MATERIAIS TEXT, " +
                "RES_STATUS_SINC_AMAZON TEXT, " +
                "RES_STATUS_SINC_SGM TEXT, " +
                "RES_QTDE_AMAZON INTEGER, " +
                "RES_QTDE_SGM INTEGER, " +
                "RES_DATA_INICIO_APLICACAO TEXT, " +
                "RES_DATA_FIM_APLICACAO TEXT, " +
                "RES_TEMPO_GASTO_EM_SEGUNDOS INTEGER, " +
                "RES_VERSAO_ANDROID TEXT, " +
                "RES_MODELO_APARELHO TEXT,  "+
                 "RES_STATUS_INTERNET TEXT " +
                "); ");

        db.execSQL(" CREATE TABLE RESUMO_ITEM( APP_RECNO INTEGER, " +
                "APV_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "LOT_RECNO INTEGER, " +
                "PRO_QTDE_APLICADO NUMERIC, " +
                "PRO_LOTE TEXT,    " +
                "MEV_COMPLEMENTAR TEXT,    " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "USU_RECNO INTEGER, " +
                "CLM_RECNO INTEGER, " +
                "PRO_QTD_INTEGRADO NUMERIC);");

        db.execSQL(" CREATE TABLE USUARIO( _ID INTEGER PRIMARY KEY, " +
                "USU_RECNO INTEGER , "+
                "USU_IDTEL TEXT, " +
                "USU_SENHA TEXT " +
                " );");

        db.execSQL(" CREATE TABLE PRODUTO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER,"+
                "PRO_CODIGO TEXT,"+
                "PRO_DESCRICAO TEXT,"+
                "UND_RECNO_ESTOQUE TEXT,"+
                "UND_CODIGO TEXT,"+
                "PRO_EXIGE_LOTE TEXT,"+
                "PRO_EXIGE_COMPLEMENTO TEXT,"+
                "PRO_PERMITE_FRACIONADO TEXT,"+
                "PRO_MATERIAL_PROPRIO TEXT "+
                ");");

        db.execSQL(" CREATE TABLE RETIRADA( _ID INTEGER PRIMARY KEY, " +
                "OBR_RECNO INTEGER, " +
                "SEG_RECNO INTEGER, " +
                "LOC_RECNO INTEGER, " +
                "USU_RECNO INTEGER, " +
                "RET_RECNO INTEGER, " +
                "RET_INTEGRADO TEXT,    " +
                "RET_TIPO_SERVICO TEXT,    " +
                "RET_NUMERO_OS_BD TEXT,    " +
                "RET_TERMINAL TEXT,    " +
                "RET_OBSERVACAO TEXT,    " +
                "RET_DATA_RETIRADA TEXT,    " +
                "RET_QUANTIDADE_TOTAL NUMERIC, " +
                "RET_SITUACAO TEXT,    " +
                "RET_ORDEM_SERVICO TEXT,    " +
                "RET_NUMERO_TERMO TEXT,    " +
                "RET_SEM_MATERIAIS TEXT,    " +
                "RET_NUMERO_BO TEXT,    " +
                "RET_JUSTIFICATIVA TEXT,    " +
                "SEI_RECNO INTEGER, " +
                "SER_RECNO INTEGER, " +
                "OPR_RECNO INTEGER " +
                 ");");

        db.execSQL(" CREATE TABLE RETIRADA_ITEM( REI_RECNO INTEGER, " +
                "RET_RECNO INTEGER, " +
                "PRO_RECNO INTEGER, " +
                "PRO_QTDE_RETIRADA NUMERIC, " +
                "UND_RECNO INTEGER, " +
                "PRO_COMPLEMENTAR TEXT,    " +
                "PRO_CODIGO TEXT,    " +
                "PRO_DESCRICAO TEXT,    " +
                "USU_RECNO INTEGER, "+
                "RMR_RECNO INTEGER, "+
                "PRO_QTD_INTEGRADO NUMERIC);");

        db.execSQL(" CREATE TABLE OPERADORA( _ID INTEGER PRIMARY KEY, " +
                "OPR_RECNO INTEGER, " +
                "OPR_DESCRICAO TEXT " +
                ");");

        db.execSQL(" CREATE TABLE SALDO_VOLANTE_ESTORNO( _ID INTEGER PRIMARY KEY, " +
                "PRO_RECNO INTEGER, " +
                "PRO_CODIGO TEXT," +
                "PRO_DESCRICAO TEXT," +
                "LOT_RECNO INTEGER, " +
                "LOT_CODIGO_FORNECEDOR TEXT, " +
                "MEV_QUANTIDADE_MOVIMENTO NUMERIC, " +
                "MEV_COMPLEMENTAR TEXT, " +
                "ATI_RECNO TEXT, " +
                "ATI_PATRIMONIO TEXT, " +
                "CLM_RECNO INTEGER, " +
                "CLM_DESCRICAO TEXT, " +
                "TPD_RECNO INTEGER," +
                "TPD_DESCRICAO TEXT, " +
                "COD_DOCUMENTO TEXT, " +
                "MEV_NUMERO_DOCUMENTO_ORIGEM TEXT, " +
                "MEV_ITEM_DOCUMENTO_ORIGEM TEXT, " +
                "USU_RECNO INTEGER NOT NULL," +
                "PRO_DATA_VENCIMENTO TEXT, " +
                "DATA_ESTORNO TEXT, " +
                "NUMERO_SERVICO TEXT, " +
                "MOTIVO_ESTORNO TEXT);");
               
    }
    
    /**
     * Maps the ResumoItem fields one to one onto RESUMO_ITEM_BKP columns. The table has no primary
     * key, so every call adds a row, even for identical items.
     */
    private void inserirResumoItemBKP(SQLiteDatabase db, ResumoItem item){

		ContentValues values = new ContentValues();
		values.put("APP_RECNO", item.getAppRecno());
		values.put("APV_RECNO", item.getApvRecno());
		values.put("PRO_RECNO", item.getProRecno());
		values.put("PRO_QTDE_APLICADO", item.getProQtdeAplicado());
		values.put("PRO_LOTE", item.getProLote());
		values.put("MEV_COMPLEMENTAR", item.getMevComplementar());
		values.put("USU_RECNO", item.getUsuRecno());
		values.put("CLM_RECNO", item.getClmRecno());
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing. The result is
		// not checked, so a row that fails to insert is simply absent from the backup.
		db.insert("RESUMO_ITEM_BKP", null, values);		
	}
    
    /**
     * Only eight columns and _ID are copied. APV_SITUACAO, RES_DATA_APLICACAO, the RES_STATUS_* and
     * RES_QTDE_* columns and the other fields are left NULL in RESUMO_BKP, and _ID is taken from
     * res_recno.
     */
    private void inserirResumoBKP(SQLiteDatabase db, Resumo res){
    	
		ContentValues values = new ContentValues();
		values.put("_ID", res.getRes_recno());
		values.put("OBR_RECNO", res.getObr_recno());
    	values.put("SEG_RECNO", res.getSeg_recno());
    	values.put("LOC_RECNO", res.getLoc_recno());
    	values.put("USU_RECNO", res.getUsu_recno());
    	values.put("RES_INTEGRADO", res.getRes_integrado());
    	values.put("RES_TIPO_SERVICO", res.getRes_tipo_servico());
    	values.put("RES_NUMERO_OS_BD", res.getRes_numero_os_bd());
    	values.put("RES_TERMINAL", res.getRes_terminal());
		// _ID is given explicitly, and RESUMO _ID values are distinct, so each insert into the
		// freshly created table gets its own rowid. A clash would make insert return -1 rather
		// than throw.
		db.insert("RESUMO_BKP", null, values);		
	}

}
