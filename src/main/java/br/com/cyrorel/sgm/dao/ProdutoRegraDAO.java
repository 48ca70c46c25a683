/*
 * Stores and reads the products tied to a rule in the SQLite table PRODUTO_REGRA, mapping each row
 * to and from a Produto. The constructor takes the database handle from SgmHelper once, and every
 * method works on that shared handle. excluir clears the whole table and inserir adds one row at a
 * time. The read methods filter by description prefix, product record, rule record or return flag.
 * They walk the cursor from the first row to the last, copy columns by name into Produto objects
 * marked with flag "S", and close the cursor before returning.
 */
package br.com.cyrorel.sgm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.cyrorel.sgm.core.model.Produto;

import java.util.ArrayList;
import java.util.List;

public class ProdutoRegraDAO {
	
	public static final String TABLE_NAME = "PRODUTO_REGRA";

	public static final String TABLE_FIELD_ID = "_ID";
	public static final String TABLE_FIELD_PRO_RECNO = "PRO_RECNO";
	public static final String TABLE_FIELD_PRO_CODIGO = "PRO_CODIGO";
	public static final String TABLE_FIELD_PRO_DESCRICAO = "PRO_DESCRICAO";
	public static final String TABLE_FIELD_UND_RECNO_ESTOQUE = "UND_RECNO_ESTOQUE";
	public static final String TABLE_FIELD_UND_CODIGO = "UND_CODIGO";
	public static final String TABLE_FIELD_PRO_EXIGE_LOTE = "PRO_EXIGE_LOTE";
	public static final String TABLE_FIELD_PRO_EXIGE_COMPLEMENTO = "PRO_EXIGE_COMPLEMENTO";
	public static final String TABLE_FIELD_PRO_PERMITE_FRACIONADO = "PRO_PERMITE_FRACIONADO";
	public static final String TABLE_FIELD_PRO_MATERIAL_PROPRIO = "PRO_MATERIAL_PROPRIO";
	public static final String TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA = "RMP_DEVOLUCAO_OBRIGATORIA";
	public static final String TABLE_FIELD_RMR_RECNO = "RMR_RECNO";

	/**
	 * Every query projects all of these columns, but rows are read with getColumnIndex by name, so
	 * the order here does not affect the mapping; a name left out of this array would make
	 * getColumnIndex return -1 when that column is read.
	 */
	public static final String[] TABLE_COLUMNS_ALL = new String[]{
		TABLE_FIELD_ID,
		TABLE_FIELD_PRO_RECNO,
		TABLE_FIELD_PRO_CODIGO,
		TABLE_FIELD_PRO_DESCRICAO,
		TABLE_FIELD_UND_RECNO_ESTOQUE,
		TABLE_FIELD_UND_CODIGO,
		TABLE_FIELD_PRO_EXIGE_LOTE,
		TABLE_FIELD_PRO_EXIGE_COMPLEMENTO,
		TABLE_FIELD_PRO_PERMITE_FRACIONADO,
		TABLE_FIELD_PRO_MATERIAL_PROPRIO,
		TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA,
		TABLE_FIELD_RMR_RECNO
	};

	/**
	 * _ID is INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so inserir can
	 * leave it out and still gets a new id back. UND_RECNO_ESTOQUE is declared TEXT but is written
	 * and read as an integer, so SQLite stores the number as text and getInt converts it back.
	 */
	public static final String CREATE_TABLE = " CREATE TABLE " + TABLE_NAME + "( "
			+ TABLE_FIELD_ID + " INTEGER PRIMARY KEY, "
			+ TABLE_FIELD_PRO_RECNO + " INTEGER,"
			+ TABLE_FIELD_PRO_CODIGO + " TEXT, "
			+ TABLE_FIELD_PRO_DESCRICAO + " TEXT, "
			+ TABLE_FIELD_UND_RECNO_ESTOQUE + " TEXT, "
			+ TABLE_FIELD_UND_CODIGO + " TEXT, "
			+ TABLE_FIELD_PRO_EXIGE_LOTE + " TEXT, "
			+ TABLE_FIELD_PRO_EXIGE_COMPLEMENTO + " TEXT, "
			+ TABLE_FIELD_PRO_PERMITE_FRACIONADO + " TEXT, "
			+ TABLE_FIELD_PRO_MATERIAL_PROPRIO + " TEXT, "
			+ TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA + " TEXT, "
			+ TABLE_FIELD_RMR_RECNO + " INTEGER "
			+ ");";

