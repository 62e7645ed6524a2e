/*
 * Shows the activity_invite_guest layout and nothing else; it has no logic beyond setting that
 * view.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallaro.mysweetfifteen.R;

public class InviteGuestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_guest);
    }
}
