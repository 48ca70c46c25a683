/*
 * An EditText filter that accepts an edit only when the whole resulting text still fits the digit
 * limits.
 */
package br.com.cyrorel.sgm.helper;

import android.text.InputFilter;
import android.text.Spanned;

// Limits integer and decimal digits; '.' or ',' is the separator.
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitosAntes;
    private final int digitosDepois;

    public DecimalDigitsInputFilter(int digitosAntes, int digitosDepois) {
        this.digitosAntes = digitosAntes;
        this.digitosDepois = digitosDepois;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: the part before the change, the
        // inserted text, then the rest.
        String resultado = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        String regex = "[0-9]{0," + digitosAntes + "}([.,][0-9]{0," + digitosDepois + "})?";
        // Returning null keeps the edit, and returning "" drops all of it. With limits (5, 2),
        // "12345,67" and an empty field pass, while "123456" and "1,234" are rejected.
        return resultado.matches(regex) ? null : "";
    }
}
