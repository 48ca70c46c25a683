/*
 * Shows one photo per Imagem in a list or grid. Each local image file is loaded through a scaling
 * helper and turned upright according to its EXIF orientation tag. getView picks the item,
 * inflates a row holding a single ImageView, and, when the item has a local path and a bitmap
 * comes back, hands the bitmap to rotateImage. rotateImage puts the rotated copy into that
 * ImageView. Items without a local path leave the ImageView empty.
 */
package br.com.cyrorel.sgm.ordem.servico.adapter;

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

public class OrdemServicoFotosAdapter extends BaseAdapter{

    private Context context;
    private List<Imagem> listaImagem;
    /**
     * imgView and imagem carry state from getView into rotateImage. getView sets both for the
     * current position and rotateImage reads them, so rotateImage must run right after they are
     * set for the same row.
     */
    private ImageView imgView;
    private Imagem imagem;

    public OrdemServicoFotosAdapter(Context context, List<Imagem> listaImagem) {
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

        if (imagem.getImgUrlLocal() != null) {
            String imagemOriginal = imagem.getImgUrlLocal();
            // The path is passed with 300 and 200 as the target size. The bitmap returned by the
            // helper is the only one used afterwards.
            Bitmap bitmap = Metodos.redimensionarBitmap(imagemOriginal, 300, 200);
            // A file that cannot be read gives no bitmap, and the row keeps an empty ImageView.
            if (bitmap != null) {
                rotateImage(bitmap);
            }
        }

        return view;
    }

    // Rotates the bitmap according to the EXIF orientation of the local image file
    private void rotateImage(Bitmap bitmap) {
        ExifInterface exifInterface  = null;
        try {
            // If the file's metadata cannot be read, the exception is only printed and
            // exifInterface stays null. The next statement treats that null as an undefined
            // orientation.
            exifInterface = new ExifInterface(imagem.getImgUrlLocal());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exifInterface == null
                ? ExifInterface.ORIENTATION_UNDEFINED
                : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        // Only the 90, 180 and 270 degree tags change the matrix. Every other value leaves it as
        // identity.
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
        // Creates a new bitmap over the full width and height, with the matrix applied and
        // filtering on. A 90 or 270 degree turn swaps the sides, so a 300x200 bitmap becomes
        // 200x300.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imgView.setImageBitmap(rotatedBitmap);
    }
}
