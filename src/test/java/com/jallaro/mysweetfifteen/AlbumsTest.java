/*
 * Drives the gallery, album list, album photo and invite screens in Robolectric against the test
 * Parse Server. Album, Photo and Gallery rows are seeded through the Parse SDK, and each test
 * checks both what the screens show and what rows the server holds afterwards. Failures are
 * provoked with Server.deny and cleared with Server.allowAll, so a refused step must leave data
 * and screen as they were. Guest views are reached through guestOf, which logs out and points the
 * application at the owner. Each test gets a fresh temporary native library folder and shuts
 * Fresco down when done.
 */
package com.jallaro.mysweetfifteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jallaro.mysweetfifteen.Activities.FotosAlbum;
import com.jallaro.mysweetfifteen.Activities.GalleryActivity;
import com.jallaro.mysweetfifteen.Activities.InviteGuestActivity;
import com.jallaro.mysweetfifteen.Activities.ListAlbumInvitado;
import com.jallaro.mysweetfifteen.Activities.ListAlbums;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 to 19 and 21: the gallery, albums, album photos and the invite-guest screen. */
public class AlbumsTest extends AppTest {

    @Before
    public void nativeLibraries() throws Exception {
        // A device always gives the app a native library folder; Fresco needs it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
    }

    /**
     * Fresco keeps its set-up in static state, which would otherwise carry into the next test.
     */
    @After
    public void frescoDown() {
        Fresco.shutDown();
    }

    /**
     * The album is saved first so that each Photo can point at a stored row through idAlbum. Every
     * photo holds a fresh 40x30 PNG, and all saves are synchronous, so the rows exist before any
     * screen opens.
     */
    private static ParseObject album(ParseUser owner, String name, int photos) throws Exception {
        ParseObject album = new ParseObject("Album");
        album.put("name", name);
        album.put("idUser", owner);
        album.save();
        for (int i = 0; i < photos; i++) {
            ParseObject photo = new ParseObject("Photo");
            photo.put("photo", picture("foto"));
            photo.put("idAlbum", album);
            photo.save();
        }
        return album;
    }

    /**
     * The second child of scroll_gallery_view, then its first child, holds one view per thumbnail,
     * so a change in that layout shifts these indices.
     */
    private static int thumbnails(GalleryActivity gallery) {
        ViewGroup view = gallery.findViewById(R.id.scroll_gallery_view);
        return ((ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getChildCount();
    }

    @Test
    public void theGalleryShowsTheOwnersPhotosAndTheOwnerAddsOne() throws Exception {
        // Another owner's image is saved first, so seeing only 2 thumbnails shows that the gallery
        // filters by host.
        Server.signUpOwner("Otra");
        ParseObject other = new ParseObject("Gallery");
        other.put("host", ParseUser.getCurrentUser());
        other.put("image", picture("otra"));
        other.save();
        ParseUser.logOut();
        ParseUser owner = Server.signUpOwner("Fatima");
        for (int i = 0; i < 2; i++) {
            ParseObject row = new ParseObject("Gallery");
            row.put("host", owner);
            row.put("image", picture("galeria"));
            row.save();
        }

        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        // Loading is asynchronous, so the count is polled until Fatima's 2 rows show, and not 3.
        waitFor(() -> thumbnails(gallery) == 2);
        // A Gallery row the server refuses is told as an error, and the screen stays.
        Server.deny("Gallery", "create");
        gallery.findViewById(R.id.btnMenuFloat).performClick();
        // The floating button starts the system image picker for a result; answerPick below
        // consumes that same intent.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(gallery).peekNextStartedActivityForResult().intent.getData());
        answerPick(gallery, new Intent().setData(photo("nueva")));
        waitFor(() -> gallery.getString(R.string.Error_al_cargar).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gallery.isFinishing());
        Server.allowAll();
        // With the server allowing all again, the same steps store the row and close the screen:
        // the 2 seeded rows plus the new one give 3.
        gallery.findViewById(R.id.btnMenuFloat).performClick();
        answerPick(gallery, new Intent().setData(photo("nueva")));
        waitFor(gallery::isFinishing);
        assertEquals(3, ParseQuery.getQuery("Gallery").whereEqualTo("host", owner).count());

        // In guest mode nobody is logged in; the add button is hidden and the gallery takes the
        // owner from the application, showing all 3 images.
        guestOf(owner);
        GalleryActivity guest = Robolectric.setupActivity(GalleryActivity.class);
        assertEquals(View.GONE, guest.findViewById(R.id.btnMenuFloat).getVisibility());
        waitFor(() -> thumbnails(guest) == 3);
    }

    /**
     * Waits for the screen to attach its adapter, then asserts the row count and returns the list
     * for further checks.
     */
    private static ListView albums(android.app.Activity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.lista);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    /**
     * The row view is built fresh through getView, so it reads the adapter's data rather than what
     * happens to be laid out.
     */
    private static String name(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.name);
    }

    @Test
    public void albumsAreListedByNameCreatedOpenedAndDeletedWithTheirPhotos() throws Exception {
        ParseUser owner = Server.signUpOwner("Gema");
        album(owner, "VALS", 0);
        ParseObject party = album(owner, "FIESTA", 2);

        ListAlbums screen = Robolectric.setupActivity(ListAlbums.class);
        ListView list = albums(screen, 2);
        // Rows come in name order: FIESTA before VALS, though VALS was saved first.
        assertEquals("FIESTA", name(list, 0));
        assertEquals("VALS", name(list, 1));

        // Without storage and camera permissions the tap only requests them; the null on the next
        // line shows that no album screen started.
        list.performItemClick(null, 0, 0);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        list.performItemClick(null, 0, 0);
        assertEquals("FIESTA", started(screen, FotosAlbum.class).getStringExtra("albumTitle"));

        screen.findViewById(R.id.btnAgregarAlbum).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input)).setText("boda");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling, which is posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(screen::isFinishing);
        assertEquals(1, ParseQuery.getQuery("Album").whereEqualTo("idUser", owner).whereEqualTo("name", "BODA").count());

