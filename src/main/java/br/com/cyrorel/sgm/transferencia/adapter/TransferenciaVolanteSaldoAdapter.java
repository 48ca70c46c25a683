/*
 * Shows a technician's stock items as list rows where the user ticks materials and sets how much
 * of each to transfer, writing that quantity back into each item in the list it was given. getView
 * builds each row from the item and from a shared per-position flag list. onClick, focus, text and
 * seek bar listeners change either the flags or the item's applied quantity and then redraw.
 * Checking a row reveals its quantity controls. The plus and minus buttons step by 0.1 or 1,
 * depending on whether the item allows fractions, and never go past the balance or below zero.
 */
package br.com.cyrorel.sgm.transferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransferenciaVolanteSaldoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Static, and after construction it refers to the same list object as listaMateriais, so
     * quantities edited in this adapter can be read through it elsewhere.
     */
    public static List<EstoqueTecnico> LISTA_MATERIAIS_SELECIONADOS;
    /**
     * Static check state with one flag per position, rebuilt as all false by each new adapter;
     * getView and onClick index it by row position.
     */
    public static ArrayList<Boolean> checks = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context;
    private List<EstoqueTecnico> listaMateriais;
    /**
     * Index of the row whose seek bar is being dragged, or -1 when no drag is in progress; it lets
     * onProgressChanged ignore progress set from code.
     */
    private int positionSeekBar = -1;

    /**
     * Device manufacturer from the platform build info. It chooses whether typed quantities are
     * saved on every text change or only when the field loses focus.
     */
    String fabricante;


    public TransferenciaVolanteSaldoAdapter(Context context, List<EstoqueTecnico> materiais) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.listaMateriais = materiais;

        if (LISTA_MATERIAIS_SELECIONADOS == null)
            LISTA_MATERIAIS_SELECIONADOS = new ArrayList<>();
        // The new ArrayList made just above is replaced here, so the static field always ends up
        // pointing at the list passed in.
        LISTA_MATERIAIS_SELECIONADOS = this.listaMateriais;

        if (checks == null)
            checks = new ArrayList<>();
        checks.clear();

        // Makes checks exactly as long as the list, so checks.get(position) in getView and onClick
        // stays in range.
        for (int i = 0; i < materiais.size(); i++) {
            checks.add(i, false);
        }

        fabricante = android.os.Build.MANUFACTURER;

    }

    @Override
    public int getCount() {
        return listaMateriais.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMateriais.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list offers one, so every listener and text below must be set
     * again for the current position instead of trusting the old row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EstoqueTecnico item = listaMateriais.get(position);
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.materiais_itens_activity, null);

        final CheckBox chk = (CheckBox) view.findViewById(R.id.chkMateriais);

        TextView txtMateriais = (TextView) view.findViewById(R.id.txtMateriais);
        txtMateriais.setText(item.getCodigo() + "   " + item.getDescricao());

        TextView txtSaldoVolante = (TextView) view.findViewById(R.id.txtSaldoVolante);

        if (item.getPermiteFracao().equals("S")) {
            //exibe o saldo com a parte decimal, usando vírgula
            txtSaldoVolante.setText("Saldo Disponível: " + String.valueOf(item.getSaldo()).replace(".", ","));

        } else {
            // Non-fraction items show only the text before the decimal point, so a balance of 5.0
            // displays as 5.
            txtSaldoVolante.setText("Saldo Disponível: " + String.valueOf(item.getSaldo()).substring(0, String.valueOf(item.getSaldo()).indexOf(".")));

        }

        //forçando a "esconder" essa textView
        TextView txtQuantidadeAplicada = (TextView) view.findViewById(R.id.txtQuantidadeAplicada);
        txtQuantidadeAplicada.setVisibility(View.INVISIBLE);

        TextView txtSerial = (TextView) view.findViewById(R.id.txtSerial);

        if (item.getSerial() == null) {
            txtSerial.setText(" ");

        } else {
            txtSerial.setText("SERIAL: " + item.getSerial());
        }

        TextView txtLote = (TextView) view.findViewById(R.id.txtLote);

        if (item.getLote() == null) {
            txtLote.setText(" ");

        } else {
            txtLote.setText("LOTE: " + item.getLote());
        }

        TextView txtDataVencProduto = (TextView) view.findViewById(R.id.txtDataVencProduto);
        if (item.getDataVencimento() != null) {
            Calendar hoje = Calendar.getInstance();
            // Today is formatted to a date-only string and parsed back, which sets it to midnight
            // so the difference to the expiry date comes out in whole days.
            String dataNow = new SimpleDateFormat("dd/MM/yyyy").format(hoje.getTime());

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();
            try {
                date1.setTime(dateFormat.parse(dataNow));
                date2.setTime(dateFormat.parse(item.getDataVencimento()));
            } catch (ParseException e) {
            }

            int daysBetween = (daysBetween(date1.getTimeInMillis(), date2.getTimeInMillis()));

            String date = "<b>VENCIMENTO: </b>" + item.getDataVencimento();

            // Anything under 7 days turns red, including already expired items, whose difference
            // is negative.
            if (daysBetween < 7) {
                txtDataVencProduto.setTextColor(Color.RED);
                txtDataVencProduto.setText(Html.fromHtml(date));
                txtMateriais.setTextColor(Color.RED);
                txtSerial.setTextColor(Color.RED);
                txtLote.setTextColor(Color.RED);
                txtSaldoVolante.setTextColor(Color.BLACK);
            } else {
                txtDataVencProduto.setTextColor(Color.BLACK);
                txtDataVencProduto.setText(Html.fromHtml(date));
                txtMateriais.setTextColor(Color.BLACK);
                txtSerial.setTextColor(Color.BLACK);
                txtLote.setTextColor(Color.BLACK);
                txtSaldoVolante.setTextColor(Color.BLACK);
                txtQuantidadeAplicada.setTextColor(Color.BLACK);

            }
        } else {
            txtDataVencProduto.setText(" ");
            txtDataVencProduto.setTextColor(Color.BLACK);
            txtMateriais.setTextColor(Color.BLACK);
            txtSerial.setTextColor(Color.BLACK);


            txtLote.setTextColor(Color.BLACK);
            txtSaldoVolante.setTextColor(Color.BLACK);
            txtQuantidadeAplicada.setTextColor(Color.BLACK);
        }

        // Runs after the colouring above so it can override the balance colour to red when the
        // integrated quantity exceeds the balance.
        if (item.getQtdeIntegrado() > item.getSaldo()) {
            txtSaldoVolante.setTextColor(Color.RED);

        }

        EditText editTextQuantidadeAplicada = (EditText) view.findViewById(R.id.editTextQuantidadeAplicada);

        editTextQuantidadeAplicada.setText(String.valueOf(listaMateriais.get(position).getQtdeAplicado()));

        editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The tag holds the current position. The text watcher is attached only once per inflated
        // view, so it reads the tag to find which item a recycled row now shows.
        editTextQuantidadeAplicada.setTag(position);

        if (item.getPermiteFracao().equals("S")) {
            //exibe a quantidade aplicada com a parte decimal, usando vírgula
            editTextQuantidadeAplicada.setText(item.getQtdeAplicado() > 0 ? String.valueOf(item.getQtdeAplicado()).replace(".", ",") : "");

        } else {
            editTextQuantidadeAplicada.setText(item.getQtdeAplicado() > 0 ? String.valueOf(item.getQtdeAplicado()).substring(0, String.valueOf(item.getQtdeAplicado()).indexOf(".")) : "");

        }

        // Setting a focus listener replaces the previous one, so the captured position and item
        // always match this binding. The typed value is committed when focus leaves the field.
        editTextQuantidadeAplicada.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {

                updateQuantidadeAplicada(position, editTextQuantidadeAplicada, item);

            } else {
                editTextQuantidadeAplicada.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // A zero value is cleared on focus so the user can type a new number without
                // deleting it first.
                if (editTextQuantidadeAplicada.getText().toString().equals("0") || editTextQuantidadeAplicada.getText().toString().equals("0.0"))
                    editTextQuantidadeAplicada.getText().clear();
            }
        });

        // Attached only to freshly inflated views, because adding it on every rebind would stack
        // several watchers on the same EditText.
        if (convertView == null) editTextQuantidadeAplicada.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only for the one manufacturer string checked here is the value saved on each
                // keystroke; other devices rely on the focus listener.
                if (fabricante.equalsIgnoreCase("Samsung")) {
                    int posicao = (int) editTextQuantidadeAplicada.getTag();
                    EstoqueTecnico item = listaMateriais.get(posicao);
                    updateQuantidadeAplicada(posicao, editTextQuantidadeAplicada, item);
                }
            }
        });


        // o estado do check vem da lista (checks) e os cliques são tratados no onClick
        chk.setTag(position);
        chk.setOnClickListener(this);
        // define se estará marcado ou nao
        chk.setChecked(checks.get(position));

        Button buttonAdicionarQuantidadeAplicada = (Button) view.findViewById(R.id.buttonAdicionarQuantidadeAplicada);

        buttonAdicionarQuantidadeAplicada.setTag(position);
        buttonAdicionarQuantidadeAplicada.setOnClickListener(this);

        Button buttonSubtrairQuantidadeAplicada = (Button) view.findViewById(R.id.buttonSubtrairQuantidadeAplicada);

        buttonSubtrairQuantidadeAplicada.setTag(position);
        buttonSubtrairQuantidadeAplicada.setOnClickListener(this);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setTag(position);

        // The slider works in whole units, so a balance of 3.7 gives a maximum of 3, and dragging
        // always stores an integer quantity.
        seekBar.setMax((int) listaMateriais.get(position).getSaldo());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private final int SENSITIVITY = 1;
            private int mProgressAtStartTracking;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress further down fires this callback while binding. The -1 check keeps
                // that call from writing back into the item.
                if (positionSeekBar != -1) {
                    listaMateriais.get(positionSeekBar).setQtdeAplicado(progress);
                    editTextQuantidadeAplicada.setText(String.valueOf(listaMateriais.get(positionSeekBar).getQtdeAplicado()));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgressAtStartTracking = seekBar.getProgress();
                // Records which row is being dragged, because onProgressChanged has no row
                // position of its own.
                positionSeekBar = position;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                positionSeekBar = -1;

                Math.abs(mProgressAtStartTracking - seekBar.getProgress());
            }
        });

        //visibilidade dos controles
        RelativeLayout relativeLayoutAplicados = (RelativeLayout) view.findViewById(R.id.relativeLayoutAplicados);
        LinearLayout linearLayoutTraco = (LinearLayout) view.findViewById(R.id.linearLayoutTraco);


        if (checks.get(position)) {
            seekBar.setVisibility(View.VISIBLE);
            buttonAdicionarQuantidadeAplicada.setVisibility(View.VISIBLE);
            buttonSubtrairQuantidadeAplicada.setVisibility(View.VISIBLE);
            editTextQuantidadeAplicada.setVisibility(View.VISIBLE);
            linearLayoutTraco.setVisibility(View.VISIBLE);

            if (relativeLayoutAplicados.getVisibility() == View.GONE) {
                relativeLayoutAplicados.setVisibility(View.VISIBLE);
            }
            // A checked row whose item requires a serial gets a quantity of at least 1 as soon as
            // it is shown.
            if (listaMateriais.get(position).getExigeSerial().equals("S")) {
                if (listaMateriais.get(position).getQtdeAplicado() <= 0) {
                    listaMateriais.get(position).setQtdeAplicado(1);
                    editTextQuantidadeAplicada.setText("1");
                }
            }

        } else {
            seekBar.setVisibility(View.INVISIBLE);
            buttonAdicionarQuantidadeAplicada.setVisibility(View.INVISIBLE);
            buttonSubtrairQuantidadeAplicada.setVisibility(View.INVISIBLE);
            editTextQuantidadeAplicada.setVisibility(View.INVISIBLE);
            linearLayoutTraco.setVisibility(View.INVISIBLE);

            if (relativeLayoutAplicados.getVisibility() == View.VISIBLE) {
                relativeLayoutAplicados.setVisibility(View.GONE);
            }
        }

        // Runs after the listener is set, but it does not change the item because positionSeekBar
        // is -1 unless a drag is in progress.
        seekBar.setProgress((int) listaMateriais.get(position).getQtdeAplicado());

        if (position % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#C4E0FF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        // This is the last write to the field, so it decides the displayed text. With the matching
        // manufacturer, zero or less shows empty; otherwise the raw double is shown, for example
        // 2.0.
        if (fabricante.equalsIgnoreCase("Samsung") &&
                listaMateriais.get(position).getQtdeAplicado() <= 0) {
            editTextQuantidadeAplicada.getText().clear();

        } else {
            editTextQuantidadeAplicada.setText(String.valueOf(listaMateriais.get(position).getQtdeAplicado()));
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        int index;

        if (id == R.id.chkMateriais) {
            index = (Integer) view.getTag();
            boolean check = checks.get(index);

            // inverte o estado atual para o seu oposto
            checks.set(index, !check);
            // Redraws all rows so getView shows or hides the quantity controls to match the
            // toggled flag.
            notifyDataSetChanged();
        }

        if (id == R.id.buttonAdicionarQuantidadeAplicada) {
            Integer posicaoSUM = (Integer) view.getTag();
            adicionarQuantidade(posicaoSUM);
        }

        if (id == R.id.buttonSubtrairQuantidadeAplicada) {
            Integer posicaoSUB = (Integer) view.getTag();
            subtrairQuantidade(posicaoSUB);
        }
    }

    /**
     * The result is negative when d2 is earlier than d1, which is how expired items reach the red
     * branch.
     */
    private int daysBetween(long d1, long d2) {
        // A day is 86,400,000 ms. Rounding to the nearest day absorbs a daylight-saving hour.
        return (int) Math.round((d2 - d1) / (double) (1000 * 60 * 60 * 24));
    }

    /**
     * Items with a serial are always reset to 1 instead of decremented; the redraw at the end
     * refreshes the field and slider.
     */
    private void subtrairQuantidade(Integer posicao) {
        if (listaMateriais.get(posicao).getSerial() == null ||
                listaMateriais.get(posicao).getSerial().isEmpty()) {
            try {
                // BigDecimal.valueOf uses the double's shortest decimal form, so 0.3 minus 0.1
                // gives exactly 0.2 instead of a binary rounding remainder.
                BigDecimal qtdeAplicado = BigDecimal.valueOf(listaMateriais.get((int) posicao).getQtdeAplicado());
                if (qtdeAplicado.floatValue() > 0) {
                    if (listaMateriais.get((int) posicao).getPermiteFracao().equals("S")) {

                        qtdeAplicado = qtdeAplicado.subtract(BigDecimal.valueOf(0.1));

                    } else {
                        qtdeAplicado = qtdeAplicado.subtract(BigDecimal.valueOf(1));
                    }
                    // Clamps at zero, for example 0.05 minus 0.1 becomes 0, and a quantity already
                    // at 0 is left unchanged.
                    if (qtdeAplicado.signum() < 0)
                        qtdeAplicado = BigDecimal.ZERO;

                }

                listaMateriais.get((int) posicao).setQtdeAplicado(qtdeAplicado.doubleValue());

            } catch (Exception e) {

                // If anything in the calculation throws, the quantity falls back to one step: 0.1
                // for fraction items and 1 otherwise.
                if (listaMateriais.get((int) posicao).getPermiteFracao().equals("S")) {
                    listaMateriais.get((int) posicao).setQtdeAplicado(0.1);

                } else {
                    listaMateriais.get((int) posicao).setQtdeAplicado(1);
                }

            }
        } else {
            listaMateriais.get((int) posicao).setQtdeAplicado(1);
        }

        notifyDataSetChanged();

    }

    /**
     * Like subtrairQuantidade, serial items are pinned to 1. Other items go up by one step only
     * while the result stays within the balance.
     */
    private void adicionarQuantidade(Integer posicao) {
        if (listaMateriais.get(posicao).getSerial() == null ||
                listaMateriais.get(posicao).getSerial().isEmpty()) {

            try {
                BigDecimal qtdeAplicado = BigDecimal.valueOf(
                        listaMateriais.get((int) posicao).getQtdeAplicado());
                //só incrementa enquanto o resultado não passar do saldo
                if (qtdeAplicado.add(BigDecimal.valueOf(listaMateriais.get((int) posicao).getPermiteFracao().equals("S") ? 0.1 : 1)).doubleValue() <= listaMateriais.get((int) posicao).getSaldo()) {

                    if (listaMateriais.get((int) posicao).getPermiteFracao().equals("S")) {

                        qtdeAplicado = qtdeAplicado.add(BigDecimal.valueOf(0.1));

                    } else {
                        qtdeAplicado = qtdeAplicado.add(BigDecimal.valueOf(1));
                    }

                    listaMateriais.get((int) posicao).setQtdeAplicado(qtdeAplicado.doubleValue());
                }

            } catch (Exception e) {

                if (listaMateriais.get((int) posicao).getPermiteFracao().equals("S")) {
                    listaMateriais.get((int) posicao).setQtdeAplicado(0.1);

                } else {
                    listaMateriais.get((int) posicao).setQtdeAplicado(1);
                }

            }
        } else {
            listaMateriais.get((int) posicao).setQtdeAplicado(1);
        }

        notifyDataSetChanged();
    }

    /**
     * Reads the field with a comma accepted as the decimal point. It stores the value only if it
     * fits the item's fraction rule and balance; otherwise it empties the field.
     */
    private void updateQuantidadeAplicada(final int posicao, EditText editTextQuantidadeAplicada,
                                          EstoqueTecnico item) {
        try {
            double qtdeAplicada = Double.parseDouble(
                    editTextQuantidadeAplicada.getText().toString().replace(",", "."));

            // Non-fraction items need a value above zero and no greater than the balance. Fraction
            // items only need to be within the balance.
            if (listaMateriais.get(posicao).getPermiteFracao().equals("N") &&
                    qtdeAplicada > 0 && qtdeAplicada <= item.getSaldo()) {
                listaMateriais.get(posicao).setQtdeAplicado(qtdeAplicada);
            } else if (listaMateriais.get(posicao).getPermiteFracao().equals("S") &&
                    qtdeAplicada <= item.getSaldo()) {
                listaMateriais.get(posicao).setQtdeAplicado(qtdeAplicada);
            } else {
                editTextQuantidadeAplicada.setText("");
            }

        } catch (NumberFormatException e) {
        }
    }

}
