/*
 * Lets the logged-in Parse user view and edit their name, email, birth date and description, and
 * change their profile picture. onCreate binds the views, fills them from the current user and
 * wires the save button and the date field. The date picker writes back through onDateSet, which
 * keeps the shown text and the dateBirth field in step for the next save. Choosing a photo follows
 * a chain: agregarFoto starts the gallery, onActivityResult receives the chosen Uri, and
 * updatePhoto uploads it. A circular floating menu opens the sibling settings screens.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.AlertDialogs;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity for settings
 */
public class SettingsActivity extends Activity implements DatePickerDialog.OnDateSetListener {

    /**
     * NUESTROS INPUTS
     */
    @Bind(R.id.txtNameSet) EditText txtNameSet;
    @Bind(R.id.txtEmailSet) EditText txtEmailSet;
    @Bind(R.id.txtDateBirthSet) TextView txtDateBirthSet;
    @Bind(R.id.btnBack) ImageView btnBack;
    @Bind(R.id.imgProfileSet) ImageView imgProfileSet;
    @Bind(R.id.btnMenuFloat) ImageView btnMenuFloat;
    @Bind(R.id.btnSaveChanges) LinearLayout btnSaveChanges;
    @Bind(R.id.txtDescriptionSet) EditText txtDescriptionSet;

    /**
     * Day with two digits, month with no padding, four-digit year; used only to show the stored
     * birth date.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/M/yyyy");
    /**
     * Taken when the activity is built and used only as the date the picker first shows, so the
     * picker opens on today rather than on the stored birth date.
     */
    Calendar nowDate = Calendar.getInstance();
    private AlertDialogs alertDialogs;
    /**
     * Read once when the activity is built; onCreate reads from it straight away, so a user must
     * already be logged in.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    private ProgressDialog progressDialog;
    /**
     * Holds the date that a save sends. It starts from the stored value and is replaced each time
     * a date is picked.
     */
    Date dateBirth;

    // IMAGEN:
    private static int TAKE_PICTURE = 0;
    private static int SELECT_PICTURE = 2;
    public static Bitmap image;
    Uri imageUri;
    /**
     * Request code that agregarFoto sends and that onActivityResult matches; the two must stay
     * equal.
     */
    private static final int PICK_IMAGE = 100;
    private Bitmap screenShot;
    Uri uriFoto = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Has to follow setContentView, because binding looks up the ids in the layout that was
        // just set.
        ButterKnife.bind(this);
        // Keeps the keyboard hidden when the screen opens, even though it starts with editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialogs = new AlertDialogs(this);
        buildMenuFloating();


        txtNameSet.setText(currentUser.getString("name"));
        // The email box shows the username. A save writes the same value to both, so they stay
        // equal.
        txtEmailSet.setText(currentUser.getString("username").toString());
        dateBirth = currentUser.getDate("birth");
        System.out.println("FECHA==: "+dateBirth);
        // For example, 5 March 2001 shows as "05/3/2001"; no stored birth date shows as empty.
        txtDateBirthSet.setText(dateBirth == null ? "" : formatter.format(dateBirth));
        txtDescriptionSet.setText(currentUser.getString("description"));
        // Actualizar imagen perfil
        ParseFile profileFile = currentUser.getParseFile("profileImage");

        // With no stored picture it shows the bundled flower image; otherwise the stored file is
        // loaded from its URL.
        if(profileFile!=null)
            Picasso.with(this)
                    .load(profileFile.getUrl())
                    .into(imgProfileSet);
        else
            imgProfileSet.setImageResource(R.mipmap.flowe);

        btnSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("APRETO");

