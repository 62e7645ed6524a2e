/*
 * Tests the owner's gratitude screen and the guest screen that shows the same note, both working
 * on a Gratitude row keyed by the idUser pointer. ownerWithGratitude seeds that row with or
 * without a description, and gratitudeOf reads it back. One test covers an empty note showing its
 * hint, a photo upload, saving the text, reloading it and a guest reading it. The other covers a
 * photo picked when no row exists and one whose update the class permissions refuse.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.Activities.GratitudeActivity;
import com.jallaro.mysweetfifteen.Activities.GratitudeActivityInvitado;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the gratitude note, written by the owner and read by her guests. */
public class GratitudeTest extends AppTest {

    /**
     * Signs up an owner, who stays the current user, and saves her Gratitude row; a null text
     * leaves description unset, so the screen has to show its hint instead.
     */
    private static ParseUser ownerWithGratitude(String name, String text) throws Exception {
        ParseUser owner = Server.signUpOwner(name);
        ParseObject gratitude = new ParseObject("Gratitude");
        gratitude.put("idUser", owner);
        if (text != null) {
            gratitude.put("description", text);
        }
        gratitude.save();
        return owner;
    }

    private static ParseObject gratitudeOf(ParseUser owner) throws Exception {
        // getFirst returns a single match; each owner here has only one Gratitude row.
        return ParseQuery.getQuery("Gratitude").whereEqualTo("idUser", owner).getFirst();
    }

    @Test
    public void theOwnerWritesHerNoteAndPhotoAndAGuestReadsThem() throws Exception {
        // Another owner with her own note is made first and logged out, so the screen has to load
        // the current owner's row, not just any row.
        ownerWithGratitude("Wendy", "Gracias de Wendy");
        ParseUser.logOut();
        ParseUser owner = ownerWithGratitude("Ximena", null);

        GratitudeActivity gratitude = Robolectric.setupActivity(GratitudeActivity.class);
        EditText note = gratitude.findViewById(R.id.txtHistoria);
        // The hint being set marks that the row with no description has been loaded.
        waitFor(() -> note.getHint() != null && note.getHint().toString().equals(gratitude.getString(R.string.gratitudeHint)));
        assertEquals("", note.getText().toString());

        gratitude.findViewById(R.id.fotoH).performClick();
        answerPick(gratitude, new Intent().setData(photo("gracias")));
        waitFor(() -> "Imagen actualizada".equals(ShadowToast.getTextOfLatestToast()));
        // The photo is stored on the row as soon as it is picked, before the note is saved.
        assertNotNull(gratitudeOf(owner).getParseFile("image"));

        note.setText("Gracias a todos");
        gratitude.findViewById(R.id.btnGuardar).performClick();
        waitFor(gratitude::isFinishing);
        // The screen can finish before the text is stored, so the query is polled.
        waitFor(() -> "Gracias a todos".equals(gratitudeOf(owner).getString("description")));

        GratitudeActivity reopened = Robolectric.setupActivity(GratitudeActivity.class);
        waitFor(() -> ((EditText) reopened.findViewById(R.id.txtHistoria)).getText().toString().equals("Gracias a todos"));

        // After guestOf(owner), the guest screen shows the owner's note in a TextView.
        guestOf(owner);
        GratitudeActivityInvitado guest = Robolectric.setupActivity(GratitudeActivityInvitado.class);
        TextView read = guest.findViewById(R.id.txtHistoria);
        waitFor(() -> read.getText().toString().equals("Gracias a todos"));
    }

    @Test
    public void aPhotoWithNoNoteYetOrARefusedSaveIsToldAndFreesTheScreen() throws Exception {
        ParseUser owner = Server.signUpOwner("Yolanda");
        GratitudeActivity gratitude = Robolectric.setupActivity(GratitudeActivity.class);
        gratitude.findViewById(R.id.fotoH).performClick();
        // The photo button starts a pick for a result, pointed at the media store's external
        // images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(gratitude).peekNextStartedActivityForResult().intent.getData());
        answerPick(gratitude, new Intent().setData(photo("gracias")));
        // This owner has no Gratitude row, so the upload fails; the progress dialog must close and
        // the generic error toast appear.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lo sentimos algo salió mal, intentelo de nuevo", ShadowToast.getTextOfLatestToast());

        // A row now exists, but with update denied on the class the save fails, and the toast
        // carries the server's permission message.
        ParseObject note = new ParseObject("Gratitude");
        note.put("idUser", owner);
        note.save();
        Server.deny("Gratitude", "update");
        gratitude.findViewById(R.id.fotoH).performClick();
        answerPick(gratitude, new Intent().setData(photo("gracias")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
    }
}
