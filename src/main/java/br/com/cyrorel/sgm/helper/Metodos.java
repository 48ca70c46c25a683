/*
 * Static helpers shared by the screens: dialogs, a network check, images, device and app info, and
 * money formatting. instalarSGM is the only instance method. It downloads the app package to local
 * storage and then opens the system installer on it through a FileProvider content URI.
 */
package br.com.cyrorel.sgm.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Imagem;

public class Metodos {

    public Metodos() {
    }

    // listener is the positive button's; null just closes the dialog.
    public static void exibirMensagem(String titulo, String mensagem, Context ctx, String textoBotao,
                                      DialogInterface.OnClickListener listener) {
        // AlertDialog.show must run on the main thread, and it needs an activity context.
        new AlertDialog.Builder(ctx)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(textoBotao, listener)
                .show();
    }

    public static boolean statusConexao(Context ctx) {
        // A missing ConnectivityManager or a missing active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Downloads the APK and hands it to the package installer. Runs off the main thread.
    public void instalarSGM(Context ctx, int usuRecno, String idTel, String urlDownload) throws Exception {
        // Uses the app's external files folder, or the cache folder when external storage is
        // unavailable. Each run overwrites the same sgm.apk.
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null)
            dir = ctx.getCacheDir();
        File apk = new File(dir, "sgm.apk");

        HttpURLConnection conn = (HttpURLConnection) new URL(urlDownload).openConnection();
        try {
            conn.connect();
            // A status other than 200 throws before the file is opened, so any earlier sgm.apk is
            // left untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            // try-with-resources closes both streams even when the copy fails, and the finally
            // block always releases the connection.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                IOUtils.copy(in, out);
            }
        } finally {
            conn.disconnect();
        }

        // The authority must match a FileProvider declared in the manifest, with a path that
        // covers the chosen folder.
        Uri uri = FileProvider.getUriForFile(ctx, "br.com.cyrorel.sgm.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows the start from a
        // context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Loads the whole file into memory. NO_WRAP gives a single line with no line breaks.
     */
    public static String encodeImageToBase64(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return Base64.encodeToString(IOUtils.toByteArray(in), Base64.NO_WRAP);
        }
    }

    // versionCode of the installed package; 0 if not found.
    public static int getVesaoApp(Context ctx) {
        try {
            // Looking up the app's own package normally succeeds; the catch covers the checked
            // exception.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersaoAndroid() {
        return Build.VERSION.RELEASE;
    }

    public static String getModeloAparelho() {
        // Joins manufacturer and model with one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUniqueID() {
        // Returns a new random UUID on every call, so the value is not stable for a device.
        return UUID.randomUUID().toString();
    }

    // Decodes the file subsampled to about largura x altura.
    public static Bitmap redimensionarBitmap(String path, int largura, int altura) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int amostra = 1;
        // Doubles the factor while the next halving still meets both targets. For a 4000x3000 file
        // with a 1000x750 target, the factor stops at 4 (1000x750), because at 8 the image would
        // be 500 wide.
        while (opts.outWidth / (amostra * 2) >= largura && opts.outHeight / (amostra * 2) >= altura)
            amostra *= 2;

        opts.inJustDecodeBounds = false;
        // Image decoding reduces the image by this power-of-two factor on the second pass.
        opts.inSampleSize = amostra;
        return BitmapFactory.decodeFile(path, opts);
    }

    // True when two images share the same local path (empty slots are ignored).
    public static boolean validarDuplicidadeImagem(ArrayList<Imagem> imagens) {
        // A path returns true as soon as it is seen a second time.
        Set<String> caminhos = new HashSet<>();
        for (Imagem imagem : imagens) {
            String caminho = imagem.getImgUrlLocal();
            if (caminho != null && !caminhos.add(caminho))
                return true;
        }
        return false;
    }

    // Two decimals with '.' as separator; callers swap it for ','.
    public static String valorFormatado(double valor) {
        // Locale.US fixes '.' as the separator on any device locale; 3.456 becomes "3.46".
        return String.format(Locale.US, "%.2f", valor);
    }
}
