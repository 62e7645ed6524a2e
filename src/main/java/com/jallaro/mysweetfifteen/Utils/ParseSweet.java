package com.jallaro.mysweetfifteen.Utils;

import android.app.Application;

import com.jallaro.mysweetfifteen.R;
import com.parse.Parse;
import com.parse.ParseUser;

/**
 * The Application. It initialises Parse with the app id and server address kept as string
 * resources, and holds the owner (the girl) whose party a guest is browsing.
 */
public class ParseSweet extends Application {

    /**
     * Set by MenuActivity in guest mode; the guest screens read this owner's data.
     */
    public ParseUser girl;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
