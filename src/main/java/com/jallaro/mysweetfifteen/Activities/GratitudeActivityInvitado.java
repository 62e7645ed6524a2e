/*
 * Read-only guest version of the gratitude screen: it loads the "Gratitude" row whose idUser
 * matches the girl field of the ParseSweet application object, not the signed-in user, and shows
 * its photo and text. A missing image falls back to the bundled sweet_back picture, and a missing
 * description leaves the text empty. The progress dialog is closed at the end of the query
 * callback, and the screen has no save path.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

public class GratitudeActivityInvitado extends AppCompatActivity {

    ImageView fotoHistoria;
    /**
     * A TextView rather than an EditText, so guests can read the story but not edit it.
     */
    TextView historia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gratitude_invitado);

//        Instanciamos los views
        fotoHistoria = (ImageView) findViewById(R.id.fotoH);
        historia = (TextView) findViewById(R.id.txtHistoria);

//        Obtenemos la app
        ParseSweet app = (ParseSweet) getApplication();
//        INICIALIZAMOS el progress dialog
        final ProgressDialog pdia = ProgressDialog.show(this, "Obteniendo Historia", "Espere un momento", false, false);

//        Que hacer si ya existe una descripción guardada de esa usuaria.

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Gratitude");
        // The application object's girl field decides whose row is shown here, in place of the
        // current user used by the editing screen.
        query.whereEqualTo("idUser", app.girl);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (parseObject != null){
                    if (e == null){

                        if(parseObject.getParseFile("image")!= null){
                            ParseFile postImage = parseObject.getParseFile("image");
                            String imageUrl = postImage.getUrl();
                            System.out.println("IMG: " + imageUrl);
                            Picasso.with(getApplicationContext()).load(imageUrl)
                                    .fit().into(fotoHistoria);
                        } else {

                            Picasso.with(getApplicationContext()).load(R.drawable.sweet_back).fit().into(fotoHistoria);

                        }


                        boolean textoNulo = (parseObject.getString("description") == null)? true : false;
                        System.out.println("TEXTO NULO: -- " + textoNulo);
                        if(  textoNulo ){
                            // An empty hint leaves the view blank when the row has no description.
                            historia.setHint("");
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
     * Closes the guest screen; nothing is written back.
     */
    public void regresaraMenu(View view){
        finish();
    }

}
