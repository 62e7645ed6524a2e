/*
 * Shows the current Parse user's Album objects in a list, opens a tapped album's photos, and
 * creates new albums. onCreate wires the views and calls obtenerTodosLosAlbumes. That method fills
 * a fresh albums list in the background and, when rows come back, attaches a CustomList adapter
 * built over that list. A tap passes that album's name to FotosAlbum, but only once
 * checkAndRequestPermissions finds storage and camera access granted. The floating button opens a
 * dialog whose text is uppercased and saved as a new Album owned by the current user.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.Adapters.CustomList;
import com.jallaro.mysweetfifteen.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class ListAlbums extends AppCompatActivity {

    /**
     * Holds the user's albums in display order; the click handler indexes it by list position, so
     * it must stay the same list the attached adapter was built from.
     */
    ArrayList<ParseObject> albums;
    ListView listView;
    FloatingActionButton fabAdd;

    CustomList adapter;

    /**
     * Last text typed into the create dialog, after uppercasing; it becomes the new album's name.
     */
    String m_Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_albums);

        fabAdd = (FloatingActionButton) findViewById(R.id.btnAgregarAlbum);
        listView = (ListView) findViewById(R.id.lista);

        // This adapter is never set on listView; the list only gets an adapter once the album
        // query returns at least one row.
        adapter = new CustomList(ListAlbums.this, albums);

        // Starts the background query; the list fills later, from its callback.
        obtenerTodosLosAlbumes();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListAlbums.this, FotosAlbum.class);

                // The album's "name" value travels to FotosAlbum under the "albumTitle" key.
                intent.putExtra("albumTitle", albums.get(position).getString("name"));

                // When any permission is missing, the check requests it and returns false, so
                // nothing opens and the user has to tap the album again after granting.
                if(checkAndRequestPermissions()){
                    startActivity(intent);
                }
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ListAlbums.this);
                builder.setTitle("Crear Album");

                // Passing the content view as parent with attachToRoot false lets the layout
                // params resolve without adding the view to the screen before the dialog shows it.
                View viewInflated = LayoutInflater.from(ListAlbums.this).inflate(R.layout.text_inpu_password, (ViewGroup) findViewById(android.R.id.content), false);
                final EditText input = (EditText) viewInflated.findViewById(R.id.input);
                builder.setView(viewInflated);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Example: typing "fiesta" saves the name "FIESTA", so names made here
                        // sort consistently under the ascending name order of the list query.
                        m_Text = input.getText().toString().toUpperCase();

                        // Non-cancelable, so it blocks input until the save callback dismisses it.
                        final ProgressDialog pdia = ProgressDialog.show(ListAlbums.this, "Creando Album", "Espere un momento porfavor", false, false);

                        ParseObject albumName = new ParseObject("Album");
                        albumName.put("name", m_Text);
                        // Stores a pointer to the current user; the list query filters on this
                        // same idUser field, so the album appears only for its owner.
                        albumName.put("idUser", ParseUser.getCurrentUser());

                        albumName.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                                // On success the activity finishes. The new album shows up the
                                // next time this screen is created, since onCreate queries again.
                                // On failure the progress dialog is closed and the error told.
                                pdia.dismiss();
                                if(e == null){
                                    finish();

                                }else{
                                    Toast.makeText(ListAlbums.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; no Album is created.
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });


    }

    /**
     * Returns true only when read storage, write storage and camera are all granted. Otherwise it
     * requests just the missing ones with request code 1 and returns false. Example: if only the
     * camera is denied, the request array holds only CAMERA.
     */
    private boolean checkAndRequestPermissions() {

        int permissionRead = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamara = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCamara != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1);
            return false;
        }
        return true;
    }

    private void obtenerTodosLosAlbumes() {
        // A fresh list on each call keeps a repeated load from appending duplicate rows.
        albums = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Album");
        query.whereEqualTo("idUser", ParseUser.getCurrentUser());
        // Sorting ascending by name sets the order rows appear in the list.
        query.addAscendingOrder("name");

        final ProgressDialog pdia = new ProgressDialog(this);
        pdia.setMessage("Espere un momento...");
        pdia.setCancelable(false);
        // Not cancelable; each branch of the callback dismisses it.
        pdia.show();

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                if (e == null) {
                    // An empty result only shows a toast and sets no adapter, so the list stays
                    // empty.
                    if (list.size() == 0) {
                        Toast.makeText(ListAlbums.this, "No tiene albumes",Toast.LENGTH_SHORT).show();
                        pdia.dismiss();
                    }else {
                        System.out.println("TAMANIO: " + list.size());

                        // Copies every returned row into albums, then a new CustomList over that
                        // list is attached to the view.
                        for (int i = 0; i < list.size(); i++) {
                            albums.add(list.get(i));
                            System.out.println(list.get(i));
                        }

                        adapter = new CustomList(ListAlbums.this, albums);
                        listView.setAdapter(adapter);

                        pdia.dismiss();
                    }
                } else {
                    // Any query error gets the same generic toast and leaves the list unchanged.
                    Toast.makeText(ListAlbums.this, "Ups!, algo está mal intentalo más tarde",Toast.LENGTH_SHORT).show();
                    pdia.dismiss();
                }
            }
        });
    }

    /**
     * Its single View parameter matches the signature Android requires for a layout onClick
     * handler.
     */
    public void back(View v){
        finish();
    }

}
