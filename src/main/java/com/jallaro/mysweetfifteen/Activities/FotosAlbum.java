/*
 * Shows the photos of one album in a grid and uploads up to five new photos to it. onCreate reads
 * the album title from the intent and looks up that Album row for the current user, or for
 * app.girl when nobody is logged in. The lookup's callback stores the row in idAlbum and then
 * loads the album's Photo rows into the grid. The add button opens a photo picker whose result
 * comes back through onActivityResult, which queues the chosen files and hands them to
 * upLoadImage. Every image that finishes or fails goes through fotoTerminada, which closes the
 * screen once cont reaches tamanio.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jallaro.mysweetfifteen.Adapters.CustomAdapterImage;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FotosAlbum extends AppCompatActivity {

    /**
     * Paths chosen in the picker; emptied before each pick and then replaced by the list the
     * picker returns.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    TextView titulo;
    FloatingActionButton fabAddPhoto;

    CustomAdapterImage adapter;
    /**
     * Photo rows shown in the grid; replaced with a new list on each load.
     */
    ArrayList<ParseObject> fotos;
    /**
     * The Album row found by name; null until the album query returns, and each uploaded photo
     * points to it.
     */
    ParseObject idAlbum;
    String nameTitle;
    /**
     * Uris queued for upload; each pick adds its files to this list, and upLoadImage receives the
     * whole list.
     */
    ArrayList<Uri> fotosElegidas = new ArrayList<>();
    /**
     * Images finished so far, counted up by fotoTerminada; starts at zero with the activity.
     */
    int cont =0;
    /**
     * Number of files in the latest pick, the total that cont must reach before the screen closes.
     */
    int tamanio = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotos_album);

        // Fresco is set up here, before obtenerTodasLasFotos creates the grid's adapter.
        Fresco.initialize(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden; titulo shows the album title instead.
        toolbar.setVisibility(View.GONE);

        titulo = (TextView) findViewById(R.id.titles);
        GridView gv = (GridView) findViewById(R.id.gvv);

        titulo.setText(getIntent().getStringExtra("albumTitle"));
        // The same extra is kept as the album name to look up.
        nameTitle = getIntent().getStringExtra("albumTitle");

        fabAddPhoto = (FloatingActionButton) findViewById(R.id.btnAgregarFoto);

        // Starts the background chain: album lookup first, then the photo list for that album.
        obtenerParseObjectIdAlbum(nameTitle, gv);

        fabAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so the picker opens with nothing preselected; setMaxCount caps one pick
                // at five photos, and the result returns through onActivityResult.
                filePaths.clear();
                FilePickerBuilder.getInstance().setMaxCount(5)
                    .setSelectedFiles(filePaths)
                    .setActivityTheme(R.style.Theme_AppCompat_Light)
                    .pickPhoto(FotosAlbum.this);
            }
        });

    }

    private void obtenerParseObjectIdAlbum(String nameTitle, final GridView gv) {
        ParseSweet app = (ParseSweet) getApplication();
        ParseUser user = ParseUser.getCurrentUser();
        // With no logged-in user, the album is looked up for app.girl.
        if (user == null){
            user = app.girl;
        }
        System.out.println("USUARIO:----------------> "+app.girl);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Album");
        // Both conditions must hold, so an album with the same name under another user is not
        // matched; getFirstInBackground yields a single row even when several match.
        query.whereEqualTo("idUser", user);
        query.whereEqualTo("name", nameTitle);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                // The album is kept in a field because onActivityResult later links each uploaded
                // photo to it. An album that can't be found closes the screen, so no photo is
                // uploaded without one.
                if (e != null) {
                    Toast.makeText(getApplicationContext(), "Sorry, something is wrong", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                idAlbum = parseObject;
                obtenerTodasLasFotos(idAlbum,gv);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // idAlbum is read when the picker returns, so the photos go to the album found by the
        // earlier query.
        recibirFotosElegidas(requestCode, resultCode, data, idAlbum);
    }

    /**
     * Handles the picker result: turns each chosen path into a file Uri, queues it in
     * fotosElegidas and uploads the whole of fotosElegidas.
     */
    private void recibirFotosElegidas(int requestCode, int resultCode, Intent data, ParseObject idAlbum) {
        switch (requestCode) {
            // Only the photo picker's request code is handled; other results are ignored.
            case FilePickerBuilder.REQUEST_CODE_PHOTO:
                if(resultCode == RESULT_OK && data != null) {
                    filePaths = data.getStringArrayListExtra(FilePickerBuilder.KEY_SELECTED_PHOTOS);
                    try{
                        for(String path: filePaths){
                            Uri imageUri = Uri.fromFile(new File(path));
                            // Set to the same size on every pass, so after the loop it holds the
                            // number of files in this pick, e.g. 3 for three paths.
                            tamanio = filePaths.size();
                            fotosElegidas.add(imageUri);
                            System.out.println("ARCHIVO: "+filePaths.size());
                        }
                        upLoadImage(fotosElegidas,idAlbum,tamanio);
                    }catch (Exception e){
                        e.printStackTrace();
                        System.out.println("UPS algo paso");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads every Uri in imageUri as a new Photo row. The dialog can't be cancelled and closes
     * only when cont equals tamanio: each image counts once, whether it was stored or failed.
     */
    public void upLoadImage(final ArrayList<Uri> imageUri, final ParseObject idAlbum, final int tamanio) {
        // Fixed title and message; fotoTerminada replaces the message with the running count.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Subiendo imágenes","Espere un momento...",false,false);
        // The loop only starts the saves, which finish later in their callbacks in whatever order
        // the server answers; each image ends in exactly one fotoTerminada call.
        for (int i = 0;i < imageUri.size();i++) {
            final ParseObject foto = new ParseObject("Photo");
            try {
                byte[] fileBytes = FileHelper.getByteArrayFromFile(this, imageUri.get(i));
                // An image whose bytes can't be read gets a toast and is skipped, with no save.
                if (fileBytes == null) {
                    Toast.makeText(getApplicationContext(), "There was an error. Try again!", Toast.LENGTH_LONG).show();
                    fotoTerminada(progressDialog, tamanio);
                } else {
                    // FileHelper shrinks the bytes before they are wrapped in a ParseFile named
                    // after the Uri.
                    fileBytes = FileHelper.reduceImageForUpload(fileBytes);
                    String fileName = FileHelper.getFileName(this, imageUri.get(i), "image");
                    final ParseFile file = new ParseFile(fileName, fileBytes);
                    // The row is first saved empty; only when that save succeeds are the file and
                    // the album pointer put on it and saved again.
                    foto.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e == null){

                                foto.put("photo",file);
                                foto.put("idAlbum",idAlbum);

                                foto.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // A failed second save is told, and the empty row of
                                        // the first save is removed.
                                        if (e != null) {
                                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            foto.deleteInBackground();
                                        }
                                        fotoTerminada(progressDialog, tamanio);
                                        System.out.println("TERMINO DE SUBIRL FOTO");
                                    }
                                });
                            }else {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                System.out.println("----------------------:" + e.getMessage() + ":-------------------------");
                                // A failed first save still counts the image as done, so the
                                // dialog can close.
                                fotoTerminada(progressDialog, tamanio);
                            }
                        }
                    });

                }


            } catch (Exception e) {
                System.out.println("----------------------:" + e.getMessage() + ":-------------------------");
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                fotoTerminada(progressDialog, tamanio);
            }
        }



    }

    /** Counts one image as done; the activity finishes after tamanio of them. */
    private void fotoTerminada(ProgressDialog progressDialog, int tamanio) {
        cont++;
        // Shows progress as done out of total, e.g. "2 de 3" after the second of three images.
        progressDialog.setMessage(cont + " de " + tamanio);
        System.out.println( cont + " imágenes cargadas de " + tamanio);
        // With tamanio 3, the third call dismisses the dialog and finishes the activity, so the
        // grid is not reloaded here.
        if(cont == tamanio){
            progressDialog.dismiss();
            progressDialog.cancel();
            finish();
        }
    }

    private void obtenerTodasLasFotos(ParseObject idAlbum, final GridView gv) {
        // A fresh list on each load, so rows are not added twice.
        fotos = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        // Matches the Photo rows whose idAlbum pointer is this album.
        query.whereEqualTo("idAlbum",idAlbum);

        final ProgressDialog pdia = new ProgressDialog(this);
        pdia.setMessage("Espere un momento...");
        // The user can't dismiss the dialog; each branch of the callback closes it.
        pdia.setCancelable(false);
        pdia.show();

        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> lista, ParseException e) {
                if( e == null){
                    System.out.println("---: "+lista.size());
                    // An album with no photos gets a toast, and the grid is left without an
                    // adapter.
                    if (lista.size() == 0)
                    {
                        Toast.makeText(FotosAlbum.this, "No tiene fotos",Toast.LENGTH_SHORT).show();
                        pdia.dismiss();
                    }else {
                        for (int i = 0; i < lista.size(); i++){
                            fotos.add(lista.get(i));
                            System.out.println("LISTA: "+lista.get(i)+" :POSICION: "+i);
                        }
                        System.out.println("FOTOS:  "+fotos.size());

                        // The adapter is built only after all rows have been copied, then attached
                        // to the grid.
                        adapter = new CustomAdapterImage(FotosAlbum.this, fotos);
                        System.out.println("Ada: "+adapter);
                        gv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        pdia.dismiss();
                    }
                } else {
                    Toast.makeText(FotosAlbum.this, "Sorry, something is wrong",Toast.LENGTH_SHORT).show();
                    System.out.println("ERROR: "+e.getMessage());
                    pdia.dismiss();
                }

            }
        });
    }

    /**
     * Closes the screen; the View parameter lets it serve as a click handler.
     */
    public void back(View view){
        finish();
    }
}
