package br.com.cyrorel.sgm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Method;

public class SgmHelper extends SQLiteOpenHelper {

    private static final String BANCO_DADOS = "SgmDatabase.db";
    /**
     * Raising this triggers onUpgrade, which looks for a ScriptHelper method named v plus the new
     * number.
     */
    private static final int VERSAO = 48;
    private static Context context;
    private static SgmHelper helper;
    private static SQLiteDatabase database;


    public SgmHelper(Context context) {

        super(context, BANCO_DADOS, null,  VERSAO);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        ScriptHelper.criarTodasTabelas(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoAtual) {

        try {

            // Runs ScriptHelper methods v<old+1> through v<current> by reflection, so upgrading 45
            // to 48 calls v46, v47 and v48. A missing method is only logged and the loop continues;
            // one that throws aborts the upgrade, so the new version is not recorded. A step that
            // returns false is not checked.
            Class<?> clazz = Class.forName("br.com.cyrorel.sgm.dao.ScriptHelper");
            Object obj = clazz.newInstance();
            Method metodo = null;

            // Runs each migration script v<N> from the old version up to the current one
            for(int i=versaoAntiga+1; i<=versaoAtual; i++){

                if(i>versaoAtual) break;

                try {
                    metodo = clazz.getDeclaredMethod("v"+i, SQLiteDatabase.class);
                    metodo.invoke(obj, db);

                } catch(NoSuchMethodException e){
                    Log.e("SGM", String.valueOf(e.getMessage()), e);
                } catch(Exception e){
                    throw new RuntimeException(e);
                }

            }

        } catch(RuntimeException e){
            throw e;
        } catch(Exception e){
            Log.e("SGM", e.getMessage());
        }

    }

    /**
     * The first context passed creates the helper; later calls ignore cx.
     */
    public static SgmHelper getInstace(Context cx){
        if(helper == null){
            helper = new SgmHelper(cx);
        }
        return helper;
    }

    public static SQLiteDatabase getDatabase(Context cx){
        getInstace(cx);
        // Reopens after closeDatabase, so DAOs built afterwards get a live handle.
        if(database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public void closeDatabase(){
        if(database != null)
            database.close();
        database = null;
    }
}