        ListAlbums again = Robolectric.setupActivity(ListAlbums.class);
        // The fresh list holds BODA, FIESTA, VALS, so row 1 is FIESTA; deleting it removes the
        // album and both its photos, leaving 2 albums.
        ListView list2 = albums(again, 3);
        delete(list2, 1);
        waitFor(again::isFinishing);
        assertEquals(0, ParseQuery.getQuery("Album").whereEqualTo("objectId", party.getObjectId()).count());
        assertEquals(0, ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", party).count());
        assertEquals(2, ParseQuery.getQuery("Album").whereEqualTo("idUser", owner).count());

        guestOf(owner);
        ListAlbumInvitado guest = Robolectric.setupActivity(ListAlbumInvitado.class);
        ListView list3 = albums(guest, 2);
        // The guest sees the two remaining albums, BODA then VALS, so row 1 opens VALS.
        assertEquals("BODA", name(list3, 0));
        list3.performItemClick(null, 1, 0);
        assertEquals("VALS", started(guest, FotosAlbum.class).getStringExtra("albumTitle"));
    }

    /**
     * Taps the row's delete button and confirms the dialog. It then lets the looper run for 1.5 s,
     * because a failed delete changes nothing on screen that waitFor could watch.
     */
    private static void delete(ListView list, int row) throws Exception {
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnEliminar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1500);
    }

    @Test
    public void aFailedAlbumDeleteLeavesTheAlbumAndALaterTryDeletesIt() throws Exception {
        ParseUser owner = Server.signUpOwner("Julia");
        album(owner, "VALS", 0);
        ParseObject party = album(owner, "FIESTA", 2);
        ListAlbums screen = Robolectric.setupActivity(ListAlbums.class);
        ListView list = albums(screen, 2);
        // Three denied steps in turn: fetching the album, finding its photos and fetching a photo.
        // After each one the screen stays open and both albums remain.
        Server.deny("Album", "get");
        delete(list, 1);
        Server.deny("Photo", "find");
        delete(list, 0);
        Server.deny("Photo", "get");
        delete(list, 0);
        assertFalse(screen.isFinishing());
        assertEquals(2, ParseQuery.getQuery("Album").whereEqualTo("idUser", owner).count());

        // One photo that can't be deleted keeps the album; once it can, the next try deletes both.
        Server.allowAll();
        // The second of FIESTA's photos is made readable but not writable for everyone through the
        // server's REST API, so only its delete fails.
        String kept = ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", party).find().get(1).getObjectId();
        org.json.JSONObject readOnly = new org.json.JSONObject().put("read", true);
        Server.call("PUT", "classes/Photo/" + kept, new org.json.JSONObject().put("ACL", new org.json.JSONObject().put("*", readOnly)));
        delete(list, 0);
        // One photo is left, and the album is kept along with it.
        assertEquals(1, ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", party).count());
        // readOnly is changed in place by put, so the ACL now grants both read and write.
        Server.call("PUT", "classes/Photo/" + kept, new org.json.JSONObject().put("ACL", new org.json.JSONObject().put("*", readOnly.put("write", true))));
        delete(list, 0);
        waitFor(screen::isFinishing);
        assertEquals(0, ParseQuery.getQuery("Album").whereEqualTo("objectId", party.getObjectId()).count());
    }

    /**
     * Opens the photo screen for the album named in the albumTitle extra, the same extra the list
     * screens set.
     */
    private static FotosAlbum openAlbum(String name) {
        return Robolectric.buildActivity(FotosAlbum.class, new Intent().putExtra("albumTitle", name)).setup().get();
    }

    /** Answers the photo picker with the paths of that many new image files. */
    private static void pickPhotos(FotosAlbum screen, int count) throws Exception {
        screen.findViewById(R.id.btnAgregarFoto).performClick();
        Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
        // The picker is asked for at most 5 photos, and it answers with file paths under
        // SELECTED_PHOTOS rather than Uris.
        assertEquals(5, picker.getIntExtra("MAX_COUNT", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(photo("album").getPath());
        }
        answerPick(screen, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    /** Waits until the grid shows that many cells, each with its uploaded 40x30 photo. */
    private static void photosShown(GridView grid, int count) throws Exception {
        // Cells are counted once laid out. Each is then waited on until Picasso has set a bitmap
        // of the seeded 40x30 size, and finally the adapter's count is checked as well.
        waitFor(() -> grid.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            waitForPicture((ImageView) grid.getChildAt(i), 40, 30);
        }
        assertEquals(count, grid.getAdapter().getCount());
    }

    @Test
    public void anAlbumsPhotosAreShownAndPickedOnesUploadedByTheOwnerAndHerGuests() throws Exception {
        ParseUser owner = Server.signUpOwner("Hanna");
        ParseObject empty = album(owner, "PASTEL", 0);
        album(owner, "MISA", 2);

        FotosAlbum screen = openAlbum("MISA");
        // MISA's 2 seeded photos show, and its name appears in the title.
        photosShown(screen.findViewById(R.id.gvv), 2);
        assertEquals("MISA", text(screen, R.id.titles));

        FotosAlbum pastel = openAlbum("PASTEL");
        // An album with no photos says so in a toast.
        waitFor(() -> "No tiene fotos".equals(ShadowToast.getTextOfLatestToast()));
        pickPhotos(pastel, 3);
        waitFor(pastel::isFinishing);
        // The last message of the progress dialog, "3 de 3", shows that it counted all 3 picked
        // photos.
        assertEquals("3 de 3", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(3, ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", empty).count());

        guestOf(owner);
        FotosAlbum guest = openAlbum("PASTEL");
        photosShown(guest.findViewById(R.id.gvv), 3);
        pickPhotos(guest, 2);
        waitFor(guest::isFinishing);
        // A guest may add photos too: the 3 already shown plus 2 more make 5.
        assertEquals(5, ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", empty).count());
    }

    @Test
    public void anUploadEndsWhenAPickedPhotoCannotBeReadOrStored() throws Exception {
        ParseUser owner = Server.signUpOwner("Ines");
        ParseObject dance = album(owner, "BAILE", 0);
        FotosAlbum screen = openAlbum("BAILE");
        waitFor(() -> "No tiene fotos".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btnAgregarFoto).performClick();
        // The first path points at no file; it adds no row, while the readable second photo is
        // stored and the screen still closes.
        ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList("/no/such/photo.png", photo("baile").getPath()));
        answerPick(screen, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        waitFor(screen::isFinishing);
        assertEquals(1, ParseQuery.getQuery("Photo").whereEqualTo("idAlbum", dance).count());

        // All Photo rows are counted, across owners, as a baseline for the denied upload below.
        int photos = ParseQuery.getQuery("Photo").count();
        Server.deny("Photo", "update");
        FotosAlbum again = openAlbum("BAILE");
        waitFor(() -> ((GridView) again.findViewById(R.id.gvv)).getAdapter() != null);
        pickPhotos(again, 1);
        waitFor(again::isFinishing);
        // The toast carries the server's permission error text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
        // With updates denied, the picked photo leaves no row behind, so the total returns to the
        // baseline.
        waitFor(() -> ParseQuery.getQuery("Photo").count() == photos);
    }

    @Test
    public void theInviteGuestScreenShowsItsText() {
        InviteGuestActivity invite = Robolectric.setupActivity(InviteGuestActivity.class);
        // The text is read from the first child of the view the screen set as its content.
        ViewGroup layout = (ViewGroup) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) layout.getChildAt(0)).getText().toString().startsWith("Invita a tus amigos"));
        assertTrue(layout.isShown());
    }
}
