/*
 * Shows a splash layout, then after a delay opens MainActivity and finishes itself. The delayed
 * task is kept in a field so onDestroy can remove it from the handler.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jallaro.mysweetfifteen.R;

public class SplashActivity extends Activity {

    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private Handler mHandler = new Handler();
    Runnable splashRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs openMainActivity once, 3000 ms after creation; assigning the field inside the call
        // lets onDestroy cancel this exact task.
        mHandler.postDelayed(splashRunnable=new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 3000L);
    }

    private void openMainActivity() {
        mHandler.removeCallbacksAndMessages(splashRunnable);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        mHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }




}
