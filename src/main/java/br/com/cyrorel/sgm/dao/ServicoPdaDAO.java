/*
 * Keeps a local SQLite table of service records keyed by the pair (SER_RECNO, SEI_RECNO) and maps
 * its rows to and from ServicoPda objects. Rows are inserted whole by inserir, and excluir wipes
 * the table. Later, single status columns are flipped to "S", "N" or "C" by the update methods.
 * The listing methods return only rows whose application or removal column is still 'N', so those
 * updates decide what each list shows. Every read also sets a per-object flag by comparing the
 * row's RMR_TOTAL_MATERIAIS_REGRA with a count of PRODUTO_REGRA rows taken through
 * retornaQuantidadeDeProdutoPorRegra. All methods share the one database handle obtained in the
 * constructor.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.ServicoPda;

import java.util.ArrayList;
import java.util.List;

public class ServicoPdaDAO {

    /**
     * Handle obtained once from SgmHelper in the constructor and used by every query, insert,
     * update and delete in this class.
     */
    private SQLiteDatabase db;
    public static final String TABLE_NAME = "SERVICO_PDA";

    /**
     * Row id column; it is declared in CREATE_TABLE but not in TABLE_COLUMNS_ALL, so it is never
     * read back into a ServicoPda.
     */
    public static final String TABLE_FIELD_ID = "_ID";
    public static final String TABLE_FIELD_SER_RECNO = "SER_RECNO";
    public static final String TABLE_FIELD_OPR_RECNO = "OPR_RECNO";
    public static final String TABLE_FIELD_SEG_RECNO = "SEG_RECNO";
    public static final String TABLE_FIELD_SEI_RECNO = "SEI_RECNO";
    public static final String TABLE_FIELD_ESC_RECNO = "ESC_RECNO";
    public static final String TABLE_FIELD_SEI_TIPO_SERVICO = "SEI_TIPO_SERVICO";
    public static final String TABLE_FIELD_SEI_DATA_SERVICO = "SEI_DATA_SERVICO";
    public static final String TABLE_FIELD_SEI_NUMERO_SERVICO = "SEI_NUMERO_SERVICO";
    public static final String TABLE_FIELD_SEI_TERMINAL = "SEI_TERMINAL";
    public static final String TABLE_FIELD_OBR_RECNO = "OBR_RECNO";
    public static final String TABLE_FIELD_SEI_CLIENTE_EMPRESA = "SEI_CLIENTE_EMPRESA";
    public static final String TABLE_FIELD_SEI_ENDERECO = "SEI_ENDERECO";
    public static final String TABLE_FIELD_SEI_LOCALIDADE = "SEI_LOCALIDADE";
    public static final String TABLE_FIELD_SEI_EXIGE_RETIRADA = "SEI_EXIGE_RETIRADA";
    /**
     * Set to "S" by atualizaServicoPdaIntegrado; no method here sets it back.
     */
    public static final String TABLE_FIELD_SEI_SINCRONIZADO = "SEI_SINCRONIZADO";    
    public static final String TABLE_FIELD_USU_RECNO_SERVICO = "USU_RECNO_SERVICO";
    public static final String TABLE_FIELD_SEI_CODIGO_ACIONAMENTO = "SEI_CODIGO_ACIONAMENTO";
    /**
     * Holds "N", "S" or "C" in this class: listarServicoPda needs 'N', atualizaServicoUtilizado
     * writes "S", atualizaServicoCancelado writes "C", and atualizaServicoPdaIntegradoExistente
     * resets it to "N".
     */
    public static final String TABLE_FIELD_SEI_UTILIZADO_APLICACAO = "SEI_UTILIZADO_APLICACAO";
    /**
     * Same states as the application column, but drives listarRetiradaServicoPda and
     * listarServicoComRegra: 'N' is pending, "S" comes from atualizaRetiradaServicoUtilizado, "C"
     * from atualizaServicoCancelado.
     */
    public static final String TABLE_FIELD_SEI_UTILIZADO_RETIRADA = "SEI_UTILIZADO_RETIRADA";
    public static final String TABLE_FIELD_SEI_PERMITE_APLICACAO = "SEI_PERMITE_APLICACAO";    
    public static final String TABLE_FIELD_SEI_EXIGE_APLICACAO = "SEI_EXIGE_APLICACAO";    
    public static final String TABLE_FIELD_RMR_RECNO = "RMR_RECNO";    
    public static final String TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA = "RMR_TOTAL_MATERIAIS_REGRA";    
    public static final String TABLE_FIELD_APV_RECNO = "APV_RECNO";
    public static final String TABLE_FIELD_APV_NUMERO_TERMO = "APV_NUMERO_TERMO";
    public static final String TABLE_FIELD_RET_RECNO = "RET_RECNO";
    public static final String TABLE_FIELD_SEI_OBSERVACAO = "SEI_OBSERVACAO";    
    
    /**
     * Projection used by the db.query calls. Its order differs a little from CREATE_TABLE, which
     * is harmless because every read looks columns up by name with getColumnIndex.
     */
    public static final String[] TABLE_COLUMNS_ALL = {
            TABLE_FIELD_SER_RECNO,TABLE_FIELD_OPR_RECNO,
            TABLE_FIELD_SEG_RECNO,TABLE_FIELD_SEI_RECNO,
            TABLE_FIELD_ESC_RECNO,TABLE_FIELD_SEI_TIPO_SERVICO,
            TABLE_FIELD_SEI_DATA_SERVICO,TABLE_FIELD_SEI_NUMERO_SERVICO,
            TABLE_FIELD_SEI_TERMINAL,TABLE_FIELD_OBR_RECNO,
            TABLE_FIELD_SEI_CLIENTE_EMPRESA,TABLE_FIELD_SEI_ENDERECO,
            TABLE_FIELD_SEI_LOCALIDADE,TABLE_FIELD_SEI_EXIGE_RETIRADA,
            TABLE_FIELD_SEI_SINCRONIZADO,TABLE_FIELD_USU_RECNO_SERVICO,
            TABLE_FIELD_SEI_UTILIZADO_APLICACAO,TABLE_FIELD_SEI_UTILIZADO_RETIRADA,
            TABLE_FIELD_SEI_CODIGO_ACIONAMENTO,TABLE_FIELD_SEI_PERMITE_APLICACAO,
            TABLE_FIELD_SEI_EXIGE_APLICACAO,TABLE_FIELD_RMR_RECNO,
            TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA,TABLE_FIELD_APV_RECNO,
            TABLE_FIELD_RET_RECNO,TABLE_FIELD_APV_NUMERO_TERMO,
            TABLE_FIELD_SEI_OBSERVACAO 
    };

    /**
     * DDL for the table. _ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills
     * it on insert. No unique constraint covers (SER_RECNO, SEI_RECNO), so the same pair can
     * appear more than once, and the updates below then change every such row.
     */
    public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME+"( " 
                                                +TABLE_FIELD_ID+" INTEGER PRIMARY KEY, " 
                                                +TABLE_FIELD_SER_RECNO+" INTEGER, "
                                                +TABLE_FIELD_OPR_RECNO+" INTEGER, "
                                                +TABLE_FIELD_SEG_RECNO+" INTEGER, "
                                                +TABLE_FIELD_SEI_RECNO+" INTEGER, "
                                                +TABLE_FIELD_ESC_RECNO+" INTEGER, "
                                                +TABLE_FIELD_SEI_TIPO_SERVICO+" TEXT, "
                                                +TABLE_FIELD_SEI_DATA_SERVICO+" TEXT, "
                                                +TABLE_FIELD_SEI_NUMERO_SERVICO+" TEXT, "
                                                +TABLE_FIELD_SEI_TERMINAL+" TEXT, "
                                                +TABLE_FIELD_OBR_RECNO+" INTEGER, "
                                                +TABLE_FIELD_SEI_CLIENTE_EMPRESA+" TEXT, "
                                                +TABLE_FIELD_SEI_ENDERECO+" TEXT, "
                                                +TABLE_FIELD_SEI_LOCALIDADE+" TEXT, "
                                                +TABLE_FIELD_SEI_EXIGE_RETIRADA+" TEXT, "
                                                +TABLE_FIELD_SEI_SINCRONIZADO+ " TEXT, "
                                                +TABLE_FIELD_USU_RECNO_SERVICO+ " INTEGER, "
                                                +TABLE_FIELD_SEI_UTILIZADO_APLICACAO+" TEXT,"
                                                +TABLE_FIELD_SEI_UTILIZADO_RETIRADA+" TEXT,"
                                                +TABLE_FIELD_SEI_CODIGO_ACIONAMENTO+" TEXT, "
                                                +TABLE_FIELD_SEI_PERMITE_APLICACAO+" TEXT, "
                                                +TABLE_FIELD_SEI_EXIGE_APLICACAO+" TEXT, "
                                                +TABLE_FIELD_RMR_RECNO+" INTEGER, "
                                                +TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA+" INTEGER,  "
                                                +TABLE_FIELD_APV_RECNO+ " INTEGER, "
                                                +TABLE_FIELD_APV_NUMERO_TERMO+ " TEXT, "
                                                +TABLE_FIELD_RET_RECNO+ " INTEGER, "
                                                +TABLE_FIELD_SEI_OBSERVACAO + " TEXT "                
                                                +"); ";

    /**
     * The database is fetched here, so each instance is ready to use straight after construction
     * and needs no open or close call of its own.
     */
    public ServicoPdaDAO(Context context) {
    	db = SgmHelper.getDatabase(context);
    }

    /**
     * Copies every field of the object except the row id into one new row and returns the rowid
     * SQLite assigns, or -1 if the insert fails, as SQLiteDatabase.insert reports.
     */
    public long inserir(ServicoPda obj) {

        ContentValues values = new ContentValues();
        values.put(TABLE_FIELD_SER_RECNO, obj.getSerRecno());
        values.put(TABLE_FIELD_OPR_RECNO, obj.getOprRecno());
        values.put(TABLE_FIELD_SEG_RECNO, obj.getSegRecno());
        values.put(TABLE_FIELD_SEI_RECNO, obj.getSeiRecno());
        values.put(TABLE_FIELD_ESC_RECNO, obj.getEscRecno());
        values.put(TABLE_FIELD_SEI_TIPO_SERVICO, obj.getSeiTipoServico());
        values.put(TABLE_FIELD_SEI_DATA_SERVICO, obj.getSeiDataServico());
        values.put(TABLE_FIELD_SEI_NUMERO_SERVICO, obj.getSeiNumeroServico());
        values.put(TABLE_FIELD_SEI_TERMINAL, obj.getSeiTerminal());
        values.put(TABLE_FIELD_OBR_RECNO, obj.getObrRecno());
        values.put(TABLE_FIELD_SEI_CLIENTE_EMPRESA, obj.getSeiClienteEmpresa());
        values.put(TABLE_FIELD_SEI_ENDERECO, obj.getSeiEndereco());
        values.put(TABLE_FIELD_SEI_LOCALIDADE, obj.getSeiLocalidade());
        values.put(TABLE_FIELD_SEI_EXIGE_RETIRADA, obj.getSeiExigeRetirada());
        values.put(TABLE_FIELD_SEI_SINCRONIZADO, obj.getSeiSincronizado());
        values.put(TABLE_FIELD_USU_RECNO_SERVICO, obj.getUsuRecnoServico()); 
        values.put(TABLE_FIELD_SEI_UTILIZADO_APLICACAO, obj.getSeiUtilizadoAplicacao());
        values.put(TABLE_FIELD_SEI_UTILIZADO_RETIRADA, obj.getSeiUtilizadoRetirada());
        values.put(TABLE_FIELD_SEI_CODIGO_ACIONAMENTO, obj.getSeiCodAcionamento());
        values.put(TABLE_FIELD_SEI_PERMITE_APLICACAO, obj.getSeiPermiteAplicacao());
        values.put(TABLE_FIELD_SEI_EXIGE_APLICACAO, obj.getSeiExigeAplicacao());
        values.put(TABLE_FIELD_RMR_RECNO, obj.getRmrRecno());
        values.put(TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA, obj.getRmrTotalMateriaisRegra());
        values.put(TABLE_FIELD_APV_RECNO, obj.getApvRecno());        
        values.put(TABLE_FIELD_APV_NUMERO_TERMO, obj.getApvNumeroTermo());
        values.put(TABLE_FIELD_RET_RECNO, obj.getRetRecno());
        values.put(TABLE_FIELD_SEI_OBSERVACAO, obj.getSeiObservacao());
        
        return db.insert(TABLE_NAME, null, values);
    }
    
     /**
      * Passing null as the where clause deletes every row in the table, not just one service.
      */
     public void excluir() {
    	 db.delete(TABLE_NAME,null,null);    	 
     }
     
    
    /**
     * Looks up the row matching both keys and copies it into a fresh ServicoPda. If nothing
     * matches, the loop never runs and the new, unfilled object is still returned, never null. If
     * several rows share the pair, each pass overwrites the same object, so the last row read
     * wins.
     */
    public ServicoPda pesquisarServicoPda(int serRecno, int seiRecno  ){
    	
    	ServicoPda obj = new ServicoPda();
    	Cursor c;
        
        // Keys are bound as string arguments. SQLite's INTEGER column affinity converts "12" back
        // to 12 for the comparison, so the match still works.
        String[] params = new String[2];
        params[0] = String.valueOf(serRecno);
        params[1] = String.valueOf(seiRecno);        
        
        String  safe = TABLE_FIELD_SER_RECNO  +" = ? AND "+ TABLE_FIELD_SEI_RECNO+" = ? ";                
        c  =  db.query(TABLE_NAME, TABLE_COLUMNS_ALL, safe, params, null, null, null);
        // On an empty cursor moveToFirst fails and leaves the position past the end, so
        // isAfterLast is already true and the loop body is skipped.
        c.moveToFirst();
        while(!c.isAfterLast()){    			            
    	    obj.setSerRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SER_RECNO)));    	
    	    obj.setOprRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
    	    obj.setSegRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
    	    obj.setSeiRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEI_RECNO)));
    	    obj.setEscRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_ESC_RECNO)));
    	    obj.setSeiTipoServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TIPO_SERVICO)));
    	    obj.setSeiDataServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_DATA_SERVICO)));
    	    obj.setSeiNumeroServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_NUMERO_SERVICO)));
    	    obj.setSeiTerminal(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TERMINAL)));
    	    obj.setObrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OBR_RECNO)));
    	    obj.setSeiClienteEmpresa(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CLIENTE_EMPRESA)));
    	    obj.setSeiEndereco(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_ENDERECO)));
    	    obj.setSeiLocalidade(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_LOCALIDADE)));
    	    obj.setSeiExigeRetirada(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_RETIRADA)));
    	    obj.setSeiSincronizado(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_SINCRONIZADO)));
    	    obj.setUsuRecnoServico(c.getInt(c.getColumnIndex(TABLE_FIELD_USU_RECNO_SERVICO)));
    	    obj.setSeiUtilizadoAplicacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_UTILIZADO_APLICACAO)));
    	    obj.setSeiUtilizadoRetirada(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_UTILIZADO_RETIRADA)));
    	    obj.setSeiCodAcionamento(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CODIGO_ACIONAMENTO)));
    	    obj.setSeiPermiteAplicacao (c.getString(c.getColumnIndex(TABLE_FIELD_SEI_PERMITE_APLICACAO)));
    	    obj.setSeiExigeAplicacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_APLICACAO)));
    	    obj.setRmrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_RECNO)));
    	    obj.setRmrTotalMateriaisRegra(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA)));
    	    obj.setApvRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_APV_RECNO)));
    	    obj.setApvNumeroTermo(c.getString(c.getColumnIndex(TABLE_FIELD_APV_NUMERO_TERMO)));
    	    obj.setRetRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RET_RECNO)));
    	    obj.setSeiObservacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_OBSERVACAO)));
    	    
    	    // Compares the required material total with the number of PRODUTO_REGRA rows for the
    	    // rule. For example, a total of 3 with only 2 products gives "N", while 2 with 2 or 2
    	    // with 5 gives "S".
    	    if(obj.getRmrTotalMateriaisRegra() > retornaQuantidadeDeProdutoPorRegra(obj.getRmrRecno()) ){
    	    	obj.setFlagSincRegraRetirada("N");
    	    }else{
    	    	obj.setFlagSincRegraRetirada("S"); // pode sincronizar
    	    }
    	    // Runs after the comparison on purpose, so a row with no rule (RMR_RECNO 0) always
    	    // ends with " " whatever the count returned.
    	    if(obj.getRmrRecno() == 0){
    	    	obj.setFlagSincRegraRetirada(" ");
    	    }    
    	    
    	    	
            c.moveToNext();            
        }
        
        c.close(); 
        
    	return obj;
    }
    
    //Conta os produtos da regra (PRODUTO_REGRA) pelo rmrRecno
    public int retornaQuantidadeDeProdutoPorRegra(int rmrRecno  ){
 	
     	Cursor c;
         String sql;
                 
         sql  =  "SELECT COUNT(*)"
         		+" FROM PRODUTO_REGRA"
         		+" WHERE RMR_RECNO = "+ rmrRecno + " ; "   ;    
                            
         // Stays 0 if the cursor is null or has no first row. With COUNT(*) a row normally exists,
         // so a rule with no products also yields 0.
         int count = 0;           
         c = db.rawQuery(sql, null);
         if(null != c)  {
         	try{
         		// COUNT(*) returns a single row with a single column, hence index 0. The finally
         		// block closes the cursor even if reading it throws.
         		if(c.moveToFirst() ) {
         			count =  c.getInt(0);
         		}
         	}finally {
         		c.close();
         	}
         }         
                
         return count;
     }
    
    /**
     * Marks every row with this key pair as synchronized by writing "S". It changes no other
     * column and returns nothing, so callers cannot tell whether any row matched.
     */
    public void atualizaServicoPdaIntegrado(int serRecno, int seiRecno) {
    	
    	String whereClause = TABLE_FIELD_SER_RECNO+" = ? AND "+TABLE_FIELD_SEI_RECNO+" = ? ";
    	String[] whereArgs = new String[2];
    	whereArgs[0] =  String.valueOf(serRecno);
    	whereArgs[1] =  String.valueOf(seiRecno);
    	
        ContentValues values = new ContentValues();        
        values.put(TABLE_FIELD_SEI_SINCRONIZADO, "S");
        db.update(TABLE_NAME, values, whereClause, whereArgs);        
    }
    
    /**
     * Refreshes the rule and approval columns of an existing row from the given object, matched on
     * its SER_RECNO and SEI_RECNO. The removal state and the other columns are left alone.
     */
    public void atualizaServicoPdaIntegradoExistente(ServicoPda objServicoPda ) {
    	
    	String whereClause = TABLE_FIELD_SER_RECNO+" = ? AND "+TABLE_FIELD_SEI_RECNO+" = ? ";
    	String[] whereArgs = new String[2];
    	whereArgs[0] =  String.valueOf(objServicoPda.getSerRecno());
    	whereArgs[1] =  String.valueOf(objServicoPda.getSeiRecno());
    	ContentValues values = new ContentValues();        
        values.put(TABLE_FIELD_SEI_EXIGE_RETIRADA, objServicoPda.getSeiExigeRetirada());
        values.put(TABLE_FIELD_SEI_PERMITE_APLICACAO, objServicoPda.getSeiPermiteAplicacao());
        values.put(TABLE_FIELD_SEI_EXIGE_APLICACAO, objServicoPda.getSeiExigeAplicacao());
        values.put(TABLE_FIELD_APV_NUMERO_TERMO, objServicoPda.getApvNumeroTermo());
        values.put(TABLE_FIELD_APV_RECNO, objServicoPda.getApvRecno());
        values.put(TABLE_FIELD_RET_RECNO, objServicoPda.getRetRecno());
        // Resetting the application state to "N" makes the row eligible for listarServicoPda
        // again, even if it had been marked used ("S") or cancelled ("C") before.
        values.put(TABLE_FIELD_SEI_UTILIZADO_APLICACAO, "N");
        db.update(TABLE_NAME, values, whereClause, whereArgs);
    }
    
    /**
     * Writing "S" takes the service out of listarServicoPda, whose filter requires 'N'.
     */
    public void atualizaServicoUtilizado(int serRecno, int seiRecno) {
    	
    	String whereClause = TABLE_FIELD_SER_RECNO+" = ? AND "+TABLE_FIELD_SEI_RECNO+" = ? ";
    	String[] whereArgs = new String[2];
    	whereArgs[0] =  String.valueOf(serRecno);
    	whereArgs[1] =  String.valueOf(seiRecno);
    	
        ContentValues values = new ContentValues();        
        values.put(TABLE_FIELD_SEI_UTILIZADO_APLICACAO, "S");
        db.update(TABLE_NAME, values, whereClause, whereArgs);        
    }
            
    /**
     * Lists the user's services still pending application, ordered by service date. The query is
     * hand-written so it can exclude services that already have a RESUMO row for the same pair
     * with APV_SITUACAO 'A' or 'F'. A service with a RESUMO row in any other situation, or with
     * none, is still listed.
     */
    public List<ServicoPda> listarServicoPda(String usuRecnoServico) {
    	Cursor c; 
        List<ServicoPda> lista = new ArrayList<ServicoPda>();
    	
    	String sql;                
        // The select list names each column except _ID and the two SEI_UTILIZADO columns.
        // getColumnIndex therefore resolves every column read below, and the objects returned
        // never carry the two usage states. ORDER BY compares SEI_DATA_SERVICO as TEXT, so it
        // sorts chronologically only if the stored format sorts that way.
        sql = "SELECT T1."+TABLE_FIELD_SER_RECNO +",        T1."+TABLE_FIELD_OPR_RECNO+"," +                			
        		"\t  T1."+TABLE_FIELD_SEG_RECNO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_RECNO+"," +                			                			
                "\t  T1."+TABLE_FIELD_ESC_RECNO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_TIPO_SERVICO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_DATA_SERVICO+"," +                			                			 
                "\t  T1."+TABLE_FIELD_SEI_NUMERO_SERVICO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_TERMINAL+"," +                			                			
                "\t  T1."+TABLE_FIELD_OBR_RECNO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_CLIENTE_EMPRESA+"," +                			                			
                "\t  T1."+TABLE_FIELD_SEI_ENDERECO+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_LOCALIDADE+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_EXIGE_RETIRADA+"," +                			
                "\t  T1."+TABLE_FIELD_SEI_SINCRONIZADO+"," +
                "\t  T1."+TABLE_FIELD_USU_RECNO_SERVICO+"," +
                "\t  T1."+TABLE_FIELD_SEI_CODIGO_ACIONAMENTO+"," +
                "\t  T1."+TABLE_FIELD_SEI_PERMITE_APLICACAO+"," +
                "\t  T1."+TABLE_FIELD_SEI_EXIGE_APLICACAO+"," +
                "\t  T1."+TABLE_FIELD_RMR_RECNO+"," +
                "\t\t  T1."+TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA+", " +                			                            
                "\t\t  T1."+TABLE_FIELD_APV_RECNO+"," +                			                			                           
                "\t\t  T1."+TABLE_FIELD_APV_NUMERO_TERMO+"," +                			                			                           
                "\t\t  T1."+TABLE_FIELD_RET_RECNO+"," +                			                			                           
                "\t\t  T1."+TABLE_FIELD_SEI_OBSERVACAO +" "+                			                			
                "  FROM SERVICO_PDA T1 "   +
                "WHERE T1."+TABLE_FIELD_SEI_UTILIZADO_APLICACAO+" = 'N' "+
                "   AND T1."+TABLE_FIELD_USU_RECNO_SERVICO+" = ? "+    
                		  "AND NOT EXISTS ("+                			
                "SELECT 1 "+
                "  FROM RESUMO " +
                " WHERE SER_RECNO = T1."+ TABLE_FIELD_SER_RECNO+" "+
                "   AND SEI_RECNO = T1."+ TABLE_FIELD_SEI_RECNO+" "+
                "   AND APV_SITUACAO  IN ('A','F')) " +
                " ORDER BY T1."+TABLE_FIELD_SEI_DATA_SERVICO+" ";
                                
        // The single bind argument fills USU_RECNO_SERVICO = ?. The value is bound as text and
        // converted by the INTEGER column's affinity before comparing.
        c = db.rawQuery(sql, new String[]{ String.valueOf(usuRecnoServico) });
        c.moveToFirst();
        while(!c.isAfterLast()){
        	ServicoPda obj = new ServicoPda();
        	
    	    obj.setSerRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SER_RECNO)));    	
    	    obj.setOprRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
    	    obj.setSegRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
    	    obj.setSeiRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEI_RECNO)));
    	    obj.setEscRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_ESC_RECNO)));
    	    obj.setSeiTipoServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TIPO_SERVICO)));
    	    obj.setSeiDataServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_DATA_SERVICO)));
    	    obj.setSeiNumeroServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_NUMERO_SERVICO)));
    	    obj.setSeiTerminal(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TERMINAL)));
    	    obj.setObrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OBR_RECNO)));
    	    obj.setSeiClienteEmpresa(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CLIENTE_EMPRESA)));
    	    obj.setSeiEndereco(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_ENDERECO)));
    	    obj.setSeiLocalidade(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_LOCALIDADE)));
    	    obj.setSeiExigeRetirada(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_RETIRADA)));
    	    obj.setSeiSincronizado(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_SINCRONIZADO)));
    	    obj.setUsuRecnoServico(c.getInt(c.getColumnIndex(TABLE_FIELD_USU_RECNO_SERVICO)));
    	    obj.setSeiCodAcionamento(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CODIGO_ACIONAMENTO)));
    	    obj.setSeiPermiteAplicacao (c.getString(c.getColumnIndex(TABLE_FIELD_SEI_PERMITE_APLICACAO)));
    	    obj.setSeiExigeAplicacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_APLICACAO)));
    	    obj.setRmrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_RECNO)));
    	    obj.setRmrTotalMateriaisRegra(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA)));
    	    obj.setApvRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_APV_RECNO)));
    	    obj.setApvNumeroTermo(c.getString(c.getColumnIndex(TABLE_FIELD_APV_NUMERO_TERMO)));
    	    obj.setRetRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RET_RECNO)));
    	    obj.setSeiObservacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_OBSERVACAO)));
    	    
    	    // Null flag columns are normalised to "N" so callers can compare strings without null
    	    // checks. The query does not read the usage columns, so only these three are
    	    // defaulted.
    	    if(obj.getSeiExigeRetirada()== null){
    	    	obj.setSeiExigeRetirada("N");
    	    }
    	    
    	    if(obj.getSeiPermiteAplicacao() == null){
    	    	obj.setSeiPermiteAplicacao("N");
    	    }
    	    
    	    if(obj.getSeiExigeAplicacao() == null){
    	    	obj.setSeiExigeAplicacao("N");
    	    }
    	    
    	   
    	    
    	    // Same rule comparison as in pesquisarServicoPda, but without the RMR_RECNO == 0
    	    // override to " ". A row with no rule and a total of 0 gets "S", since 0 > count is
    	    // false.
    	    if(obj.getRmrTotalMateriaisRegra() > retornaQuantidadeDeProdutoPorRegra(obj.getRmrRecno()) ){
    	    	obj.setFlagSincRegraRetirada("N");
    	    }else{
    	    	obj.setFlagSincRegraRetirada("S"); // pode sincronizar
    	    }

    	    lista.add(obj);
            c.moveToNext();            
        }        
        c.close();        
    	return lista;
    }
    
    /**
     * Writing "S" to the removal state drops the service from listarRetiradaServicoPda and from
     * listarServicoComRegra, because both require 'N'.
     */
    public void atualizaRetiradaServicoUtilizado(int serRecno, int seiRecno) {
    	
    	String whereClause = TABLE_FIELD_SER_RECNO+" = ? AND "+TABLE_FIELD_SEI_RECNO+" = ? ";
    	String[] whereArgs = new String[2];
    	whereArgs[0] =  String.valueOf(serRecno);
    	whereArgs[1] =  String.valueOf(seiRecno);
    	
        ContentValues values = new ContentValues();        
        values.put(TABLE_FIELD_SEI_UTILIZADO_RETIRADA, "S");
        db.update(TABLE_NAME, values, whereClause, whereArgs);        
    }
    
    
    /**
     * Lists the user's services whose removal is still pending ('N'), ordered by service date.
     * Unlike listarServicoPda, it neither checks RESUMO nor looks at the application state.
     */
    public List<ServicoPda> listarRetiradaServicoPda(String usuRecnoServico) {
    	Cursor c; 
        List<ServicoPda> lista = new ArrayList<ServicoPda>();
        
    	String whereClause = TABLE_FIELD_SEI_UTILIZADO_RETIRADA+" = 'N' AND "+TABLE_FIELD_USU_RECNO_SERVICO+" = ?";    	
    	String[] whereArgs = new String[1];
    	// The caller's string is bound as-is. The INTEGER affinity of USU_RECNO_SERVICO lets a
    	// numeric string such as "7" match the stored 7.
    	whereArgs[0] =  usuRecnoServico;  
    	
    	// The last argument of db.query is ORDER BY, so results come sorted by the service date
    	// text. The two null arguments before it mean no grouping and no HAVING.
    	c  =  db.query(TABLE_NAME, TABLE_COLUMNS_ALL, whereClause, whereArgs, null, null, TABLE_FIELD_SEI_DATA_SERVICO);
        c.moveToFirst();
        while(!c.isAfterLast()){
        	ServicoPda obj = new ServicoPda();
        	
    	    obj.setSerRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SER_RECNO)));    	
    	    obj.setOprRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OPR_RECNO)));
    	    obj.setSegRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEG_RECNO)));
    	    obj.setSeiRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_SEI_RECNO)));
    	    obj.setEscRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_ESC_RECNO)));
    	    obj.setSeiTipoServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TIPO_SERVICO)));
    	    obj.setSeiDataServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_DATA_SERVICO)));
    	    obj.setSeiNumeroServico(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_NUMERO_SERVICO)));
    	    obj.setSeiTerminal(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_TERMINAL)));
    	    obj.setObrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_OBR_RECNO)));
    	    obj.setSeiClienteEmpresa(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CLIENTE_EMPRESA)));
    	    obj.setSeiEndereco(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_ENDERECO)));
    	    obj.setSeiLocalidade(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_LOCALIDADE)));
    	    obj.setSeiExigeRetirada(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_RETIRADA)));
    	    obj.setSeiSincronizado(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_SINCRONIZADO)));
    	    obj.setUsuRecnoServico(c.getInt(c.getColumnIndex(TABLE_FIELD_USU_RECNO_SERVICO)));
    	    obj.setSeiCodAcionamento(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_CODIGO_ACIONAMENTO)));
    	    obj.setSeiPermiteAplicacao (c.getString(c.getColumnIndex(TABLE_FIELD_SEI_PERMITE_APLICACAO)));
    	    obj.setSeiExigeAplicacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_EXIGE_APLICACAO)));
    	    obj.setRmrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_RECNO)));
    	    obj.setRmrTotalMateriaisRegra(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA)));
    	    obj.setApvRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_APV_RECNO)));
    	    obj.setApvNumeroTermo(c.getString(c.getColumnIndex(TABLE_FIELD_APV_NUMERO_TERMO)));
    	    obj.setRetRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RET_RECNO)));
    	    obj.setSeiObservacao(c.getString(c.getColumnIndex(TABLE_FIELD_SEI_OBSERVACAO)));
    	    
    	    // Computed before the null defaults below; the order does not matter, because the
    	    // comparison uses only the two integer rule columns.
    	    if(obj.getRmrTotalMateriaisRegra() > retornaQuantidadeDeProdutoPorRegra(obj.getRmrRecno()) ){
    	    	obj.setFlagSincRegraRetirada("N");
    	    }else{
    	    	obj.setFlagSincRegraRetirada("S"); // pode sincronizar
    	    }
    	    
    	    if(obj.getSeiExigeRetirada()== null){
    	    	obj.setSeiExigeRetirada("N");
    	    }
    	    
    	    if(obj.getSeiPermiteAplicacao() == null){
    	    	obj.setSeiPermiteAplicacao("N");
    	    }
    	    
    	    if(obj.getSeiExigeAplicacao() == null){
    	    	obj.setSeiExigeAplicacao("N");
    	    }
    	    
    	    lista.add(obj);
            c.moveToNext();            
        }        
        c.close();        
    	return lista;
    }
    
    
    
    /**
     * Setting both usage columns to "C" removes the service from every listing here, since each
     * one filters on 'N'. Only atualizaServicoPdaIntegradoExistente puts the application column
     * back to "N".
     */
    public void atualizaServicoCancelado(int serRecno, int seiRecno) {
    	String whereClause = TABLE_FIELD_SER_RECNO+" = ? AND "+TABLE_FIELD_SEI_RECNO+" = ? ";
    	String[] whereArgs = new String[2];
    	whereArgs[0] =  String.valueOf(serRecno);
    	whereArgs[1] =  String.valueOf(seiRecno);
    	
        ContentValues values = new ContentValues();        
        values.put(TABLE_FIELD_SEI_UTILIZADO_APLICACAO, "C");
        values.put(TABLE_FIELD_SEI_UTILIZADO_RETIRADA, "C");
        db.update(TABLE_NAME, values, whereClause, whereArgs);        
        
    }
    
    /**
     * Returns one ServicoPda per distinct (RMR_RECNO, RMR_TOTAL_MATERIAIS_REGRA) pair among rows
     * with a pending removal and a rule id above 0. Only those two fields are filled in.
     */
    public List<ServicoPda> listarServicoComRegra() {
    	Cursor c; 
        List<ServicoPda> lista = new ArrayList<ServicoPda>();
        
    	// The filter has no placeholders, so the empty whereArgs array below is enough; RMR_RECNO
    	// > 0 drops rows with no rule.
    	String whereClause = TABLE_FIELD_SEI_UTILIZADO_RETIRADA+" = 'N' AND "+TABLE_FIELD_RMR_RECNO+" > 0 ";    	
    	String[] whereArgs = new String[0];
    	  
    	// The fifth argument is GROUP BY, which folds rows sharing the same rule and total into
    	// one. For example, three pending rows with rule 4 and total 2 give a single entry. No
    	// ORDER BY is passed, so the list order is not defined.
    	c  =  db.query(TABLE_NAME, TABLE_COLUMNS_ALL, whereClause, whereArgs, TABLE_FIELD_RMR_RECNO + " , "+ TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA, null, null);
        c.moveToFirst();
        while(!c.isAfterLast()){
        	ServicoPda obj = new ServicoPda();
        	
    	    // Only the grouped columns are read. Other columns in a grouped row may come from any
    	    // row of the group, so they are not reliable and are not copied.
    	    obj.setRmrRecno(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_RECNO)));    	
    	    obj.setRmrTotalMateriaisRegra(c.getInt(c.getColumnIndex(TABLE_FIELD_RMR_TOTAL_MATERIAIS_REGRA)));
        	
    	    lista.add(obj);
            c.moveToNext();            
        }        
        c.close();        
    	return lista;
    }
	
}
