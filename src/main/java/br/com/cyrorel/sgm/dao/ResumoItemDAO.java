/*
 * Saves and reads per-item summary rows in the SQLite table RESUMO_ITEM and copies a subset of the
 * same fields into RESUMO_ITEM_BKP. The constructor takes the database handle from SgmHelper, and
 * every method shares it. inserir and inserirBKP map a ResumoItem to ContentValues for the main
 * and the backup table. listarResumoItem reads back the rows matching one USU_RECNO and one
 * APV_RECNO. getQuantidadeTotalProduto sums the applied quantity for one APV_RECNO.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.ResumoItem;

import java.util.ArrayList;
import java.util.List;

public class ResumoItemDAO {

	public static final String TABLE_NAME = "RESUMO_ITEM";

	public static final String TABLE_FIELD_APP_RECNO = "APP_RECNO";
	public static final String TABLE_FIELD_APV_RECNO = "APV_RECNO";
	public static final String TABLE_FIELD_PRO_RECNO = "PRO_RECNO";
	public static final String TABLE_FIELD_LOT_RECNO = "LOT_RECNO";
	public static final String TABLE_FIELD_PRO_QTDE_APLICADO = "PRO_QTDE_APLICADO";
	public static final String TABLE_FIELD_PRO_LOTE = "PRO_LOTE";
	public static final String TABLE_FIELD_MEV_COMPLEMENTAR = "MEV_COMPLEMENTAR";
	public static final String TABLE_FIELD_USU_RECNO = "USU_RECNO";
	public static final String TABLE_FIELD_CLM_RECNO = "CLM_RECNO";
	public static final String TABLE_FIELD_PRO_CODIGO = "PRO_CODIGO";
	public static final String TABLE_FIELD_PRO_DESCRICAO = "PRO_DESCRICAO";
	public static final String TABLE_FIELD_PRO_QTD_INTEGRADO = "PRO_QTD_INTEGRADO";

	public static final String[] TABLE_COLUMNS_ALL = new String[]{
			TABLE_FIELD_APP_RECNO,
			TABLE_FIELD_APV_RECNO,
			TABLE_FIELD_PRO_RECNO,
			TABLE_FIELD_PRO_QTDE_APLICADO,
			TABLE_FIELD_PRO_LOTE,
			TABLE_FIELD_MEV_COMPLEMENTAR,
			TABLE_FIELD_USU_RECNO,
			TABLE_FIELD_CLM_RECNO,
			TABLE_FIELD_PRO_CODIGO,
			TABLE_FIELD_PRO_DESCRICAO,
			TABLE_FIELD_LOT_RECNO,
			TABLE_FIELD_PRO_QTD_INTEGRADO
	};

	/**
	 * Lists exactly the columns of RESUMO_ITEM_BKP, leaving out the main table's LOT_RECNO,
	 * PRO_CODIGO and PRO_DESCRICAO.
	 */
	public static final String[] TABLE_COLUMNS_ALL_BKP = new String[]{
			TABLE_FIELD_APP_RECNO,
			TABLE_FIELD_APV_RECNO,
			TABLE_FIELD_PRO_RECNO,
			TABLE_FIELD_PRO_QTDE_APLICADO,
			TABLE_FIELD_PRO_LOTE,
			TABLE_FIELD_MEV_COMPLEMENTAR,
			TABLE_FIELD_USU_RECNO,
			TABLE_FIELD_CLM_RECNO,
			TABLE_FIELD_PRO_QTD_INTEGRADO
	};

	/**
	 * There is no primary key or unique constraint, so inserting the same item twice yields two
	 * rows, and both are counted in getQuantidadeTotalProduto.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
			+ TABLE_FIELD_APP_RECNO + " INTEGER, "
			+ TABLE_FIELD_APV_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_RECNO + " INTEGER, "
			+ TABLE_FIELD_LOT_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_QTDE_APLICADO + " NUMERIC, "
			+ TABLE_FIELD_PRO_LOTE + " TEXT, "
			+ "   " + TABLE_FIELD_MEV_COMPLEMENTAR + " TEXT, "
			+ "   " + TABLE_FIELD_PRO_CODIGO + " TEXT, "
			+ "   " + TABLE_FIELD_PRO_DESCRICAO + " TEXT, "
			+ "   " + TABLE_FIELD_USU_RECNO + " INTEGER, "
			+ TABLE_FIELD_CLM_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_QTD_INTEGRADO + " NUMERIC"
			+ ");";

	/**
	 * The table name is written as a literal here and again in inserirBKP, so both must stay
	 * identical.
	 */
	public static final String CREATE_TABLE_BKP = " CREATE TABLE RESUMO_ITEM_BKP ( "
			+ TABLE_FIELD_APP_RECNO + " INTEGER, "
			+ TABLE_FIELD_APV_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_QTDE_APLICADO + " NUMERIC, "
			+ TABLE_FIELD_PRO_LOTE + " TEXT, "
			+ "   " + TABLE_FIELD_MEV_COMPLEMENTAR + " TEXT, "
			+ "   " + TABLE_FIELD_USU_RECNO + " INTEGER, "
			+ TABLE_FIELD_CLM_RECNO + " INTEGER, "
			+ TABLE_FIELD_PRO_QTD_INTEGRADO + " NUMERIC"
			+ ");";

	private SQLiteDatabase db;

	public ResumoItemDAO(Context context) {
		db = SgmHelper.getDatabase(context);
	}

	public long inserir(ResumoItem item) {
		final ContentValues values = new ContentValues();

		values.put( TABLE_FIELD_APP_RECNO, item.getAppRecno() );
		values.put( TABLE_FIELD_APV_RECNO, item.getApvRecno() );
		values.put( TABLE_FIELD_PRO_RECNO, item.getProRecno() );
		values.put( TABLE_FIELD_LOT_RECNO, item.getLotRecno() );
		values.put( TABLE_FIELD_PRO_QTDE_APLICADO, item.getProQtdeAplicado() );
		values.put( TABLE_FIELD_PRO_LOTE, item.getProLote() );
		values.put( TABLE_FIELD_MEV_COMPLEMENTAR, item.getMevComplementar() );
		values.put( TABLE_FIELD_USU_RECNO, item.getUsuRecno() );
		values.put( TABLE_FIELD_CLM_RECNO, item.getClmRecno() );
		values.put( TABLE_FIELD_PRO_CODIGO, item.getPro_codigo() );
		values.put( TABLE_FIELD_PRO_DESCRICAO, item.getPro_descricao() );
		values.put( TABLE_FIELD_PRO_QTD_INTEGRADO, item.getProQtdeIntegrado() );

		return db.insert( TABLE_NAME, null, values );
	}

	/**
	 * Only columns that exist in RESUMO_ITEM_BKP are put; adding LOT_RECNO, the code or the
	 * description here would make insert fail and return -1.
	 */
	public long inserirBKP(ResumoItem item) {
		final ContentValues values = new ContentValues();

		values.put( TABLE_FIELD_APP_RECNO, item.getAppRecno() );
		values.put( TABLE_FIELD_APV_RECNO, item.getApvRecno() );
		values.put( TABLE_FIELD_PRO_RECNO, item.getProRecno() );
		values.put( TABLE_FIELD_PRO_QTDE_APLICADO, item.getProQtdeAplicado() );
		values.put( TABLE_FIELD_PRO_LOTE, item.getProLote() );
		values.put( TABLE_FIELD_MEV_COMPLEMENTAR, item.getMevComplementar() );
		values.put( TABLE_FIELD_USU_RECNO, item.getUsuRecno() );
		values.put( TABLE_FIELD_CLM_RECNO, item.getClmRecno() );
		values.put( TABLE_FIELD_PRO_QTD_INTEGRADO, item.getProQtdeIntegrado() );

		return db.insert( "RESUMO_ITEM_BKP", null, values );
	}

	public List<ResumoItem> listarResumoItem( String user, String cod_venda )
	{
		final List<ResumoItem> list = new ArrayList<>();

		String[] args = new String[ 2 ];

		// Both ids arrive as strings and are bound as text. Because USU_RECNO and APV_RECNO have
		// INTEGER affinity, SQLite converts the bound text before comparing, so "12" matches a
		// stored 12.
		args[ 0 ] = user;
		args[ 1 ] = cod_venda;

		Cursor c =
			db.query( TABLE_NAME, TABLE_COLUMNS_ALL, "USU_RECNO = ? AND APV_RECNO  = ? ",
					args, null, null, null );

		// On an empty result the loop is skipped and an empty list is returned.
		c.moveToFirst();

		while( !c.isAfterLast() )
		{
			ResumoItem item = new ResumoItem();

			item.setAppRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_APP_RECNO ) ) );
			item.setApvRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_APV_RECNO ) ) );
			item.setProRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ) );
			item.setLotRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_LOT_RECNO ) ) );
			// getDouble keeps fractional quantities from the NUMERIC columns, such as 0.5.
			item.setProQtdeAplicado( c.getDouble( c.getColumnIndex( TABLE_FIELD_PRO_QTDE_APLICADO ) ) );
			item.setProLote( c.getString( c.getColumnIndex( TABLE_FIELD_PRO_LOTE ) ) );
			item.setMevComplementar( c.getString( c.getColumnIndex( TABLE_FIELD_MEV_COMPLEMENTAR ) ) );
			item.setUsuRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_USU_RECNO ) ) );
			item.setClmRecno( c.getInt( c.getColumnIndex( TABLE_FIELD_CLM_RECNO ) ) );
			item.setPro_codigo( c.getString( c.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ) );
			item.setPro_descricao( c.getString( c.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ) );
			item.setProQtdeIntegrado( c.getDouble( c.getColumnIndex( TABLE_FIELD_PRO_QTD_INTEGRADO ) ) );

			list.add( item );

			c.moveToNext();
		}

		c.close();

		return list;
	}

	public double getQuantidadeTotalProduto( int apvRecno ) {

		// TOTAL returns 0.0 rather than NULL when no row matches, and ROUND keeps two decimals:
		// two rows of 0.333 sum to 0.666, which is returned as 0.67.
		String sql =
				"SELECT ROUND(TOTAL(PRO_QTDE_APLICADO),2) TOTAL FROM RESUMO_ITEM WHERE " +
						TABLE_FIELD_APV_RECNO + " = " + apvRecno;

		Cursor c = db.rawQuery( sql, null );

		c.moveToFirst();

		double quantidadeTotalProduto = 0;

		// An aggregate without GROUP BY returns exactly one row, so this loop runs once and reads
		// the alias TOTAL by name.
		while( !c.isAfterLast() )
		{
			quantidadeTotalProduto = c.getDouble( c.getColumnIndex( "TOTAL" ) );

			c.moveToNext();
		}

		c.close();

		return quantidadeTotalProduto;
	}
}
