package br.com.cyrorel.sgm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the dao tests share: a fresh SgmDatabase.db for each test, and reading it back. */
public abstract class BancoLocal {

    protected Context ctx;

    @Before
    public void bancoNovo() throws Exception {
        // SgmHelper keeps its helper and open database in statics: a new test starts as a new process.
        for (String estatico : new String[]{"helper", "database"}) {
            Field f = SgmHelper.class.getDeclaredField(estatico);
            f.setAccessible(true);
            f.set(null, null);
        }
        ctx = RuntimeEnvironment.getApplication();
        ctx.deleteDatabase("SgmDatabase.db");
    }

    /** The first column of each row the query gives, as text. */
    protected List<String> ler(String sql) {
        List<String> valores = new ArrayList<>();
        try (Cursor c = SgmHelper.getDatabase(ctx).rawQuery(sql, null)) {
            while (c.moveToNext()) valores.add(c.getString(0));
        }
        return valores;
    }

    protected List<String> colunas(SQLiteDatabase db, String tabela) {
        List<String> nomes = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + tabela + ")", null)) {
            while (c.moveToNext()) nomes.add(c.getString(c.getColumnIndex("name")));
        }
        return nomes;
    }
}
