/*
 * An ArrayAdapter for the seats of a table, one row per object. Each row shows the name, email,
 * chair number and photo, and a fallback stands in for each missing field. Images are loaded by
 * Picasso, either from the object's stored file URL or from a bundled drawable. A new row is
 * inflated on every call.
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomListInvitadoPorMesa extends ArrayAdapter<ParseObject> {
    CustomListInvitadoPorMesa adapter;
    private final Activity context;
    private final ArrayList<ParseObject> name;
    public CustomListInvitadoPorMesa(Activity context,
                      ArrayList<ParseObject> name) {
        super(context, R.layout.list_item_invitado_por_mesa, name);
        this.context = context;
        this.name = name;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.list_item_invitado_por_mesa, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.nameUserInv);
        TextView txtEmail = (TextView) rowView.findViewById(R.id.emailUserInv);
        ImageView img = (ImageView) rowView.findViewById(R.id.fotosUsuarioInv);
        TextView txtNumero = (TextView) rowView.findViewById(R.id.txtNumeroDeSilla);

        // Each flag is true when the key is absent or null on the object. The flags are computed
        // before any text is set, so each field takes its own fallback.
        boolean sinImagen = name.get(position).getParseFile("image") == null;
        boolean sinNombre = name.get(position).getString("name") == null;
        boolean sinEmail = name.get(position).getString("email") == null;
        boolean sinNumero = name.get(position).getNumber("chairNumber") == null;

        // A seat with no name shows "Lugar no asignado", which marks it as an unassigned place.
        if (sinNombre) { txtTitle.setText("Lugar no asignado"); }
        else { txtTitle.setText(name.get(position).getString("name")); }

        if (sinEmail) { txtEmail.setText("-"); }
        else { txtEmail.setText(name.get(position).getString("email")); }

        // A missing chair number shows "0". Otherwise the Number's string form is shown, so an
        // Integer 3 shows "3" and a Double 3.0 shows "3.0".
        if (sinNumero) { txtNumero.setText("0"); }
        else { txtNumero.setText(""+ name.get(position).getNumber("chairNumber")); }

        // NO_CACHE makes Picasso skip the memory cache lookup, so the image is loaded again each
        // time the row is bound.
        if (sinImagen){
            Picasso.with(getContext())
                    .load(R.drawable.user)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(img);
        }else {
            // The URL of the ParseFile stored under "image" is handed to Picasso, which downloads
            // it.
            String image = name.get(position).getParseFile("image").getUrl().toString();
            Picasso.with(getContext())
                    .load(image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(img);
        }

        return rowView;
    }

}
