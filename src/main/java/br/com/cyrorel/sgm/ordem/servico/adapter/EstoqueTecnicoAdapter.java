/*
 * Shows the technician's stock items as checkable rows and lets the user set an applied quantity
 * for each checked row through a seek bar, plus and minus buttons or a text field. Every quantity
 * change is written to the EstoqueTecnico objects in LISTA_MATERIAIS_SELECIONADOS, which is the
 * very list given to the constructor, while check state sits in the static list checks under the
 * same positions. Clicks reach onClick through the position kept in each view's tag, change the
 * model or checks, and call notifyDataSetChanged so getView rebinds rows from that state.
 */
package br.com.cyrorel.sgm.ordem.servico.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class EstoqueTecnicoAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater = null;
    private List<EstoqueTecnico> listaEstoqueTecnico;
    /**
     * Static, recreated by each constructor with one false entry per item, so it only matches the
     * list of the adapter built last; its size must equal the list's or get(position) in getView
     * throws.
     */
    public static ArrayList<Boolean> checks = new ArrayList<Boolean>();
    private String fabricante;
    /**
     * Row whose seek bar is being dragged, or -1 when no drag is in progress; shared by the
     * listeners of all rows.
     */
    private int positionSeekBar = -1;

    /**
     * Static and pointed at the constructor's list, so quantities set here are seen by any code
     * reading this field after the adapter is built.
     */
    public static List<EstoqueTecnico> LISTA_MATERIAIS_SELECIONADOS;

    public EstoqueTecnicoAdapter(Context context, List<EstoqueTecnico> listaEstoqueTecnico) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listaEstoqueTecnico = listaEstoqueTecnico;
        this.LISTA_MATERIAIS_SELECIONADOS = listaEstoqueTecnico;
        checks = new ArrayList<Boolean>();


        // Every row starts unchecked, with its controls hidden.
        for (int i = 0; i < listaEstoqueTecnico.size(); i++)
            checks.add(i, false);

        //Pegando o fabricante do aparelho
        fabricante = Build.MANUFACTURER;
    }

    @Override
    public int getCount() {

        return listaEstoqueTecnico.size();
    }

    @Override
    public Object getItem(int i) {
        return listaEstoqueTecnico.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EstoqueTecnico EstoqueTecnico = listaEstoqueTecnico.get(position);
        View view = convertView;


        // On Samsung devices convertView is ignored and a fresh row is inflated each time, so the
        // text watcher added below is never stacked on a reused field.
        if (fabricante.equalsIgnoreCase("Samsung")) {
            view = inflater.inflate(R.layout.materiais_itens_activity, null);
        }else if (view == null) {
            view = inflater.inflate(R.layout.materiais_itens_activity, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.txtMateriais);
        textView.setText(EstoqueTecnico.getCodigo() + " - " + EstoqueTecnico.getDescricao());

        TextView textViewSaldo = (TextView) view.findViewById(R.id.txtSaldoVolante);
        // With fractions allowed the balance shows with a comma as decimal sign, e.g. 2.5 as 2,5;
        // otherwise only the digits before the dot, e.g. 3.0 as 3. The integrated quantity below
        // follows the same rule.
        if (EstoqueTecnico.getPermiteFracao().equals("S")) {
            textViewSaldo.setText("Saldo Disponível: " + String.valueOf(EstoqueTecnico.getSaldo()).replace(".", ","));
        } else {
            textViewSaldo.setText("Saldo Disponível: " + String.valueOf(EstoqueTecnico.getSaldo()).substring(0, String.valueOf(EstoqueTecnico.getSaldo()).indexOf(".")));
        }

        TextView textViewQtdeIntegrado = (TextView) view.findViewById(R.id.txtQuantidadeAplicada);

        if (EstoqueTecnico.getPermiteFracao().equals("S")) {
            textViewQtdeIntegrado.setText("Integrado: " + String.valueOf(EstoqueTecnico.getQtdeIntegrado()).replace(".", ","));
        } else {
            textViewQtdeIntegrado.setText("Integrado: " + String.valueOf(EstoqueTecnico.getQtdeIntegrado()).substring(0, String.valueOf(EstoqueTecnico.getQtdeIntegrado()).indexOf(".")));
        }


        final EditText editTextQuantidadeAplicada = (EditText) view.findViewById(R.id.editTextQuantidadeAplicada);
        // Shows the quantity kept in the model, which is what the seek bar, buttons and field
        // edits all update.
        editTextQuantidadeAplicada.setText(String.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado()));
        editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The text watcher reads this row's position back from the tag.
        editTextQuantidadeAplicada.setTag(position);

        // Losing focus commits the typed value; gaining focus clears a shown 0 or 0.0 so the user
        // types over it instead of after it.
        editTextQuantidadeAplicada.setOnFocusChangeListener((view1, b) -> {
            if (!b)
                updateQuantidadeAplicada(position, editTextQuantidadeAplicada, EstoqueTecnico);
            else {
                editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (editTextQuantidadeAplicada.getText().toString().equals("0") || editTextQuantidadeAplicada.getText().toString().equals("0.0")) {
                    editTextQuantidadeAplicada.getText().clear();
                }
            }
        });


        // Samsung rows also commit on each edit. Clearing the field inside
        // updateQuantidadeAplicada triggers this watcher again, but an empty field makes that
        // method return at once.
        if (fabricante.equalsIgnoreCase("Samsung")) {
            editTextQuantidadeAplicada.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (fabricante.equalsIgnoreCase("Samsung")) {
                        int position = (int) editTextQuantidadeAplicada.getTag();
                        EstoqueTecnico btu = LISTA_MATERIAIS_SELECIONADOS.get(position);
                        updateQuantidadeAplicada(position, editTextQuantidadeAplicada, btu);
                    }
                }
            });
        }


        TextView textViewValidade = (TextView) view.findViewById(R.id.txtDataVencProduto);
        // INVISIBLE hides the expiry date while keeping its space in the layout.
        textViewValidade.setVisibility(View.INVISIBLE);

        TextView textViewSerial = (TextView) view.findViewById(R.id.txtSerial);
        // Reset so a recycled row does not keep another item's serial; the same holds for the lot
        // below.
        textViewSerial.setText(" ");

        if (EstoqueTecnico.getSerial() != null)
            textViewSerial.setText("SERIAL: " + EstoqueTecnico.getSerial());

        TextView textViewLote = (TextView) view.findViewById(R.id.txtLote);
        textViewLote.setText(" ");

        if (EstoqueTecnico.getLote() != null)
            textViewLote.setText("LOTE: " + EstoqueTecnico.getLote());

        // The first time a view is bound its default text colors are saved in the tag, so a row
        // turned red can later get its original colors back.
        if (textViewSaldo.getTag() == null)
            textViewSaldo.setTag(textViewSaldo.getTextColors());
        // Red marks rows whose integrated quantity exceeds the available balance.
        if (EstoqueTecnico.getQtdeIntegrado() > EstoqueTecnico.getSaldo())
            textViewSaldo.setTextColor(Color.RED);
        else
            textViewSaldo.setTextColor((ColorStateList) textViewSaldo.getTag());

        RelativeLayout layoutAplicados = (RelativeLayout) view.findViewById(R.id.relativeLayoutAplicados);
        final LinearLayout linearLayoutTraco = (LinearLayout) view.findViewById(R.id.linearLayoutTraco);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.chkMateriais);
        checkBox.setTag(position); // This line is important.
        checkBox.setOnClickListener(this);
        checkBox.setChecked(checks.get(position));


        Button btnAdicionarQuantidadeAplicada = (Button) view.findViewById(R.id.buttonAdicionarQuantidadeAplicada);
        btnAdicionarQuantidadeAplicada.setTag(position); // This line is important.
        btnAdicionarQuantidadeAplicada.setOnClickListener(this);

        Button btnSubtrairQuantidadeAplicada = (Button) view.findViewById(R.id.buttonSubtrairQuantidadeAplicada);
        btnSubtrairQuantidadeAplicada.setTag(position); // This line is important.
        btnSubtrairQuantidadeAplicada.setOnClickListener(this);


        // The seek bar range is the balance truncated to whole units when positive, else the
        // integrated quantity when positive, else the non-positive balance; e.g. balance 4.7 gives
        // 4, and balance 0 with 3 integrated gives 3.
        int maximo = 0;

        if (LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo() > 0)
            maximo = (int) LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo();
        else if (LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeIntegrado() > 0)
            maximo = (int) LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeIntegrado();
        else maximo = (int) LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo();


        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setTag(position);
        seekBar.setMax(maximo);


        // One listener per row, but all share positionSeekBar, so only the row being dragged
        // writes its progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /** Sensitivity for seek bar */
            private final int SENSITIVITY = 1;
            /** Progress of seek bar when the touch starts */
            private int mProgressAtStartTracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While no drag is in progress the setProgress call later in getView leaves the
                // model untouched; values written by dragging are whole numbers, since progress is
                // an int.
                if (positionSeekBar != -1) {
                    LISTA_MATERIAIS_SELECIONADOS.get(positionSeekBar).setQtdeAplicado(progress);
                    editTextQuantidadeAplicada.setText(String.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(positionSeekBar).getQtdeAplicado()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgressAtStartTracking = seekBar.getProgress();
                positionSeekBar = position;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                positionSeekBar = -1;
                Math.abs(mProgressAtStartTracking - seekBar.getProgress());
            }
        });


        // Checked rows show the quantity controls; layoutAplicados is made visible again if an
        // unchecked bind had removed it with GONE.
        if (checks.get(position)) {
            seekBar.setVisibility(View.VISIBLE);
            btnAdicionarQuantidadeAplicada.setVisibility(View.VISIBLE);
            btnSubtrairQuantidadeAplicada.setVisibility(View.VISIBLE);
            editTextQuantidadeAplicada.setVisibility(View.VISIBLE);
            linearLayoutTraco.setVisibility(View.VISIBLE);

            if (layoutAplicados.getVisibility() == View.GONE) {
                layoutAplicados.setVisibility(View.VISIBLE);

            }

            // Items that require a serial default to a quantity of 1 when none is applied yet and
            // stock remains.
            if (LISTA_MATERIAIS_SELECIONADOS.get(position).getExigeSerial().equals("S")) {
                if(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado()<=0 && LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo()>0){
                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(1);
                    editTextQuantidadeAplicada.setText("1");
                }else {
                    editTextQuantidadeAplicada.setText(String.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado()));
                }
            }
        } else {
            // Unchecked rows hide the controls but keep their space, while layoutAplicados is
            // removed from the layout entirely. The applied quantity itself is left as it is.
            seekBar.setVisibility(View.INVISIBLE);
            btnAdicionarQuantidadeAplicada.setVisibility(View.INVISIBLE);
            btnSubtrairQuantidadeAplicada.setVisibility(View.INVISIBLE);
            editTextQuantidadeAplicada.setVisibility(View.INVISIBLE);
            linearLayoutTraco.setVisibility(View.INVISIBLE);

            if (layoutAplicados.getVisibility() == View.VISIBLE) {
                layoutAplicados.setVisibility(View.GONE);

            }
        }

        // Runs after the serial default above so the bar and field show the final model value; the
        // cast drops any fraction for the bar, e.g. 2.75 shows at 2.
        seekBar.setProgress((int) LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado());
        editTextQuantidadeAplicada.setText(String.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado()));

        // Any integrated quantity above zero is shown in red, otherwise in gray.
        if (LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeIntegrado() > 0)
            textViewQtdeIntegrado.setTextColor(Color.RED);
        else
            textViewQtdeIntegrado.setTextColor(Color.parseColor("#686868"));


        // Even positions take the first background color and odd positions the second.
        int colorPos = position % 2;
        if (colorPos == 0)
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        else
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));

        return view;

    }

    @Override
    public void onClick(View v) {
        // The clicked control is found by its id, and its row by the Integer position put in its
        // tag in getView.
        int id = v.getId();
        // Flipping the check and rebinding is what shows or hides the row's quantity controls.
        if (id == R.id.chkMateriais) {
            Integer position = (Integer) v.getTag();
            boolean b = checks.get(position);
            checks.set(position, !b);
            notifyDataSetChanged();
        }

        if (id == R.id.buttonAdicionarQuantidadeAplicada) {
            adicionarQuantidade((Integer) v.getTag());
        }

        if (id == R.id.buttonSubtrairQuantidadeAplicada) {
            subtrairQuantidade((Integer) v.getTag());
        }
    }

    /**
     * Whole days between two millisecond times, truncated toward zero by dividing by 86,400,000,
     * e.g. 36 hours gives 1; a d2 before d1 gives a negative count.
     */
    private int daysBetween(long d1, long d2) {
        return (int) ((d2 - d1) / (1000 * 60 * 60 * 24));
    }

    /**
     * Steps the applied quantity down by 0.01 when fractions are allowed, else by 1, never below
     * zero; items with a non-empty serial and positive balance are held at 1 instead.
     */
    private void subtrairQuantidade(Integer position) {
        if (LISTA_MATERIAIS_SELECIONADOS.get(position).getSerial() != null && !LISTA_MATERIAIS_SELECIONADOS.get(position).getSerial().isEmpty()
                && LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo() > 0) {
            LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(1);
        } else {
            try {
                // BigDecimal.valueOf uses the double's shortest decimal text, so 0.01 steps stay
                // exact instead of gathering binary rounding errors.
                BigDecimal bigDecimal = BigDecimal.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado());

                if (bigDecimal.floatValue() > 0) {
                    if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S"))
                        bigDecimal = bigDecimal.subtract(BigDecimal.valueOf(0.01));
                    else
                        bigDecimal = bigDecimal.subtract(BigDecimal.valueOf(1));
                    // Clamps results below zero, e.g. 0.5 with whole-unit steps becomes -0.5 and
                    // is then set to 0.
                    if (bigDecimal.signum() < 0)
                        bigDecimal = BigDecimal.ZERO;
                }
                LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(bigDecimal.doubleValue());
            } catch (Exception e) {
                // BigDecimal.valueOf rejects NaN and infinite values; such a quantity is replaced
                // by one step, 0.01 or 1. The same fallback is used when adding.
                if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S"))
                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(0.01);
                else
                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Items without a serial grow by 0.01 or 1 only while the result stays within the
     * balance. Items with a serial are set to 1.
     */
    private void adicionarQuantidade(Integer position) {
        if (LISTA_MATERIAIS_SELECIONADOS.get(position).getSerial() == null || LISTA_MATERIAIS_SELECIONADOS.get(position).getSerial().isEmpty()) {
            try {
                BigDecimal bigDecimal = BigDecimal.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getQtdeAplicado());
                // Adds only when the result stays within the balance, e.g. with balance 3 a
                // whole-unit item at 2.5 would reach 3.5 and stays at 2.5, while a fractional item
                // at 2.99 moves to 3.00.
                if (bigDecimal.add(BigDecimal.valueOf(LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S") ? 0.01 : 1)).doubleValue() <= LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo()) {
                    if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S"))
                        bigDecimal = bigDecimal.add(BigDecimal.valueOf(0.01));
                    else
                        bigDecimal = bigDecimal.add(BigDecimal.valueOf(1));

                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(bigDecimal.doubleValue());
                }
            } catch (Exception e) {
                if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S"))
                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(0.01);
                else
                    LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(1);
            }
        } else LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(1);

        notifyDataSetChanged();
    }

    /**
     * Parses the field, accepting a comma as decimal sign, and stores the value when it fits the
     * item's rules; a rejected value clears the field and leaves the stored quantity as it was.
     */
    private void updateQuantidadeAplicada(int position, EditText editTextQuantidadeAplicada, EstoqueTecnico EstoqueTecnico) {
        double quantidadeAplicada = 0;
        // Text that is not a number throws NumberFormatException, which is swallowed so the stored
        // quantity stays as it was; an empty field likewise changes nothing.
        try {
            if (editTextQuantidadeAplicada.getText().toString().isEmpty()) return;
            quantidadeAplicada = Double.parseDouble(editTextQuantidadeAplicada.getText().toString().replace(",", "."));

            // Zero is stored when the balance is zero or below; whole-unit items take values above
            // zero up to the balance, fractional items any value up to it. Example: balance 4,
            // whole units, typing 5 or 0 clears the field, typing 4 stores 4.
            if (LISTA_MATERIAIS_SELECIONADOS.get(position).getSaldo() <= 0 && quantidadeAplicada == 0) {
                LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(quantidadeAplicada);
            } else if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("N") && quantidadeAplicada > 0 && quantidadeAplicada <= (double) EstoqueTecnico.getSaldo()) {
                LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(quantidadeAplicada);
            } else if (LISTA_MATERIAIS_SELECIONADOS.get(position).getPermiteFracao().equals("S") && quantidadeAplicada <= (double) EstoqueTecnico.getSaldo()) {
                LISTA_MATERIAIS_SELECIONADOS.get(position).setQtdeAplicado(quantidadeAplicada);
            } else {
                editTextQuantidadeAplicada.setText("");
            }
        } catch (NumberFormatException e) {
        }

    }
}
