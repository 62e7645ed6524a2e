/*
 * Checks the menu's navigation for a signed-in owner and for a guest whose menu is started with an
 * owner's objectId in the "id" extra, plus the banner slider and logout. opens clicks a button and
 * checks the started screen and its id extra. The owner's screens get no extra. The guest gets the
 * code on every section except the countdown, and several sections open guest-specific screens
 * instead. Banner rows are written through the master-key REST helper, so the slider's contents
 * are known.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daimajia.slider.library.SliderLayout;
import com.jallaro.mysweetfifteen.Activities.*;
import com.parse.ParseUser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6: the menu, for the owner and for a guest. */
public class MenuTest extends AppTest {

    /**
     * The intent started for the given screen must carry exactly this id extra; null means none.
     */
    private static void opens(MenuActivity menu, int button, Class<? extends Activity> screen, String id) {
        menu.findViewById(button).performClick();
        assertEquals(id, started(menu, screen).getStringExtra("id"));
    }

    @Test
    public void everySectionOpensItsOwnersScreen() throws Exception {
        Server.signUpOwner("Irene");
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        opens(menu, R.id.btnStory, StoryActivity.class, null);
        opens(menu, R.id.btnGallery, GalleryActivity.class, null);
        opens(menu, R.id.btnCountdown, CountActivity.class, null);
        opens(menu, R.id.btnGuest, GuestActivity.class, null);
        opens(menu, R.id.btnSpecial, SpecialPeopleActivity.class, null);
        opens(menu, R.id.btnMesas, MesasActivity.class, null);
        opens(menu, R.id.btnAgradecimiento, GratitudeActivity.class, null);
        opens(menu, R.id.btnAlbums, ListAlbums.class, null);
        opens(menu, R.id.btnBack, SettingsActivity.class, null);
    }

    @Test
    public void everySectionOpensTheGuestsScreenWithTheOwnersCode() throws Exception {
        // The owner's objectId serves as the guest code; after logout there is no current user, so
        // the menu works from the extra alone.
        String code = Server.signUpOwner("Julia").getObjectId();
        ParseUser.logOut();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("id", code)).setup().get();
        opens(menu, R.id.btnStory, StoryActivity.class, code);
        opens(menu, R.id.btnGallery, GalleryActivity.class, code);
        // The countdown gets no code, even for a guest.
        opens(menu, R.id.btnCountdown, CountActivity.class, null);
        opens(menu, R.id.btnGuest, GuestActivity.class, code);
        opens(menu, R.id.btnSpecial, SpecialPeopleActivity.class, code);
        opens(menu, R.id.btnMesas, VerificarMesaLugarInvitado.class, code);
        opens(menu, R.id.btnAgradecimiento, GratitudeActivityInvitado.class, code);
        opens(menu, R.id.btnAlbums, ListAlbumInvitado.class, code);
        // For a guest, back finishes the menu instead of opening settings.
        menu.findViewById(R.id.btnBack).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bannersWithAnImageAreSlidAndATapOpensTheirUrl() throws Exception {
        // Clearing Banner first makes the slide count exact.
        Server.deleteAll("Banner");
        Server.call("POST", "classes/Banner", new JSONObject().put("image", Server.uploadImage("uno.png")).put("url", "https://uno.example/"));
        // A banner without an image must be skipped, which leaves two slides.
        Server.call("POST", "classes/Banner", new JSONObject().put("url", "https://sin-imagen.example/"));
        Server.call("POST", "classes/Banner", new JSONObject().put("image", Server.uploadImage("dos.png")).put("url", "https://dos.example/"));

        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        SliderLayout slider = menu.findViewById(R.id.slider);
        // Until slides are added, getCurrentSlider can throw, so those exceptions count as not
        // ready yet.
        waitFor(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (IllegalStateException | ArithmeticException notYet) {
                return false;
            }
        });
        Set<String> opened = new HashSet<>();
        // Taps both slides; each tap starts an ACTION_VIEW intent carrying its banner's url, and a
        // set is used because slide order is not asserted.
        for (int i = 0; i < 2; i++) {
            slider.setCurrentPosition(i);
            slider.getCurrentSlider().getView().performClick();
            Intent browser = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            opened.add(browser.getDataString());
        }
        assertEquals(Set.of("https://uno.example/", "https://dos.example/"), opened);
        // Position 2 is out of range, which shows there are only two slides.
        assertThrows(IllegalStateException.class, () -> slider.setCurrentPosition(2));
    }

    @Test
    public void logoutReturnsToTheLandingScreenWithNoCurrentUser() throws Exception {
        Server.signUpOwner("Karla");
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Logout starts the landing screen and finishes the menu; the current user may be cleared
        // a little later, hence the wait.
        menu.findViewById(R.id.btnLogOut).performClick();
        started(menu, MainActivity.class);
        assertTrue(menu.isFinishing());
        waitFor(() -> ParseUser.getCurrentUser() == null);
        assertNull(ParseUser.getCurrentUser());
    }
}
