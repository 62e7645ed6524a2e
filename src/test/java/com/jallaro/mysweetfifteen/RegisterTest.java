/*
 * Drives the registration form. fill opens a fresh RegisterActivity, types the name, email and
 * both passwords, and picks the birth and party dates. A valid form creates the Parse user and her
 * Gratitude row, then opens the menu. Empty fields, a malformed email and unequal passwords each
 * raise a dialog and create no user, and a duplicate email shows the server's error text.
 * userWhere builds the clause used to count users by username through the admin REST helper.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jallaro.mysweetfifteen.Activities.MenuActivity;
import com.jallaro.mysweetfifteen.Activities.RegisterActivity;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: registration. */
public class RegisterTest extends AppTest {

    private RegisterActivity fill(String email, String password, String confirmation) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.txtNameReg, "Ana");
        type(register, R.id.txtEmailReg, email);
        type(register, R.id.txtPassReg, password);
        type(register, R.id.txtConfirmReg, confirmation);
        // Months are zero-based: 4 is May, so the birth label reads "20/5/2011", and 0 makes the
        // party date January.
        pickDate(register, R.id.btnDateBirthReg, 2011, 4, 20);
        pickDate(register, R.id.btnDateReg, 2027, 0, 9);
        return register;
    }

    private static String userWhere(String email) {
        // The email is quoted by plain concatenation, so it must contain no quote characters; the
        // generated addresses contain none.
        return "{\"username\":\"" + email + "\"}";
    }

    @Test
    public void registeringMakesTheOwnerAndHerGratitudeRowThenOpensTheMenu() throws Exception {
        String email = "Ana" + System.nanoTime() + "@Correo.Fiesta.com";
        RegisterActivity register = fill(email, "secreta", "secreta");
        assertEquals("20/5/2011", ((android.widget.TextView) register.findViewById(R.id.txtDateBirthReg)).getText().toString());
        register.findViewById(R.id.btnRegister).performClick();

        // Registration is asynchronous; the wait holds until an activity start is recorded.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        started(register, MenuActivity.class);
        // Re-reads the user from the server, so the fields checked are the stored ones.
        ParseUser owner = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        assertEquals(email, owner.getUsername());
        assertEquals("Ana", owner.getString("name"));
        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy");
        // The stored dates equal the ones parsed from the same d/M/yyyy form.
        assertEquals(format.parse("20/5/2011"), owner.getDate("birth"));
        assertEquals(format.parse("9/1/2027"), owner.getDate("partyDate"));
        // Registration also creates exactly one Gratitude row for her; it can arrive later, so it
        // is polled.
        waitFor(() -> ParseQuery.getQuery("Gratitude").whereEqualTo("idUser", owner).count() == 1);
    }

    @Test
    public void emptyFieldsABadEmailAndUnequalPasswordsEachGetTheirDialogAndCreateNothing() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // With nothing typed, the click shows the fill-all-fields dialog and the button stays
        // enabled for another try.
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(register.getString(R.string.Llena_todos_los_campos), answerDialog());
        assertTrue(register.findViewById(R.id.btnRegister).isEnabled());

        String email = Server.newEmail("bea");
        // The generated email is kept for the next attempt; here the malformed address is refused
        // first.
        register = fill("bea@fiesta", "secreta", "secreta");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(register.getString(R.string.Ingresa_un_correo_valido), answerDialog());

        register = fill(email, "secreta", "secretas");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(register.getString(R.string.Las_contraseñas_no_coinciden), answerDialog());

        // Half a second for any stray request to land, before asserting that no user exists with
        // that email and nobody is signed in.
        Thread.sleep(500);
        assertEquals(0, Server.find("_User", userWhere(email)).length());
        assertEquals(null, ParseUser.getCurrentUser());
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServersError() throws Exception {
        String email = Server.signUpOwner("Carla").getUsername();
        ParseUser.logOut();

        RegisterActivity register = fill(email, "otra", "otra");
        register.findViewById(R.id.btnRegister).performClick();
        String message = answerDialog();
        // The message starts with the app's load-error prefix, followed by the server's text about
        // the existing username.
        assertTrue(message, message.startsWith(register.getString(R.string.Error_al_cargar)));
        assertTrue(message, message.contains("already exists"));
        // Still exactly one user with that username.
        assertEquals(1, Server.find("_User", userWhere(email)).length());
    }
}
