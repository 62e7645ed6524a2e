/*
 * Shows a profile story screen with one user's photo, name, birth date, party date and
 * description, and a way to open the party address in a map search. onCreate picks the user, which
 * is the logged-in ParseUser when there is one and app.girl otherwise. It starts a background
 * query for the address and fills the views at once from that user's fields. The address arrives
 * later in direccion, which abrirMapa reads; until the query returns, or if it finds nothing,
 * abrirMapa only shows a toast.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class StoryActivity extends Activity {

    @Bind(R.id.btnBack) ImageView btnBack;

    @Bind(R.id.imgProfileStory) ImageView imgProfileStory;
    @Bind(R.id.txtNameStory) TextView txtNameStory;
    @Bind(R.id.txtDateBirthStory) TextView txtDateBirthStory;
    @Bind(R.id.txtDateStory) TextView txtDateStory;
    @Bind(R.id.txtDescriptionStory) TextView txtDescriptionStory;
    /**
     * Party address taken from EventDetails; stays empty until the callback in
     * consultarDireccionEvento sets it.
     */
    String direccion="";
    /**
     * Read once when the activity object is created, so a later login or logout does not change
     * which user this screen shows.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();

    private SimpleDateFormat format;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        ButterKnife.bind(this);
        ParseSweet app = (ParseSweet) getApplication();
        format = new SimpleDateFormat("dd-MM-yyyy");
        // Uses the same user choice as the if below, so the address and the shown profile data
        // come from one user.
        consultarDireccionEvento(currentUser != null ? currentUser : app.girl);
        if(currentUser!= null) {
            retriveParseData(currentUser);
        }
        else {
            retriveParseData(app.girl);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Finds the first EventDetails row whose idUser points at user and stores its partyAddress. On
     * an error or when no row matches, direccion keeps its previous value.
     */
    private void consultarDireccionEvento(ParseUser user) {
        ParseQuery<ParseObject> query = new ParseQuery<>("EventDetails");
        query.whereEqualTo("idUser", user);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && object != null) {
                    direccion = object.getString("partyAddress");

                }
            }
        });

    }

    public void retriveParseData(ParseUser user) {
        // Without a stored profileImage the flower2 image is shown; with one, Picasso loads its
        // URL into imgProfileStory.
        ParseFile parseFile =user.getParseFile("profileImage");
        if(parseFile!=null){
            Picasso.with(this).load(parseFile.getUrl()).into(imgProfileStory);
        }else{
            imgProfileStory.setImageResource(R.mipmap.flower2);
        }

        txtNameStory.setText(user.getString("name"));
        // format must already be set, which onCreate does before calling this. A date that is
        // not stored shows as empty.
        txtDateBirthStory.setText(user.getDate("birth") == null ? "" : format.format(user.getDate("birth")));
        txtDateStory.setText(user.getDate("partyDate") == null ? "" : format.format(user.getDate("partyDate")));
        txtDescriptionStory.setText(user.getString("description"));

    }
    /**
     * Opens a maps search for direccion through an ACTION_VIEW intent, so whichever installed app
     * handles the link shows it. A null or empty address shows a toast instead. It is public and
     * takes a View so a layout can use it as a click handler.
     */
    public void abrirMapa(View view) {
        if(direccion == null || direccion.equalsIgnoreCase("")){
            Toast.makeText(this, "Lo siento aun no ha decidido la ubicación.", Toast.LENGTH_SHORT).show();
        }
        else{
            // Spaces become '+' for the query, so "Av Centro 10" gives query=Av+Centro+10. Other
            // characters that a URL reserves are encoded.
            String u =  Uri.encode(direccion, " ").replace(" ","+");
            String url = "https://www.google.com/maps/search/?api=1&query="+u;
            System.out.println(url);
            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            startActivity(i);

        }
    }
    private String componer(String texto){
        String a = "";
        String[] aux = texto.split(" ");
        int finalS = aux.length;
        for(int i=0;i<aux.length;i++){
            if(i >0 || i<finalS)
                a+="+"+aux[i];
        }
        System.out.println("LINK-MAPS: "+a);
        return a;
    }


}
