package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.Activities.StoryActivity;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the story, for the owner and for a guest, with the party's place on a map. */
public class StoryTest extends AppTest {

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
        assertEquals(owner.getString("name"), ((TextView) story.findViewById(R.id.txtNameStory)).getText().toString());
        assertEquals(format.format(owner.getDate("birth")), ((TextView) story.findViewById(R.id.txtDateBirthStory)).getText().toString());
        assertEquals(format.format(owner.getDate("partyDate")), ((TextView) story.findViewById(R.id.txtDateStory)).getText().toString());
        assertEquals("La historia de " + owner.getString("name"), ((TextView) story.findViewById(R.id.txtDescriptionStory)).getText().toString());

        waitFor(() -> {
            story.findViewById(R.id.btnMapa).performClick();
            return shadowOf(story).peekNextStartedActivity() != null;
        });
        Intent map = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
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
        ParseUser.logOut();
        ((ParseSweet) RuntimeEnvironment.getApplication()).girl = owner;
        showsStoryAndMapOf(owner, "Plaza+Sol+3");
    }

    @Test
    public void withNoPlaceYetTheMapButtonOnlySaysSo() throws Exception {
        Server.signUpOwner("Paula");
        StoryActivity story = Robolectric.setupActivity(StoryActivity.class);
        Thread.sleep(1000);
        story.findViewById(R.id.btnMapa).performClick();
        assertNull(shadowOf(story).getNextStartedActivity());
        assertEquals("Lo siento aun no ha decidido la ubicación.", ShadowToast.getTextOfLatestToast());
    }
}
