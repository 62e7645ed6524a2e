/*
 * Exercises the owner's profile screen against the backend reached through Server: the form is
 * filled from the signed-in ParseUser, edits are saved back, bad input raises a dialog and leaves
 * the stored user unchanged, and a picked photo becomes profileImage. Each test signs up its own
 * owner, and stored re-reads the user by object id so assertions see what the server holds rather
 * than the local object.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.jallaro.mysweetfifteen.Activities.EventSettingsActivity;
import com.jallaro.mysweetfifteen.Activities.SettingsActivity;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the owner's profile settings. */
public class SettingsTest extends AppTest {

    /**
     * A fresh query by object id, so the result reflects saved server state instead of the
     * in-memory owner that the test itself edited.
     */
    private static ParseUser stored(ParseUser owner) throws Exception {
        return ParseUser.getQuery().get(owner.getObjectId());
    }

    @Test
    public void theFormShowsTheProfileAndSavesItsEdits() throws Exception {
        ParseUser owner = Server.signUpOwner("Sara");
        owner.put("description", "Mi fiesta");
        owner.save();

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Sara", text(settings, R.id.txtNameSet));
        assertEquals(owner.getUsername(), text(settings, R.id.txtEmailSet));
        // The pattern dd/M/yyyy pads the day but not the month, e.g. 7 March 2008 would read
        // 07/3/2008.
        assertEquals(new SimpleDateFormat("dd/M/yyyy").format(owner.getDate("birth")), text(settings, R.id.txtDateBirthSet));
        assertEquals("Mi fiesta", text(settings, R.id.txtDescriptionSet));

        String email = Server.newEmail("sara");
        type(settings, R.id.txtNameSet, "Sara Luz");
        type(settings, R.id.txtEmailSet, email);
        type(settings, R.id.txtDescriptionSet, "Mis quince");
        // The month is passed as 2 and shows as 3 below and as 03 when stored, so the picker
        // helper takes a zero-based month as Calendar does.
        pickMaterialDate(settings, R.id.txtDateBirthSet, 2010, 2, 5);
        assertEquals("5/3/2010", text(settings, R.id.txtDateBirthSet));
        settings.findViewById(R.id.btnSaveChanges).performClick();

        // The save is asynchronous, so the test waits until the stored name changes before reading
        // the other fields.
        waitFor(() -> "Sara Luz".equals(stored(owner).getString("name")));
        ParseUser saved = stored(owner);
        assertEquals(email, saved.getUsername());
        assertEquals("Mis quince", saved.getString("description"));
        assertEquals("2010-03-05", new SimpleDateFormat("yyyy-MM-dd").format(saved.getDate("birth")));
    }

    @Test
    public void anEmptyFieldABadOrTakenEmailGetTheirDialogAndWriteNothing() throws Exception {
        // This owner's address is kept to be tried later as an email already in use by another
        // user.
        String taken = Server.signUpOwner("Ofelia").getUsername();
        ParseUser.logOut();
        ParseUser owner = Server.signUpOwner("Tania");
        String email = owner.getUsername();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // An empty name alone is enough to get the fill-all-fields dialog.
        type(settings, R.id.txtNameSet, "");
        settings.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals(settings.getString(R.string.Llena_todos_los_campos), answerDialog());

        type(settings, R.id.txtNameSet, "Tania Sol");
        // The name is filled again so that only this address, expected to be refused as invalid,
        // is at fault.
        type(settings, R.id.txtEmailSet, "tania@fiesta");
        settings.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals(settings.getString(R.string.Ingresa_un_correo_valido), answerDialog());

        type(settings, R.id.txtEmailSet, taken);
        settings.findViewById(R.id.btnSaveChanges).performClick();
        String message = answerDialog();
        // Only the start of the message is fixed by the app string; the rest is not asserted.
        assertTrue(message, message.startsWith(settings.getString(R.string.Error_al_cargar)));

        // The pause gives any stray save time to land before checking that name and username are
        // still those from signup.
        Thread.sleep(500);
        assertEquals("Tania", stored(owner).getString("name"));
        assertEquals(email, stored(owner).getUsername());
    }

    @Test
    public void aPickedPhotoBecomesTheProfileImageAndTheEventSettingsOpen() throws Exception {
        ParseUser owner = Server.signUpOwner("Ursula");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.imgProfileSet).performClick();
        answerPick(settings, new Intent().setData(photo("perfil")));

        waitFor(() -> settings.getString(R.string.ImagenActualizada).equals(ShadowToast.getTextOfLatestToast()));
        // Only the end of the stored file name is asserted, since the stored name may carry a
        // prefix.
        assertTrue(stored(owner).getParseFile("profileImage").getName().endsWith("image.jpg"));

        // A photo the server refuses to store is told as an error.
        Server.deny("_User", "update");
        settings.findViewById(R.id.imgProfileSet).performClick();
        // The second pick request must target the external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(settings).peekNextStartedActivityForResult().intent.getData());
        answerPick(settings, new Intent().setData(photo("perfil")));
        waitFor(() -> settings.getString(R.string.Error_al_cargar).equals(ShadowToast.getTextOfLatestToast()));
        // Permissions are restored so the later steps are not refused.
        Server.allowAll();

        View eventos = settings.findViewById(R.id.btnEventos);
        ((ScrollView) eventos.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        shadowOf(getMainLooper()).idle();
        SettingsListsTest.assertInsideWindow(eventos);
        eventos.performClick();
        started(settings, EventSettingsActivity.class);
    }
}
