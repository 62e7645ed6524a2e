/*
 * Lists a host's special guests from the Parse class SpecialPeople in a men list and a women list,
 * lets a guest confirm or cancel attendance by re-entering their email, and adds new guests with
 * an optional photo. onCreate loads the women list for the logged-in user, or for the
 * application's girl user when nobody is logged in. The two tab buttons switch layouts and reload
 * the matching list. Loaded rows stay in the men and women arrays so long-press handlers can find
 * the guest at a position. A gallery photo arrives in imageUri, which the add dialog's button
 * reads to choose insertConFoto or insertSinFoto.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jallaro.mysweetfifteen.Adapters.PeopleAdapter;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.Asistencia;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

public class SpecialPeopleActivity extends Activity {
    /**
     * Photo chosen in the gallery for the guest being added; set by onActivityResult and cleared
     * when the add dialog opens. While it is null the guest is saved without an image.
     */
    Uri imageUri;
    /**
     * Request code that onActivityResult checks to tell that a result came from the gallery pick
     * started in seleccionaFotoInvitado.
     */
    private static final int PICK_IMAGE = 100;
    /**
     * Image view of the add-guest dialog that is currently open, assigned in agregarInvitado so
     * onActivityResult can preview the picked photo in it.
     */
    ImageView foto;

    @Bind(R.id.btnBack) ImageView btnBack;
    @Bind(R.id.btnMenuFloat) ImageView btnMenuFloat;
    @Bind(R.id.btnMen) LinearLayout btnMen;
    @Bind(R.id.btnWomen) LinearLayout btnWomen;
    @Bind(R.id.layoutMen) LinearLayout layoutMen;
    @Bind(R.id.layoutWomen) LinearLayout layoutWomen;
    @Bind(R.id.listMen) ListView listMen;
    @Bind(R.id.listGirls) ListView listWomen;
    private PeopleAdapter adapterPeople;
    /**
     * Rows from the latest men query, in query order; the long-press handler indexes this array by
     * list position, so it must be the same array the current adapter was built from.
     */
    private ParseObject[] men;
    private ParseObject[] women;
    private ParseSweet app;

    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * Read once when the activity object is created, not on each use, so a login or logout while
     * this screen is open does not change which host the lists are queried for.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_people);
        ButterKnife.bind(this);
        // The application object is cast to ParseSweet to reach its girl field, the host used when
        // no user is logged in.
        app = (ParseSweet) getApplication();

        //VALIDO SI CURRENT USR ES DISTINTO DE NULL
        if (currentUser != null) {
            // On entry only the women list is queried; the men list loads on the first tap of
            // btnMen.
            loadListWomen(currentUser);
        } else {
            // Without a logged-in user the floating menu button is hidden and the list is loaded
            // for app.girl instead.
            btnMenuFloat.setVisibility(View.GONE);
            loadListWomen(app.girl);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing one layout and hiding the other leaves only the men list visible; the
                // list is queried again on every tap, not cached.
                layoutMen.setVisibility(View.VISIBLE);
                layoutWomen.setVisibility(View.GONE);

                if (currentUser!= null){
                    loadListMen(currentUser);
                } else {
                    loadListMen(app.girl);
                }
            }
        });
        btnWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMen.setVisibility(View.GONE);
                layoutWomen.setVisibility(View.VISIBLE);

                if (currentUser!= null){
                    loadListWomen(currentUser);
                } else {
                    loadListWomen(app.girl);
                }
            }
        });

    }


    
    
    
    //CARGA LA LISTA DE HOMBRES
    private void loadListMen(ParseUser user) {
        // Fetches, off the main thread, every SpecialPeople row whose host is the given user and
        // whose genre is exactly "Man", the value agregarInvitado stores when the gender switch is
        // on.
        ParseQuery<ParseObject> queryPeopleMen = new ParseQuery<ParseObject>("SpecialPeople");
        queryPeopleMen.whereEqualTo("host", user);
        queryPeopleMen.whereEqualTo("genre", "Man");
        queryPeopleMen.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if ( e == null ) {
                    // An empty result only shows a notice; the code still goes on to install an
                    // empty adapter, which clears rows left from an earlier load.
                    if (list.size()==0){
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }

                    // The array is replaced on each load; the listener below reads the field, so
                    // it indexes the latest rows.
                    men = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(SpecialPeopleActivity.this, R.layout.list_people, men);
                    if (men != null) {
                        listMen.setAdapter(adapterPeople);
                        listMen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                                confirmAttendance(men[position]);
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    // The connection case is told apart only by this exact message text; any other
                    // error text is appended to the generic load-error message.
                    if (e.getMessage().equals("i/o failure")){
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Opens a dialog asking for the guest's email. When the typed text equals the stored "email"
     * value exactly, case and spaces included, it flips the "assistence" flag and passes the guest
     * to Asistencia.guardar with a confirmed or cancelled message. A wrong email only shows a
     * toast and changes nothing; the dialog does not accept empty input.
     */
    public void confirmAttendance(final ParseObject guest){

        // getBoolean gives false when the flag is missing, so a guest without the field gets the
        // confirm dialog; a true flag gets the cancel dialog instead.
        if (!guest.getBoolean("assistence")){
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.confirmar_asisitencia) + " " + guest.getString("name"))
                    .content(getResources().getString(R.string.Ingresa_tu_mail_para_enviarle_las_instrucciones_de_recuperación_))
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .positiveText(getResources().getString(R.string.confirmar))
                    .input("Ej: ejemplo@dominio.com", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            if (input.toString().equals(guest.getString("email"))) {
                                guest.put("assistence", true);
                                // The flag has only been changed locally by put; the changed guest
                                // goes to Asistencia.guardar together with R.string.confirmado.
                                Asistencia.guardar(SpecialPeopleActivity.this, guest, R.string.confirmado);
                            } else {
                                Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.correo_incorrecto), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.cancelar_asisitencia) + " " + guest.getString("name"))
                    .content(getResources().getString(R.string.escribre_email_cancelar))
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .positiveText(getResources().getString(R.string.cancelar))
                    .input("Ej: ejemplo@dominio.com", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // Same exact match as the confirm branch; on success the flag is set
                            // back to false and R.string.cancelado is passed on.
                            if (input.toString().equals(guest.getString("email"))) {
                                System.out.println();
                                guest.put("assistence", false);
                                Asistencia.guardar(SpecialPeopleActivity.this, guest, R.string.cancelado);
                            } else {
                                Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.correo_incorrecto), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        }

    }

    // CARGA LA LISTA DE MUJERES
    private void loadListWomen(ParseUser user) {
        // Same query as loadListMen but with genre "Woman", the value stored when the gender
        // switch is off; results go to the women array and list.
        ParseQuery<ParseObject> queryPeopleWomen = new ParseQuery<ParseObject>("SpecialPeople");
        queryPeopleWomen.whereEqualTo("host", user);
        queryPeopleWomen.whereEqualTo("genre", "Woman");
        queryPeopleWomen.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if ( e == null ) {
                    if (list.size()==0){
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }

                    // Kept in a field so the long-press handler indexes the rows shown; for
                    // example a long press at position 2 opens the dialog for women[2].
                    women = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(SpecialPeopleActivity.this, R.layout.list_people, women);
                    if (women != null) {
                        listWomen.setAdapter(adapterPeople);
                        listWomen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                                confirmAttendance(women[position]);
                                return false;
                            }
                        });
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    if (e.getMessage().equals("i/o failure")){
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }





    //DIALOGO PARA AGREGAR UN INVITADO
    public void agregarInvitado(View view) {
        // Builds and shows the add-guest dialog from invitados_dialog; its button validates the
        // fields and starts one of the two inserts. Nothing here dismisses the dialog; a
        // successful insert finishes the whole activity instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View vistaDialogo = getLayoutInflater().inflate(R.layout.invitados_dialog, null);
        // Stored in the field so a later gallery result can be previewed inside this dialog.
        this.foto = (ImageView) vistaDialogo.findViewById(R.id.invitadoPhoto);
        // A photo picked for an earlier guest is not reused.
        imageUri = null;
        final EditText nombre = (EditText) vistaDialogo.findViewById(R.id.nombreIvitado);
        final EditText relacion = (EditText) vistaDialogo.findViewById(R.id.relacion);
        final EditText email = (EditText) vistaDialogo.findViewById(R.id.email);
        final Button btnAdd = (Button) vistaDialogo.findViewById(R.id.btnDone);
        final Switch genero = (Switch) vistaDialogo.findViewById(R.id.genre);
        builder.setView(vistaDialogo);
        AlertDialog dia = builder.create();
        dia.show();
        builder.setCancelable(true);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombreinv = nombre.getText().toString();
                String relationShip = relacion.getText().toString();
                String correo = email.getText().toString();
                String generoS;
                // Switch off means "Woman" and on means "Man"; these strings must match the genre
                // filters in loadListWomen and loadListMen or the guest shows in neither list.
                if (!genero.isChecked()) {
                    generoS="Woman";
                } else {
                    generoS="Man";}

                // Any empty field stops here with a toast; fields are not trimmed, so a value of
                // only spaces counts as filled.
                if (nombreinv.equalsIgnoreCase("")  || relationShip.equals("") || correo.equalsIgnoreCase("")){
                    Toast.makeText(SpecialPeopleActivity.this,getResources().getString(R.string.llenaLosCampos), Toast.LENGTH_SHORT).show();
                }else{
                    // An email that does not match the whole pattern only shows a toast and
                    // nothing is saved.
                    if(correo.matches(emailPattern)){
                        // A picked photo sends the guest through insertConFoto, otherwise
                        // insertSinFoto; both store the same fields with "assistence" false.
                        if(imageUri!=null){
                            insertConFoto(nombreinv,correo,imageUri,generoS,relationShip);
                        }else{
                            insertSinFoto(nombreinv,correo,generoS,relationShip);
                        }
                    }else{
                        Toast.makeText(SpecialPeopleActivity.this,getResources().getString(R.string.emailValido),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void insertSinFoto(String nombreinv, String correo,String genero,String relacion) {
        ParseUser user = ParseUser.getCurrentUser();
        // Non-cancelable progress dialog, so the user cannot dismiss it; the save callback
        // dismisses it on both success and failure.
        final ProgressDialog pdia = ProgressDialog.show(this,getResources().getString(R.string.agregandoUnInvitado), getResources().getString(R.string.espereUnMomento), false,false);
        ParseObject invitadoSinFoto = new ParseObject("SpecialPeople");
        // The host is the current user read at this moment, not the currentUser field read at
        // creation.
        invitadoSinFoto.put("host",user);
        invitadoSinFoto.put("genre",genero);
        invitadoSinFoto.put("name",nombreinv);
        invitadoSinFoto.put("relation",relacion);
        invitadoSinFoto.put("email",correo);
        invitadoSinFoto.put("assistence",false);

        // On success the activity finishes, so the new guest is not added to the lists shown here;
        // on failure the message is printed and the screen stays open.
        invitadoSinFoto.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null){
                    Toast.makeText(SpecialPeopleActivity.this, getResources().getString(R.string.invitadoAgregado),Toast.LENGTH_SHORT).show();
                    SpecialPeopleActivity.this.finish();
                }else{
                    Toast.makeText(SpecialPeopleActivity.this,getResources().getString(R.string.errorIntenteloMasTarde),Toast.LENGTH_SHORT).show();
                    System.out.println("ERROR- InsertSinFoto: "+ e.getMessage());
                }
                pdia.dismiss();
            }
        });
    }

    /**
     * Saves the guest row first and only then attaches the photo as a ParseFile and saves again,
     * so a failure in the second save leaves the guest stored without an image. Each failing path,
     * including a failed read of the image bytes, dismisses the progress dialog and shows a toast.
     */
    private void insertConFoto(String nombreInv, String correoInv, Uri imageUri, String generoS,String relationShip) {
        final ParseUser user = ParseUser.getCurrentUser();
        user.getString("name");
        final ProgressDialog pdia = ProgressDialog.show(this,getResources().getString(R.string.agregandoUnInvitado), getResources().getString(R.string.espereUnMomento), false,false);

        final ParseObject invitadoConFoto = new ParseObject("SpecialPeople");
        invitadoConFoto.put("host",user);
        invitadoConFoto.put("genre",generoS);
        invitadoConFoto.put("name",nombreInv);
        invitadoConFoto.put("relation",relationShip);
        invitadoConFoto.put("email",correoInv);
        invitadoConFoto.put("assistence",false);

        try{

            // Reads the picked image through FileHelper; a null result is treated as a read
            // failure and ends the insert before anything is saved.
            byte[] fileBytes = FileHelper.getByteArrayFromFile(this, imageUri);

            if(fileBytes==null){
                pdia.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
            }else{

                // The bytes are shrunk by FileHelper before upload, and the file name is taken
                // from the image URI.
                fileBytes = FileHelper.reduceImageForUpload(fileBytes);

                String fileName = FileHelper.getFileName(this, imageUri, "image");
                final ParseFile file = new ParseFile(fileName, fileBytes);

                invitadoConFoto.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if(e==null){
                            // The file is put on the row that was just saved; this second save
                            // sends the row together with its image.
                            invitadoConFoto.put("image", file);
                            invitadoConFoto.saveInBackground(new SaveCallback(){
                                @Override
                                public void done(ParseException e) {
                                    // Dismissed before either outcome is reported; on success the
                                    // activity finishes.
                                    pdia.dismiss();
                                    if (e == null) {
                                        finish();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.invitadoAgregado),Toast.LENGTH_LONG).show();
                                    } else
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
                                }});

                        }else{
                            pdia.dismiss();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
                            System.out.println("ERROR-InsertInvitadoConFoto: " + e.getMessage());
                        }
                    }});
            }
        }catch (Exception ex){
            // Catches exceptions thrown while reading, shrinking or naming the file or building
            // the ParseFile; errors inside the save callbacks arrive later as their ParseException
            // instead.
            pdia.dismiss();
            System.out.println("ERROR-InsertInvitadoConFoto: " + ex.getMessage());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
        }

    }

    //DEVUELVE TRUE INVOCA UNA ACTIVITY EL GALLERY, SI LA INVOCACION FUE OK LLAMA AL onActivityResult
    public boolean seleccionaFotoInvitado(View view) {
        // Starts the system gallery picker for images; the choice comes back through
        // onActivityResult with request code PICK_IMAGE. The method returns true in every case.
        Intent galeria = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galeria, PICK_IMAGE);
        return true;
    }

    //RECIBE LOS RESULTADOS DE ACTIVITIES LANCZADAS CON STARACTIVITYFORESULT, DEL LUGAR Y RESULTADO DE SU EJECUCION
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled pick or any other request code leaves imageUri and the preview unchanged.
        if (resultCode==RESULT_OK && requestCode==PICK_IMAGE) {
            imageUri=data.getData();
            // Previews the picked image in the open add-guest dialog.
            foto.setImageURI(imageUri);

        }
    }
}
