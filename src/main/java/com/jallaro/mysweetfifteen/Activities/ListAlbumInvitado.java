/*
 * Lists the albums owned by the application's girl object and opens FotosAlbum for the tapped
 * album. On create it gets the ParseSweet application and queries Album rows whose idUser is
 * app.girl, sorted by name. It binds the results to the ListView while a spinner that cannot be
 * cancelled is shown. A tap first checks the storage and camera permissions; if any is missing it
 * requests them and does not open the album on that tap, so opening waits for a later tap. The
 * albums field is filled by the query callback and read by the tap handler by position.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.Adapters.CustomListInvitado;
import com.jallaro.mysweetfifteen.R;
import com.jallaro.mysweetfifteen.Utils.ParseSweet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ListAlbumInvitado extends AppCompatActivity {
    ListView listView;
    CustomListInvitado adapter;
    ArrayList<ParseObject> albums;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_album_invitado);
        listView = (ListView) findViewById(R.id.lista);
        adapter = new CustomListInvitado(ListAlbumInvitado.this,albums);
        // The same application object supplies the owner for the query and the name logged on each
        // tap.
        final ParseSweet app = (ParseSweet) getApplication();
        obtenerTodosLosAlbumes(app);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Girl app "+app.girl.getString("name"));
                Intent i = new Intent(ListAlbumInvitado.this, FotosAlbum.class);
                // The tapped row's position indexes albums, because the bound adapter is built
                // from that list; the album name travels under the "albumTitle" extra.
                i.putExtra("albumTitle",albums.get(position).getString("name"));
                if(checkAndRequestPermissions()) {
                    startActivity(i);
                }

            }
        });
    }

    private void obtenerTodosLosAlbumes(ParseSweet app) {
        // A new list is made before the query, and the callback only adds to it.
        albums = new ArrayList<ParseObject>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Album");
        query.whereEqualTo("idUser",app.girl);
        System.out.println("USUARIO-----------------> " +app.girl);
        query.addAscendingOrder("name");
        final ProgressDialog pdia = new ProgressDialog(this);
        pdia.setMessage("Espere un momento...");
        pdia.setCancelable(false);
        pdia.show();

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null){

                    // With no albums, only the toast is shown and the list is left without an
                    // adapter.
                    if (list.size() == 0) {
                        Toast.makeText(ListAlbumInvitado.this, "El anfitrión no tiene albumes aun.", Toast.LENGTH_SHORT).show();
                        pdia.dismiss();
                    }else {
                        System.out.println("TAMANIO: " + list.size());
                        for (int i = 0; i < list.size(); i++) {
                            albums.add(list.get(i));
                            System.out.println(list.get(i));
                        }
                        adapter = new CustomListInvitado(ListAlbumInvitado.this, albums);
                        listView.setAdapter(adapter);
                        pdia.dismiss();
                    }
                }else{
                    Toast.makeText(ListAlbumInvitado.this, "Ups!, algo está mal intentalo más tarde", Toast.LENGTH_SHORT).show();
                    pdia.dismiss();
                }
            }
        });
    }


    /**
     * Checks read storage, write storage and camera, and gathers the ones not granted. Any missing
     * ones are requested together with request code 1, and the method returns true only when all
     * three are already granted. Example: with the camera granted but storage not, it requests
     * READ and WRITE and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int permissionRead =  ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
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
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1);
            return false;
        }
        return true;
    }


    /**
     * Linked from the layout; closing the activity returns to the previous screen.
     */
    public void back(View view) {
        finish();
    }
}
