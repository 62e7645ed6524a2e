/*
 * Exercises the guest and special-people screens: lists split by genre, the add dialog with its
 * table spinner, validation and photo, and attendance toggled by a long press confirmed with the
 * person's email. Rows are seeded through Server, so each test starts from a known owner, tables
 * and people. Helpers compare sorted name lists, open and check the add dialog, and answer the
 * long-press dialog. Failing saves are forced with class permissions to check that the screen
 * reports the error and stays open.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallaro.mysweetfifteen.Activities.GuestActivity;
import com.jallaro.mysweetfifteen.Activities.SpecialPeopleActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: guests and special people, their lists, adding one and attendance. */
public class GuestTest extends AppTest {

    /**
     * Reads each adapter item as a ParseObject and sorts the names, so the assertions do not
     * depend on the order the server returns rows in.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ParseObject) adapter.getItem(i)).getString("name"));
        }
        java.util.Collections.sort(names);
        return names;
    }

    /** The women's list as the screen loads it, then the men's list after a tap on Hombres. */
    static void showsByGenre(Activity screen, List<String> women, List<String> men) throws Exception {
        // The adapter is set only when the asynchronous load ends, so its presence is the signal
        // to compare.
        ListView girls = screen.findViewById(R.id.listGirls);
        waitFor(() -> girls.getAdapter() != null);
        assertEquals(women, names(girls));
        // Tapping the men's button fills the second list and swaps visibility: the men's layout
        // becomes VISIBLE and the women's GONE.
        screen.findViewById(R.id.btnMen).performClick();
        ListView boys = screen.findViewById(R.id.listMen);
        waitFor(() -> boys.getAdapter() != null);
        assertEquals(men, names(boys));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutMen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutWomen).getVisibility());
    }

    /**
     * Seeds a decoy person under another owner, then logs out and creates the owner under test,
     * with one five-chair table and three people: two women and a man.
     */
    private static ParseUser ownerWithPeople(String className) throws Exception {
        Server.signUpOwner("Otra");
        // The decoy must appear in no list below, which shows the screens filter by host.
        Server.person(className, ParseUser.getCurrentUser(), "Zoe", "Woman", null, 0);
        ParseUser.logOut();
        ParseUser owner = Server.signUpOwner("Yolanda");
        ParseObject mesa = Server.table(owner, "MESA A", 5);
        // Only Guest rows get a table; SpecialPeople rows are saved without idTable, assigned or
        // chairNumber, because Server.person skips those fields when the table is null.
        boolean guests = className.equals("Guest");
        Server.person(className, owner, "Ana", "Woman", guests ? mesa : null, 0);
        // Chair 1 makes this row assigned, since Server.person sets assigned to chair > 0.
        Server.person(className, owner, "Bea", "Woman", guests ? mesa : null, 1);
        Server.person(className, owner, "Carlos", "Man", guests ? mesa : null, 0);
        return owner;
    }

    @Test
    public void theOwnerAndHerGuestsSeeTheGuestsByGenre() throws Exception {
        ParseUser owner = ownerWithPeople("Guest");
        showsByGenre(Robolectric.setupActivity(GuestActivity.class), List.of("Ana", "Bea"), List.of("Carlos"));

        guestOf(owner);
        GuestActivity guest = Robolectric.setupActivity(GuestActivity.class);
        // For a guest, the floating add button is hidden, while the lists still match the owner's.
        assertEquals(View.GONE, guest.findViewById(R.id.btnMenuFloat).getVisibility());
        showsByGenre(guest, List.of("Ana", "Bea"), List.of("Carlos"));
    }

    @Test
    public void theOwnerAndHerGuestsSeeTheSpecialPeopleByGenre() throws Exception {
        ParseUser owner = ownerWithPeople("SpecialPeople");
        showsByGenre(Robolectric.setupActivity(SpecialPeopleActivity.class), List.of("Ana", "Bea"), List.of("Carlos"));

        guestOf(owner);
        // A guest sees the special people split the same way.
        showsByGenre(Robolectric.setupActivity(SpecialPeopleActivity.class), List.of("Ana", "Bea"), List.of("Carlos"));
    }

    /**
     * An empty name also blanks the relation, so a single call produces the all-empty case.
     */
    private static void fill(Dialog dialog, String name, String email) {
        ((EditText) dialog.findViewById(R.id.nombreIvitado)).setText(name);
        ((EditText) dialog.findViewById(R.id.relacion)).setText(name.isEmpty() ? "" : "Amiga");
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
    }

    private static ParseObject saved(String className, String email) throws Exception {
        // include("idTable") brings the table object with the row, so its name can be read without
        // another query.
        return ParseQuery.getQuery(className).whereEqualTo("email", email).include("idTable").getFirst();
    }

    /** Opens the add dialog, whose tables are, once every table is checked, the prompt and MESA LIBRE, the one with room, each once. */
    private static Dialog openAddDialog(GuestActivity screen) throws Exception {
        screen.findViewById(R.id.btnMenuFloat).performClick();
        Dialog dialog = dialogWith(R.id.btnDone);
        Spinner tables = dialog.findViewById(R.id.spnMesa);
        // One-element array so the lambda can write the count; -1 means the progress dialog has
        // not closed yet.
        int[] offeredWhenReady = {-1};
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                // Records the spinner size when the loading dialog is dismissed, the moment the
                // screen reports that it has checked the tables.
                shown.setOnDismissListener(d -> offeredWhenReady[0] = tables.getAdapter().getCount());
            }
        }
        waitFor(() -> offeredWhenReady[0] >= 0);
        // Two entries when ready: the prompt and the only table with room; the full table is left
        // out.
        assertEquals(2, offeredWhenReady[0]);
        // After a further pause the count must still be 2, so no late callback adds a table twice.
        settle(1000);
        assertEquals(2, tables.getAdapter().getCount());
        assertEquals("Selecciona una mesa", tables.getAdapter().getItem(0));
        assertEquals("MESA LIBRE", tables.getAdapter().getItem(1));
        return dialog;
    }

    @Test
    public void addingAGuestOffersTablesWithRoomAndRefusesIncompleteData() throws Exception {
        ParseUser owner = Server.signUpOwner("Zaira");
        // A one-chair table with one seated guest is full, and a two-chair table with nobody has
        // room.
        ParseObject full = Server.table(owner, "MESA LLENA", 1);
        Server.person("Guest", owner, "Dana", "Woman", full, 1);
        Server.table(owner, "MESA LIBRE", 2);

        GuestActivity screen = Robolectric.setupActivity(GuestActivity.class);
        // Opening, cancelling and reopening checks that the spinner is rebuilt with each table
        // once, not appended to.
        openAddDialog(screen).cancel();
        Dialog dialog = openAddDialog(screen);
        Spinner tables = dialog.findViewById(R.id.spnMesa);

        View add = dialog.findViewById(R.id.btnDone);
        // Each attempt breaks one rule in turn: empty fields, then a refused email, then no table
        // chosen. The screen must not finish on any of them.
        fill(dialog, "", "");
        add.performClick();
        assertEquals(screen.getString(R.string.llenaLosCampos), ShadowToast.getTextOfLatestToast());
        // This address is refused as invalid, while the form Server.newEmail produces, ending in
        // "@fiesta.com", is accepted next.
        fill(dialog, "Elisa", "elisa@fiesta");
        add.performClick();
        assertEquals(screen.getString(R.string.emailValido), ShadowToast.getTextOfLatestToast());
        String email = Server.newEmail("elisa");
        fill(dialog, "Elisa", email);
        add.performClick();
        // Position 0 is the prompt, so a valid name and email still need a table.
        assertEquals("Selecciona una mesa donde se sentará", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Position 1 is MESA LIBRE; the pause lets the spinner's selection callback run before the
        // click.
        tables.setSelection(1);
        settle(1500);
        add.performClick();
        waitFor(screen::isFinishing);
        // Saved defaults: an unchecked switch gives "Woman", chair 0, not assigned, not attending,
        // and no image because no photo was picked.
        ParseObject guest = saved("Guest", email);
        assertEquals("Woman", guest.getString("genre"));
        assertEquals("MESA LIBRE", guest.getParseObject("idTable").getString("name"));
        assertEquals(0, guest.getInt("chairNumber"));
        assertFalse(guest.getBoolean("assigned"));
        assertFalse(guest.getBoolean("assistence"));
        assertNull(guest.getParseFile("image"));
    }

    @Test
    public void aGuestAndASpecialPersonAreAddedWithTheirPhoto() throws Exception {
        ParseUser owner = Server.signUpOwner("Beatriz");
        Server.table(owner, "MESA UNO", 3);
        String guestEmail = Server.newEmail("felipe");
        String specialEmail = Server.newEmail("gloria");

        GuestActivity guests = Robolectric.setupActivity(GuestActivity.class);
        guests.findViewById(R.id.btnMenuFloat).performClick();
        Dialog dialog = dialogWith(R.id.btnDone);
        Spinner tables = dialog.findViewById(R.id.spnMesa);
        // A count of two means the prompt plus the single table, so the spinner is ready.
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() == 2);
        dialog.findViewById(R.id.invitadoPhoto).performClick();
        // The photo is picked before the fields are filled; its upload can land after the screen
        // finishes, so the image is polled for.
        answerPick(guests, new Intent().setData(photo("felipe")));
        fill(dialog, "Felipe", guestEmail);
        ((Switch) dialog.findViewById(R.id.genre)).setChecked(true);
        tables.setSelection(1);
        settle(1500);
        dialog.findViewById(R.id.btnDone).performClick();
        waitFor(guests::isFinishing);
        waitFor(() -> saved("Guest", guestEmail).getParseFile("image") != null);
        assertEquals("Man", saved("Guest", guestEmail).getString("genre"));

        // No table is selected on this screen before saving, and the row is still saved, with host
        // pointing at the owner.
        SpecialPeopleActivity special = Robolectric.setupActivity(SpecialPeopleActivity.class);
        special.findViewById(R.id.btnMenuFloat).performClick();
        dialog = dialogWith(R.id.btnDone);
        dialog.findViewById(R.id.invitadoPhoto).performClick();
        answerPick(special, new Intent().setData(photo("gloria")));
        fill(dialog, "Gloria", specialEmail);
        dialog.findViewById(R.id.btnDone).performClick();
        waitFor(special::isFinishing);
        waitFor(() -> saved("SpecialPeople", specialEmail).getParseFile("image") != null);
        ParseObject person = saved("SpecialPeople", specialEmail);
        assertEquals("Woman", person.getString("genre"));
        // The host pointer is compared by objectId.
        assertEquals(owner.getObjectId(), person.getParseUser("host").getObjectId());
    }

    @Test
    public void anAddWithNoTablesOrAnUnreadablePhotoFreesTheScreen() throws Exception {
        // With no tables, the add button shows a toast instead of the dialog, and the progress
        // dialog must be gone.
        ParseUser owner = Server.signUpOwner("Olivia");
        GuestActivity guests = Robolectric.setupActivity(GuestActivity.class);
        guests.findViewById(R.id.btnMenuFloat).performClick();
        waitFor(() -> "No hay mesas, Registre una mesa primero.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());

        Server.table(owner, "MESA UNO", 3);
        guests.findViewById(R.id.btnMenuFloat).performClick();
        Dialog dialog = dialogWith(R.id.btnDone);
        Spinner tables = dialog.findViewById(R.id.spnMesa);
        waitFor(() -> tables.getAdapter() != null);
        tables.setSelection(1);
        // The same failing photo flow runs on both screens; the first pass reuses the guest dialog
        // already opened.
        Activity[] screens = {guests, Robolectric.setupActivity(SpecialPeopleActivity.class)};
        for (Activity screen : screens) {
            if (screen != guests) {
                screen.findViewById(R.id.btnMenuFloat).performClick();
                dialog = dialogWith(R.id.btnDone);
            }
            dialog.findViewById(R.id.invitadoPhoto).performClick();
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(screen).peekNextStartedActivityForResult().intent.getData());
            // A file URI with nothing behind it, so reading the photo fails when the save uses it.
            answerPick(screen, new Intent().setData(Uri.fromFile(new java.io.File("/no/such/photo.png"))));
            // nanoTime makes each pass's address unique, so the two saves cannot clash.
            fill(dialog, "Paz", "Paz" + System.nanoTime() + "@Correo.Fiesta.com");
            settle(1500);
            dialog.findViewById(R.id.btnDone).performClick();
            // The error toast is already shown right after the click, and no progress dialog is
            // left open.
            assertEquals(screen.getString(R.string.errorIntenteloMasTarde), ShadowToast.getTextOfLatestToast());
            assertFalse(progressShowing());
        }
    }

    @Test
    public void aRefusedAttendanceSaveIsToldAndTheScreenStays() throws Exception {
        // Update is denied on SpecialPeople, so every attendance change must fail.
        ParseUser owner = Server.signUpOwner("Rita");
        ParseObject person = Server.person("SpecialPeople", owner, "Sol", "Woman", null, 0);
        Server.deny("SpecialPeople", "update");
        // Both starting states are tried, so both confirming and cancelling hit the refused save.
        for (boolean attends : new boolean[]{false, true}) {
            // Clears earlier toasts so the wait sees only this pass's message.
            ShadowToast.reset();
            // Sets assistence directly with the master key, which the class-level permissions do
            // not restrict.
            Server.call("PUT", "classes/SpecialPeople/" + person.getObjectId(), new org.json.JSONObject().put("assistence", attends));
            SpecialPeopleActivity screen = Robolectric.setupActivity(SpecialPeopleActivity.class);
            longPressAndAnswer(screen, person.getString("email"));
            waitFor(() -> screen.getString(R.string.errorIntenteloMasTarde).equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, the screen stays open.
            assertFalse(screen.isFinishing());
        }
    }

    /** A long press on the first woman, answered with the email typed in the dialog. */
    private static void longPressAndAnswer(Activity screen, String typed) throws Exception {
        ListView girls = screen.findViewById(R.id.listGirls);
        waitFor(() -> girls.getAdapter() != null);
        // Calls the long-click listener directly at position 0, the first row of the women's list.
        girls.getOnItemLongClickListener().onItemLongClick(girls, null, 0, 0);
        // Types the email into the input dialog that the long press opens, then presses its
        // positive button.
        MaterialDialog dialog = materialDialog();
        dialog.getInputEditText().setText(typed);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void attendanceChangesOnlyWithTheGuestsOwnEmail() throws Exception {
        ParseUser owner = Server.signUpOwner("Hilda");
        for (String className : new String[]{"Guest", "SpecialPeople"}) {
            // Each class gets its own table under the same owner, so the person is seated in both
            // passes.
            ParseObject person = Server.person(className, owner, "Ines", "Woman", Server.table(owner, "MESA " + className, 4), 0);
            Class<? extends Activity> screenClass = className.equals("Guest") ? GuestActivity.class : SpecialPeopleActivity.class;

            Activity screen = Robolectric.setupActivity(screenClass);
            // A wrong email gets the incorrect-email toast and leaves the screen open.
            longPressAndAnswer(screen, "otra@fiesta.com");
            assertEquals(screen.getString(R.string.correo_incorrecto), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());

            // The right email flips assistence from false to true, shows the confirmed toast and
            // finishes the screen, so a fresh screen is needed for the next press.
            longPressAndAnswer(screen, person.getString("email"));
            waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.confirmado), ShadowToast.getTextOfLatestToast());
            waitFor(() -> ParseQuery.getQuery(className).get(person.getObjectId()).getBoolean("assistence"));

            screen = Robolectric.setupActivity(screenClass);
            // A second press on a fresh screen flips assistence back to false, with the cancelled
            // toast.
            longPressAndAnswer(screen, person.getString("email"));
            waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.cancelado), ShadowToast.getTextOfLatestToast());
            waitFor(() -> !ParseQuery.getQuery(className).get(person.getObjectId()).getBoolean("assistence"));
        }
    }
}
