/*
 * Drives TypeUserActivity under Robolectric against accounts made by Server.signUpOwner. It checks
 * four paths: an owner's login, three kinds of failed login, the forgotten-password request and a
 * guest's entry with an owner's id. Each test creates its owners first and then calls
 * ParseUser.logOut, so the screen starts with no current user and must do the login itself.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallaro.mysweetfifteen.Activities.MenuActivity;
import com.jallaro.mysweetfifteen.Activities.TypeUserActivity;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.ParseUser;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 5: log in, forgotten password and the guest's entry, all from TypeUserActivity. */
public class TypeUserTest extends AppTest {

    /**
     * Builds the screen fully, fills both fields and clicks Enter, then returns at once without
     * waiting; callers wait for whatever result they check.
     */
    private static TypeUserActivity login(String email, String password) {
        TypeUserActivity login = Robolectric.setupActivity(TypeUserActivity.class);
        type(login, R.id.txtEmailLog, email);
        type(login, R.id.txtPasswordLog, password);
        login.findViewById(R.id.btnEnter).performClick();
        return login;
    }

    @Test
    public void theOwnerLogsInToHerMenu() throws Exception {
        ParseUser owner = Server.signUpOwner("Diana");
        // nanoTime keeps the address unique across runs, and the mixed case must survive the login
        // unchanged.
        String email = "Diana" + System.nanoTime() + "@Fiesta.Social";
        owner.setUsername(email);
        owner.setEmail(email);
        owner.save();
        ParseUser.logOut();

        // The trailing space is deliberate: the login must still succeed with it.
        TypeUserActivity login = login(email + " ", "secreta");
        // peekNextStartedActivity leaves the intent queued, so started can still read it on the
        // next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = started(login, MenuActivity.class);
        // An owner's login closes the login screen; the guest path at the end keeps it open.
        assertTrue(login.isFinishing());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        // For an owner the header is the name, " : " and the object id, e.g. "Diana : " followed
        // by that id.
        assertEquals("Diana : " + owner.getObjectId(), text(menu, R.id.txtName));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnLogOut).getVisibility());
    }

    @Test
    public void emptyFieldsABadEmailAndAWrongPasswordEachGetTheirDialogAndFreeTheButton() throws Exception {
        String email = Server.signUpOwner("Eva").getUsername();
        ParseUser.logOut();
        // Each row holds an email, a password and the name of the string resource whose text the
        // dialog must show: both fields empty, an address the screen rejects, and the real account
        // with a wrong password.
        String[][] cases = {
                {"", "", "Ingresa_Usuario_y_Contraseña_para_continuar_"},
                {"eva@fiesta", "secreta", "Ingresa_un_correo_valido"},
                {email, "otra", "Usuario_no_existe_o_contraseña_incorrecta_"}};
        for (String[] c : cases) {
            TypeUserActivity login = login(c[0], c[1]);
            // Enter must already be disabled right after the click, while the attempt is handled.
            assertFalse(login.findViewById(R.id.btnEnter).isEnabled());
            // getIdentifier turns the resource name into its id at run time; a wrong name gives 0,
            // and getString then throws.
            int message = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(message), answerDialog());
            // Only after answerDialog has read the dialog must Enter be enabled again.
            assertTrue(login.findViewById(R.id.btnEnter).isEnabled());
            // getNextStartedActivity consumes the queued intent; null means no screen was started.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertNull(ParseUser.getCurrentUser());
        }
    }

    @Test
    public void aForgottenPasswordRequestReachesTheServerWhichWritesTheMail() throws Exception {
        String email = Server.signUpOwner("Flor").getUsername();
        ParseUser.logOut();

        TypeUserActivity login = Robolectric.setupActivity(TypeUserActivity.class);
        login.findViewById(R.id.btnForget).performClick();
        // The forget button stays disabled while its dialog is open.
        assertFalse(login.findViewById(R.id.btnForget).isEnabled());
        MaterialDialog dialog = materialDialog();
        dialog.getInputEditText().setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Re-enabling the button marks the end of the request.
        waitFor(() -> login.findViewById(R.id.btnForget).isEnabled());
        assertEquals(login.getString(R.string.El_correo_se_ha_enviado_a) + email, ShadowToast.getTextOfLatestToast());
        // The server writes its mail log at this path, relative to the working directory; the test
        // looks for the recipient field and the reset template.
        String mail = new String(Files.readAllBytes(Paths.get("server/mail.log")), "UTF-8");
        assertTrue(mail.contains("\"to\":\"" + email + "\"") && mail.contains("request_password_reset"));
    }

    @Test
    public void aGuestEntersWithTheOwnersCodeAndSeesThatOwner() throws Exception {
        // A second owner exists so that the menu must show the owner whose id was passed, not just
        // any owner.
        Server.signUpOwner("Gabriela");
        ParseUser.logOut();
        ParseUser owner = Server.signUpOwner("Helena");
        ParseUser.logOut();

        // The owner's object id reaches the login screen under the extra "id".
        Intent withCode = new Intent().putExtra("id", owner.getObjectId());
        TypeUserActivity login = Robolectric.buildActivity(TypeUserActivity.class, withCode).setup().get();
        login.findViewById(R.id.btnGuest).performClick();
        Intent next = started(login, MenuActivity.class);
        assertEquals(owner.getObjectId(), next.getStringExtra("id"));
        assertFalse(login.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        TextView header = menu.findViewById(R.id.txtName);
        // The guest's header is filled asynchronously and holds only the name, without the " : id"
        // suffix an owner sees.
        waitFor(() -> header.getText().toString().equals("Helena"));
        // The application's girl field must hold the owner that was looked up by id.
        assertEquals(owner.getObjectId(), ((ParseSweet) menu.getApplication()).girl.getObjectId());
        assertEquals(View.GONE, menu.findViewById(R.id.btnLogOut).getVisibility());
    }
}
