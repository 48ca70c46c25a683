package br.com.cyrorel.sgm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.Imagem;
import br.com.cyrorel.sgm.helper.Metodos;

import java.io.IOException;
import java.util.List;

/**
 * Shows one photo per row, resized and rotated from the file at imgUrlLocal.
 */
public class FotoAplicacaoAdapter extends BaseAdapter {

    private List<Imagem> listaImagem;
    private Context context;
    /**
     * imagem and imgView hold the row currently being built. rotateImage reads both, so it must
     * only run from getView after they are set.
     */
    private Imagem imagem;
    private ImageView imgView;


    public FotoAplicacaoAdapter(Context context, List<Imagem> listaImagem) {
        this.context = context;
        this.listaImagem = listaImagem;
    }

    @Override
    public int getCount() {
        return listaImagem.size();
    }

    @Override
    public Object getItem(int position) {
        return listaImagem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        imagem = listaImagem.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.fotos_aplicacao_itens_activity, null);
        imgView = (ImageView) view.findViewById(R.id.imgFotoAplicacao);
         // Without a local path, or when the file cannot be read, the row keeps an empty ImageView.
         if(imagem.getImgUrlLocal() != null){
            Bitmap imagemRedimensionada = Metodos.redimensionarBitmap(imagem.getImgUrlLocal(), 300, 200);
            if(imagemRedimensionada != null){
                rotateImage(imagemRedimensionada);
            }
        }

        return view;
    }

    // Gira a imagem conforme a orientação gravada no EXIF da foto
    private void rotateImage(Bitmap source){
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagem.getImgUrlLocal());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing orientation tag reads as 0. That matches no case and leaves the identity
        // matrix, so the bitmap is copied unrotated. Any orientation other than 90, 180 or 270 is
        // also left as is.
        int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) : 0;
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
        }
        // Rotation is applied after resizing. A 90-degree turn swaps the bitmap's width and
        // height.
        Bitmap yourSelectedImage = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        imgView.setImageBitmap(yourSelectedImage);
    }
}
