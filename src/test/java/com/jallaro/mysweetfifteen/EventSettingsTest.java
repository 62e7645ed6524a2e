/*
 * Drives the event settings screen under Robolectric against the Parse backend, then checks what
 * the save wrote. The first visit sets the date, time, location, lounge name and description, and
 * the test reads back the EventDetails row and the owner's partyDate. A second visit checks that
 * the screen reloads those values and that saving again updates the same row rather than adding
 * one. eventsOf counts rows by the owner pointer after each save.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallaro.mysweetfifteen.Activities.EventSettingsActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the event settings, one EventDetails row per owner. */
public class EventSettingsTest extends AppTest {

    /**
     * Lists every EventDetails row whose idUser points at the owner; the test expects this to stay
     * at one row across both saves.
     */
    private static List<ParseObject> eventsOf(ParseUser owner) throws Exception {
        return ParseQuery.getQuery("EventDetails").whereEqualTo("idUser", owner).find();
    }

    @Test
    public void savingCreatesTheOwnersEventOnceAndUpdatesItAfter() throws Exception {
        ParseUser owner = Server.signUpOwner("Valeria");
        EventSettingsActivity event = Robolectric.setupActivity(EventSettingsActivity.class);
        // Before any edit, the date label shows the partyDate set at sign-up, with the day and
        // month zero-padded.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(owner.getDate("partyDate")), text(event, R.id.txtDateSet));

        // Month 6 is zero-based, so July; the label written by the picker is "15-7-2027", with no
        // padding.
        pickMaterialDate(event, R.id.txtDateSet, 2027, 6, 15);
        assertEquals("15-7-2027", text(event, R.id.txtDateSet));
        event.findViewById(R.id.txtTime).performClick();
        // The click opens a TimePickerDialog, taken as the latest shown dialog.
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(21, 5);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the callbacks posted by the positive button run before the
        // label is read.
        shadowOf(getMainLooper()).idle();
        // Hour 21 and minute 5 become "21:5 ", unpadded and with a trailing space; the same string
        // is saved to partyTime.
        assertEquals("21:5 ", text(event, R.id.txtTime));
        event.findViewById(R.id.txtLocationEvent).performClick();
        // The "address" extra of the pick result becomes the location label.
        answerPick(event, new Intent().putExtra("address", "Salón Real, Av Centro 10"));
        assertEquals("Salón Real, Av Centro 10", text(event, R.id.txtLocationEvent));
        type(event, R.id.txtNameLounge, "Salón Real");
        type(event, R.id.txtDescriptionEvent, "Cena y baile");
        event.findViewById(R.id.btnSaveChanges).performClick();

        // Saving finishes the activity, so waiting on isFinishing lets the asynchronous save land
        // before the query.
        waitFor(event::isFinishing);
        List<ParseObject> rows = eventsOf(owner);
        assertEquals(1, rows.size());
        ParseObject row = rows.get(0);
        assertEquals("21:5 ", row.getString("partyTime"));
        assertEquals("Salón Real, Av Centro 10", row.getString("partyAddress"));
        assertEquals("Salón Real", row.getString("nameLounge"));
        assertEquals("Cena y baile", row.getString("partyDescription"));
        // The date is stored on the user, not on the EventDetails row, so the user is fetched
        // fresh from the server.
        ParseUser stored = ParseUser.getQuery().get(owner.getObjectId());
        assertEquals("15-07-2027", new SimpleDateFormat("dd-MM-yyyy").format(stored.getDate("partyDate")));

        EventSettingsActivity again = Robolectric.setupActivity(EventSettingsActivity.class);
        // The new screen loads the existing row asynchronously, so the test waits until the lounge
        // name appears.
        waitFor(() -> text(again, R.id.txtNameLounge).equals("Salón Real"));
        assertEquals("Cena y baile", text(again, R.id.txtDescriptionEvent));
        // A reloaded date comes back zero-padded, unlike the label the picker writes.
        assertEquals("15-07-2027", text(again, R.id.txtDateSet));
        type(again, R.id.txtNameLounge, "Jardín Azul");
        again.findViewById(R.id.btnSaveChanges).performClick();
        waitFor(again::isFinishing);
        rows = eventsOf(owner);
        // Still one row, because the second save updates it; the address, left untouched on this
        // visit, keeps its earlier value.
        assertEquals(1, rows.size());
        assertEquals("Jardín Azul", rows.get(0).getString("nameLounge"));
        assertTrue(rows.get(0).getString("partyAddress").startsWith("Salón Real"));
    }
}
