package com.jallaro.mysweetfifteen.Adapters;

import android.app.Activity;

import com.parse.ParseObject;

import java.util.ArrayList;

/**
 * The unseated guests of a table in InvitadosPorMesa's seat dialog, each shown with name and
 * photo as CustomListInvitadoPorMesa shows them.
 */
public class CustomAdapterImageInvitadosMesa extends CustomListInvitadoPorMesa {
    public CustomAdapterImageInvitadosMesa(Activity context, ArrayList<ParseObject> name) {
        super(context, name);
    }
}
