/*
 * Checks the launch timing of the splash screen and where the landing screen's two buttons lead,
 * driving the main looper by hand so the timing is exact.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.Activities.MainActivity;
import com.jallaro.mysweetfifteen.Activities.RegisterActivity;
import com.jallaro.mysweetfifteen.Activities.SplashActivity;
import com.jallaro.mysweetfifteen.Activities.TypeUserActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1, the start, and the landing screen's two ways on. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheLandingScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 2900 ms nothing has started and the splash is still open; the extra 100 ms below
        // reaches the 3000 ms mark, so a delay a little off either way fails.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theOwnersCodeGoesOnToTheLoginScreenAsItsId() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.txtCodigo)).setText(" K3yOfHer ");
        // The enter button is a ViewGroup whose first child holds its label.
        assertEquals("Entrar", ((TextView) ((ViewGroup) main.findViewById(R.id.btnEntrar)).getChildAt(0)).getText().toString());
        main.findViewById(R.id.btnEntrar).performClick();

        Intent next = started(main, TypeUserActivity.class);
        assertEquals("K3yOfHer", next.getStringExtra("id"));
        // Building the login screen with the same intent confirms it starts with the id and keeps
        // it in its own intent.
        TypeUserActivity login = Robolectric.buildActivity(TypeUserActivity.class, next).setup().get();
        assertEquals("K3yOfHer", login.getIntent().getStringExtra("id"));
    }

    @Test
    public void aNewOwnerGoesOnToRegistration() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnRegistrar).performClick();

        // Setup only has to succeed: the registration screen must build from the started intent
        // without throwing.
        Robolectric.buildActivity(RegisterActivity.class, started(main, RegisterActivity.class)).setup();
    }
}
