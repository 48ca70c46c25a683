/*
 * Lets the user photograph a correction for one rejected image and upload it. tirarFotoCorrecao
 * creates an empty JPEG file in the app's external pictures folder and hands its FileProvider URI
 * to the camera. onActivityResult, on success, records the file's path in caminhoFoto and shows a
 * reduced preview. enviarFotoCorrecao compresses that file, builds an ImagemRejeitadaDto from it
 * and the rejected image's ids, and posts it, closing the screen after a confirmed success.
 * arquivoFoto is kept in the saved instance state, since the activity may be recreated while the
 * camera app is in front.
 */
package br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.core.api.TokenInterceptor;
import br.com.cyrorel.sgm.helper.ErroDetails;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.helper.ProgressDialogUtil;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.api.ImagemRejeitadaAPI;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.domain.ImagemRejeitada;
import br.com.cyrorel.sgm.termo.aceite.imagem.rejeitada.dto.ImagemRejeitadaDto;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import id.zelory.compressor.Compressor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Takes a new photo for the rejected image received as extra "imagemRejeitada" and sends it,
 * compressed and in Base64, as its correction.
 */
public class TermoAceiteFotoCorrecaoActivity extends Activity {

    /**
     * Request code checked in onActivityResult, so that only results from this capture are
     * handled.
     */
    private static final int CAPTURAR_IMAGEM = 1;

    private ImagemRejeitada imagemRejeitada;
    /**
     * File the camera writes into. It must be set before the result arrives, because
     * onActivityResult dereferences it.
     */
    private File arquivoFoto;
    /**
     * Stays null until a capture returns RESULT_OK, and enviarFotoCorrecao refuses to send while
     * it is null.
     */
    private String caminhoFoto;
    private ProgressDialogUtil progressDialogUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo_aceite_foto_correcao_activity);

        imagemRejeitada = (ImagemRejeitada) getIntent().getSerializableExtra("imagemRejeitada");
        TextView texto = findViewById(R.id.txtImagemRejeitada);
        texto.setText(imagemRejeitada.getNumeroTermo() + " - " + imagemRejeitada.getRejeicao());

        // Restores the target file after recreation; without this, arquivoFoto would be null when
        // onActivityResult runs.
        if (savedInstanceState != null && savedInstanceState.getString("arquivoFoto") != null) {
            arquivoFoto = new File(savedInstanceState.getString("arquivoFoto"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (arquivoFoto != null) {
            outState.putString("arquivoFoto", arquivoFoto.getAbsolutePath());
        }
    }

    public void tirarFotoCorrecao(View view) {
        try {
            // createTempFile puts a random part between the prefix and the suffix, for example
            // "JPEG_42_<random>.jpg" for id 42, so each press creates a new file.
            arquivoFoto = File.createTempFile("JPEG_" + imagemRejeitada.getIdImagem() + "_", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Uri uri = FileProvider.getUriForFile(this, "br.com.cyrorel.sgm.fileprovider", arquivoFoto);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app needs write permission on the content URI to store the photo in the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAPTURAR_IMAGEM);
        } catch (IOException e) {
            Metodos.exibirMensagem("Erro", e.getMessage(), this, "OK", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves caminhoFoto as it was, so a photo taken earlier can still be
        // sent.
        if (requestCode == CAPTURAR_IMAGEM && resultCode == RESULT_OK) {
            caminhoFoto = arquivoFoto.getAbsolutePath();
            ImageView foto = findViewById(R.id.imageViewFotoCorrecao);
            // The preview is a bitmap reduced with the 300 and 200 bounds, not the full photo.
            foto.setImageBitmap(Metodos.redimensionarBitmap(caminhoFoto, 300, 200));
        }
    }

    public void onClickVoltarFotoCorrecao(View view) {
        finish();
    }

    public void enviarFotoCorrecao(View view) {
        if (caminhoFoto == null) {
            Metodos.exibirMensagem("Atenção", "Obrigatório tirar a foto de correção para enviar.", this, "OK", null);
            return;
        }

        ImagemRejeitadaDto dto;
        try {
            // The compressed copy, not the original capture, is what gets Base64-encoded. If
            // compression or encoding fails, the method returns before any dialog is shown.
            File comprimida = new Compressor(this).compressToFile(new File(caminhoFoto));
            dto = ImagemRejeitadaDto.builder()
                    .idImagem(imagemRejeitada.getIdImagem())
                    .idUsuarioCorrecao(MenuActivity.usuRecno)
                    .urlLocal(imagemRejeitada.getUrlLocal())
                    .idTermo(imagemRejeitada.getIdTermo())
                    .imageDataBase64(Metodos.encodeImageToBase64(comprimida))
                    .build();
        } catch (IOException e) {
            Metodos.exibirMensagem("Erro", e.getMessage(), this, "OK", null);
            return;
        }

        // The dialog is shown only after the DTO is built, so the early returns above never leave
        // it open.
        progressDialogUtil = new ProgressDialogUtil(this, "Aguarde enquanto o sistema envia a foto.");
        progressDialogUtil.showProgressDialog();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Retrofit tries converters in the order they are added. The scalars converter reads the
        // String response as plain text, and the DTO body falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8444/SGMApi/rest/imagemRejeitada/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<String> call = retrofit.create(ImagemRejeitadaAPI.class).corrigir(MenuActivity.token.getToken(), dto);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialogUtil.hideProgressDialog();
                if (response.isSuccessful()) {
                    // finish runs only when the user confirms the success message.
                    Metodos.exibirMensagem("Aviso", "Foto de correção enviada com sucesso.",
                            TermoAceiteFotoCorrecaoActivity.this, "OK", (dialog, which) -> finish());
                } else {
                    try {
                        // The error body is read as ErroDetails JSON; if that fails, the
                        // exception's own message is shown under "Erro".
                        ErroDetails erro = new Gson().fromJson(response.errorBody().charStream(), ErroDetails.class);
                        Metodos.exibirMensagem("Aviso", erro.getMessage(), TermoAceiteFotoCorrecaoActivity.this, "OK", null);
                    } catch (Exception ex) {
                        Metodos.exibirMensagem("Erro", ex.getMessage(), TermoAceiteFotoCorrecaoActivity.this, "OK", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure: the dialog is closed and the failure's message is shown,
                // leaving the photo in place for another try.
                progressDialogUtil.hideProgressDialog();
                Metodos.exibirMensagem("Erro", t.getMessage(), TermoAceiteFotoCorrecaoActivity.this, "OK", null);
            }
        });
    }
}
