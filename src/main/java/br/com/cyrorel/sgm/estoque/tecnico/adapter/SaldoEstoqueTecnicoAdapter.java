/*
 * Turns a list of EstoqueTecnico items into list rows. getCount and getItem read the list passed
 * to the constructor, and getView builds each row by inflating the layout and filling its text
 * fields from one item. Row colors come from two separate checks. A due date less than seven days
 * away turns every text red. A serial day count can replace the alternating zebra background with
 * a warning color.
 */
package br.com.cyrorel.sgm.estoque.tecnico.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SaldoEstoqueTecnicoAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference from the constructor. getCount treats null as empty, but getItem and
     * getView index it directly, so every position they get must be below its size.
     */
    private List<EstoqueTecnico> listaSaldo;
    /**
     * Only the length is read: position % 2 picks the zebra background, so position 3 gives 1 and
     * the second color.
     */
    private int[] colors = new int[] {0, 1};
    
	public SaldoEstoqueTecnicoAdapter(Context context, List<EstoqueTecnico> listaSaldo) {
        this.context = context;
        this.listaSaldo = listaSaldo;
    }
	
	@Override
	public int getCount() {
		return listaSaldo == null ? 0 : listaSaldo.size();
	}

	@Override
	public Object getItem(int position) {
		return listaSaldo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each row starts
		// from the layout's own text and colors.
		EstoqueTecnico _item = listaSaldo.get(position);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.saldo_volante_itens_activity, null);
        
        TextView titulo = (TextView) itemView.findViewById(R.id.txtCodigoItensVolante);
        titulo.setText(_item.getCodigo());
        TextView descricao = (TextView) itemView.findViewById(R.id.txtMaterialItensVolante);
        descricao.setText(_item.getDescricao());
        
        TextView qtde = (TextView) itemView.findViewById(R.id.txtQtdeItensVolante);
        qtde.setText(String.valueOf(_item.getSaldo()));
        
        TextView serial = (TextView) itemView.findViewById(R.id.txtSerialItensVolante);
        serial.setText(_item.getSerial() == null ? " " : "Serial: " + _item.getSerial());
		
        
        TextView idClassificacao = (TextView) itemView.findViewById(R.id.txtSaldoVolanteClassificacao);
        // Only ids 4, 8 and 2 get a label; any other id keeps whatever text the layout defines.
        if (_item.getIdClassificacao() == 4l) //Retirada
        	idClassificacao.setText("Retirada");
        else if (_item.getIdClassificacao() == 8l) //material do cliente
        	idClassificacao.setText("Material do Cliente");
        else if (_item.getIdClassificacao() == 2l) //usado
        	idClassificacao.setText("Usado");
        
        TextView lote = (TextView) itemView.findViewById(R.id.txtSaldoVolanteLote);
        lote.setText(_item.getLote() == null ? " " : "Lote: " + _item.getLote());
        
        TextView dataVencimento = (TextView) itemView.findViewById(R.id.txtDataVencimentoProduto);
    
        // Whole calendar days are compared, not instants. Formatting now as dd/MM/yyyy and parsing
        // it back drops the time of day, so inicio becomes midnight today. The due date string
        // must use the same pattern.
        if(_item.getDataVencimento() != null){
        	final Calendar c = Calendar.getInstance();

        	String dataAtual = new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());

        	SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");

        	Calendar inicio = Calendar.getInstance();
        	Calendar fim = Calendar.getInstance();

        	try
        	{
        	  inicio.setTime(formatador.parse(dataAtual));
        	  fim.setTime(formatador.parse(_item.getDataVencimento()));
        	}
        	catch (ParseException e){  }

        	int quantidadeDiasVencidos = daysBetween(inicio.getTimeInMillis(), fim.getTimeInMillis());	
        	
        	String vencimento = "<b>Vencimento: </b>"+_item.getDataVencimento();
        	
        	// Red covers overdue dates (negative counts), today and the next six days. With today
        	// as day 0, a due date 5 days ahead gives 5 and is red, and one 7 days ahead gives 7
        	// and stays black.
        	if(quantidadeDiasVencidos < 7){
        		dataVencimento.setTextColor(Color.RED);
        		dataVencimento.setText(Html.fromHtml(vencimento));
        		
        		titulo.setTextColor(Color.RED);
        		descricao.setTextColor(Color.RED);
        		qtde.setTextColor(Color.RED);
        		serial.setTextColor(Color.RED);
        		idClassificacao.setTextColor(Color.RED);
        		lote.setTextColor(Color.RED);
        		
        	}else{
        		dataVencimento.setTextColor(Color.BLACK);
        		dataVencimento.setText(Html.fromHtml(vencimento));
  
        		titulo.setTextColor(Color.BLACK);
        		descricao.setTextColor(Color.BLACK);
        		qtde.setTextColor(Color.BLACK);
        		serial.setTextColor(Color.BLACK);
        		idClassificacao.setTextColor(Color.BLACK);
        		lote.setTextColor(Color.BLACK);
        		
        	}
        	
        }else{
        	dataVencimento.setTextColor(Color.BLACK);
      		
      		titulo.setTextColor(Color.BLACK);
      		descricao.setTextColor(Color.BLACK);
      		qtde.setTextColor(Color.BLACK);
      		serial.setTextColor(Color.BLACK);
      		idClassificacao.setTextColor(Color.BLACK);
      		lote.setTextColor(Color.BLACK);
        	
        	dataVencimento.setText(" ");
        	
        }
        
        if( _item.getQuantidadeDiasVencimentoSerial() != null){
        	// setText replaces the due date text set above, so a serial day count is shown instead
        	// of it and keeps the color already chosen. The leading newline puts it under a blank
        	// first line.
        	dataVencimento.setText("\nQtde Dias Para Vencimento: "+ _item.getQuantidadeDiasVencimentoSerial());
        }
        
        if(position % colors.length == 0){
        	itemView.setBackgroundColor(context.getResources().getColor(R.color.zebrado_cor_1));
        }else{
        	itemView.setBackgroundColor(context.getResources().getColor(R.color.zebrado_cor_2));
        }	
        // Runs after the zebra choice so that it can override it. A count from 1 to 7 gives
        // amarelo_claro and 0 gives rosa_claro, while negative counts and counts above 7 keep the
        // zebra color.
        if(_item.getQuantidadeDiasVencimentoSerial() != null){
        	if((_item.getQuantidadeDiasVencimentoSerial() > 0) && (_item.getQuantidadeDiasVencimentoSerial() <= 7))
        		itemView.setBackgroundColor(context.getResources().getColor(R.color.amarelo_claro));//MATERIAIS COM TAG ENTRE 1 a 7 DIAS
        	if(_item.getQuantidadeDiasVencimentoSerial() == 0)
        		itemView.setBackgroundColor(context.getResources().getColor(R.color.rosa_claro));//MATERIAIS COM TAG VENCIDO
        }
        return itemView;
	}
	
	/**
	 * Whole days from day1 to day2, positive when day2 is later; getView passes today's midnight
	 * as day1 and the due date as day2.
	 */
	private int daysBetween(long day1,long day2){  
		 // 86,400,000 ms per day fits in an int. Rounding to the nearest day absorbs a
		 // daylight-saving hour, so 23 or 25 hours gives 1 and minus 23 hours gives -1.
		 return (int) Math.round((day2-day1)/(double)(1000*60*60*24));  
		}
}
