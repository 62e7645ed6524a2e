/*
 * An ArrayAdapter that shows one row per album object with its "name" string, each row carrying a
 * delete icon. Tapping the icon opens a confirm dialog, and "Si" starts a chain of Parse
 * background calls. The album's Photo objects are deleted first, then the Album object, and then
 * the hosting activity is finished. The callbacks run asynchronously and share the counter field,
 * which lets the last successful photo delete start the album delete. Every failure only prints
 * its message, and the chain stops there.
 */
package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.R;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class CustomList extends ArrayAdapter<ParseObject> {
    ImageView eliminar;
    CustomList adapter;
    /**
     * Counts successful photo deletes for the current eliminarFotos run. It is written by every
     * delete callback and compared with the photo count.
     */
    int imagenesBorradas = 0;
    private final Activity context;
    /**
     * The album objects behind the rows, also given to the ArrayAdapter superclass. getView and
     * the click handler both index it by row position.
     */
    private final ArrayList<ParseObject> name;
    public CustomList(Activity context,
                      ArrayList<ParseObject> name) {
        super(context, R.layout.list_item, name);
        this.context = context;
        this.name = name;
    }

    /**
     * Inflates a new row on every call and never reuses the recycled view. Each row therefore gets
     * its own click listener, bound to the position it was built for.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.list_item, null, true);

        eliminar = (ImageView) rowView.findViewById(R.id.btnEliminar);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.name);

        txtTitle.setText(name.get(position).getString("name"));
        adapter = new CustomList(context, name);

        // The dialog is not cancelable, so only "Si" or "No" closes it. "No" has a null listener
        // and just dismisses.
        eliminar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setMessage("¿Desea elimiar este album?, Se eliminarán las fotos dentro de este.")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The album is taken from the list when "Si" is tapped,
                                        // using the captured row position.
                                        eliminarFotos(name.get(position));
                                    }
                                }).setNegativeButton("No",null).show();
            }
        });
        return rowView;
    }
    /**
     * Finds every "Photo" object whose "idAlbum" points at this album, fetches each one by id and
     * deletes it. The album is deleted only when the count of successful photo deletes equals
     * the photo count. For example, 3 photos need 3 successful deletes. A failed query, fetch or
     * photo delete leaves the album in place, and a later try counts from zero again.
     */
    private void eliminarFotos(ParseObject parseObject) {
        imagenesBorradas = 0;
        System.out.println("ELIMINANDO --------------");
        System.out.println("ID - ALBUM INVOLURADO: " + parseObject.getObjectId().toString());
        // The album id is kept as a final String so the nested callbacks can fetch and delete the
        // album by id after all its photos are gone.
        final String id = parseObject.getObjectId().toString();
        ParseQuery<ParseObject> imagenes = ParseQuery.getQuery("Photo");
        // Matches photos whose "idAlbum" pointer refers to this album object.
        imagenes.whereEqualTo("idAlbum", parseObject);
        imagenes.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e != null) {
                    System.out.println(e.getMessage());
                    return;
                }
                System.out.println("NUMERO -------------- " + list.size());
                if (list.size() > 0) {
                    System.out.println("ELIMINANDO FOTOS Y ALBUM");
                    for (int i = 0; i < list.size(); i++) {
                        ParseQuery<ParseObject> imagesOne = ParseQuery.getQuery("Photo");
                        // Every photo is fetched again by its objectId before it is deleted. These
                        // fetches run concurrently, so the deletes finish in any order, and only
                        // the count of successes decides when the album goes.
                        imagesOne.getInBackground(list.get(i).getObjectId(), new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject parseObject, ParseException e) {
                                if (e != null) {
                                    System.out.println(e.getMessage());
                                    return;
                                }
                                parseObject.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            imagenesBorradas++;
                                            System.out.println(imagenesBorradas + " -: IMAGENES BORRADAS");
                                            // The album is removed once every photo has been deleted
                                            if (list.size() == imagenesBorradas) {
                                                eliminarAlbum(id);
                                            }
                                        } else {
                                            System.out.println(e.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (list.size() == 0){
                    System.out.println("ELIMINANDO ALBUM SOLO");
                    eliminarAlbum(id);
                }
            }
        });
    }

    /**
     * Fetches the Album by id and deletes it. On success it finishes the activity that hosts the
     * list, so the screen closes instead of refreshing the row.
     */
    private void eliminarAlbum(String id) {
        System.out.println("ID - ALBUM: " + id);
        ParseQuery<ParseObject> alb = ParseQuery.getQuery("Album");
        alb.getInBackground(id, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (e != null) {
                    System.out.println(e.getMessage());
                    return;
                }
                parseObject.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            context.finish();
                        }
                        else {
                            System.out.println(e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
