/*
 * Shows a scrolling, zoomable gallery of the images stored as Gallery rows for one host user, and
 * lets the logged-in user add one image picked from the device. onCreate binds the views and loads
 * the gallery for the current user. When nobody is logged in, it loads the gallery of app.girl and
 * hides the menu button. agregarFoto opens the system image picker, and onActivityResult stores
 * the chosen Uri in imageUri before calling updatePhoto. updatePhoto reads and shrinks the image,
 * saves the user, and then saves a new Gallery row pointing at that user with the image attached.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.FileHelper;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.loader.DefaultImageLoader;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Request code sent with the picker intent and checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 100;
    Uri imageUri;

    @Bind(R.id.btnBack)
    ImageView btnBack;

    @Bind(R.id.scroll_gallery_view)
    ScrollGalleryView scrollGalleryView;

    @Bind(R.id.btnMenuFloat)
    ImageView btnMenuFloat;

    private ProgressDialog progressDialog;
    /**
     * Read once, when the activity object is created; null when nobody is logged in.
     */
    ParseUser currentUser = ParseUser.getCurrentUser();
    /**
     * Rows of the last gallery query, in the order the query returned them.
     */
    ParseObject[] dataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        ParseSweet app = ((ParseSweet) getApplication());

        // A visitor who is not logged in sees app.girl's gallery and gets no menu button.
        if(currentUser != null) {
            loadGallery(currentUser);
        }else {
            btnMenuFloat.setVisibility(View.GONE);
            loadGallery(app.girl);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the scroll gallery from every Gallery row whose host is the given user. Images are
     * fetched in the background and each is added when its bytes arrive.
     */
    public void loadGallery(ParseUser currentUser) {
        // The dialog can't be cancelled by the user; the query callback closes it in every branch.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Cargando_Categorias), getResources().getString(R.string.Cargando), false, false);

        ParseQuery<ParseObject> queryGallery = new ParseQuery<>("Gallery");
        queryGallery.whereEqualTo("host", currentUser);
        // The network is tried first, and a cached result is used when the network request fails.
        queryGallery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        queryGallery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> galeria, ParseException e) {
                if (e == null) {
                    // A null or empty result shows the "no images" toast, and nothing is added to
                    // the view.
                    if (galeria != null && galeria.size() > 0) {
                        dataList = new ParseObject[galeria.size()];
                        for (int i = 0; i < galeria.size(); i++) {
                            dataList[i] = galeria.get(i);

                            // Each row is expected to carry its picture in the "image" file field.
                            ParseFile image = dataList[i].getParseFile("image");
                            System.out.println("Tamaño  "+galeria.size()+"   "+image.getUrl());
                            // The bytes are fetched off the main thread; an image whose download
                            // fails is left out.
                            image.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] bitmapdata, ParseException e1) {
                                    if (e1 != null) {
                                        e1.printStackTrace();
                                        return;
                                    }

                                    // An undecodable array makes decodeByteArray return null.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata , 0, bitmapdata.length);

                                    // Each image is appended when its download finishes, so the
                                    // gallery order can differ from the query order; the thumbnail
                                    // size, zoom and fragment manager are set again on every call.
                                    scrollGalleryView
                                            .setThumbnailSize(100)
                                            .setZoom(true)
                                            .setFragmentManager(getSupportFragmentManager())
                                            .addMedia(MediaInfo.mediaLoader(new DefaultImageLoader(bitmap)));

                                    Log.i("position", "scrollGalleryView: "+scrollGalleryView.getChildCount());
                                }
                            });

                        }

                    } else {

                        Toast.makeText(GalleryActivity.this, GalleryActivity.this.getResources().getString(R.string.No_hay_imágenes_para_esta_galería), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    // An "i/o failure" message gets the no-connection text plus the error code;
                    // any other error shows its message and code.
                    if (e.getMessage().equals("i/o failure")) {
                        Toast.makeText(GalleryActivity.this, GalleryActivity.this.getResources().getString(R.string.Error_al_cargar_no_hay_conexion_a_internet_) + e.getCode(), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(GalleryActivity.this, GalleryActivity.this.getResources().getString(R.string.Error_al_cargar) + e.getMessage() + " !" + e.getCode(), Toast.LENGTH_LONG).show();

                    }
                }
                // Runs right after the downloads are started, so images can keep appearing after
                // the dialog has closed.
                progressDialog.cancel();
            }
        });
    }

    /**
     * Opens the system picker over the device's external images; its result comes back to
     * onActivityResult with PICK_IMAGE.
     */
    public boolean agregarFoto(View view) {
        Intent galeria = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galeria, PICK_IMAGE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or another request code does nothing; getData gives the chosen image's
        // Uri.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data.getData();
            updatePhoto();
        }
    }

    /**
     * Uploads imageUri as a new Gallery row for the logged-in user. The dialog stays up until one
     * of the failure branches runs or the final save answers.
     */
    private void updatePhoto() {
        final ParseUser user = ParseUser.getCurrentUser();
        final ParseObject galery = new ParseObject("Gallery");

        final ProgressDialog pdia = new ProgressDialog(this);
        pdia.setMessage(getResources().getString(R.string.AgregandoFoto));
        pdia.setCancelable(false);
        pdia.show();

        try {

            byte[] fileBytes = FileHelper.getByteArrayFromFile(this, imageUri);

            // Unreadable bytes end the upload with an error toast, and no save is made.
            if (fileBytes == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                pdia.dismiss();
            } else {
                // The image is shrunk before upload and named from its Uri.
                fileBytes = FileHelper.reduceImageForUpload(fileBytes);

                String fileName = FileHelper.getFileName(this, imageUri, "image");
                final ParseFile file = new ParseFile(fileName, fileBytes);


                // The user is saved first; the Gallery row is built and saved only when that save
                // succeeds.
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e == null) {
                            galery.put("host",user);
                            galery.put("image", file);
                            galery.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Success is told and the screen closed only when the Gallery
                                    // row was stored.
                                    pdia.dismiss();
                                    if (e == null) {
                                        Toast.makeText(getApplicationContext(), GalleryActivity.this.getResources().getString(R.string.ImagenActualizadaExito), Toast.LENGTH_LONG).show();
                                        GalleryActivity.this.finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            // A failed user save closes the dialog and skips the Gallery row
                            // entirely.
                            pdia.dismiss();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.Error_al_cargar), Toast.LENGTH_LONG).show();
                            System.out.println("----------------------:" + e.getMessage() + ":-------------------------");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from reading or shrinking the image closes the dialog and shows its
            // message; the screen stays open.
            pdia.dismiss();
            System.out.println("----------------------:" + e.getMessage() + ":-------------------------");
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
