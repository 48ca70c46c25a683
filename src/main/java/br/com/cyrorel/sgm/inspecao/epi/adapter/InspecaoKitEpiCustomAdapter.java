/*
 * Binds each kit-inspection product DTO to a list row. In each row the user sets the EPI situation
 * with a three-state switch. For rows in REPOR, the user also sets a replenishment quantity
 * through a seek bar, plus/minus buttons and a numeric field, and can pick a size from an optional
 * spinner. The constructor normalizes every DTO's situation and selecionadoPeloUsuario flag before
 * any row is drawn. getView reads the DTO and registers listeners that write edits back into it.
 * adicionarQuantidade and subtrairQuantidade change quantidadeRepor by one and call
 * notifyDataSetChanged, which binds the rows through getView again.
 */
package br.com.cyrorel.sgm.inspecao.epi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.enums.SimNaoEnum;
import br.com.cyrorel.sgm.helper.ThreeStateSwitch;
import br.com.cyrorel.sgm.inspecao.epi.dto.KitInspecaoProdutoDto;
import br.com.cyrorel.sgm.inspecao.epi.enums.SituacaoEpiEnum;

import java.util.ArrayList;
import java.util.List;

public class InspecaoKitEpiCustomAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Static, so the constructor's assignment replaces the list for every instance, and all
	 * instances read whichever list was passed last.
	 */
	public static List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDtoAdapter;
	/**
	 * Refilled with one false entry per DTO at construction; nothing else in this class reads or
	 * writes it.
	 */
	public static ArrayList<Boolean> checks = new ArrayList<Boolean>();
	private LayoutInflater inflater = null;
	/**
	 * Row index whose seek bar is being dragged, or -1 when none; onProgressChanged writes to a
	 * DTO only while this is set.
	 */
	private int positionSeekBar = -1;
	/**
	 * Stays true until the first plus or minus click in onClick, and gates the automatic top-up of
	 * REPOR rows in getView.
	 */
	private boolean firstRun = true;
	private Context context;
	/**
	 * Read once in the constructor and compared in getView and afterTextChanged to choose between
	 * inflating a new row and reusing convertView, and whether typed text is applied on each edit.
	 */
	String fabricante;

	public InspecaoKitEpiCustomAdapter(Context context, List<KitInspecaoProdutoDto> listaKitInspecaoProdutoDtoAdapter) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listaKitInspecaoProdutoDtoAdapter = listaKitInspecaoProdutoDtoAdapter;

		if (this.checks == null) {
			this.checks = new ArrayList<Boolean>();
		}

		// Cleared and refilled so that checks has exactly one entry per DTO, index for index; a
		// null list leaves it empty.
		this.checks.clear();

		if (this.listaKitInspecaoProdutoDtoAdapter != null) {
			for (int i = 0; i < this.listaKitInspecaoProdutoDtoAdapter.size(); i++) {
				this.checks.add(i, false);
				// Each DTO must have a non-null situation here, since equals is called on it.
				// REPOR items become checked with flag N; all others get flag S, and an OK item is
				// moved to NEUTRO, so it starts on the neutral switch position.
				if (this.listaKitInspecaoProdutoDtoAdapter.get(i).getSituacaoEpi().equals(SituacaoEpiEnum.REPOR)) {
					this.listaKitInspecaoProdutoDtoAdapter.get(i).setChecked(true);
					this.listaKitInspecaoProdutoDtoAdapter.get(i).setSelecionadoPeloUsuario(SimNaoEnum.N.getSigla());
				} else {
					this.listaKitInspecaoProdutoDtoAdapter.get(i).setSelecionadoPeloUsuario(SimNaoEnum.S.getSigla());
					if (this.listaKitInspecaoProdutoDtoAdapter.get(i).getSituacaoEpi() == SituacaoEpiEnum.OK) {
						this.listaKitInspecaoProdutoDtoAdapter.get(i).setSituacaoEpi(SituacaoEpiEnum.NEUTRO);
					}
				}
			}
		}
		fabricante = Build.MANUFACTURER;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called for it.
		return this.listaKitInspecaoProdutoDtoAdapter == null ? 0 : listaKitInspecaoProdutoDtoAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listaKitInspecaoProdutoDtoAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KitInspecaoProdutoDto kitInspecaoProdutoDto = this.listaKitInspecaoProdutoDtoAdapter.get(position);
		View vi = convertView;

		// Samsung devices always get a freshly inflated row instead of reusing the recycled view
		if(fabricante.equalsIgnoreCase("Samsung")){
			vi = inflater.inflate(R.layout.inspecao_kit_epi_itens_activity, null);
		} else {
			// Outside the manufacturer branch, a recycled row is reused when one is passed in, so
			// every visibility and value below must be set on each bind.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.inspecao_kit_epi_itens_activity, null);
			} else {
				vi = convertView;
			}
		}

		String descricao = "";
		// Uses the short description when it is non-null, else the full description. A second line
		// adds the standard quantity, and also the size when that is non-blank.
		descricao = kitInspecaoProdutoDto.getProduto().getDescricaoResumida() == null ? kitInspecaoProdutoDto.getProduto().getProDescricao() : kitInspecaoProdutoDto.getProduto().getDescricaoResumida();
		if (kitInspecaoProdutoDto.getProduto().getTamanhoNumeracao() != null && !kitInspecaoProdutoDto.getProduto().getTamanhoNumeracao().trim().isEmpty()) {
			descricao += "\n" + "Quantidade Padrão: " + kitInspecaoProdutoDto.getQuantidadePadrao() + "  -   Tamanho/Numeração: " + kitInspecaoProdutoDto.getProduto().getTamanhoNumeracao();
		} else {
			descricao += "\n" + "Quantidade Padrão: " + kitInspecaoProdutoDto.getQuantidadePadrao();
		}

		((TextView) vi.findViewById(R.id.textViewProduto)).setText(descricao);

		final EditText editTextQuantidadeReposicao = (EditText) vi.findViewById(R.id.editTextQuantidadeReposicao);

		// The tag holds this row's position for afterTextChanged to read back.
		editTextQuantidadeReposicao.setTag(position);

		editTextQuantidadeReposicao.setInputType(InputType.TYPE_CLASS_NUMBER);

		// On focus loss the text is parsed with a comma turned into a dot, so "2,5" becomes 2.5. A
		// value above quantidadePadrao shows a toast, resets quantidadeRepor to 0 and clears the
		// field. Unparseable text such as an empty field is caught and logged, which keeps the
		// previous quantity.
		editTextQuantidadeReposicao.setOnFocusChangeListener((v, b) -> {
			if (!b) {
                try {
                    listaKitInspecaoProdutoDtoAdapter.get(position).setQuantidadeRepor(Double.parseDouble(editTextQuantidadeReposicao.getText().toString().replace(",", ".")));
                    if (listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() > kitInspecaoProdutoDto.getQuantidadePadrao()) {
                        Toast.makeText(context, "Aviso: Valor informado maior que o quantidade padrão. Digite novamente a quantidade.", Toast.LENGTH_LONG).show();
                        listaKitInspecaoProdutoDtoAdapter.get(position).setQuantidadeRepor(0.0);
                        editTextQuantidadeReposicao.setText("");
                    }
                } catch (Exception e) {
                    System.out.println("Erro ao realizar a conversão para Double " + e.getMessage());
                }
            }

		});

		// Applies the same parse and cap on every edit, but only on the manufacturer branch.
		// There, an over-limit value resets only the DTO and leaves the field text, and parse
		// failures are ignored.
		editTextQuantidadeReposicao.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(fabricante.equalsIgnoreCase("Samsung")){
					int posicao = (Integer) editTextQuantidadeReposicao.getTag();
					try{
						listaKitInspecaoProdutoDtoAdapter.get(posicao).setQuantidadeRepor(Double.parseDouble(editTextQuantidadeReposicao.getText().toString().replace(",", ".")));
						if (listaKitInspecaoProdutoDtoAdapter.get(posicao).getQuantidadeRepor() > kitInspecaoProdutoDto.getQuantidadePadrao()) {

							Toast.makeText(InspecaoKitEpiCustomAdapter.this.context, "Aviso: Valor informado maior que o quantidade padrão. Digite novamente a quantidade.", Toast.LENGTH_LONG).show();
							listaKitInspecaoProdutoDtoAdapter.get(posicao).setQuantidadeRepor(0.0);
						}
					}catch (Exception e){}
				}

			}
		});
		Spinner spinnerTamanhoNumeracao = (Spinner) vi.findViewById(R.id.spinnerTamanhoNumeracao);
		// The spinner is set up only when the DTO has sizes to offer.
		if (!this.listaKitInspecaoProdutoDtoAdapter.get(position).getNumeracaoTamanhoList().isEmpty()) {
			
			// Adds a single-space entry at index 0 of the DTO's own list, giving a blank choice.
			// The contains check keeps repeated binds from adding it twice.
			if(!kitInspecaoProdutoDto.getNumeracaoTamanhoList().contains(" ")) {
				this.listaKitInspecaoProdutoDtoAdapter.get(position).getNumeracaoTamanhoList().add(0, " ");
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, this.listaKitInspecaoProdutoDtoAdapter.get(position).getNumeracaoTamanhoList());
			adapter.setDropDownViewResource(R.layout.spinner_selected_item);
			spinnerTamanhoNumeracao.setAdapter(adapter);

			// Selects the entry equal to the product's current size; with a null size or no match
			// it stays on index 0, the blank entry.
			int index = 0;
			if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getProduto().getTamanhoNumeracao() != null) {
				for (int i = 0; i < spinnerTamanhoNumeracao.getCount(); i++) {
					if (spinnerTamanhoNumeracao.getItemAtPosition(i).toString().equals(this.listaKitInspecaoProdutoDtoAdapter.get(position).getProduto().getTamanhoNumeracao())) {
						index = i;
						break;
					}
				}
			}
			spinnerTamanhoNumeracao.setSelection(index);
		}
		final Button buttonAdicionarQuantidadeEpi = (Button) vi.findViewById(R.id.buttonAdicionarQuantidadeEpi);
		// The button's tag carries the row position that onClick passes to adicionarQuantidade or
		// subtrairQuantidade.
		buttonAdicionarQuantidadeEpi.setTag(position);
		buttonAdicionarQuantidadeEpi.setOnClickListener(this);

		final Button buttonSubtrairQuantidadeEpi = (Button) vi.findViewById(R.id.buttonSubtrairQuantidadeEpi);
		buttonSubtrairQuantidadeEpi.setTag(position);
		buttonSubtrairQuantidadeEpi.setOnClickListener(this);

		final SeekBar seekBarEpi = (SeekBar) vi.findViewById(R.id.seekBarEpi);
		seekBarEpi.setTag(position);
		// The maximum is quantidadePadrao truncated to int, so a standard of 2.5 allows dragging
		// only to 2.
		seekBarEpi.setMax((int) this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao());
		seekBarEpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private final int SENSITIVITY = 1;
			private int mProgressAtStartTracking;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Ends the drag window, so later progress changes stop writing into the DTO.
				InspecaoKitEpiCustomAdapter.this.positionSeekBar = -1;

				int diferenca = Math.abs(mProgressAtStartTracking - seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// Marks this row as the one being dragged, which lets onProgressChanged apply
				// progress to its DTO.
				mProgressAtStartTracking = seekBar.getProgress();
				InspecaoKitEpiCustomAdapter.this.positionSeekBar = position;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Copies the progress into the dragged row's quantity and mirrors it in the text
				// field. Changes outside a drag are ignored, such as the setProgress call at the
				// end of getView.
				if (InspecaoKitEpiCustomAdapter.this.positionSeekBar != -1) {
					InspecaoKitEpiCustomAdapter.this.listaKitInspecaoProdutoDtoAdapter.get(InspecaoKitEpiCustomAdapter.this.positionSeekBar).setQuantidadeRepor(progress);
					editTextQuantidadeReposicao.setText(String.valueOf(InspecaoKitEpiCustomAdapter.this.listaKitInspecaoProdutoDtoAdapter.get(InspecaoKitEpiCustomAdapter.this.positionSeekBar).getQuantidadeRepor()));
				}
			}
		});

		final RelativeLayout relativeLayoutTamanhoNumeracao = (RelativeLayout) vi.findViewById(R.id.relativeLayoutTamanhoNumeracao);
		final RelativeLayout relativeLayoutQuantidadeEpi = (RelativeLayout) vi.findViewById(R.id.relativeLayoutQuantidadeEpi);

		if (kitInspecaoProdutoDto.getSituacaoEpi().equals(SituacaoEpiEnum.REPOR)) {

			// A REPOR row with a standard of 1 and nothing yet to replenish gets 1 automatically;
			// the call also triggers a redraw through notifyDataSetChanged.
			if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao() == 1.0
					&& this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() == 0.0) {

				this.adicionarQuantidade(position);
			}

			// firstRun stays true until any plus or minus button is clicked. Until then each bind
			// of a REPOR row tops the quantity up to the shortfall, capped at quantidadePadrao. Example:
			// padrao 5, saldo 2, repor 0 gives three iterations and repor 3. A fractional
			// shortfall of 2.5 also runs three times.
			if (firstRun) {
				double quantidadeSubtrair = this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao() - this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeSaldoTecnico();
				for (int i = 0; i < quantidadeSubtrair; i++) {
					if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao() > this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeSaldoTecnico()
							&& this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() < quantidadeSubtrair
							&& this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() < this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao()) {
						this.adicionarQuantidade(position);
					}
				}
			}
			seekBarEpi.setVisibility(View.VISIBLE);
			buttonAdicionarQuantidadeEpi.setVisibility(View.VISIBLE);
			buttonSubtrairQuantidadeEpi.setVisibility(View.VISIBLE);
			editTextQuantidadeReposicao.setVisibility(View.VISIBLE);

			// Restores the quantity layout that a previous non-REPOR bind of a recycled row may
			// have collapsed.
			if (relativeLayoutQuantidadeEpi.getVisibility() == View.GONE) {
				relativeLayoutQuantidadeEpi.setVisibility(View.VISIBLE);
			}

			if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getNumeracaoTamanhoList().isEmpty()) {
				relativeLayoutTamanhoNumeracao.setVisibility(View.GONE);
			} else {
				relativeLayoutTamanhoNumeracao.setVisibility(View.VISIBLE);
			}

		} else {
			// INVISIBLE hides the controls but keeps their space. The whole quantity layout is
			// then collapsed with GONE, but only when it is currently visible.
			seekBarEpi.setVisibility(View.INVISIBLE);
			buttonAdicionarQuantidadeEpi.setVisibility(View.INVISIBLE);
			buttonSubtrairQuantidadeEpi.setVisibility(View.INVISIBLE);
			editTextQuantidadeReposicao.setVisibility(View.INVISIBLE);

			if (relativeLayoutQuantidadeEpi.getVisibility() == View.VISIBLE) {
				relativeLayoutQuantidadeEpi.setVisibility(View.GONE);
				relativeLayoutTamanhoNumeracao.setVisibility(View.GONE);
			}
		}

		spinnerTamanhoNumeracao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
				// Stores the chosen size both as tamanhoRepor and as the product's size, so the
				// index search on the next bind lands on it.
				InspecaoKitEpiCustomAdapter.this.listaKitInspecaoProdutoDtoAdapter.get(position).setTamanhoRepor(spinnerTamanhoNumeracao.getSelectedItem().toString());
				InspecaoKitEpiCustomAdapter.this.listaKitInspecaoProdutoDtoAdapter.get(position).getProduto().setTamanhoNumeracao(spinnerTamanhoNumeracao.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (position == 1) {

			System.out.println("");
		}

		ThreeStateSwitch tss = vi.findViewById(R.id.threeState);
		tss.setTag(position);
		// The switch starts at the DTO's current situation id.
		tss.setState(this.listaKitInspecaoProdutoDtoAdapter.get(position).getSituacaoEpi().getId(), false);
		tss.setOnChangeListener( state -> {
			if (state == SituacaoEpiEnum.REPOR.getId()) {
				// Choosing REPOR keeps flag N on items that arrived as REPOR and sets S on the
				// rest, then checks the row and shows the quantity controls.
				boolean selecinadoPeloUsuario = this.listaKitInspecaoProdutoDtoAdapter.get(position).getSelecionadoPeloUsuario().equals(SimNaoEnum.N.getSigla());

				if (!selecinadoPeloUsuario) {
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setSelecionadoPeloUsuario(SimNaoEnum.S.getSigla());
				}
				this.listaKitInspecaoProdutoDtoAdapter.get(position).setSituacaoEpi(SituacaoEpiEnum.REPOR);
				this.listaKitInspecaoProdutoDtoAdapter.get(position).setChecked(true);
				seekBarEpi.setVisibility(View.VISIBLE);
				buttonAdicionarQuantidadeEpi.setVisibility(View.VISIBLE);
				buttonSubtrairQuantidadeEpi.setVisibility(View.VISIBLE);
				editTextQuantidadeReposicao.setVisibility(View.VISIBLE);

				if (relativeLayoutQuantidadeEpi.getVisibility() == View.GONE) {
					relativeLayoutQuantidadeEpi.setVisibility(View.VISIBLE);
				}

				if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getNumeracaoTamanhoList().isEmpty()) {
					relativeLayoutTamanhoNumeracao.setVisibility(View.GONE);
				} else {
					relativeLayoutTamanhoNumeracao.setVisibility(View.VISIBLE);
				}

				// Same rule as on bind: a standard of 1 with nothing to replenish gets 1
				// automatically.
				if (this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadePadrao() == 1.0
						&& this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() == 0.0) {

					this.adicionarQuantidade(position);
				}
			} else if (state == SituacaoEpiEnum.NEUTRO.getId()) {

				// NEUTRO and OK take effect only when the flag is S. An item that arrived as REPOR
				// keeps its flag N, so its DTO stays in REPOR.
				boolean selecinadoPeloUsuario = this.listaKitInspecaoProdutoDtoAdapter.get(position).getSelecionadoPeloUsuario().equals(SimNaoEnum.S.getSigla());
				if (selecinadoPeloUsuario) {
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setSituacaoEpi(SituacaoEpiEnum.NEUTRO);
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setChecked(false);
					relativeLayoutQuantidadeEpi.setVisibility(View.GONE);
					relativeLayoutTamanhoNumeracao.setVisibility(View.GONE);

					// Moving to NEUTRO lowers the quantity by one, floored at 0, while OK below
					// resets it to 0.0.
					this.subtrairQuantidade(position);
				}
			} else if (state == SituacaoEpiEnum.OK.getId()) {
				boolean selecinadoPeloUsuario = this.listaKitInspecaoProdutoDtoAdapter.get(position).getSelecionadoPeloUsuario().equals(SimNaoEnum.S.getSigla());
				if (selecinadoPeloUsuario) {
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setSituacaoEpi(SituacaoEpiEnum.OK);
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setQuantidadeRepor(0.0);
					this.listaKitInspecaoProdutoDtoAdapter.get(position).setChecked(false);
					relativeLayoutQuantidadeEpi.setVisibility(View.GONE);
					relativeLayoutTamanhoNumeracao.setVisibility(View.GONE);
				}
			}
		});


		// Progress is the quantity truncated to int, while the field shows the full double value.
		// This runs outside any drag, so it does not write back to the DTO.
		seekBarEpi.setProgress((int) this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor());
		editTextQuantidadeReposicao.setText(String.valueOf(this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor()));

		// Even and odd positions get alternating background colours.
		if (position % 2 == 0) {
			vi.setBackgroundColor(Color.parseColor("#C4E0FF"));
		} else {
			vi.setBackgroundColor(Color.parseColor("#F3F3F3"));
		}

		return vi;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any plus or minus click turns off the automatic top-up for every row of this adapter
		// instance.
		this.firstRun = false;
		if (id == R.id.buttonAdicionarQuantidadeEpi) {
			this.adicionarQuantidade((Integer) v.getTag());
		}

		if (id == R.id.buttonSubtrairQuantidadeEpi) {
			this.subtrairQuantidade((Integer) v.getTag());
		}
	}

	private void subtrairQuantidade(Integer position) {
		// Lowers by one and floors at zero, so 0.5 becomes 0 rather than -0.5.
		double novaQuantidade = this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() - 1;
		novaQuantidade = novaQuantidade < 0 ? 0 : novaQuantidade;
		this.listaKitInspecaoProdutoDtoAdapter.get(position).setQuantidadeRepor(novaQuantidade);
		this.notifyDataSetChanged();
	}

	private void adicionarQuantidade(Integer position) {
		// Raises by one, capped at the standard quantity, so a quantity of 2 with a standard of
		// 2.5 becomes 2.5.
		double novaQuantidade = this.listaKitInspecaoProdutoDtoAdapter.get(position).getQuantidadeRepor() + 1;
		this.listaKitInspecaoProdutoDtoAdapter.get(position).setQuantidadeRepor(Math.min(novaQuantidade, this.listaKitInspecaoProdutoDtoAdapter.get(position.intValue()).getQuantidadePadrao()));
		this.notifyDataSetChanged();
	}
}