	/**
	 * The single database handle shared by all methods, set once in the constructor and never
	 * reassigned.
	 */
	private SQLiteDatabase db;

	/**
	 * No method of this class closes the handle it receives here.
	 */
	public ProdutoRegraDAO(Context context) {
		db = SgmHelper.getDatabase(context);
	}

	// ------------------------------------------------------------------------------------------
	// DELETA TODOS OS ITENS DA TABELA
	// ------------------------------------------------------------------------------------------
	public void excluir() {
		// The count of deleted rows that delete returns is discarded.
		db.delete(TABLE_NAME, null, null);
	}

	// -------------------------------------------------------------------------------------------------------------------
	// LISTA PRODUTOS CUJA DESCRICAO COMECA COM O TEXTO INFORMADO
	// -------------------------------------------------------------------------------------------------------------------
	public List<Produto> listarProdutoRegra( String descricaoProduto )
	{
		final List<Produto> list = new ArrayList<Produto>();

		String[] args = new String[ 1 ];

		// Appending % turns the text into a prefix match: "PARA" becomes "PARA%" and matches
		// "PARAFUSO". An empty string gives "%", which matches every non-null description. A null
		// argument becomes the literal text "null%", and any % or _ in the input also acts as a
		// wildcard. SQLite LIKE ignores ASCII case.
		args[ 0 ] = descricaoProduto + "%";

		// The list comes back sorted by PRO_CODIGO rather than in insertion order.
		Cursor cursor = db.query( TABLE_NAME, TABLE_COLUMNS_ALL, "PRO_DESCRICAO LIKE ?", args, null, null, "PRO_CODIGO" );

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();

		while( !cursor.isAfterLast() )
		{
			// Unlike the other read methods, this one sets neither ProQtdeRetirada nor
			// ProComplementar, so those keep whatever Produto's constructor gives them.
			Produto produto = new Produto();

			produto.setProRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ));
			produto.setProCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ));
			produto.setProDescricao(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ));
			produto.setProExigeComplemento(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ));
			produto.setProExigeLote(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_LOTE ) ));
			produto.setUndCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_UND_CODIGO ) ));
			produto.setIdUnidadeMedida(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_UND_RECNO_ESTOQUE ) ));
			produto.setProPermiteFracionado(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_PERMITE_FRACIONADO ) ));
			produto.setProMaterialProprio(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_MATERIAL_PROPRIO ) ));
			produto.setRmpDevolucaoObrigatoria(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA ) ));
			produto.setRmrRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_RMR_RECNO ) ));
			// Every read method in this class sets this flag to "S" on the objects it builds; the
			// value is not stored in the table.
			produto.setFlagProdutoRegra( "S" );

			list.add(produto);

			cursor.moveToNext();
		}

		// The cursor is closed only after the loop; the list holds the values copied out of it,
		// not the cursor.
		cursor.close();

		return list;
	}


	// -------------------------------------------------------------------------------------------------------------------
	// RETORNA A QUANTIDADE DE PRODUTO PARA UMA DETERMINADA REGRA !
	// -------------------------------------------------------------------------------------------------------------------
	public int retornaQuantidadeDeProdutoPorRegra( int rmbRecno )
	{
		// The rule id is concatenated into the SQL text rather than bound. COUNT(*) always yields
		// exactly one row, so three rows with RMR_RECNO 7 give 3 and no rows give 0.
		String stQuantidade = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + TABLE_FIELD_RMR_RECNO + " = " + rmbRecno + " ; ";

		Cursor c = db.rawQuery( stQuantidade, null );

		int quantidade = 0;

		// The finally block closes the cursor even if reading the count throws; quantidade stays 0
		// when no row is read.
		if( c != null ) {
			try
			{
				if( c.moveToFirst() )
				{
					quantidade = c.getInt( 0 );
				}
			}
			finally {
				c.close();
			}
		}

		return quantidade;
	}

	// -------------------------------------------------------------------------------------------------------------------
	// PESQUISA UM PRODUTO DENTRO DE UMA REGRA
	// -------------------------------------------------------------------------------------------------------------------
	public Produto pesquisarProdutoRegra( int pro_recno, int rmb_recno )
	{
		// The object is created before the query, so when no row matches, the caller gets a
		// Produto holding only its constructor defaults instead of null.
		Produto produto = new Produto();

		String[] args = new String[ 2 ];

		args[ 0 ] = String.valueOf( pro_recno );
		args[ 1 ] = String.valueOf( rmb_recno );

		Cursor cursor = db.query( TABLE_NAME, TABLE_COLUMNS_ALL, "PRO_RECNO = ? AND RMR_RECNO = ?", args, null, null, null );

		cursor.moveToFirst();

		// Each matching row overwrites the same object, so if the product and rule pair appears
		// more than once, the last row read wins; the table itself does not enforce uniqueness.
		while( !cursor.isAfterLast() ) {
			produto.setProRecno( cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ) );
			produto.setProCodigo( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ) );
			produto.setProDescricao( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ) );
			produto.setIdUnidadeMedida( cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_UND_RECNO_ESTOQUE ) ) );
			produto.setUndCodigo( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_UND_CODIGO ) ) );
			produto.setProExigeLote( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_LOTE ) ) );
			produto.setProExigeComplemento( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ) );
			// The withdrawn quantity starts at 0 here, while listarProduto and
			// listarProdutoDevolucaoObrigatoria start it at 1.
			produto.setProQtdeRetirada( 0 );
			// ProComplementar is filled from PRO_EXIGE_COMPLEMENTO, the same column read just
			// above, whereas the list methods set it to a single space.
			produto.setProComplementar( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ) );
			produto.setProPermiteFracionado( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_PERMITE_FRACIONADO ) ) );
			produto.setProMaterialProprio( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_MATERIAL_PROPRIO ) ) );
			produto.setRmpDevolucaoObrigatoria( cursor.getString( cursor.getColumnIndex( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA ) ) );
			produto.setRmrRecno( cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_RMR_RECNO ) ) );
			produto.setFlagProdutoRegra( "S" );

			cursor.moveToNext();
		}

		cursor.close();

		return produto;
	}
	
	// -------------------------------------------------------------------------------------------------------------------
	// PESQUISA UM PRODUTO PELO RECNO
	// -------------------------------------------------------------------------------------------------------------------
	public Produto pesquisarProduto( int pro_recno )
	{
		// Same mapping as pesquisarProdutoRegra but filtered only by product record. When the
		// product belongs to several rules, the result carries the RMR_RECNO of whichever matching
		// row the cursor reads last; when none match, it is a default Produto.
		Produto produto = new Produto();

		String[] args = new String[ 1 ];

		args[ 0 ] = String.valueOf( pro_recno );

		Cursor cursor = db.query( TABLE_NAME, TABLE_COLUMNS_ALL, "PRO_RECNO = ? ", args, null, null, null );

		cursor.moveToFirst();

		while( !cursor.isAfterLast() )
		{
			produto.setProRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ));
			produto.setProCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ));
			produto.setProDescricao(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ));
			produto.setIdUnidadeMedida(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_UND_RECNO_ESTOQUE ) ));
			produto.setUndCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_UND_CODIGO ) ));
			produto.setProExigeLote(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_LOTE ) ));
			produto.setProExigeComplemento(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ));
			produto.setProQtdeRetirada( 0 );
			produto.setProComplementar(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ));
			produto.setProPermiteFracionado(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_PERMITE_FRACIONADO ) ));
			produto.setProMaterialProprio(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_MATERIAL_PROPRIO ) ));
			produto.setRmpDevolucaoObrigatoria(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA ) ));
			produto.setRmrRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_RMR_RECNO ) ));
			produto.setFlagProdutoRegra( "S" );

			cursor.moveToNext();
		}

		cursor.close();

		return produto;
	}


	// ------------------------------------------------------------------------------------------
	// LISTAR PRODUTOS CONFORME UMA REGRA ESPECIFICADA !
	// ------------------------------------------------------------------------------------------
	public List<Produto> listarProduto( int regra )
	{
		List<Produto> list = new ArrayList<Produto>();

		String[] args = new String[ 1 ];

		args[ 0 ] = String.valueOf( regra );

		// There is no ORDER BY, so rows arrive in whatever order SQLite returns them.
		Cursor cursor = db.query( TABLE_NAME, TABLE_COLUMNS_ALL, "RMR_RECNO = ?", args, null, null, null );

		cursor.moveToFirst();

		while( !cursor.isAfterLast() ){
			Produto produto = new Produto();

			produto.setProRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ));
			produto.setProCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ));
			produto.setProDescricao(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ));
			produto.setIdUnidadeMedida(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_UND_RECNO_ESTOQUE ) ));
			produto.setUndCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_UND_CODIGO ) ));
			produto.setProExigeLote(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_LOTE ) ));
			produto.setProExigeComplemento(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ));
			// Each listed product starts with a withdrawn quantity of 1 and a one-space complement
			// instead of the stored PRO_EXIGE_COMPLEMENTO value.
			produto.setProQtdeRetirada( 1 );
			produto.setProComplementar( " " );
			produto.setProPermiteFracionado(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_PERMITE_FRACIONADO ) ));
			produto.setProMaterialProprio(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_MATERIAL_PROPRIO ) ));
			produto.setRmpDevolucaoObrigatoria(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA ) ));
			produto.setRmrRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_RMR_RECNO ) ));
			produto.setFlagProdutoRegra( "S" );

			list.add(produto);

			cursor.moveToNext();
		}

		cursor.close();

		return list;
	}

	// ------------------------------------------------------------------------------------------
	// INSERE PRODUTO REGRA !
	// ------------------------------------------------------------------------------------------
	public long inserir(Produto produto) {
		// _ID is not put, so SQLite assigns the next rowid. ProQtdeRetirada, ProComplementar and
		// the "S" flag are not stored here; the read methods set them again.
		ContentValues values = new ContentValues();

		values.put( TABLE_FIELD_PRO_RECNO, produto.getProRecno() );
		values.put( TABLE_FIELD_PRO_CODIGO, produto.getProCodigo() );
		values.put( TABLE_FIELD_PRO_DESCRICAO, produto.getProDescricao() );
		values.put( TABLE_FIELD_UND_RECNO_ESTOQUE, produto.getIdUnidadeMedida() );
		values.put( TABLE_FIELD_UND_CODIGO, produto.getUndCodigo() );
		values.put( TABLE_FIELD_PRO_EXIGE_LOTE, produto.getProExigeLote() );
		values.put( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO, produto.getProExigeComplemento() );
		values.put( TABLE_FIELD_PRO_PERMITE_FRACIONADO, produto.getProPermiteFracionado() );
		values.put( TABLE_FIELD_PRO_MATERIAL_PROPRIO, produto.getProMaterialProprio() );
		values.put( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA, produto.getRmpDevolucaoObrigatoria() );
		values.put( TABLE_FIELD_RMR_RECNO, produto.getRmrRecno() );

		// Returns the new row id, or -1 when SQLite reports an error; insert does not throw in
		// that case.
		return db.insert( TABLE_NAME, null, values );
	}

	// --------------------------------------------------------------------------------------------
	// LISTA PRODUTOS DA REGRA FILTRANDO PELA FLAG DE DEVOLUCAO OBRIGATORIA
	// --------------------------------------------------------------------------------------------

	public List<Produto> listarProdutoDevolucaoObrigatoria( int regra, String flag )
	{
		List<Produto> list = new ArrayList<Produto>();

		String[] args = new String[2];

		args[ 0 ] = String.valueOf( regra );
		// The flag is bound as text and compared with = against a TEXT column, which in SQLite is
		// case-sensitive, so it must match the stored value exactly.
		args[ 1 ] = flag;

		Cursor cursor = db.query( TABLE_NAME, TABLE_COLUMNS_ALL,
				TABLE_FIELD_RMR_RECNO + " = ? AND " + TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA + " = ?",
				args, null, null, null);

		cursor.moveToFirst();

		while( !cursor.isAfterLast() ){
			Produto produto = new Produto();

			produto.setProRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_PRO_RECNO ) ));
			produto.setProCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_CODIGO ) ));
			produto.setProDescricao(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_DESCRICAO ) ));
			produto.setIdUnidadeMedida(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_UND_RECNO_ESTOQUE ) ));
			produto.setUndCodigo(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_UND_CODIGO ) ));
			produto.setProExigeLote(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_LOTE ) ));
			produto.setProExigeComplemento(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_EXIGE_COMPLEMENTO ) ));
			// Same starting values as listarProduto: quantity 1 and a one-space complement.
			produto.setProQtdeRetirada( 1 );
			produto.setProComplementar( " " );
			produto.setProPermiteFracionado(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_PERMITE_FRACIONADO ) ));
			produto.setProMaterialProprio(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_PRO_MATERIAL_PROPRIO ) ));
			produto.setRmpDevolucaoObrigatoria(cursor.getString( cursor.getColumnIndex( TABLE_FIELD_RMP_DEVOLUCAO_OBRIGATORIA ) ));
			produto.setRmrRecno(cursor.getInt( cursor.getColumnIndex( TABLE_FIELD_RMR_RECNO ) ));
			produto.setFlagProdutoRegra( "S" );

			list.add(produto);

			cursor.moveToNext();
		}

		cursor.close();

		return list;

	}
}