                // Shown before checking, so each failed check below has to cancel it itself.
                progressDialog = ProgressDialog.show(SettingsActivity.this,
                        getResources().getString(R.string.ActualizandoCambios),
                        getResources().getString(R.string.Cargando),
                        false,
                        false);
                // Trimmed for the pattern test and for saving. The empty checks below use the raw
                // text, so a name of only spaces still passes.
                String emailCheck = txtEmailSet.getText().toString().trim();
                String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
                // The date text is empty only when no birth date was stored and none has been
                // picked. Passing this check therefore means dateBirth is not null when it is
                // saved below.
                if (txtNameSet.getText().toString().equals("") || txtEmailSet.getText().toString().equals("") || txtDateBirthSet.getText().toString().equals("")) {
                    alertDialogs.alertDialog(getResources().getString(R.string.Llena_todos_los_campos), true, btnSaveChanges);
                    progressDialog.cancel();
                } else if (emailCheck.matches(emailPattern)) {
                    // Si el correo cumple con el patron
                    System.out.println("TodoBien");
                    // Username and email always get the same value, the checked one.
                    currentUser.setUsername(emailCheck);
                    currentUser.setEmail(emailCheck);
                    currentUser.put("name", txtNameSet.getText().toString());
                    currentUser.put("birth", dateBirth);
                    currentUser.put("description",txtDescriptionSet.getText().toString());
                    // The dialog closes when the save returns; a refused save is told.
                    currentUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            progressDialog.dismiss();
                            if (e != null)
                                alertDialogs.alertDialog(getResources().getString(R.string.Error_al_cargar) + e.getMessage(), true, btnSaveChanges);
                        }
                    });
                } else {
                    alertDialogs.alertDialog(getResources().getString(R.string.Ingresa_un_correo_valido), true, btnSaveChanges);
                    progressDialog.cancel();
                }
            }
        });

        // Menejo el evento onClick del text de fecha de birth
        txtDateBirthSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month is zero-based, the same as Calendar's, so the picker receives it without
                // adjustment.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        SettingsActivity.this,
                        nowDate.get(Calendar.YEAR),
                        nowDate.get(Calendar.MONTH),
                        nowDate.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "DatePickerDialog");
            }
        });
    }

    /**
     * The circular menu on btnMenuFloat, as on the sibling settings screens: its sub-buttons open
     * the event, guest and special-people settings.
     */
    public void buildMenuFloating() {
        // One builder makes all three sub-buttons, so each gets the same purple circle background.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this)
                .setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_purple, null));

        ImageView itemEvent = new ImageView(this);
        itemEvent.setImageResource(R.mipmap.cake);
        ImageView itemGuest = new ImageView(this);
        itemGuest.setImageResource(R.mipmap.three);
        ImageView itemPeople = new ImageView(this);
        itemPeople.setImageResource(R.mipmap.guest);

        // Each build() wraps the content view that was set just before it. Because the builder is
        // reused, the order of the setContentView and build pairs decides which icon goes with
        // which screen.
        SubActionButton button1 = itemBuilder.setContentView(itemEvent).build();
        SubActionButton button2 = itemBuilder.setContentView(itemGuest).build();
        SubActionButton button3 = itemBuilder.setContentView(itemPeople).build();
        abrirAlTocar(button1, EventSettingsActivity.class);
        abrirAlTocar(button2, GuestSettingsActivity.class);
        abrirAlTocar(button3, PeopleSettingsActivity.class);

        // The sub-buttons are spread along the arc from 200 to 100 degrees around btnMenuFloat, in
        // the order they are added.
        new FloatingActionMenu.Builder(this)
                .setStartAngle(200)
                .setEndAngle(100)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button3)
                .attachTo(btnMenuFloat)
                .build();
    }

    /**
     * Makes a tap on the button start the given activity from this one.
     */
    private void abrirAlTocar(View button, final Class<?> pantalla) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, pantalla);
                // Stops the platform's transition animation when the screen opens.
                // abrirConfiguracionEventos does not set this, so it opens with the default
                // animation.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
    }

    /**
     * METODO QUE ME RECIBE SI SE ELIGIO UNA FECHA
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based
        txtDateBirthSet.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        Calendar cBirth = Calendar.getInstance();
        // Hour and minute are set to zero. For 5 March 2001 the picker passes month 2, the text
        // becomes "5/3/2001" and the Date falls at 00:00 on that day.
        cBirth.set(year,monthOfYear,dayOfMonth,00,00);
        dateBirth = cBirth.getTime();
    }

    // IMAGE
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted result with PICK_IMAGE is handled. A cancelled pick or any other code
        // leaves the picture and the stored user unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case PICK_IMAGE:
                    imageUri = data.getData();
                    imgProfileSet.setImageURI(imageUri);
                    updatePhoto();
                    break;
            }
        }
    }

    /**
     * Uploads the picture at imageUri and stores it on the user as profileImage. The
     * non-cancelable dialog is dismissed on every path: unreadable file, failed first save, the
     * second save's result, or an exception. The user is saved first; only when that succeeds is
     * the file put on the user and saved again, and the toast reports that second save.
     */
    public void updatePhoto(){
        final ParseUser user = ParseUser.getCurrentUser();
        final ProgressDialog pdia = new ProgressDialog(this);
        pdia.setMessage(getResources().getString(R.string.actualizandoImagen));
        pdia.setCancelable(false);
        pdia.show();

        try {

            // A null result counts as unreadable: the user sees the upload-error toast and nothing
            // is saved.
            byte[] fileBytes = FileHelper.getByteArrayFromFile(this, imageUri);
            if (fileBytes == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                pdia.dismiss();
            } else {
                // The bytes are shrunk before the ParseFile is built, so the reduced image is what
                // gets uploaded.
                fileBytes = FileHelper.reduceImageForUpload(fileBytes);

                String fileName = FileHelper.getFileName(this, imageUri, "image");
                final ParseFile file = new ParseFile(fileName, fileBytes);
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if(e == null){
                            // Runs only after the first save succeeds. If that save fails, the
                            // user keeps the old picture on the server, even though the new one
                            // already shows on screen.
                            user.put("profileImage", file);
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(e == null ? R.string.ImagenActualizada : R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                                    pdia.dismiss();
                                }
                            });
                        } else {
                            pdia.dismiss();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                            System.out.println("----------------------:"+e.getMessage()+":-------------------------");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while reading, shrinking or naming the image ends here. Its message is
            // printed and also shown as a toast.
            pdia.dismiss();
            System.out.println("----------------------:"+e.getMessage()+":-------------------------");
            Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * BOTON DE ATRAS
     * @param view
     */
    public void retroceder(View view) {
        // Closes this screen without saving, so unsaved edits are dropped.
        finish();
    }

    /**
     * AGREGAR FOTO
     *
     * @param view
     */
    public boolean agregarFoto(View view){
        // Picks from the user's images on external storage; the result returns to onActivityResult under
        // PICK_IMAGE.
        Intent galeria = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back to onActivityResult under PICK_IMAGE. Returns true in every case.
        startActivityForResult(galeria, PICK_IMAGE);
        return true;
    }

    /**
     * BOTON PARA ABRIR LAS CONFIGURACIONES DE EVENTOS
     * @param view
     */
    public void abrirConfiguracionEventos(View view){
        // Opens event settings, the same screen as the first floating-menu button.
        startActivity(new Intent(SettingsActivity.this, EventSettingsActivity.class));
    }

}
