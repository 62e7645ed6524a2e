/*
 * An ArrayAdapter for tables, one row per object, showing the upper-cased "name" and the total
 * chair count from "number". Each row's delete icon opens a confirm dialog. "Sí" then shows a
 * progress dialog that cannot be cancelled and looks up the Table by owner and name. The Table
 * found is deleted, and a successful delete finishes the hosting activity.
 */
package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.R;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

public class CustomMesaAnf extends ArrayAdapter<ParseObject> {
    ImageView eliminar;
    int a = 0;
    boolean verdad = true;
    private final Activity context;
    private final ArrayList<ParseObject> name;
    public CustomMesaAnf(Activity context,
                      ArrayList<ParseObject> name) {
        super(context, R.layout.list_item_mesas, name);
        this.context = context;
        this.name = name;
    }

    /**
     * Inflates a new row on every call and never reuses the recycled view. The row's listener
     * captures its position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final View rowView=inflater.inflate(R.layout.list_item_mesas, null, true);

        eliminar = (ImageView) rowView.findViewById(R.id.btnEliminar);
        TextView txtNombre = (TextView) rowView.findViewById(R.id.nameMesa);
        TextView txtSillas = (TextView) rowView.findViewById(R.id.sillasTotales);

        // Every object needs a non-null "name" and "number". A missing one throws a
        // NullPointerException while the row is built.
        txtNombre.setText(""+name.get(position).getString("name").toUpperCase());
        // intValue drops any fraction, so a stored 8.0 shows "SILLAS TOTALES : 8".
        txtSillas.setText("SILLAS TOTALES : " + name.get(position).getNumber("number").intValue());

        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setMessage("¿Desea eliminar esta mesa?")
                        .setCancelable(false)
                        .setPositiveButton("Sí",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The last two arguments make the dialog non-indeterminate
                                        // and non-cancelable. It blocks the screen until dismiss
                                        // is called in the query callback.
                                        final ProgressDialog pdia = ProgressDialog.show(getContext(), "Eliminando", "Espere un momento...", false, false);
                                        // The table is found by two fields, its "idUser" pointer
                                        // and its "name", not by object id. getFirstInBackground
                                        // then hands back one matching object.
                                        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Table");
                                        query.whereEqualTo("idUser", name.get(position).getParseObject("idUser"));
                                        query.whereEqualTo("name", name.get(position).getString("name"));
                                        // The table found is deleted; on success the screen
                                        // closes, as the album delete does.
                                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(final ParseObject parseObjectD, ParseException e) {
                                                if (e != null || parseObjectD == null) {
                                                    System.out.println("ErrorEliminarTarea: " + e.getMessage());
                                                } else {
                                                    parseObjectD.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                context.finish();
                                                            } else {
                                                                System.out.println(e.getMessage());
                                                            }
                                                        }
                                                    });
                                                }
                                                // This runs right after the delete is started, not
                                                // after it ends. The dialog closes on a lookup
                                                // failure and on the delete path alike, and the
                                                // activity may finish later.
                                                pdia.dismiss();
                                            }
                                        });
                                    }
                                }).setNegativeButton("No",null).show();
            }
        });
        return rowView;
    }
}
