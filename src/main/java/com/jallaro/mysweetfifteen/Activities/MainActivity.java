package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jallaro.mysweetfifteen.R;

/**
 * Landing screen. "Entrar" opens the login screen, TypeUserActivity, where an owner logs in and a
 * guest enters with the owner's code (her objectId), typed here and handed on as the "id" extra;
 * a new owner goes to RegisterActivity.
 */
public class MainActivity extends Activity {

    EditText txtCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtCodigo = (EditText) findViewById(R.id.txtCodigo);
    }

    public void entrar(View view) {
        Intent i = new Intent(this, TypeUserActivity.class);
        i.putExtra("id", txtCodigo.getText().toString().trim());
        startActivity(i);
    }

    public void registrar(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
