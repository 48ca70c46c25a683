/*
 * Shows one list row per photo slot of a service order and lets the user fill a slot from the
 * camera or the gallery before going on to the removal-materials screen. onCreate reads the order
 * extra and starts ListaImagensAsyncTask, which builds the static listaImagens slot list if it is
 * null and binds it to the list adapter. Tapping a row stores the slot in the static
 * imagemSelecionado/POSICAO pair and opens a chooser. onActivityResult matches the request code,
 * writes the file path into that slot and calls atualizarTela to rebind. The static fields are
 * shared by every instance of the screen, and onBackPressed sets listaImagens to null so the next
 * visit starts with empty slots.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.activity.OrdemServicoActivity;
import br.com.cyrorel.sgm.core.enums.SimNaoEnum;
import br.com.cyrorel.sgm.core.model.Imagem;
import br.com.cyrorel.sgm.estoque.tecnico.model.EstoqueTecnico;
import br.com.cyrorel.sgm.helper.Metodos;
import br.com.cyrorel.sgm.ordem.servico.adapter.OrdemServicoFotosAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.OrdemServico;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class OrdemServicoFotosActivity extends ListActivity {

    private String justificativa = "";
    /**
     * Result code for dispatchTakePictureIntent, the camera path used when the API level is above
     * 28; the photo path comes from currentPhotoPath.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Result code for capturarImagem, the camera path used at API 28 and below; the photo path
     * comes from nomeImagem.
     */
    private static final int CAPTURAR_IMAGEM = 2;
    private static final int SELECT_FILE = 3;
    /**
     * Permission request codes are matched only in onRequestPermissionsResult, separately from the
     * activity result codes above.
     */
    private static final int WRITE_PERMISSION_REQUEST = 1001;
    private static final int CAMERA_PERMISSION_REQUEST = 1002;

    /**
     * Content Uri handed to the camera app by capturarImagem as EXTRA_OUTPUT.
     */
    private Uri uri;
    /**
     * Set as a side effect of createImageFile and read when the REQUEST_IMAGE_CAPTURE result
     * arrives, so createImageFile must run before the camera is launched.
     */
    private static String currentPhotoPath;
    /**
     * Absolute path under the public Pictures directory chosen by capturarImagem; the
     * CAPTURAR_IMAGEM result is ignored as a failure while it is null.
     */
    private static String nomeImagem;
    private static Imagem imagemSelecionado;
    /**
     * POSICAO is the index into listaImagens of imagemSelecionado; every result handler writes the
     * slot back with listaImagens.set(POSICAO, ...), and -1 means no row has been tapped.
     */
    private static int POSICAO = -1;
    private OrdemServico ordemServico;

    /**
     * One Imagem per photo slot, created only when this is null and then reused across rebinds, so
     * chosen paths persist until onBackPressed clears it.
     */
    public static ArrayList<Imagem> listaImagens;

    /**
     * Created in onStart and cancelled in onStop, so only one timer runs while the screen is
     * visible.
     */
    private CountDownTimer cTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fotos_aplicacao_activity);

        // Every later step reads this order, including its photo limits and whether photos are
        // required.
        ordemServico = (OrdemServico) getIntent().getSerializableExtra("ordemServico");

        //Versão da Aplicação
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            TextView textoVersao = (TextView) this.findViewById(R.id.textViewUsuarioInfo);
            // Shows the IDTel and versionCode; if the package lookup fails, the label keeps its
            // layout text.
            textoVersao.setText("IDTel: ".concat(MenuActivity.idTel).concat("   -   Versão: ") + packageInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These fields are static and outlive the activity, so a stale selection from an earlier
        // visit is cleared here. A screen recreated while the camera is open keeps them for the
        // photo result.
        if (savedInstanceState == null) {
            imagemSelecionado = null;
            POSICAO = -1;
        }

        TextView textInformacao = (TextView) this.findViewById(R.id.textInformacao);


        // Only the exact value "S" makes photos mandatory; any other value shows the optional
        // message in red.
        if (ordemServico.getExigeFoto().equals("S")) {
            textInformacao.setText("Obrigatório informar a foto do serviço");
        } else {
            textInformacao.setText("Foto opcional para este serviço. (Caso não queira inserir foto clique em avançar)");
            textInformacao.setTextColor(Color.RED);
        }

        // The slot list is built in the background and bound in onPostExecute, so the list stays
        // empty until the task finishes.
        ListaImagensAsyncTask listaImagensAsyncTask = new ListaImagensAsyncTask(this);
        listaImagensAsyncTask.execute();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position is kept together with the Imagem because the result handlers need the index
        // to replace the slot.
        imagemSelecionado = listaImagens.get(position);
        POSICAO = position;

        selecionarImagem(v);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        // The camera wrote the file created by createImageFile; a cancelled capture leaves the
        // slot unchanged and shows no message.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultcode == Activity.RESULT_OK) {

            imagemSelecionado.setImgUrlLocal(currentPhotoPath);
            listaImagens.set(POSICAO, imagemSelecionado);
            // Because listaImagens is already non-null, the task reuses the same list and only
            // rebinds a new adapter showing the updated slot.
            atualizarTela();

        }

        if (requestCode == CAPTURAR_IMAGEM) {
            // Any non-OK result from this path shows a toast and restores the materials list that
            // capturarImagem saved before launching the camera.
            if (resultcode == Activity.RESULT_OK && nomeImagem != null) {

                // The file must be scanned so it appears in the media store before its path is
                // stored in the slot.
                adicionarNaGaleria();
                imagemSelecionado.setImgUrlLocal(nomeImagem);
                listaImagens.set(POSICAO, imagemSelecionado);
                atualizarTela();

            } else {
                Toast.makeText(OrdemServicoFotosActivity.this, "Falha ao capturar imagem. Tente novamente ", Toast.LENGTH_SHORT).show();
                loadList();
            }
        }

        if (requestCode == SELECT_FILE && resultcode == Activity.RESULT_OK) {

            Uri selectFile = data.getData();
            // Asks the media store for the DATA column of the picked Uri to get a filesystem path
            // rather than keeping the content Uri.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectFile, filePath, null, null, null);
            cursor.moveToFirst();
            int columIndex = cursor.getColumnIndex(filePath[0]);
            String caminhoImagem = cursor.getString(columIndex);
            cursor.close();

            // The gallery path replaces the slot the same way as the camera paths do.
            imagemSelecionado.setImgUrlLocal(caminhoImagem);
            listaImagens.set(POSICAO, imagemSelecionado);
            atualizarTela();

        }
    }

    /**
     * Saves the materials list first, then builds a path of the form Pictures/<current millis>.jpg
     * in the public directory. Any exception is only logged, and no camera is opened.
     */
    public void capturarImagem() {
        try {
            saveLista();
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            nomeImagem = file.getPath() + "/" + System.currentTimeMillis() + ".jpg";

            // The authority string has to match a FileProvider declared in the manifest, or
            // getUriForFile throws and the catch below logs it.
            uri = FileProvider.getUriForFile(this, "br.com.cyrorel.sgm.fileprovider", new File(nomeImagem));

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAPTURAR_IMAGEM);
        } catch (Exception e) {
            Log.i("TAG", "Capturar Imagem" + e.getMessage());
        }
    }

    /**
     * No permission check is made for the gallery; the chosen item returns through SELECT_FILE.
     */
    public void carregarGaleria() {

        Intent selectFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(selectFile, SELECT_FILE);
    }

    /**
     * Broadcasts the file Uri of the new photo so the media scanner can index it.
     */
    private void adicionarNaGaleria() {
        try {
            Intent mediaScandIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScandIntent.setData(Uri.fromFile(new File(nomeImagem)));
            this.sendBroadcast(mediaScandIntent);
        } catch (Exception e) {
            Log.i("TAG", "Adicionar na Galeria" + e.getMessage());
        }
    }

    /**
     * The chooser offers Camera, Galeria and Cancelar. Camera goes through one of two capture
     * methods depending on the API level.
     */
    private void selecionarImagem(final View v) {

        List<CharSequence> itens = new ArrayList<>();

        itens.add("Camera");
        itens.add("Galeria");
        itens.add("Cancelar");

        final CharSequence[] items = itens.toArray(new CharSequence[itens.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Adicionar Imagem");
        builder.setItems(items, (dialog, item) -> {
            // At API 28 and below, the camera needs the write permission first and then the camera
            // permission. The camera check runs only once write is already granted, so a first tap
            // may only trigger a permission request and the user must tap again.
            if (Build.VERSION.SDK_INT <= 28) {
                if (items[item].equals("Camera")) {
                    if (requestWritePermission()) {
                        if (requestCameraPermission()) {
                            capturarImagem();
                        }
                    }
                }
            } else if (items[item].equals("Camera")) {
                if (requestCameraPermission()) {
                    dispatchTakePictureIntent();
                }
            }

            // Camera is handled above, so this chain only reacts to the gallery and cancel
            // choices.
            if (items[item].equals("Galeria")) {
                carregarGaleria();
            } else if (items[item].equals("Cancelar")) {
                dialog.dismiss();
            }


        });
        builder.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.capture, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebinding runs through the same async task as onCreate, so a progress dialog shows briefly
     * on every update.
     */
    public void atualizarTela() {

        ListaImagensAsyncTask listaImagensAsyncTask = new ListaImagensAsyncTask(this);
        listaImagensAsyncTask.execute();
    }

    /**
     * Counts the slots that have a local path. For example, with a minimum of 2, getExigeFoto "S"
     * and one filled slot, the user gets the required-count message; if getExigeFoto is not "S",
     * the minimum is ignored. The duplicate check runs next, and only when
     * Metodos.validarDuplicidadeImagem returns false does the order go on to the removal-materials
     * screen.
     */
    public void onEnterAvancarFotosButtonClicked(View v) {

        int fotoValida = 0;
        for (int i = 0; i < listaImagens.size(); i++) {

            if (listaImagens.get(i).getImgUrlLocal() != null) {
                fotoValida++;
            }
        }

        if (fotoValida < ordemServico.getQtdeFotosMinimo() && ordemServico.getExigeFoto().equals("S")) {
            Metodos.exibirMensagem("Atenção", "Obrigatório selecionar " + ordemServico.getQtdeFotosMinimo() + " imagens.", this, "OK", null);
        } else if (Metodos.validarDuplicidadeImagem(listaImagens)) {
            Metodos.exibirMensagem("Atenção", "Não é permitido a seleção de imagems duplicadas.", this, "OK", null);
        } else {
            Toast.makeText(this, "Informe os Materiais de Retirada.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, OrdemServicoRetiradaMaterialActivity.class);
            intent.putExtra("ordemServico", ordemServico);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request,
     * directly or after a rationale dialog, and returns false, so the caller does nothing on this
     * tap.
     */
    private boolean requestWritePermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Permissão")
                        .setMessage("Aplicativo necessita da permission WRITE_EXTERNAL_STORAGE")
                        .setNegativeButton("Cancelar", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })
                        .setPositiveButton("Ok", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Same contract as requestWritePermission, for the camera permission.
     */
    private boolean requestCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Permissão")
                        .setMessage("Aplicativo necessita da permission CAMERA")
                        .setNegativeButton("Cancelar", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })
                        .setPositiveButton("Ok", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * A grant only shows a toast here and does not resume the pending capture; the user has to
     * choose Camera again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {

        if (requestCode == WRITE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(OrdemServicoFotosActivity.this, "Permissão Concedida", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(OrdemServicoFotosActivity.this, "Permissão Negada", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(OrdemServicoFotosActivity.this, "CAMERA_PERMISSION_REQUEST - Permissão Concedida", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(OrdemServicoFotosActivity.this, "CAMERA_PERMISSION_REQUEST - Permissão Negada", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Serializes EstoqueTecnicoActivity.listaMateriaisSelecionados with Gson under the "task list"
     * key. The apply call writes to disk asynchronously.
     */
    private void saveLista() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(EstoqueTecnicoActivity.listaMateriaisSelecionados);
        editor.putString("task list", json);
        editor.apply();
    }

    /**
     * Reverses saveLista. The TypeToken keeps the generic element type so Gson builds
     * EstoqueTecnico objects. A missing key gives a null string, Gson returns null for it, and the
     * list is replaced with an empty one.
     */
    private void loadList() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("task list", null);
        Type type = new TypeToken<ArrayList<EstoqueTecnico>>() {
        }.getType();
        EstoqueTecnicoActivity.listaMateriaisSelecionados = gson.fromJson(json, type);
        if (EstoqueTecnicoActivity.listaMateriaisSelecionados == null) {
            EstoqueTecnicoActivity.listaMateriaisSelecionados = new ArrayList<EstoqueTecnico>();
        }
    }

    public void onEnterVoltarFotosButtonClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Clearing the static list discards every chosen photo, so the next entry rebuilds blank
        // slots.
        listaImagens = null;
        // When the order allows application (PERMITE_APLICACAO equals the S sigla), the user
        // returns to material selection. That is the stock screen if no materials list exists, or
        // the selected-materials screen if one does. Otherwise the user returns to the order
        // screen.
        if (OrdemServicoActivity.PERMITE_APLICACAO != null && OrdemServicoActivity.PERMITE_APLICACAO.equals(SimNaoEnum.S.getSigla())) {
            if (EstoqueTecnicoActivity.listaMateriaisSelecionados == null) {
                Intent intent = new Intent(this, EstoqueTecnicoActivity.class);
                intent.putExtra("ordemServico", ordemServico);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, OrdemServicoMaterialSelecionadoActivity.class);
                intent.putExtra("ordemServico", ordemServico);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, OrdemServicoActivity.class);
            intent.putExtra("ordemServico", ordemServico);
            startActivity(intent);
        }
        // The screen is finished after starting the next one, so it does not stay on the back
        // stack.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs for 3,000,000 ms, which is 3000 seconds, with a 1000 ms interval. Each visible
        // period therefore adds about one to tempoGastoAplicacaoEmSegundos per second, up to
        // roughly 3000.
        cTimer = new CountDownTimer(3000000, 1000) {
            public void onTick(long millisUntilFinished) {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }

            public void onFinish() {
            }
        };
        cTimer.start();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Overwritten on every onStart, so it records the latest time the screen became visible,
        // not the first.
        MenuActivity.dataInicioAplicacao = sdf.format(cal.getTime());


    }

    @Override
    public void onStop() {
        super.onStop();

        if (cTimer != null) {
            cTimer.cancel();
        }

    }

    /**
     * Does nothing when no app can handle the capture intent. When the file cannot be created, it
     * shows a toast and launches nothing.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Falha ao criar arquivo da imagem. Tente novamente", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // Uses the same provider authority as capturarImagem, but for a file in the
                // app-specific Pictures directory.
                Uri photoURI = FileProvider.getUriForFile(this, "br.com.cyrorel.sgm.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                if (Build.VERSION.SDK_INT <= 28) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * createTempFile inserts a generated unique string between the prefix and the suffix, giving
     * names like JPEG_<yyyyMMdd_HHmmss>_<unique>.jpg, so two captures in the same second do not
     * collide.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * onPreExecute shows a modal progress dialog, doInBackground builds or reuses the slots, and
     * onPostExecute binds them and closes the dialog.
     */
    private class ListaImagensAsyncTask extends AsyncTask<String, Void, List<Imagem>> {

        private final Context context;

        private ProgressDialog progressDialog;

        ListaImagensAsyncTask(final Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(OrdemServicoFotosActivity.this.getString(R.string.mensagem_carregando_dados));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<Imagem> doInBackground(String... params) {

            // A maximum of 0 is raised to 1 on the order object itself, so at least one slot
            // exists and the change travels with the order to later screens.
            if (ordemServico.getQtdeFotosMaximo() == 0) {
                ordemServico.setQtdeFotosMaximo(1);
            }

            // Builds one blank slot per allowed photo. For example, a maximum of 3 gives three
            // Imagem objects with both integration flags "N", zero record numbers, and the order
            // number and current user set.
            if (listaImagens == null) {
                listaImagens = new ArrayList<>();
                for (int i = 0; i < ordemServico.getQtdeFotosMaximo(); i++) {
                    Imagem imagem = new Imagem();
                    imagem.setImgIntegradoSGM("N");
                    imagem.setImgIntegradoS3("N");
                    imagem.setLotRecno(0);
                    imagem.setProRecno(0);
                    imagem.setAppRecno(0);
                    imagem.setApvRecno(0);
                    imagem.setApvNumOsBd(ordemServico.getNumeroServico());
                    imagem.setProComplementar("");
                    imagem.setUsuRecno(MenuActivity.usuRecno);

                    listaImagens.add(imagem);
                }
            }


            return listaImagens;
        }

        @Override
        protected void onPostExecute(List<Imagem> lista) {

            // A new adapter is built on each run, which is how atualizarTela shows the updated
            // paths.
            OrdemServicoFotosAdapter adapter = new OrdemServicoFotosAdapter(OrdemServicoFotosActivity.this, lista);

            setListAdapter(adapter);

            progressDialog.dismiss();

            // An empty list happens, for example, when the maximum is negative, because the loop
            // then adds no slots; the dialog cannot be cancelled and its OK button finishes the
            // screen.
            if (lista.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrdemServicoFotosActivity.this);
                builder.setMessage("Falha ao criar a lista de imagens. Verificar configuração Operadora/Segmento Qtde Fotos Mínimo/Máximo");
                builder.setPositiveButton(android.R.string.ok, (dlg, which) -> {
                    dlg.dismiss();
                    OrdemServicoFotosActivity.this.finish();
                });
                builder.setCancelable(false);
                builder.show();

            }


        }
    }
}
