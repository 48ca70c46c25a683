package br.com.cyrorel.sgm.aplicacao.obras.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * Adapter responsável por receber a lista com os materiais da tabela estoque técnico
 * e definí-los em uma ListView.
 * Note que implementa View.OnClickListener do Android. Com isso, ele é capaz de implementar
 * uma rotina para cada botão presente nessa activity, ou seja, quando o usuário clica nele,
 * a ação especificada é realizada.
 */
public class AplicacaoObrasEstoqueTecnicoAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Both lists are static, so every adapter instance shares them. Constructing a new adapter
	 * replaces the material list and resets the checkbox states for all instances. checks must
	 * hold exactly one entry per material, indexed by list position.
	 */
	public static List<EstoqueTecnico> listaMateriaisAdapterAdapter = null;
	public static ArrayList<Boolean> checks = new ArrayList<Boolean>();
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * -1 means no seekbar drag is in progress. Only a drag started through onStartTrackingTouch
	 * sets a row position here.
	 */
	private int positionSeekBar = -1;

	// Fabricante do dispositivo. Em aparelhos Samsung as views são sempre infladas novamente
	// e a quantidade aplicada é atualizada a cada alteração do texto.
	String fabricante;

	public AplicacaoObrasEstoqueTecnicoAdapter(Context context, List<EstoqueTecnico> listaMateriaisAdapter) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		listaMateriaisAdapterAdapter = listaMateriaisAdapter;
		/*
		 * O proposito do ArrayList chamado "checks" é controlar o estado do checkbox.
		 * Por exemplo, um array de 5 posições, todas setadas como sendo "false".
		 */
		if (checks == null)
			checks = new ArrayList<Boolean>();
		// Clearing before refilling keeps checks the same size as the new list. Leftover entries
		// from a previous list would shift rows onto the wrong states.
		checks.clear();

		/*
		 * Quando o adapter é criado, essa lista é preenchida e todas as posições são setadas como false.
		 */
		for (int x = 0; x < listaMateriaisAdapterAdapter.size(); x++) {
			// Every row starts unchecked. getView reads checks.get(position), so the material list
			// must not grow after construction without refilling checks.
			checks.add(x, false);
		}

		fabricante = Build.MANUFACTURER;

	}// Fim AplicacaoObraEstoqueTecnicoAdapter

	@Override
	public int getCount() {
		return listaMateriaisAdapterAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return listaMateriaisAdapterAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

			final EstoqueTecnico itens = listaMateriaisAdapterAdapter.get(position);


			// Em aparelhos Samsung a view é sempre inflada novamente
			if (fabricante.equalsIgnoreCase("Samsung")) {
				// On the manufacturer compared here, a recycled convertView is discarded and a
				// fresh row is inflated every time.
				vi = inflater.inflate(R.layout.materiais_itens_activity, null);
			} else {
				if (convertView == null)
					vi = inflater.inflate(R.layout.materiais_itens_activity, null);
			}

			/*
			 * apresentação dos dados dentro do ListView.
			 */
			TextView textView = (TextView) vi.findViewById(R.id.txtMateriais); // materiais
			textView.setText(itens.getCodigo() + "   " + itens.getDescricao()); // apresenta materiais e sua descrição
			textView = (TextView) vi.findViewById(R.id.txtSaldoVolante);
			// With fractions the balance keeps its decimals with a comma, 2.5 -> "2,5". Otherwise
			// the text is cut at the dot, 12.0 -> "12".
			if (itens.getPermiteFracao().equals("S")) {
				textView.setText("Saldo Disponível: "
						+ String.valueOf(itens.getSaldo())
						.replace(".", ","));
			} else {
				textView.setText("Saldo Disponível: "
						+ String.valueOf(itens.getSaldo()).substring(
						0, String.valueOf(itens.getSaldo()).indexOf(".")));
			}
			textView = (TextView) vi.findViewById(R.id.txtQuantidadeAplicada);
			textView.setVisibility(View.INVISIBLE);
			textView = (TextView) vi.findViewById(R.id.txtDataVencProduto);
			textView.setVisibility(View.INVISIBLE);
			textView = (TextView) vi.findViewById(R.id.txtSerial);
			textView.setText(itens.getSerial() == null ? " " : "SERIAL: "
					+ itens.getSerial());
			textView = (TextView) vi.findViewById(R.id.txtLote);
			textView.setText(itens.getLote() != null ? "LOTE: "
					+ itens.getLote() : " ");

			final EditText editTextQuantidadeAplicada = (EditText) vi.findViewById(R.id.editTextQuantidadeAplicada);
			editTextQuantidadeAplicada
					.setText(String.valueOf(listaMateriaisAdapterAdapter.get(
							position).getQtdeAplicado()));
			editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// The tag carries the row position so afterTextChanged reads the item through the
			// view.
			editTextQuantidadeAplicada.setTag(position);

			// Losing focus validates and stores the typed value. Gaining focus clears a "0" or
			// "0.0" so the user types over it instead of after it.
			editTextQuantidadeAplicada.setOnFocusChangeListener((v, hasFocus) -> {
				if (!hasFocus) {
					updateQuantidadeAplicada(position, editTextQuantidadeAplicada, itens);
				} else {
					editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					if (editTextQuantidadeAplicada.getText().toString().equals("0") || editTextQuantidadeAplicada.getText().toString().equals("0.0")) {
						editTextQuantidadeAplicada.getText().clear();
					}
				}
			});

			editTextQuantidadeAplicada.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only on that manufacturer is each keystroke committed to the model.
					// Elsewhere the value is stored only when focus leaves the field.
					if (fabricante.equalsIgnoreCase("Samsung")) {
						final int position = (Integer) editTextQuantidadeAplicada
								.getTag();
						EstoqueTecnico itens = listaMateriaisAdapterAdapter
								.get(position);
						updateQuantidadeAplicada(position,
								editTextQuantidadeAplicada, itens);
					}

				}
			});

			CheckBox checkBox;
			/* Define as propriedades do Checkbox e o seu estado: checked/unchecked. */
			checkBox = (CheckBox) vi.findViewById(R.id.chkMateriais);
			// adiciona o número de cada iten ao tag
			checkBox.setTag(position);
			checkBox.setOnClickListener(this);
			// State comes from checks rather than the view, because rows may be reused for other
			// positions.
			checkBox.setChecked(checks.get(position));

			Button btnAdicionarQuantidadeAplicada;
			btnAdicionarQuantidadeAplicada = (Button) vi
					.findViewById(R.id.buttonAdicionarQuantidadeAplicada);
			btnAdicionarQuantidadeAplicada.setTag(position);
			btnAdicionarQuantidadeAplicada.setOnClickListener(this);

			Button btnSubtrairQuantidadeAplicada;
			btnSubtrairQuantidadeAplicada = (Button) vi
					.findViewById(R.id.buttonSubtrairQuantidadeAplicada);
			btnSubtrairQuantidadeAplicada.setTag(position);
			btnSubtrairQuantidadeAplicada.setOnClickListener(this);

			/*
			 * Local onde é implementado a IU do SeekBar
			 */
			SeekBar seekBar = (SeekBar) vi.findViewById(R.id.seekBar);
			seekBar.setTag(position);
			// The maximum is the balance cast to int, 7.9 -> 7. The seekbar therefore only stores
			// whole quantities, even for fractional materials.
			seekBar.setMax((int) listaMateriaisAdapterAdapter.get(position)
					.getSaldo()); // define o número máximo do seekbar
			// como (int) saldo.

		// Listener do SeekBar
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private int mProgressAtStartTracking;
			private final int SENSITIVITY = 1;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// Progress changes that arrive without a drag are ignored, such as setProgress at
				// the end of getView. This keeps a redraw from overwriting the stored quantity.
				if (positionSeekBar != -1) {
					listaMateriaisAdapterAdapter.get(positionSeekBar)
							.setQtdeAplicado(progress);
					editTextQuantidadeAplicada
							.setText(String
									.valueOf(listaMateriaisAdapterAdapter.get(
											positionSeekBar)
											.getQtdeAplicado()));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mProgressAtStartTracking = seekBar.getProgress();
				// Records which row is being dragged. Progress events are then written to that
				// row's material.
				positionSeekBar = position;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				positionSeekBar = -1;
			}
		});

		RelativeLayout relativeLayoutAplicados = (RelativeLayout) vi.findViewById(R.id.relativeLayoutAplicados);
		LinearLayout linearLayoutTraco = (LinearLayout) vi.findViewById(R.id.linearLayoutTraco);

		// Checked rows show the quantity controls. Unchecked rows hide them and collapse the
		// applied-quantity block with GONE.
		if (checks.get(position)) {
			seekBar.setVisibility(View.VISIBLE);
			btnAdicionarQuantidadeAplicada.setVisibility(View.VISIBLE);
			btnSubtrairQuantidadeAplicada.setVisibility(View.VISIBLE);
			editTextQuantidadeAplicada.setVisibility(View.VISIBLE);
			linearLayoutTraco.setVisibility(View.VISIBLE);

			if (relativeLayoutAplicados.getVisibility() == View.GONE)
				relativeLayoutAplicados.setVisibility(View.VISIBLE);


			// Material que exige serial começa com quantidade aplicada igual a 1
			if ("S".equals(listaMateriaisAdapterAdapter.get(position).getExigeSerial()) && listaMateriaisAdapterAdapter.get(position).getQtdeAplicado() <= 0) {
				listaMateriaisAdapterAdapter.get(position).setQtdeAplicado(1);
				editTextQuantidadeAplicada.setText("1");
			}
		} else {
			seekBar.setVisibility(View.INVISIBLE);
			btnAdicionarQuantidadeAplicada.setVisibility(View.INVISIBLE);
			btnSubtrairQuantidadeAplicada.setVisibility(View.INVISIBLE);
			editTextQuantidadeAplicada.setVisibility(View.INVISIBLE);
			linearLayoutTraco.setVisibility(View.INVISIBLE);

			if (relativeLayoutAplicados.getVisibility() == View.VISIBLE)
				relativeLayoutAplicados.setVisibility(View.GONE);
		}

		// Progress is truncated to int, so a quantity of 2.75 shows the bar at 2.
		seekBar.setProgress((int) listaMateriaisAdapterAdapter.get(position)
				.getQtdeAplicado());

			// Em aparelhos Samsung, quantidade aplicada zero deixa o campo vazio;
			// nos demais casos o valor é exibido.
			if (fabricante.equalsIgnoreCase("Samsung")
					&& listaMateriaisAdapterAdapter.get(position)
					.getQtdeAplicado() <= 0)
				editTextQuantidadeAplicada.getText().clear();
			else
				editTextQuantidadeAplicada
						.setText(String
								.valueOf(listaMateriaisAdapterAdapter.get(
										position).getQtdeAplicado()));

		// Even and odd positions get alternating background colours.
		if (position % 2 == 0) {
			vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
		} else {
			vi.setBackgroundColor(Color.parseColor("#F3F3F3"));
		}

		return vi;
	}// Fim getView

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.buttonAdicionarQuantidadeAplicada) {
			Integer tag = (Integer) v.getTag();
			adicionarQuantidade(tag);
		} else if (id == R.id.buttonSubtrairQuantidadeAplicada) {
			Integer tagQuantidadeAplicada = (Integer) v.getTag();
			subtrairQuantidade(tagQuantidadeAplicada);
		} else if (id == R.id.chkMateriais) {
			// inverte o estado do checkbox da posição guardada na tag
			Integer posicao = (Integer) v.getTag();
			// Toggles the stored state and redraws. getView then shows or hides the controls for
			// that row.
			Boolean checkStatus = !checks.get(posicao);
			checks.set(posicao, checkStatus);
			notifyDataSetChanged();
		}

	}// Fim onClick

	/**
	 * Decrements the applied quantity by 0.10 for fractional materials and by 1 otherwise, only
	 * while it is above zero. Items with a serial are held at 1.
	 */
	private void subtrairQuantidade(Integer position) {

		EstoqueTecnico itens = listaMateriaisAdapterAdapter.get(position);
		// BigDecimal.valueOf works from the decimal text of the double, so 0.3 - 0.10 gives
		// exactly 0.2.
		BigDecimal qtdeAplicada = BigDecimal.valueOf(itens.getQtdeAplicado());

		if (itens.getSerial() != null && !itens.getSerial().isEmpty()) {
			itens.setQtdeAplicado(1);
		} else {
			if (qtdeAplicada.floatValue() > 0) {

				if ("S"
						.equals(itens.getPermiteFracao()))
					qtdeAplicada = qtdeAplicada.subtract(BigDecimal
							.valueOf(0.10));
				else
					qtdeAplicada = qtdeAplicada.subtract(BigDecimal
							.valueOf(1));
				if (qtdeAplicada.signum() < 0)
					qtdeAplicada = BigDecimal.ZERO;
			}
			itens.setQtdeAplicado(qtdeAplicada.doubleValue());
		}

		notifyDataSetChanged();
	}

	/**
	 * Increments by 0.01 for fractional materials and by 1 otherwise, only while the result stays
	 * within the balance. With balance 5 and 4 applied, one tap gives 5 and further taps change
	 * nothing. Items with a serial are held at 1.
	 */
	private void adicionarQuantidade(Integer position) {

		EstoqueTecnico itens = listaMateriaisAdapterAdapter.get(position);
		BigDecimal qtdeAplicada = BigDecimal.valueOf(itens.getQtdeAplicado());
		Double qtdeAplicadaD = null;

		if (itens.getSerial() != null && !itens.getSerial().isEmpty()) {
			itens.setQtdeAplicado(1);
		} else {
			if (qtdeAplicada.add(BigDecimal.valueOf("S".equals(itens.getPermiteFracao()) ? 0.01 : 1)).doubleValue() <= itens.getSaldo()) {
				if ("S"
						.equals(itens.getPermiteFracao()))
					qtdeAplicada = qtdeAplicada.add(BigDecimal.valueOf(0.01));
				else
					qtdeAplicada = qtdeAplicada.add(BigDecimal.valueOf(1));
			}
			// transforma em uma variavel double, para atribuir o valor em "qtd aplicada"
			qtdeAplicadaD = qtdeAplicada.doubleValue();

			itens.setQtdeAplicado(qtdeAplicadaD);
		}
		notifyDataSetChanged();

	}

	/**
	 * A comma is accepted as the decimal separator, "2,5" -> 2.5. With fractions "N", values in
	 * (0, balance] are stored. With "S", any value up to the balance is stored. Any other flag, or
	 * a value out of range, clears the field and leaves the model unchanged.
	 */
	private void updateQuantidadeAplicada(int position,
										  EditText editTextQuantidadeAplicada, EstoqueTecnico itens) {
		try {
			double qtdAplicada = Double.parseDouble(
					editTextQuantidadeAplicada.getText().toString()
							.replace(",", "."));

			if (!listaMateriaisAdapterAdapter.get(position).getPermiteFracao().equals("N") || qtdAplicada <= 0 || qtdAplicada > itens.getSaldo()) {
				if (!listaMateriaisAdapterAdapter.get(position)
						.getPermiteFracao().equals("S")
						|| qtdAplicada > itens.getSaldo()) {
					editTextQuantidadeAplicada.setText("");
				} else {
					listaMateriaisAdapterAdapter.get(position)
							.setQtdeAplicado(qtdAplicada);
				}
			} else // Não permite fração, é positivo e está dentro do saldo disponível.
				listaMateriaisAdapterAdapter.get(position).setQtdeAplicado(qtdAplicada);
		} catch (NumberFormatException f) {
			// Se a quantidade não for um número, não faz nada
		}
	}

}// Fim AplicacaoObrasEstoqueTecnicoAdapter.java
