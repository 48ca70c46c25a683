/*
 * Fetches a sales-book link from the bookVendas REST endpoint, shows it as a QR code and lets the
 * user share it as text. onCreate sets the default locale to pt-BR and calls iniciarLaytout, which
 * shows version info, sets window brightness to full, opens a progress dialog and enqueues the
 * request. A successful reply with a body is stored in URL and drawn by gerarQrCode; any other
 * outcome closes the dialog and shows a toast. onDestroy cancels the pending call and closes the
 * dialog through the stored fields.
 */
package br.com.cyrorel.sgm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.api.BookVendasAPI;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BookVendasClaroActivity extends Activity {
    private ImageView imageViewQrCode;
    /**
     * Stays empty until a successful reply arrives, so sharing before then sends an empty text.
     */
    private String URL = "";

    private Call<String> callBookVendas;

    private ProgressDialog progressBookVendas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locale.setDefault changes the default for the whole process, not just this screen.
        Locale.setDefault(new Locale("pt", "BR"));
        setContentView(R.layout.book_vendas_claro_activity);
        iniciarLaytout();
    }

    @Override
    protected void onDestroy() {
        if (callBookVendas != null) {
            callBookVendas.cancel();
        }
        if (progressBookVendas != null && progressBookVendas.isShowing()) {
            progressBookVendas.dismiss();
        }
        super.onDestroy();
    }

    private void iniciarLaytout() {
        //Buscar a versao do aplicativo instalada e setar no TextView para apresentar
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            TextView versao = (TextView) findViewById(R.id.textViewUsuarioInfo);

            versao.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Not cancelable by the user; every callback path that is not canceled dismisses it, and
        // progressBookVendas keeps it for onDestroy.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Aguarde enquanto o sistema carrega os dados...");
        progress.setCancelable(false);
        progress.show();
        progressBookVendas = progress;

        imageViewQrCode = (ImageView) findViewById(R.id.imageViewBookVendasQrCode);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1F is full brightness, applied to this window's attributes only.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);

        TokenInterceptor httpClient = new TokenInterceptor();
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(httpClient)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);
        final OkHttpClient okClient = httpClientBuilder.build();

        // The scalars converter is registered first, so the Call<String> body is read as plain
        // text instead of going to Gson as JSON.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sgm.example:8444/SGMApi/rest/bookVendas/")
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final BookVendasAPI bookVendasAPI = retrofit.create(BookVendasAPI.class);

        callBookVendas = bookVendasAPI.getLinkBookVendasClaro(MenuActivity.token.getToken());
        callBookVendas.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        URL = response.body().toString();
                        gerarQrCode(URL);

                        // Closed only after the QR code has been drawn into the ImageView.
                        progress.dismiss();
                    } else {
                        progress.dismiss();
                        Toast.makeText(BookVendasClaroActivity.this, "Falha ao obter link do book de vendas.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progress.dismiss();
                    // Non-2xx replies and empty bodies both show the same toast and leave the
                    // image empty.
                    Toast.makeText(BookVendasClaroActivity.this, "Falha ao obter link do book de vendas.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call canceled in onDestroy returns here without touching the dialog or the UI.
                if (call.isCanceled()) {
                    return;
                }
                progress.dismiss();
                Toast.makeText(BookVendasClaroActivity.this, "Erro ao carregar link do book de vendas: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gerarQrCode(String data) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Requests a 512 by 512 matrix; the loops below use the width and height the writer
            // returns instead of those numbers.
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, 512, 512);
            int tamanho = bitMatrix.getWidth();
            int altura = bitMatrix.getHeight();

            // Two colors are enough, so RGB_565 is used, and each pixel is set one by one, 262144
            // calls for a 512 by 512 matrix.
            Bitmap qrCode = Bitmap.createBitmap(tamanho, altura, Bitmap.Config.RGB_565);
            for (int i = 0; i < tamanho; i++) {
                for (int j = 0; j < altura; j++) {
                    qrCode.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            imageViewQrCode.setImageBitmap(qrCode);
        } catch (WriterException e) {
            // On an encoding failure the image is left unchanged and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    public void buttonBookVendasCompartilhar(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Book Vendas");
        sendIntent.putExtra(Intent.EXTRA_TEXT, URL);
        // The chooser lets the user pick the app each time instead of using a default sender.
        startActivity(Intent.createChooser(sendIntent, "Compartilhar via"));
    }
}
