/*
 * Checks the story screen for an owner and for a guest of an owner: the name, dates and
 * description shown, and the map intent built from the party address. ownerWithParty stores a user
 * and its EventDetails row, and showsStoryAndMapOf reads the screen for whichever user is signed
 * in. In each test a second owner with another address exists, so the screen must pick the right
 * owner's party.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallaro.mysweetfifteen.Activities.StoryActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the story, for the owner and for a guest, with the party's place on a map. */
public class StoryTest extends AppTest {

    /**
     * Signs up the owner, gives her a description built from her name, and links one EventDetails
     * row to her through idUser.
     */
    private static ParseUser ownerWithParty(String name, String address) throws Exception {
        ParseUser owner = Server.signUpOwner(name);
        owner.put("description", "La historia de " + name);
        owner.save();
        ParseObject event = new ParseObject("EventDetails");
        event.put("idUser", owner);
        event.put("partyAddress", address);
        event.save();
        return owner;
    }

    private static void showsStoryAndMapOf(ParseUser owner, String query) throws Exception {
        StoryActivity story = Robolectric.setupActivity(StoryActivity.class);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        assertEquals(owner.getString("name"), text(story, R.id.txtNameStory));
        assertEquals(format.format(owner.getDate("birth")), text(story, R.id.txtDateBirthStory));
        assertEquals(format.format(owner.getDate("partyDate")), text(story, R.id.txtDateStory));
        assertEquals("La historia de " + owner.getString("name"), text(story, R.id.txtDescriptionStory));

        // The click is repeated until an activity is started, since the address may still be
        // loading when the screen first shows.
        waitFor(() -> {
            story.findViewById(R.id.btnMapa).performClick();
            return shadowOf(story).peekNextStartedActivity() != null;
        });
        Intent map = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Spaces in the address become plus signs in the query, so a three-word address gives
        // three words joined by +.
        assertEquals("https://www.google.com/maps/search/?api=1&query=" + query, map.getDataString());
    }

    @Test
    public void theOwnerSeesHerStoryAndHerPartysPlace() throws Exception {
        ownerWithParty("Lucia", "Calle Luna 5");
        ParseUser.logOut();
        ParseUser owner = ownerWithParty("Marta", "Av Centro 10");
        showsStoryAndMapOf(owner, "Av+Centro+10");
    }

    @Test
    public void aGuestSeesTheOwnersStoryAndPlace() throws Exception {
        ParseUser owner = ownerWithParty("Nora", "Plaza Sol 3");
        ParseUser.logOut();
        ownerWithParty("Olga", "Calle Mar 8");
        // The expected story is the first owner's, not that of the owner signed up last.
        guestOf(owner);
        showsStoryAndMapOf(owner, "Plaza+Sol+3");
    }

    @Test
    public void withNoDatesOrPlaceYetTheStoryOpensAndTheMapButtonOnlySaysSo() throws Exception {
        ParseUser owner = Server.signUpOwner("Paula");
        owner.remove("birth");
        owner.remove("partyDate");
        owner.save();
        StoryActivity story = Robolectric.setupActivity(StoryActivity.class);
        // A missing party date shows as empty text rather than failing the screen.
        assertEquals("", text(story, R.id.txtDateStory));
        // The wait lets the event lookup finish, so the toast comes from an absent address rather
        // than one still loading.
        Thread.sleep(1000);
        story.findViewById(R.id.btnMapa).performClick();
        assertNull(shadowOf(story).getNextStartedActivity());
        assertEquals("Lo siento aun no ha decidido la ubicación.", ShadowToast.getTextOfLatestToast());
    }
}
