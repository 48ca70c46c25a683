/*
 * An EditText filter that checks the numeric value the text would have after each edit and rejects
 * the edit when the checks fail.
 */
package br.com.cyrorel.sgm.helper;

import android.text.InputFilter;
import android.text.Spanned;

// Rejects input whose resulting value exceeds max, or is a negative value below min.
public class InputFilterMinMax implements InputFilter {

    private final double min;
    private final double max;

    public InputFilterMinMax(String min, String max) {
        // Both limits must be numeric text, or the constructor throws NumberFormatException.
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultado = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // An empty result is allowed, so the field can be cleared completely.
        if (resultado.isEmpty())
            return null;
        try {
            // A comma is read as the decimal point, so "1,5" becomes 1.5. Partial text such as "-"
            // or "." does not parse and is rejected.
            double valor = Double.parseDouble(resultado.replace(",", "."));
            // With min 1 and max 10, "0" passes because it is not negative, while "11" and "-2"
            // are rejected.
            if (valor <= max && (valor >= min || valor >= 0))
                return null;
        } catch (NumberFormatException e) {
            // not a number
        }
        return "";
    }
}
