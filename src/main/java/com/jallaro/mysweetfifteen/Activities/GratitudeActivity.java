/*
 * Lets the signed-in user view and edit her "Gratitude" row on the Parse backend, which holds a
 * story text and a photo. onCreate loads the row matching the current user and fills the image
 * view and the text box, using a bundled picture or a hint when a field is empty. Picking a
 * gallery image goes through startActivityForResult and onActivityResult, which stores the Uri in
 * imageUri and then calls updatePhoto to upload it, while guardarHistoria writes the edited text
 * back. Each server change first finds the user's row, then fetches it again by objectId before
 * changing it, and neither path creates a row when none exists.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

public class GratitudeActivity extends AppCompatActivity {

    /**
     * Shows the story photo: the uploaded image, the bundled sweet_back picture when the row has
     * none, or the gallery pick right after it is chosen.
     */
    ImageView fotoHistoria;
    /**
     * Holds the editable story text; guardarHistoria saves its whole contents into the row's
     * description field.
     */
    EditText historia;

//    Ruta hasta la nueva imagen
    Uri imageUri;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the gallery pick.
     */
    private static final int PICK_IMAGE = 100;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gratitude);

//        Instanciamos los views
        fotoHistoria = (ImageView) findViewById(R.id.fotoH);
        historia = (EditText) findViewById(R.id.txtHistoria);

//        INICIALIZAMOS el progress dialog
        final ProgressDialog pdia = ProgressDialog.show(this, "Obteniendo Historia", "Espere un momento", false, false);

//        Que hacer si ya existe una descripción guardada de esa usuaria.

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Gratitude");
        // The filter compares the idUser pointer with the signed-in user; getFirstInBackground
        // keeps only the first matching row, so one row per user is assumed.
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                // The views are filled only when a row came back without error, and in every case
                // the progress dialog is dismissed at the end of this callback.
                if (parseObject != null){
                    if (e == null){

                        // A row without a stored file falls back to the bundled drawable, so the
                        // view is not left empty.
                        if(parseObject.getParseFile("image")!= null){
                            ParseFile postImage = parseObject.getParseFile("image");
                            String imageUrl = postImage.getUrl();
                            System.out.println("IMG: " + imageUrl);
                            // fit() scales the downloaded image to the measured size of the
                            // ImageView.
                            Picasso.with(getApplicationContext()).load(imageUrl)
                                    .fit().into(fotoHistoria);
                        } else {

                            Picasso.with(getApplicationContext()).load(R.drawable.sweet_back).fit().into(fotoHistoria);

                        }


                        // Only a missing description shows the gratitudeHint string as a
                        // placeholder; an empty string counts as present and is set as the text.
                        boolean textoNulo = (parseObject.getString("description") == null)? true : false;
                        System.out.println("TEXTO NULO: -- " + textoNulo);
                        if(  textoNulo ){
                            historia.setHint(getResources().getString(R.string.gratitudeHint));
                        } else {
                            historia.setText(parseObject.getString("description").toString());
                        }
                    } else {
                        System.out.println("E === " + e.getMessage());
                    }
                } else {
                    System.out.println("PF ==== " + e.getMessage() );
                }
