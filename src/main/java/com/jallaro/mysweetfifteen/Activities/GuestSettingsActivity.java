/*
 * Lists a host's guests from Parse in two panels, men and women, each loaded only when its tab is
 * tapped. onCreate inflates and binds the views, builds the floating menu and wires the tabs; each
 * tab shows its panel, hides the other and loads with the logged-in ParseUser or, when there is
 * none, app.girl. Each load runs a Guest query in the background and, in its callback, stores the
 * rows in men or women and sets a fresh PeopleAdapter on the matching ListView.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * Guest screen with two panels, men and women, each listing the Guest rows of one host filtered by
 * their "genre", "Man" or "Woman".
 */
public class GuestSettingsActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; each is null until then.
     */
    @Bind(R.id.btnMenuFloat) ImageView btnMenuFloat;
    @Bind(R.id.btnBack) ImageView btnBack;

    @Bind(R.id.btnMen) LinearLayout btnMen;
    @Bind(R.id.btnWomen) LinearLayout btnWomen;
    @Bind(R.id.layoutMen) LinearLayout layoutMen;
    @Bind(R.id.layoutWomen) LinearLayout layoutWomen;

    @Bind(R.id.listMen) ListView listMen;
    /**
     * Backed by the layout id listGirls.
     */
    @Bind(R.id.listGirls) ListView listWomen;

    /**
     * Shared by both loads and replaced on each result, so it refers to whichever list finished
     * loading last.
     */
    private PeopleAdapter adapterPeople;

    /**
     * Read once when the activity object is created; null when nobody is logged in, which makes
     * the tabs query with app.girl instead. A login made later is not picked up.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();

    private ParseSweet app;
    /**
     * Latest query results for each panel; each array is replaced wholesale when its query
     * returns.
     */
    private ParseObject[] men;
    private ParseObject[] women;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest_settings);
        // Must follow setContentView, since the views are looked up in the inflated layout, and
        // must precede any use of the bound fields below.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Runs after bind because the menu attaches to btnMenuFloat.
        buildMenuFloating();

        app = (ParseSweet) getApplication();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Every tap re-runs the query, so the list reflects the server at tap time; two quick taps
        // start two queries whose callbacks may arrive in either order.
        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one panel is visible at a time; GONE also removes the hidden panel from
                // layout.
                layoutMen.setVisibility(View.VISIBLE);
                layoutWomen.setVisibility(View.GONE);
                //List Guest

                if(currentUser != null){
                    loadListMen(currentUser);
                }else {
                    loadListMen(app.girl);
                }

            }
        });

        btnWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutMen.setVisibility(View.GONE);
                layoutWomen.setVisibility(View.VISIBLE);
                //List Guest
                if(currentUser != null){
                    loadListWomen(currentUser);
                }else {
                    loadListWomen(app.girl);
                }
            }
        });

    }


    public void buildMenuFloating(){
        // One builder makes every sub button; each build() uses the content view set just before
        // it, so setContentView and build must stay paired in that order.
        SubActionButton.Builder itembuilder = new SubActionButton.Builder(this)
                .setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_purple, null));

        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageResource(R.mipmap.girl);
        ImageView icon2 = new ImageView(this); // Create an icon
        icon2.setImageResource(R.mipmap.cake);
        ImageView icon3 = new ImageView(this); // Create an icon
        icon3.setImageResource(R.mipmap.three);
        ImageView icon4 = new ImageView(this); // Create an icon
        icon4.setImageResource(R.mipmap.guest);

        SubActionButton button1 = itembuilder.setContentView(icon).build();
        SubActionButton button2 = itembuilder.setContentView(icon2).build();
        SubActionButton button4 = itembuilder.setContentView(icon4).build();

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GuestSettingsActivity.this, SettingsActivity.class);
                // setFlags replaces any flags on the intent with NO_ANIMATION, so the screen
                // switch happens without a transition.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GuestSettingsActivity.this, EventSettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GuestSettingsActivity.this, PeopleSettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

        // The three sub buttons fan out on the arc from 200 to 100 degrees around btnMenuFloat, in
        // the order they are added.
        FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(200)
                .setEndAngle(100)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button4)
                .attachTo(btnMenuFloat)
                .build();

        actionMenu.getActionViewCenter();


    }


    /**
     * Queries Guest rows whose host is the given user and whose genre is exactly "Man", then shows
     * them in listMen; men and adapterPeople change only when the callback runs.
     */
    private void loadListMen(ParseUser currenUser) {

        // Men are Guest rows of this host whose genre is "Man".
        ParseQuery<ParseObject> queryPeopleMen = new ParseQuery<>("Guest");
        queryPeopleMen.whereEqualTo("host", currenUser);
        queryPeopleMen.whereEqualTo("genre", "Man");

        // findInBackground returns at once; done later receives either the rows with a null
        // exception or a ParseException.
        queryPeopleMen.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    // An empty result still goes on to install an empty adapter, so the panel is
                    // cleared as well as the toast shown.
                    if (list.size() == 0) {
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }

                    men = list.toArray(new ParseObject[list.size()]);

                    adapterPeople = new PeopleAdapter(GuestSettingsActivity.this, R.layout.list_people, men);

                    if (men != null){
                        listMen.setAdapter(adapterPeople);
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    // A message of exactly "i/o failure" selects the no-connection text; any other
                    // is appended, e.g. "bad query" shows Error_al_cargar followed by "bad query
                    // !".
                    if(e.getMessage().equals("i/o failure")){
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Mirrors loadListMen for listWomen and the women array, and also sets an item click listener
     * on listWomen each time results arrive.
     */
    private void loadListWomen(ParseUser currenUser) {

        // Same query as loadListMen with the genre "Woman".
        ParseQuery<ParseObject> queryPeopleWomen = new ParseQuery<>("Guest");
        queryPeopleWomen.whereEqualTo("host", currenUser);
        queryPeopleWomen.whereEqualTo("genre", "Woman");

        queryPeopleWomen.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    if (list.size() == 0) {
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.No_hay_resultados), Toast.LENGTH_LONG).show();
                    }

                    women = list.toArray(new ParseObject[list.size()]);

                    adapterPeople = new PeopleAdapter(GuestSettingsActivity.this, R.layout.list_people, women);

                    if (women != null) {
                        listWomen.setAdapter(adapterPeople);
                        listWomen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            }
                        });
                    }

                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    if(e.getMessage().equals("i/o failure")){
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(GuestSettingsActivity.this, getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

}
