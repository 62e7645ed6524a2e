/*
 * Runs the app's launch path once rather than testing it: the splash screen is built, three
 * seconds of main-looper time pass, and the landing screen is built from the intent the splash
 * started. The landing view tree is then printed through print and drawn into a PNG under target.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.Activities.MainActivity;
import com.jallaro.mysweetfifteen.Activities.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start, run by start.sh (not one of the tests): SplashActivity, its 3 s, then the
 * landing screen, whose text is printed and whose picture is written to target/landing.png.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Three seconds of looper time are what the splash waits before starting the landing
        // screen, as StartTest also checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("The landing screen shows:");
        print(screen);
        // The bitmap takes the decor view's laid-out size, so the view must already be measured by
        // setup and idle.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Its picture: target/landing.png");
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Each TextView, buttons included since they extend it, prints its text, or its hint
            // in brackets when the text is empty; other leaf views print nothing.
            System.out.println(text.getText().length() > 0 ? "  " + text.getText() : "  [" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
