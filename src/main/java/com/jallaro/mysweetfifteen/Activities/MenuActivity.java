/*
 * Main menu that serves both a signed-in Parse user and a visitor who views another user's content
 * by an "id" extra. onCreate binds the views, starts loading Banner slides and wires the buttons.
 * Most buttons forward id to the next screen; Mesas, Agradecimiento and Albums choose a user or a
 * guest screen by whether someone is logged in at tap time. onResume picks the header: a logged-in
 * user sees their own profile through retriveParseData. Otherwise queryUser loads the user whose
 * objectId is id and stores it on the ParseSweet application object.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuActivity extends Activity {

    /**
     * ButterKnife.bind fills these in onCreate; package-private access lets the view binder class
     * assign them.
     */
    @Bind(R.id.btnBack) ImageView btnBack;
    @Bind(R.id.btnLogOut) ImageView btnLogOut;
    @Bind(R.id.imgProfile) ImageView imgProfile;
    @Bind(R.id.txtName) TextView txtName;

    @Bind(R.id.btnStory) LinearLayout btnStory;
    @Bind(R.id.btnGallery) LinearLayout btnGallery;
    @Bind(R.id.btnCountdown) LinearLayout btnCountdown;
    @Bind(R.id.btnGuest) LinearLayout btnGuest;
    @Bind(R.id.btnMesas) LinearLayout btnMesas;
    @Bind(R.id.btnSpecial) LinearLayout btnSpecial;
    @Bind(R.id.btnAgradecimiento) LinearLayout btnAgradecimiento;
    @Bind(R.id.btnAlbums) LinearLayout btnAlbums;


    /**
     * Snapshot taken once in onCreate; the back and logout buttons and onResume branch on it,
     * while some handlers read ParseUser.getCurrentUser() fresh at tap time.
     */
    ParseUser currentUser;
    /**
     * objectId from the launching intent; forwarded to most screens and used by queryUser when no
     * one is logged in. It is null when the extra is absent.
     */
    String id;

    private SliderLayout anunciosSlider;
    /**
     * Banners from the latest Banner query; each slide's click listener indexes it by a captured
     * position.
     */
    ParseObject[] anuncios;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must follow setContentView so the bound views already exist.
        ButterKnife.bind(this);

        currentUser = ParseUser.getCurrentUser();
        id = getIntent().getStringExtra("id");
        System.out.println("idMENU: "+id);


        // The slider is only touched inside this query's callback, which runs after onCreate has
        // assigned anunciosSlider on the next line.
        cargarAnuncios();

        anunciosSlider = (SliderLayout) findViewById(R.id.slider);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets SettingsActivity from this icon; a visitor gets plain back
                // navigation.
                if(currentUser != null){
                    Intent i = new Intent(MenuActivity.this, SettingsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }else{
                    onBackPressed();
                }
            }
        });

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentUser != null){
                    // Logout is not awaited. MainActivity is opened and this activity finished, so
                    // the menu is not left on the back stack.
                    ParseUser.logOutInBackground();
                    Intent i = new Intent(MenuActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                }
            }
        });

        btnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, StoryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("id", id);
                startActivity(i);
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, GalleryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("id", id);
                startActivity(i);
            }
        });


        btnCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Countdown is the only screen opened here without the id extra.
                Intent i = new Intent(MenuActivity.this, CountActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, GuestActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("id", id);
                startActivity(i);
            }
        });

        btnSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, SpecialPeopleActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("id", id);
                startActivity(i);
            }
        });

        btnMesas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided at tap time, so a session change after onCreate is reflected here but
                // not in currentUser.
                if(ParseUser.getCurrentUser() != null){
                    Intent i = new Intent(MenuActivity.this, MesasActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);
                }else{
                    Intent i = new Intent(MenuActivity.this, VerificarMesaLugarInvitado.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);
                }
            }
        });

        btnAgradecimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ParseUser.getCurrentUser() != null) {

                    Intent i = new Intent(MenuActivity.this, GratitudeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);

                }else{

                    Intent i = new Intent(MenuActivity.this, GratitudeActivityInvitado.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);
                }

            }
        });

        btnAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ParseUser.getCurrentUser() != null) {
                    Intent i = new Intent(MenuActivity.this, ListAlbums.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);
                }else {

                    Intent i = new Intent(MenuActivity.this, ListAlbumInvitado.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("id", id);
                    startActivity(i);
                }

            }
        });




    }

    private ParseUser obtenerId(final String id) {

        // One-element array so the anonymous callback can write a result into a variable it
        // captures.
        final ParseUser[] us = {null};

        final ParseQuery<ParseUser> query = new ParseQuery<>("User");
        query.whereEqualTo("objectId", id);

        query.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (parseUser != null & e == null){
                    us[0] = parseUser;
                }else{
                    System.out.println("ErrorObtenerId: "+e.getMessage());
                }
            }
        });

        return us[0];
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged in: show and enable logout, swap the back icon, load the user's own profile.
        // Visitor: hide and disable logout, keep back usable, and load the profile named by id.
        if(currentUser != null){
            btnLogOut.setVisibility(View.VISIBLE);
            btnLogOut.setEnabled(true);
            btnBack.setImageResource(R.mipmap.flower_h);
            retriveParseData();
        }else{
            btnLogOut.setVisibility(View.GONE);
            btnLogOut.setEnabled(false);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setEnabled(true);
            queryUser();
        }

    }

    public void retriveParseData(){
        // A stored profile image loads from its URL through Picasso; without one the flower2 image
        // is shown.
        ParseFile file = currentUser.getParseFile("profileImage");

        if(file != null){
            Picasso.with(this)
                    .load(file.getUrl())
                    .into(imgProfile);
        }else{
            imgProfile.setImageResource(R.mipmap.flower2);
        }

        // Shows the name and objectId joined by " : ", e.g. name "N" with id "abc" displays "N :
        // abc".
        txtName.setText(currentUser.getString("name")+" : "+currentUser.getObjectId());
    }


    public void queryUser(){

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        // Looks up the one user whose objectId equals the id extra.
        query.whereEqualTo("objectId", id);

        query.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                // On error or no match, the header keeps its layout defaults and the application's
                // girl field is left unchanged.
                if (e != null || parseUser == null) {
                    return;
                }

                ParseFile file = parseUser.getParseFile("profileImage");

                if(file != null){
                    Picasso.with(MenuActivity.this)
                            .load(file.getUrl())
                            .into(imgProfile);
                }else{
                    imgProfile.setImageResource(R.mipmap.flower2);
                }

                // Visitors see only the name, without the objectId shown to a logged-in user.
                txtName.setText(parseUser.getString("name")
                );

                // Stores the found user on the ParseSweet application object, shared state that
                // outlives this activity.
                ParseSweet app = ((ParseSweet) MenuActivity.this.getApplication());
                app.girl = parseUser;
            }
        });

    }


    public void cargarAnuncios() {

        // Fetches every Banner row, with no filter or ordering.
        ParseQuery queryPromo = ParseQuery.getQuery("Banner");
        queryPromo.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                if (e == null) {
                    // Kept in a field so slide click listeners can read each banner's url later.
                    anuncios = list.toArray(new ParseObject[list.size()]);

                    for (int i = 0; i < anuncios.length ; i++) {
                        // A final copy of i is needed for the anonymous listener to capture it.
                        final int position = i;

                        // Banners without an "image" file are skipped and get no slide.
                        if (anuncios[i].getParseFile("image") != null) {

                            TextSliderView textSliderView = new TextSliderView(MenuActivity.this);
                            textSliderView
                                    .image(anuncios[i].getParseFile("image").getUrl())
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            // Disables the slider, then opens the banner's "url"
                                            // string, parsed as a Uri, with ACTION_VIEW.
                                            anunciosSlider.setEnabled(false);
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(anuncios[position].getString("url")));
                                            startActivity(browserIntent);
                                        }
                                    });

                            anunciosSlider.addSlider(textSliderView);

                        }

                    }
                    // 5000 ms, i.e. five seconds per slide; set only after a successful query,
                    // once all slides are added.
                    anunciosSlider.setDuration(5000);

                }
            }
        });


    }


}
