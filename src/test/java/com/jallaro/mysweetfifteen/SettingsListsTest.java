/*
 * Checks through Robolectric that the guest and special-people settings screens split people by
 * the women toggle, and that each of the three settings screens opens a floating menu whose
 * buttons lie inside the window and start the other settings screens. The listing test seeds rows
 * through Server for a first owner, logs out, then seeds a second owner whose rows are the only
 * ones expected on screen. The menu test relies on collect walking the decor view for
 * SubActionButtons, and on menuOpens pairing each button, in view-tree order, with an expected
 * screen class.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jallaro.mysweetfifteen.Activities.EventSettingsActivity;
import com.jallaro.mysweetfifteen.Activities.GuestSettingsActivity;
import com.jallaro.mysweetfifteen.Activities.PeopleSettingsActivity;
import com.jallaro.mysweetfifteen.Activities.SettingsActivity;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 20: the settings lists of guests and special people, and the floating menu between the settings screens. */
public class SettingsListsTest extends AppTest {

    @Test
    public void guestsAndSpecialPeopleAreListedByGenre() throws Exception {
        // A first owner with a guest of her own is created and then logged out, so the screens
        // below must show only the rows of the owner signed in afterwards.
        Server.signUpOwner("Otra");
        Server.person("Guest", ParseUser.getCurrentUser(), "Zoe", "Woman", Server.table(ParseUser.getCurrentUser(), "MESA Z", 2), 0);
        ParseUser.logOut();
        ParseUser owner = Server.signUpOwner("Dora");
        Server.person("Guest", owner, "Ada", "Woman", Server.table(owner, "MESA A", 4), 0);
        Server.person("Guest", owner, "Bruno", "Man", Server.table(owner, "MESA B", 4), 1);
        Server.person("SpecialPeople", owner, "Cira", "Woman", null, 0);
        Server.person("SpecialPeople", owner, "Dario", "Man", null, 0);
        Server.person("SpecialPeople", owner, "Eloy", "Man", null, 0);

        GuestSettingsActivity guests = Robolectric.setupActivity(GuestSettingsActivity.class);
        guests.findViewById(R.id.btnWomen).performClick();
        // The first owner's guest is in neither expected list, so it must not appear on this
        // owner's screen.
        GuestTest.showsByGenre(guests, List.of("Ada"), List.of("Bruno"));
        PeopleSettingsActivity people = Robolectric.setupActivity(PeopleSettingsActivity.class);
        people.findViewById(R.id.btnWomen).performClick();
        GuestTest.showsByGenre(people, List.of("Cira"), List.of("Dario", "Eloy"));
    }

    /**
     * Depth-first walk that adds each SubActionButton in child order and does not descend into
     * one; other leaf views are skipped. The order it yields is the order menuOpens matches
     * against its expected screens.
     */
    private static void collect(View view, List<SubActionButton> found) {
        if (view instanceof SubActionButton) {
            found.add((SubActionButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Fails unless the whole view lies inside its window, where a user can tap it. */
    static void assertInsideWindow(View view) {
        // Window coordinates of the top-left corner; e.g. a 100x50 view at 20,30 in a 1080x1920
        // root passes because 120 <= 1080 and 80 <= 1920, while a zero-size view fails even at
        // 0,0.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // The failure message carries the position and both sizes, so a miss shows by how much.
        String where = view + " at " + at[0] + "," + at[1] + " in " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, at[0] >= 0 && at[1] >= 0 && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where, at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** Opens the screen's floating menu and taps each of its buttons in turn, each inside the window. */
    private static void menuOpens(Class<? extends Activity> screenClass, Class<?>... screens) {
        Activity screen = Robolectric.setupActivity(screenClass);
        screen.findViewById(R.id.btnMenuFloat).performClick();
        // Idling a second of looper time lets work posted by the click, such as the menu opening,
        // run before the buttons are searched.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<SubActionButton> buttons = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), buttons);
        // The button count must equal the number of expected screens, so an extra or missing menu
        // entry fails before any click.
        assertEquals(screens.length, buttons.size());
        for (int i = 0; i < screens.length; i++) {
            assertInsideWindow(buttons.get(i));
            buttons.get(i).performClick();
            // getNextStartedActivity consumes the started intent, so each click is checked against
            // its own start only.
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theSettingsScreensReachEachOtherThroughTheFloatingMenu() throws Exception {
        Server.signUpOwner("Erika");
        // Each screen's menu lists the other three settings screens in the given order; in these
        // three calls the screen itself is never among them.
        menuOpens(SettingsActivity.class, EventSettingsActivity.class, GuestSettingsActivity.class, PeopleSettingsActivity.class);
        menuOpens(GuestSettingsActivity.class, SettingsActivity.class, EventSettingsActivity.class, PeopleSettingsActivity.class);
        menuOpens(PeopleSettingsActivity.class, SettingsActivity.class, EventSettingsActivity.class, GuestSettingsActivity.class);
    }
}
