/*
 * Covers the table screens against the backend: MesasActivity lists, adds and deletes an owner's
 * tables, InvitadosPorMesa shows one table's chairs and seats or frees guests, and
 * VerificarMesaLugarInvitado lets a guest look up her table and chair by email. Data is seeded
 * through Server, each screen is driven by clicks and dialogs, and the stored Table and Guest rows
 * are queried to confirm writes. Server.deny and allowAll switch backend operations off and on to
 * reach the error paths. openTable waits for both the chair grid and the free-places text, so
 * callers read a loaded screen.
 */
package com.jallaro.mysweetfifteen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallaro.mysweetfifteen.Activities.InvitadosPorMesa;
import com.jallaro.mysweetfifteen.Activities.MesasActivity;
import com.jallaro.mysweetfifteen.Activities.VerificarMesaLugarInvitado;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs 14 to 16: tables, seating, and a guest finding her seat. */
public class TablesTest extends AppTest {

    @Test
    public void theOwnersTablesAreListedByNameAddedAndDeleted() throws Exception {
        ParseUser owner = Server.signUpOwner("Alma");
        Server.table(owner, "MESA B", 6);
        Server.table(owner, "MESA A", 8);

        MesasActivity tables = Robolectric.setupActivity(MesasActivity.class);
        ListView list = tables.findViewById(R.id.listaN);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Tables are seeded B then A, yet row 0 is A, so the list is sorted by name.
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("MESA A", text(first, R.id.nameMesa));
        assertEquals("SILLAS TOTALES : 8", text(first, R.id.sillasTotales));
        assertEquals("MESA B", text(rows.getView(1, null, list), R.id.nameMesa));

        // The item click carries the table's name and chair count to the seating screen as extras.
        list.performItemClick(first, 0, 0);
        Intent seating = shadowOf(tables).getNextStartedActivity();
        assertEquals(InvitadosPorMesa.class.getName(), seating.getComponent().getClassName());
        assertEquals("MESA A", seating.getStringExtra("name"));
        assertEquals(8, seating.getIntExtra("number", 0));

        tables.findViewById(R.id.btnAddMesas).performClick();
        Dialog add = dialogWith(R.id.agregarMesas);
        ((EditText) add.findViewById(R.id.numeroMesas)).setText("mesa c");
        add.findViewById(R.id.agregarMesas).performClick();
        assertEquals("LLena todos los campos.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.numeroSillasPorMesa)).setText("99999999999");
        add.findViewById(R.id.agregarMesas).performClick();
        assertEquals("LLena todos los campos.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.numeroSillasPorMesa)).setText("10");
        add.findViewById(R.id.agregarMesas).performClick();
        // A successful add finishes the screen, so a new instance is built to see the list again.
        waitFor(tables::isFinishing);
        ParseObject added = ParseQuery.getQuery("Table").whereEqualTo("idUser", owner).whereEqualTo("name", "MESA C").getFirst();
        assertEquals(10, added.getInt("number"));

        MesasActivity again = Robolectric.setupActivity(MesasActivity.class);
        ListView list2 = again.findViewById(R.id.listaN);
        waitFor(() -> list2.getAdapter() != null);
        assertEquals(3, list2.getAdapter().getCount());
        // Row 1 is MESA B among A, B and C sorted by name; deleting it asks for confirmation
        // first.
        list2.getAdapter().getView(1, null, list2).findViewById(R.id.btnEliminar).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        assertEquals(0, ParseQuery.getQuery("Table").whereEqualTo("idUser", owner).whereEqualTo("name", "MESA B").count());
        // Two tables remain, A and C.
        assertEquals(2, ParseQuery.getQuery("Table").whereEqualTo("idUser", owner).count());
    }

    private static InvitadosPorMesa openTable(String name, int chairs) throws Exception {
        Intent intent = new Intent().putExtra("name", name).putExtra("number", chairs);
        // The extras match what the list click sends: the table name and its chair count.
        InvitadosPorMesa table = Robolectric.buildActivity(InvitadosPorMesa.class, intent).setup().get();
        GridView grid = table.findViewById(R.id.listaNn);
        waitFor(() -> grid.getAdapter() != null && !text(table, R.id.nLugaresDisponibles).isEmpty());
        return table;
    }

    @Test
    public void seatsAreGivenToUnseatedGuestsOnFreeChairsAndFreedAgain() throws Exception {
        ParseUser owner = Server.signUpOwner("Berta");
        // MESA A has four chairs, one guest in chair 2 and two guests at chair 0, which reads as
        // unseated; MESA LLENA has its only chair taken.
        ParseObject mesa = Server.table(owner, "MESA A", 4);
        ParseObject seated = Server.person("Guest", owner, "Gil", "Man", mesa, 2);
        Server.person("Guest", owner, "Hugo", "Man", mesa, 0);
        ParseObject ivan = Server.person("Guest", owner, "Ivan", "Man", mesa, 0);
        ParseObject full = Server.table(owner, "MESA LLENA", 1);
        Server.person("Guest", owner, "Juan", "Man", full, 1);

        InvitadosPorMesa table = openTable("MESA A", 4);
        assertEquals("MESA A", text(table, R.id.infoMesa));
        // Four chairs minus one seated guest gives 3 free.
        assertEquals("3 LUGARES DISPONIBLES", text(table, R.id.nLugaresDisponibles));
        GridView grid = table.findViewById(R.id.listaNn);
        // The grid has one cell per chair, and cell 3 holds no guest.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Lugar no asignado", text(grid.getAdapter().getView(3, null, grid), R.id.nameUserInv));

        grid.performItemClick(null, 3, 0);
        Dialog seat = dialogWith(R.id.agregarSillaInvitado);
        org.lucasr.twowayview.TwoWayView unseated = seat.findViewById(R.id.liHorizontal);
        waitFor(() -> unseated.getAdapter() != null);
        // Only the two chair-0 guests of this owner are offered; the seated guest and the full
        // table's guest are not.
        assertEquals(2, unseated.getAdapter().getCount());
        assertEquals("Hugo", ((ParseObject) unseated.getAdapter().getItem(0)).getString("name"));
        View assign = seat.findViewById(R.id.agregarSillaInvitado);
        EditText chair = seat.findViewById(R.id.txtNumero);
        // Seating errors are checked in order: no chair number, an out-of-range number, an
        // occupied chair, then no guest chosen.
        assign.performClick();
        assertEquals("Ingresa el lugar donde se sentará", ShadowToast.getTextOfLatestToast());
        chair.setText("99999999999");
        assign.performClick();
        assertEquals("Ingresa el lugar donde se sentará", ShadowToast.getTextOfLatestToast());
        chair.setText("2");
        assign.performClick();
        assertEquals("Esa silla ya está ocupada, introduce otro lugar.", ShadowToast.getTextOfLatestToast());
        chair.setText("3");
        assign.performClick();
        assertEquals("Selecciona un invitado", ShadowToast.getTextOfLatestToast());
        // Position 1 in the unseated list is the second unseated guest; choosing her fills the
        // name label in capitals.
        unseated.performItemClick(null, 1, 0);
        assertEquals("IVAN", text(seat.getWindow().getDecorView(), R.id.txtNombreInvitado));
        assign.performClick();
        waitFor(table::isFinishing);
        // Chair 3 and the assigned flag are both written for that guest.
        waitFor(() -> ParseQuery.getQuery("Guest").get(ivan.getObjectId()).getInt("chairNumber") == 3);
        assertTrue(ParseQuery.getQuery("Guest").get(ivan.getObjectId()).getBoolean("assigned"));

        InvitadosPorMesa again = openTable("MESA A", 4);
        // With chair 3 now taken, two of the four chairs are free.
        assertEquals("2 LUGARES DISPONIBLES", text(again, R.id.nLugaresDisponibles));
        GridView grid2 = again.findViewById(R.id.listaNn);
        // The seated guest's cell is found by name, since the grid's order is not asserted here.
        int gil = -1;
        for (int i = 0; i < grid2.getAdapter().getCount(); i++) {
            if ("Gil".equals(((ParseObject) grid2.getAdapter().getItem(i)).getString("name"))) {
                gil = i;
            }
        }
        // Closing the dialog, or a guest that can't be fetched, frees the screen again.
        grid2.performItemClick(null, gil, 0);
        dialogWith(R.id.liberarLugar).cancel();
        shadowOf(getMainLooper()).idle();
        assertFalse(progressShowing());
        grid2.performItemClick(null, gil, 0);
        // Denying the guest fetch makes the free-seat button report a connection error, with the
        // progress indicator gone.
        Server.deny("Guest", "get");
        dialogWith(R.id.liberarLugar).findViewById(R.id.liberarLugar).performClick();
        waitFor(() -> "Revisa tu conexión".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        Server.allowAll();
        // The same dialog is still open after the failure, so freeing is retried on it once access
        // is back.
        dialogWith(R.id.liberarLugar).findViewById(R.id.liberarLugar).performClick();
        waitFor(again::isFinishing);
        // Freeing resets the chair number to 0 and the assigned flag to false.
        waitFor(() -> ParseQuery.getQuery("Guest").get(seated.getObjectId()).getInt("chairNumber") == 0);
        assertFalse(ParseQuery.getQuery("Guest").get(seated.getObjectId()).getBoolean("assigned"));

        // A table with no free chair shows its name in place of the free-places count.
        assertEquals("MESA LLENA", text(openTable("MESA LLENA", 1), R.id.nLugaresDisponibles));

        // Free places that can't be counted are told, and the screen is freed.
        Server.deny("Guest", "count");
        // This denial is not lifted before the test ends, and the screen is built without waiting
        // for its grid.
        Robolectric.buildActivity(InvitadosPorMesa.class, new Intent().putExtra("name", "MESA A").putExtra("number", 4)).setup();
        waitFor(() -> "Verifica tu conexión de internet.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !progressShowing());
    }

    /**
     * Builds a fresh lookup screen per call and runs one search on it.
     */
    private static VerificarMesaLugarInvitado search(String email) {
        VerificarMesaLugarInvitado screen = Robolectric.setupActivity(VerificarMesaLugarInvitado.class);
        type(screen, R.id.txtEmail, email);
        screen.findViewById(R.id.btnSearch).performClick();
        return screen;
    }

    @Test
    public void aGuestFindsHerSeatByEmail() throws Exception {
        ParseUser owner = Server.signUpOwner("Celia");
        ParseObject mesa = Server.table(owner, "MESA ROSA", 4);
        ParseObject withPhoto = Server.person("Guest", owner, "Karen", "Woman", mesa, 2);
        // Only this guest gets an image, so a loaded photo can be told from the picture shown
        // without one.
        withPhoto.put("image", picture("karen"));
        withPhoto.save();
        ParseObject unseated = Server.person("Guest", owner, "Lia", "Woman", mesa, 0);
        guestOf(owner);

        VerificarMesaLugarInvitado screen = search(withPhoto.getString("email"));
        waitFor(() -> !text(screen, R.id.txtN).isEmpty());
        assertEquals("KAREN", text(screen, R.id.txtN));
        assertEquals("MESA ROSA", text(screen, R.id.txtTableName));
        assertEquals("2", text(screen, R.id.txtPlaceNumber));
        ImageView picture = screen.findViewById(R.id.imgUser);
        // The stored photo is expected at 400x300, while a guest without one gets a 48x48 picture
        // below.
        waitForPicture(picture, 400, 300);

        type(screen, R.id.txtEmail, unseated.getString("email"));
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "LIA".equals(text(screen, R.id.txtN)));
        assertEquals("NO ASIGNADO", text(screen, R.id.txtPlaceNumber));
        waitForPicture(picture, 48, 48);

        ParseObject noChair = Server.person("Guest", owner, "Mia", "Woman", mesa, 0);
        // Removing chairNumber entirely must also read as not assigned, like chair 0.
        noChair.remove("chairNumber");
        noChair.save();
        type(screen, R.id.txtEmail, noChair.getString("email"));
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "MIA".equals(text(screen, R.id.txtN)));
        assertEquals("NO ASIGNADO", text(screen, R.id.txtPlaceNumber));

        // An address with no guest row gives the not-invited toast after a lookup.
        search("nadie@fiesta.com");
        waitFor(() -> "Esa persona no está invitada".equals(ShadowToast.getTextOfLatestToast()));
        // An empty address is refused at once, with no wait before the toast is checked.
        search("");
        assertEquals("Introduce correo electrónico", ShadowToast.getTextOfLatestToast());
    }
}