//                FINALIZAMOS los procesos
                pdia.dismiss();
            }
        });

    }

    /**
     * Button handler that closes the screen without saving anything.
     */
    public void regresaraMenu(View view){
        finish();
    }

    /**
     * Click handler bound from the layout; it only opens the gallery, and the upload happens later
     * in onActivityResult.
     */
    public boolean actualizarFotoHistorias(View view){

//        Intent para abrir la galería
        Intent galeria = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

//        Abrimos el intent para esperar el resultado
        startActivityForResult(galeria, PICK_IMAGE);

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and leaves both the image
        // view and imageUri unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == PICK_IMAGE){
//                Obtenemos la ruta del nuevo archivo
                imageUri = data.getData();
//                Actualizamos la imagen del view
                Picasso.with(getApplicationContext()).load(imageUri).fit().into(fotoHistoria);
//                Ahora la actualizamos en Parse
                updatePhoto();
            }
        }

    }

    /**
     * Uploads the image at imageUri to the user's row, so imageUri must be set first, as
     * onActivityResult does just before calling this. The steps are: find the row by user, fetch
     * it again by objectId, read and shrink the picked file through FileHelper, save the row once,
     * and on success put the new ParseFile and idUser and save again. Every branch that ends the
     * chain dismisses the progress dialog, and each failure shows a toast.
     */
    public void updatePhoto(){

//        Instanciamos un progress dialog
        final ProgressDialog pdia = ProgressDialog.show(this, "Actualizando Imagen", "Espere un momento", false, false);

//        Obtenemos el objecto a actualizar
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Gratitude");
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (parseObject != null && e == null){

//                    INSTANCIAMOS OTRO Query para poder update el que ya existe
                    ParseQuery<ParseObject>  que = ParseQuery.getQuery("Gratitude");
                    // Re-reads the same row by its objectId; the object from this second read is
                    // the one that gets changed and saved.
                    que.getInBackground(parseObject.getObjectId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject imgUpd, ParseException ex) {
                            if(imgUpd != null && ex == null){

                                try {
                                    //            Convertimos la imagen a byte []
//            getByteArrayFromFile() es un método que está en el helper
//            Recibe el contexto de donde está, y la ruta de donde está quien convertir
                                    byte[] pArchivo = FileHelper.getByteArrayFromFile(GratitudeActivity.this, imageUri);

//            Si no se pudo obtener la imagen seleccionada
                                    if (pArchivo == null) {
//                Fail :c
                                        Toast.makeText(getApplicationContext(), "Lo sentimos algo salió mal, intentelo de nuevo", Toast.LENGTH_LONG).show();

                                        pdia.dismiss();
                                    } else {
//                Éxito. Ahora redelve un arreglo de bytes normalizado de la imagen
                                        byte[] pArchivoFinal = FileHelper.reduceImageForUpload(pArchivo);

//                Obtenemos el nombre del archivo elegido en la galería
//                getFileName() recibe el contexto y la ruta donde está el archivo
                                        String nombre = FileHelper.getFileName(GratitudeActivity.this, imageUri, "image");

                                        // The file is named by FileHelper.getFileName, which is
                                        // also passed "image", and its content is the reduced byte
                                        // array.
                                        final ParseFile file = new ParseFile(nombre, pArchivoFinal);

                                        // The row is first saved unchanged; the image is attached
                                        // only after this save succeeds.
                                        imgUpd.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    imgUpd.put("image", file);
                                                    // idUser is written again with the current user,
                                                    // which is the same value the row was found by.
                                                    imgUpd.put("idUser", ParseUser.getCurrentUser());
                                                    imgUpd.saveInBackground(new SaveCallback() {
                                                        @Override
                                                        public void done(ParseException e) {

                                                            // Either way, the result is shown and the dialog
                                                            // closed; an error message takes the place of the
                                                            // success text.
                                                            Toast.makeText(getApplicationContext(), e == null ? "Imagen actualizada" : e.getMessage(), Toast.LENGTH_LONG).show();
                                                            pdia.dismiss();
                                                        }
                                                    });
                                                } else {

                                                    pdia.dismiss();
                                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                                    System.out.println("----------------------:" + e.getMessage() + ":-------------------------");
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e1 ){
                                    // Any exception thrown while reading, reducing or naming the
                                    // file ends up here, and its message is shown to the user.
                                    pdia.dismiss();
                                    System.out.println("----------------------:" + e1.getMessage() + ":-------------------------");
                                    Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();

                                }


                            } else {
                                pdia.dismiss();
                                Toast.makeText(getApplicationContext(), "Lo sentimos algo salió mal, intentelo de nuevo", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }else {
                    System.out.println("MalEntendimiento....");
                    System.out.println("ERROR: " + e.getMessage());
                    pdia.dismiss();
                    Toast.makeText(getApplicationContext(), "Lo sentimos algo salió mal, intentelo de nuevo", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Click handler that writes the text box contents into the description field of the user's row
     * and closes the screen once that save succeeds. When no row is found or the second fetch
     * fails, the message is only printed to the console and the screen stays open.
     */
    public void guardarHistoria(View view){

        final ProgressDialog pdia = ProgressDialog.show(this, "Guardando cambios", "Espere un momento", false, false);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Gratitude");
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (parseObject != null && e == null){

                    ParseQuery <ParseObject> q = ParseQuery.getQuery("Gratitude");
                    // As in updatePhoto, the row is fetched again by objectId before it is
                    // changed.
                    q.getInBackground(parseObject.getObjectId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject pf, ParseException ex) {

                            if (pf != null && ex == null) {
                                // The whole current text is stored, an empty box included,
                                // replacing any earlier description.
                                pf.put("description",historia.getText().toString() );
                                // The screen closes once the save succeeds; a failed save is told.
                                pf.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) finish();
                                        else Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                System.out.println("Error: Chaval " + ex.getMessage());
                            }

                        }
                    });



                } else {
                    System.out.println("No existe una descripción de ese usuario: " + e.getMessage());
                }
            }
        });

        // This runs as soon as the query has been started, without waiting for its callbacks, so
        // the dialog does not stay open during the save.
        pdia.dismiss();

    }


}
