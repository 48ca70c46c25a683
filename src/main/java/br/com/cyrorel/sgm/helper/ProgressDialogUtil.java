/*
 * Wraps one non-cancelable ProgressDialog for an activity, created on the first show and reused by
 * later show and hide calls.
 */
package br.com.cyrorel.sgm.helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil {

    private final Activity activity;
    private final String mensagem;
    private ProgressDialog progressDialog;

    public ProgressDialogUtil(Activity activity, String mensagem) {
        this.activity = activity;
        this.mensagem = mensagem;
    }

    public void showProgressDialog() {
        // The dialog is built once, and later calls show that same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(mensagem);
            // Non-cancelable, so the back key and outside taps cannot close it; only
            // hideProgressDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    // Safe to call more than once.
    public void hideProgressDialog() {
        // Does nothing when the dialog was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
