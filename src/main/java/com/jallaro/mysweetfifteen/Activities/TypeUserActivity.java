/*
 * Login screen offering three paths: sign in with email and password, request a password-reset
 * email, or continue as a guest. onCreate binds the views, reads the id extra and wires each
 * button. The guest button forwards that id to MenuActivity, while a successful login opens
 * MenuActivity without it and closes this screen. Both network actions go through Parse in the
 * background and report back in callbacks that show toasts or alert dialogs. Each action disables
 * its button first; the reset callback re-enables btnForget, and every login failure hands
 * btnEnter to dialogs.alertDialog.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.AlertDialogs;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class TypeUserActivity extends Activity {

    @Bind(R.id.btnEnter) LinearLayout btnEnter;
    @Bind(R.id.btnGuest) TextView btnGuest;

    @Bind(R.id.txtEmailLog) EditText txtEmailLog;
    @Bind(R.id.txtPasswordLog) EditText txtPasswordLog;
    @Bind(R.id.btnForget) TextView btnForget;
    @Bind(R.id.btnBack)
    ImageView btnBack;

    private AlertDialogs dialogs;
    /**
     * Created by each login attempt and set back to null after a failure is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the starting intent and null when the extra is absent; it is passed on unchanged
     * to MenuActivity for guests.
     */
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_user);
        ButterKnife.bind(this);
        // Keeps the keyboard closed when the screen opens, even though the screen holds text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        id= getIntent().getStringExtra("id");
        System.out.println("idOBTENIDO: "+id);
        dialogs = new AlertDialogs(this);
        Typeface tf= Typeface.createFromAsset(getAssets(), "fonts/Asimov.otf");
        txtEmailLog.setTypeface(tf);
        txtPasswordLog.setTypeface(tf);


        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInFunction();
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetFunction();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ir = new Intent(TypeUserActivity.this, MenuActivity.class);
                ir.putExtra("id",id);
                startActivity(ir);


            }
        });
    }

    /**
     * Asks for an email in a dialog and sends a Parse password-reset request for it. btnForget is
     * disabled first so a second tap cannot open another dialog. The dialog cannot be cancelled,
     * so its send button is the only way out. The reset callback re-enables btnForget whether or
     * not the request succeeded.
     */
    public void forgetFunction(){
        btnForget.setEnabled(false);
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.Olvidaste_tu_contraseña))
                .content(getResources().getString(R.string.Ingresa_tu_mail_para_enviarle_las_instrucciones_de_recuperación_))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .positiveText(getResources().getString(R.string.Enviar))
                .cancelable(false)
                .input("@email.com", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, final CharSequence input) {
                        // The text is sent as typed, without trimming, and the success toast
                        // repeats it after the sent-to message.
                        ParseUser.requestPasswordResetInBackground("" + input.toString(), new RequestPasswordResetCallback() {
                            public void done(ParseException e) {
                                btnForget.setEnabled(true);
                                if (e == null) { // Se ha enviado la petición de recuperación a su correo
                                    Toast.makeText(TypeUserActivity.this, getResources().getString(R.string.El_correo_se_ha_enviado_a) + input.toString(), Toast.LENGTH_SHORT).show();
                                } else { // Ocurrio un error
                                    Toast.makeText(TypeUserActivity.this, getResources().getString(R.string.No_se_ha_podido_enviar_correo_para_recuperar_contraseña), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).show();
    }


    public void logInFunction() {
        btnEnter.setEnabled(false);
        progressDialog = ProgressDialog.show(TypeUserActivity.this, getResources().getString(R.string.Ingresando), getResources().getString(R.string.Cargando), false, false);
        final String  usernametxt = txtEmailLog.getText().toString();
        final String passwordtxt    = txtPasswordLog.getText().toString();
        String emailCheck = usernametxt.trim();
        // pattern() gives the regex text, and String.matches requires the whole trimmed string to
        // match it, not just a part of it.
        String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
        // Only fully empty fields fail here; a username made only of spaces passes this check and
        // is then rejected by the email pattern.
        if (!usernametxt.equals("") && !passwordtxt.equals("")) {
            if(emailCheck.matches(emailPattern)){
                ParseUser.logInInBackground(emailCheck, passwordtxt, new LogInCallback() {

                    @Override
                    public void done(ParseUser user, com.parse.ParseException e) {
                        if (e == null) {
                            progressDialog.dismiss();
                            Intent ir = new Intent(TypeUserActivity.this, MenuActivity.class);
                            startActivity(ir);
                            // finish removes the login screen, so pressing Back in MenuActivity
                            // does not return here.
                            finish();
                        } else if (e.getMessage().equals("i/o failure")){
                            dialogs.alertDialog(getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), true, btnEnter);
                            progressDialog.cancel();
                            progressDialog=null;
                        }
                        else {

                            dialogs.alertDialog(getResources().getString(R.string.Usuario_no_existe_o_contraseña_incorrecta_), true, btnEnter);
                            progressDialog.cancel();
                            progressDialog=null;
                        }

                    }
                });
            }else{
                dialogs.alertDialog(getResources().getString(R.string.Ingresa_un_correo_valido), true, btnEnter);
                progressDialog.cancel();
                progressDialog=null;
            }


        } else {

            dialogs.alertDialog(getResources().getString(R.string.Ingresa_Usuario_y_Contraseña_para_continuar_), true, btnEnter);
            progressDialog.cancel();
            progressDialog=null;
        }
    }


}
