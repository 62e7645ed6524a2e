/*
 * Lets someone look up a guest by email and see the guest's photo, name, table and chair. The
 * search button rejects an empty email with a toast. Otherwise buscar queries Parse for a Guest
 * with that exact email whose host is app.girl, fetching the linked table in the same request. A
 * non-cancelable progress dialog shows while the query runs. The callback dismisses it on every
 * outcome before filling the views or showing the not-invited toast.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

public class VerificarMesaLugarInvitado extends AppCompatActivity {
    EditText email;
    FloatingActionButton btn;
    ImageView fotos;
    TextView mesa;
    TextView lugar;
    TextView name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificar_mesa_lugar_invitado);

        email = (EditText)findViewById(R.id.txtEmail);
        fotos = (ImageView)findViewById(R.id.imgUser);
        mesa = (TextView)findViewById(R.id.txtTableName);
        lugar = (TextView)findViewById(R.id.txtPlaceNumber);
        name = (TextView)findViewById(R.id.txtN);
        btn = (FloatingActionButton)findViewById(R.id.btnSearch);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ema =email.getText().toString();
                // Only a completely empty field is rejected; spaces and letter case are sent as
                // typed, and the query compares the email exactly.
                if(ema.equalsIgnoreCase("")){
                    Toast.makeText(VerificarMesaLugarInvitado.this, "Introduce correo electrónico", Toast.LENGTH_SHORT).show();
                }
                else{
                    buscar(ema);
                }
            }
        });

    }



    private void buscar(String ema) {
        ParseSweet app = (ParseSweet) getApplication();
        final ProgressDialog pdia = ProgressDialog.show(VerificarMesaLugarInvitado.this,"Verificando datos","Espere un momento...",false,false);
        ParseQuery<ParseObject> query = new ParseQuery<>("Guest");

        query.whereEqualTo("email",ema);
        // include makes Parse return the idTable object with its fields, so the table name read
        // below is available without a second fetch.
        query.include("idTable");
        query.whereEqualTo("host",app.girl);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // No match arrives either as an error or as a null object, and both give the
                // not-invited toast.
                if(e==null && object!=null){
                    // A guest saved without a photo shows the layout's placeholder picture again.
                    if (object.getParseFile("image") != null) {
                        String url= object.getParseFile("image").getUrl().toString();
                        // Scales the photo to fit within 400 by 400 pixels while keeping its
                        // proportions.
                        Picasso.with(VerificarMesaLugarInvitado.this).load(url).centerInside().resize(400,400).into(fotos);
                    } else {
                        Picasso.with(VerificarMesaLugarInvitado.this).load(R.drawable.user).into(fotos);
                    }
                    mesa.setText(object.getParseObject("idTable").getString("name").toUpperCase());
                    // Without a stored name, the name view keeps whatever text it showed before,
                    // which may belong to an earlier search.
                    if(object.getString("name")!=null){
                        System.out.println("lalala  "+object.getString("name"));
                        name.setText(object.getString("name").toUpperCase());
                    }
                    else{
                        System.out.println("QUe pedo");
                    }

                    // A chair number of 0, or none, means no seat yet and shows NO ASIGNADO. Any
                    // other value is shown as the number.
                    if(object.getInt("chairNumber")==0){
                        lugar.setText("NO ASIGNADO");
                    }
                    else{
                         lugar.setText(object.getNumber("chairNumber")+"");
                    }
                    pdia.dismiss();
                }
                else{
                    pdia.dismiss();
                    Toast.makeText(VerificarMesaLugarInvitado.this, "Esa persona no está invitada", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Closes this screen and returns to the previous one. It is public and takes a View so a
     * layout can use it as a click handler.
     */
    public void regresar(View view) {
        finish();
    }
}
