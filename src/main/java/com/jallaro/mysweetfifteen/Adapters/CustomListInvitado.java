/*
 * An ArrayAdapter that shows one row per object, using the list_item_invitado layout and the
 * object's "name" string. getView inflates a fresh row on each call and does not reuse the
 * recycled view. It looks up the btnEliminar view but attaches no click handler to it here. It
 * also makes no Parse calls.
 */
package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaro.mysweetfifteen.R;
import com.parse.ParseObject;

import java.util.ArrayList;

public class CustomListInvitado extends ArrayAdapter<ParseObject> {
    ImageView eliminar;
    CustomListInvitado adapter;
    int imagenesBorradas = 0;
    private final Activity context;
    private final ArrayList<ParseObject> name;
    public CustomListInvitado(Activity context,
                      ArrayList<ParseObject> name) {
        super(context, R.layout.list_item_invitado, name);
        this.context = context;
        this.name = name;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.list_item_invitado, null, true);

        eliminar = (ImageView) rowView.findViewById(R.id.btnEliminar);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.name);

        txtTitle.setText(name.get(position).getString("name"));

        return rowView;
    }
}
