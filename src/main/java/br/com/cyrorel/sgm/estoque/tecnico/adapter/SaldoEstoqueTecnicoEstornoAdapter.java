/*
 * Turns a list of EstoqueTecnicoEstorno records into list rows, each showing a material with its
 * reversal date, reason, service, document and lot. getCount and getItem read the constructor's
 * list, and getView inflates a row and fills every field with a bold HTML label followed by the
 * value. A due date less than seven days away turns the main texts red, and even and odd rows get
 * different backgrounds.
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
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnicoEstorno;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SaldoEstoqueTecnicoEstornoAdapter extends BaseAdapter{

	private Context context;
    /**
     * Kept by reference. getCount treats null as empty, while getItem and getView index it
     * directly, so positions must be below its size.
     */
    private List<EstoqueTecnicoEstorno> listaEstoqueTecnicoEstorno;
    /**
     * Only the length is read: position % 2 sends even rows to the first hex color and odd rows to
     * the second.
     */
    private int[] colors = new int[] {0, 1};
    
    public SaldoEstoqueTecnicoEstornoAdapter(Context context, List<EstoqueTecnicoEstorno> listaEstoqueTecnicoEstorno) {
        this.context = context;
        this.listaEstoqueTecnicoEstorno = listaEstoqueTecnicoEstorno;
    }
    
	@Override
	public int getCount() {
		return listaEstoqueTecnicoEstorno == null ? 0 : listaEstoqueTecnicoEstorno.size();
	}

	@Override
	public Object getItem(int position) {
		return listaEstoqueTecnicoEstorno.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EstoqueTecnicoEstorno _item = listaEstoqueTecnicoEstorno.get(position);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so any color not set below stays at the layout's
        // default.
        View itemView = inflater.inflate(R.layout.saldo_volante_estorno_itens_activity, null);
        
        TextView titulo = (TextView) itemView.findViewById(R.id.txtCodigoItensVolanteEstorno);
        titulo.setText(_item.getCodigo());
        
        TextView dataEstorno = (TextView) itemView.findViewById(R.id.txtDataEstorno);
        // For date, reason, service, serial and document code, a null value still shows the bold
        // label, with nothing after it.
        dataEstorno.setText( _item.getDataEstorno() != null ? Html.fromHtml("<b>Data Estorno: </b>"+_item.getDataEstorno()) : Html.fromHtml("<b>Data Estorno: </b>") );
        
        TextView motivo = (TextView) itemView.findViewById(R.id.txtMotivo);
        motivo.setText( _item.getMotivo() != null ? Html.fromHtml("<b>Motivo: </b>"+_item.getMotivo()) : Html.fromHtml("<b>Motivo: </b>") );
      
        TextView atividade = (TextView) itemView.findViewById(R.id.txtServicoAtividade);
        atividade.setText( _item.getNumeroServico() != null ? Html.fromHtml("<b>Serviço Atividade: </b>"+_item.getNumeroServico()) : Html.fromHtml("<b>Serviço Atividade: </b>")  );
        
        TextView descricao = (TextView) itemView.findViewById(R.id.txtMaterialItensVolanteEstorno);
        descricao.setText(_item.getDescricao());
        
        TextView qtde = (TextView) itemView.findViewById(R.id.txtQtdeItensVolanteEstorno);
        qtde.setText(String.valueOf(_item.getSaldo()));
        
        TextView serial = (TextView) itemView.findViewById(R.id.txtSerialItensVolanteEstorno);
        serial.setText( _item.getSerial() != null ?Html.fromHtml("<b>Serial: </b>"+_item.getSerial()) : Html.fromHtml("<b>Serial: </b>")  );
        
        TextView idClassificacao = (TextView) itemView.findViewById(R.id.txtSaldoVolanteClassificacaoEstorno);
        // Classification and document type are concatenated without a null check, so a null value
        // shows as the text null after the label.
        idClassificacao.setText( Html.fromHtml("<b>Classificação: </b>"+_item.getClassificacao())  );
        
        TextView lote = (TextView) itemView.findViewById(R.id.txtSaldoVolanteLoteEstorno);
        // Unlike the other optional fields, a null lot shows a single space and no label.
        lote.setText( _item.getLote() == null ? Html.fromHtml(" ") : Html.fromHtml( "<b>Lote: </b> "+_item.getLote()) );
        
        TextView tipoDoc = (TextView) itemView.findViewById(R.id.txtSaldoVolanteTipoDocEstorno);
        tipoDoc.setText( Html.fromHtml("<b>Documento: </b>"+_item.getTipoDocumento())  );
    
        TextView codigoDocOrigem = (TextView) itemView.findViewById(R.id.txtCodigoDocOrigemVolanteEstorno);
        codigoDocOrigem.setText( _item.getCodigoDocumento() != null ?Html.fromHtml("<b>Cód. Doc.: </b>"+_item.getCodigoDocumento()) :Html.fromHtml("<b>Cód. Doc.: </b>") );
    
        TextView dataVencimento = (TextView) itemView.findViewById(R.id.txtSaldoVolanteDataVencimentoEstorno);
        
        // Compares whole calendar days. Today is formatted as dd/MM/yyyy and parsed back to get
        // midnight, and the due date must follow the same pattern.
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
        	
        	String vencimento = "<b>VENCIMENTO: </b>"+_item.getDataVencimento();
        	
        	// Overdue dates, today and the next six days are red. A due date 6 days ahead gives 6
        	// and is red, one 7 days ahead gives 7 and is black.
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
        	
        	// No colors are set on this path, so the texts keep the freshly inflated layout's
        	// colors.
        	dataVencimento.setText(" ");
        	
        }
	
        // The hex strings are parsed again on every call; this adapter has no serial-day override,
        // so this zebra choice is final.
        if(position % colors.length == 0){
        	itemView.setBackgroundColor(Color.parseColor("#C4E0FF"));
        }else{
        	itemView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }	
        return itemView;
	}
	
	/**
	 * Whole days from day1 to day2, positive when day2 is later; getView passes today's midnight
	 * first and the due date second.
	 */
	private int daysBetween(long day1,long day2){  
	 // 86,400,000 ms per day fits in an int. The result is rounded to the nearest whole day, so an
	 // hour gained or lost to daylight saving between two midnights does not change the count.
	 return (int) Math.round((day2-day1)/(double)(1000*60*60*24));  
	}
	
}
