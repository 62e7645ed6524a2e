/*
 * Collects a new user's name, email, password with confirmation, birth date and party date, checks
 * them, and signs the user up with Parse. onCreate binds the views, sets the font and wires the
 * buttons. The two system date pickers write text into a field and keep a parsed Date in dateBirth
 * or dateXV. The register click validates the text and calls insert, which signs the user up in
 * the background and on success saves a Gratitude record and opens MenuActivity. A progress dialog
 * opened on click stays up until a validation failure or the sign-up callback closes it.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.AlertDialogs;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("ConstantConditions")
public class RegisterActivity extends Activity implements DatePickerDialog.OnDateSetListener{

    @Bind(R.id.txtNameReg)
    EditText txtNameReg;
    @Bind(R.id.txtEmailReg)
    EditText txtEmailReg;
    @Bind(R.id.txtPassReg)
    EditText txtPassReg;
    @Bind(R.id.txtConfirmReg)
    EditText txtConfirmReg;
    @Bind(R.id.txtDateReg)
    EditText txtDateReg;
    @Bind(R.id.btnDateReg)
    LinearLayout btnDateReg;
    @Bind(R.id.btnDateBirthReg)
    LinearLayout btnDateBirthReg;
    @Bind(R.id.txtDateBirthReg)
    EditText txtDateBirthReg;
    @Bind(R.id.btnRegister)
    LinearLayout btnRegister;
    @Bind(R.id.btnBack)
    ImageView btnBack;

    private ProgressDialog progressDialog;
    private AlertDialogs alertDialogs;

    /**
     * Captured once when the activity is built. Both system pickers open on this date, and nothing
     * here changes it.
     */
    final Calendar calendar = Calendar.getInstance();

    android.app.DatePickerDialog.OnDateSetListener listener;
    android.app.DatePickerDialog.OnDateSetListener listener2;
    /**
     * Read only by onDateSet, to compare a picked date with the current year, month and day.
     */
    Calendar nowDate = Calendar.getInstance();


    /**
     * Matches the day/month/year strings the listeners build, which have no leading zeros, so the
     * text they write parses back into the same date.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");


    Date dateBirth;
    Date dateXV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        alertDialogs = new AlertDialogs(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nanami-Thin.otf");
        txtNameReg.setTypeface(tf);
        txtEmailReg.setTypeface(tf);
        txtPassReg.setTypeface(tf);
        txtConfirmReg.setTypeface(tf);
        txtDateReg.setTypeface(tf);
        txtDateBirthReg.setTypeface(tf);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation and the user cannot cancel it. Every
                // branch below either closes it or calls insert, whose callback closes it.
                progressDialog = ProgressDialog.show(RegisterActivity.this,
                        getResources().getString(R.string.Registrando), getResources().getString(R.string.Cargando), false, false);

                String emailCheck = txtEmailReg.getText().toString().trim();
                // matches() requires the whole string to fit an email address.
                String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

                // Emptiness is tested on the raw text, so a field holding only spaces counts as
                // filled.
                String nombreTxt = txtNameReg.getText().toString();
                String emailTxt = txtEmailReg.getText().toString();
                String dateBirthTxt = txtDateBirthReg.getText().toString();
                String dateTxt = txtDateReg.getText().toString();
                String contraTxt = txtPassReg.getText().toString();
                String confirmarTxt = txtConfirmReg.getText().toString();

                if (!nombreTxt.equals("") && !emailTxt.equals("") && !confirmarTxt.equals("") && !contraTxt.equals("")
                        && !dateTxt.equals("") && !dateBirthTxt.equals("")){
                    if (emailCheck.matches(emailPattern)){
                        if (contraTxt.equals(confirmarTxt)){
                            // The dialog stays open here; the sign-up callback in insert cancels
                            // it on both success and failure.
                            insert();
                        }else{
                            alertDialogs.alertDialog(getResources().getString(R.string.Las_contraseñas_no_coinciden), true, btnRegister);
                            progressDialog.cancel();
                        }
                    }else{
                        alertDialogs.alertDialog(getResources().getString(R.string.Ingresa_un_correo_valido), true, btnRegister);
                        progressDialog.cancel();
                    }
                }else {
                    alertDialogs.alertDialog(getResources().getString(R.string.Llena_todos_los_campos), true, btnRegister);
                    progressDialog.cancel();
                }
            }
        });

        btnDateBirthReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is assigned further down in onCreate, but a click can only arrive after
                // onCreate returns, so it is set by then.
                new android.app.DatePickerDialog(RegisterActivity.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        listener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // month is zero-based, so day 5 of month index 2 becomes "5/3/" followed by the
                // year, the form formatter expects.
                String fechaCumple = dayOfMonth + "/" + (month+1) + "/" +year;
                txtDateBirthReg.setText(fechaCumple);

                try {
                    dateBirth = formatter.parse(fechaCumple);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        btnDateReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new android.app.DatePickerDialog(RegisterActivity.this, listener2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        listener2 = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                String fechaFiesta = dayOfMonth + "/" + (month+1) + "/" +year;
                txtDateReg.setText(fechaFiesta);

                try {
                    // Same handling as the birth date: a failed parse leaves dateXV unchanged.
                    dateXV = formatter.parse(fechaFiesta);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //Registra un usuario a Parse
    public void insert(){
        // The email text fills both the username and the email, and the name goes into a custom
        // column.
        final ParseUser user = new ParseUser();

        user.setUsername(txtEmailReg.getText().toString());
        user.setPassword(txtPassReg.getText().toString());
        user.setEmail(txtEmailReg.getText().toString());

        user.put("name", txtNameReg.getText().toString());
        // These hold whatever a date listener or onDateSet last stored. Text typed straight into
        // the date fields does not update them.
        user.put("birth", dateBirth);
        user.put("partyDate", dateXV);

        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                // A null exception means the sign-up succeeded.
                if (e == null) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.El_usuario)+" "+txtNameReg.getText()+getResources().getString(R.string.se_ha_registrado_exitosamente),
                            Toast.LENGTH_LONG).show();

                    txtNameReg.setText("");
                    txtEmailReg.setText("");
                    txtPassReg.setText("");
                    txtConfirmReg.setText("");

                    // Saved with no callback, so its outcome is not checked and the screen moves
                    // on regardless.
                    ParseObject agradecimiento = new ParseObject("Gratitude");
                    agradecimiento.put("idUser", user);
                    agradecimiento.saveInBackground();

                    progressDialog.cancel();
                    progressDialog = null;

                    //Se va directament a la actividad principal
                    Intent ir = new Intent(RegisterActivity.this, MenuActivity.class);
                    startActivity(ir);
                    // Finishing removes this form from the back stack, so going back from the menu
                    // does not return to it.
                    finish();
                } else {
                    // Only this exact message gets the no-connection text. Any other error shows
                    // the generic message followed by the exception's toString.
                    if (e.getMessage().equals("i/o failure")){
                        alertDialogs.alertDialog(getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), true, btnRegister);
                        progressDialog.cancel();
                    }else{
                        alertDialogs.alertDialog(getResources().getString(R.string.Error_al_cargar)+e.toString(), true, btnRegister);
                        progressDialog.cancel();
                    }

                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Any year before the current one is treated as a birth date and stored in dateBirth, with
        // hour and minute set to zero.
        if (year < nowDate.get(Calendar.YEAR)){
            txtDateBirthReg.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            Calendar cBirth = Calendar.getInstance();
            cBirth.set(year, monthOfYear, dayOfMonth, 0, 0);
            dateBirth = cBirth.getTime();

        }else{
            // From the current year on, the date is stored as the party date, except when it falls
            // in the current year with a month index below the current one plus two and a day
            // below today's. With today at month index 2, day 10, month index 3 day 5 raises the
            // two_months alert, while month index 3 day 15 is accepted.
            if (year == nowDate.get(Calendar.YEAR) && monthOfYear < nowDate.get(Calendar.MONTH) + 2 && dayOfMonth < nowDate.get(Calendar.DAY_OF_MONTH)) {

                alertDialogs.alertDialog(getResources().getString(R.string.two_months), true, btnRegister);

            }else{
                txtDateReg.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                Calendar cXV = Calendar.getInstance();
                cXV.set(year, monthOfYear, dayOfMonth, 0, 0);
                dateXV = cXV.getTime();
            }

        }
    }
}
