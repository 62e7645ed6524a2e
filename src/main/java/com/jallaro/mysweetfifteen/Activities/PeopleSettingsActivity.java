/*
 * onCreate binds the views with Butter Knife and then wires the back button, both gender toggles
 * and a circular floating menu attached to btnMenuFloat. The menu's sub-buttons open the profile,
 * event and guest settings screens. Each load queries SpecialPeople by host and genre, stores the
 * results in men or women, and builds a new PeopleAdapter for the matching list.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.Adapters.PeopleAdapter;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * Shows the host's "SpecialPeople" objects in two lists, split by "genre" ("Man"/"Woman"). Tapping
 * btnMen or btnWomen shows one list, hides the other and runs that list's query again on every
 * tap.
 */
public class PeopleSettingsActivity extends AppCompatActivity {

    @Bind(R.id.btnMenuFloat) ImageView btnMenuFloat;
    @Bind(R.id.btnBack) ImageView btnBack;
    @Bind(R.id.btnMen) LinearLayout btnMen;
    @Bind(R.id.btnWomen) LinearLayout btnWomen;
    @Bind(R.id.layoutMen) LinearLayout layoutMen;
    @Bind(R.id.layoutWomen) LinearLayout layoutWomen;
    @Bind(R.id.listMen) ListView listMen;
    @Bind(R.id.listGirls) ListView listWomen;

    /**
     * Replaced by a new array on every successful men query.
     */
    private ParseObject[] men;
    private ParseObject[] women;
    /**
     * Shared by both lists and replaced on every successful load, so it always holds the adapter
     * from the most recent query.
     */
    private PeopleAdapter adapterPeople;
    /**
     * Read once, when the activity object is created and before onCreate runs, so a later login or
     * logout does not change it.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    private ParseSweet app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_settings);
        // Must run after setContentView and before any listener is set, because the @Bind fields
        // stay null until then.
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        buildMenuFloating();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the system back button.
                onBackPressed();
            }
        });


        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMen.setVisibility(View.VISIBLE);
                layoutWomen.setVisibility(View.GONE);

                // Queries with the logged-in Parse user when there is one; otherwise the host
                // comes from app.girl.
                if (currentUser!=null){
                    loadListMen(currentUser);

                }else
                {
                 loadListMen(app.girl);
                }

            }
        });

        btnWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMen.setVisibility(View.GONE);
                layoutWomen.setVisibility(View.VISIBLE);

                // Uses the same choice of host as the men toggle.
                if (currentUser!=null){
                    loadListWomen(currentUser);

                }else
                {
                    loadListWomen(app.girl);
                }


            }
        });

    }

    /**
     * Every sub-button gets the same circular purple background from one shared builder.
     */
    public void buildMenuFloating() {
        // PARA EL MENU FLOTANTE
        // all sub buttons use the same builder
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this)
                .setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_purple, null));

        // button profile
        ImageView itemProfile = new ImageView(this);
        itemProfile.setImageResource(R.mipmap.girl);
        // button event
        ImageView itemEvent = new ImageView(this);
        itemEvent.setImageResource(R.mipmap.cake);

        // button guest
        ImageView itemGuest = new ImageView(this);
        itemGuest.setImageResource(R.mipmap.three);
        // button people
        ImageView itemPeople = new ImageView(this);
        itemPeople.setImageResource(R.mipmap.guest);

        // build the sub action buttons
        SubActionButton button1 = itemBuilder.setContentView(itemProfile).build();
        // Each build call makes a new button with the content view set just before it, so reusing
        // the builder gives three separate buttons.
        SubActionButton button2 = itemBuilder.setContentView(itemEvent).build();
        SubActionButton button3 = itemBuilder.setContentView(itemGuest).build();

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(PeopleSettingsActivity.this, SettingsActivity.class);
                // setFlags replaces all of the intent's flags with the single no-animation flag.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeopleSettingsActivity.this, EventSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(PeopleSettingsActivity.this, GuestSettingsActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent3);
            }
        });

        // The three sub-buttons fan out over the arc between 200 and 100 degrees around
        // btnMenuFloat, which opens and closes the menu.
        FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(200)
                .setEndAngle(100)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button3)
                .attachTo(btnMenuFloat)
                .build();

        actionMenu.getActionViewCenter();

    }

    /**
     * Queries this host's SpecialPeople with genre "Man" and shows the results in listMen.
     */
    private void loadListMen(ParseUser user){
        ParseQuery<ParseObject> queryPeopleMen = new ParseQuery<>("SpecialPeople");
        // Both filters must match, so only this host's people with genre "Man" are returned.
        queryPeopleMen.whereEqualTo("host", user);
        queryPeopleMen.whereEqualTo("genre", "Man");
        queryPeopleMen.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if(e==null){
                    // An empty result shows a toast but still falls through, so an empty adapter
                    // replaces any earlier rows.
                    if (list.size()== 0){
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.No_hay_resultados),Toast.LENGTH_LONG).show();
                    }
                    // Because the array is sized to the list, toArray fills that array and returns
                    // it.
                    men = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(PeopleSettingsActivity.this, R.layout.list_people, men);



                    if (men!=null) {
                        listMen.setAdapter(adapterPeople);
                    }


                }else{
                    // Errors are logged under the tag "score".
                    Log.d("score", "Error: " + e.getMessage());
                    // Only the exact message "i/o failure" gets the no-connection text; any other
                    // error's message is appended to the general load-error string.
                    if(e.getMessage().equals("i/o failure")){
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.Error_al_cargar)+e.getMessage()+" !",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Same flow as loadListMen, but with genre "Woman" and listWomen as the target.
     */
    private void loadListWomen(ParseUser user){
        ParseQuery<ParseObject> queryPeopleWomen = new ParseQuery<>("SpecialPeople");
        queryPeopleWomen.whereEqualTo("host", user);
        // Identical to the men query except for the genre value.
        queryPeopleWomen.whereEqualTo("genre", "Woman");
        queryPeopleWomen.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if(e==null){
                    if (list.size()== 0){
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.No_hay_resultados),Toast.LENGTH_LONG).show();
                    }
                    // Replaces the women array on each successful load, and the new adapter below
                    // goes to listWomen.
                    women = list.toArray(new ParseObject[list.size()]);
                    adapterPeople = new PeopleAdapter(PeopleSettingsActivity.this, R.layout.list_people, women);



                    if (women!=null) {
                        listWomen.setAdapter(adapterPeople);
                    }


                }else{
                    Log.d("score", "Error: " + e.getMessage());
                    // Error handling matches loadListMen: "i/o failure" gets the no-connection
                    // text, and any other message is appended to the general error string.
                    if(e.getMessage().equals("i/o failure")){
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(PeopleSettingsActivity.this,PeopleSettingsActivity.this.getResources().getString(R.string.Error_al_cargar)+e.getMessage()+" !",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }




}
