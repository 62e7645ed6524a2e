package com.jallaro.mysweetfifteen.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.jallaro.mysweetfifteen.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

/**
 * Saves the attendance of a guest or a special person, for the two screens that confirm it.
 */
public class Asistencia {

    /**
     * Saves the attendance that was just set on guest. The message and the close of the screen
     * follow a stored save; a failed one is told and the local change undone.
     */
    public static void guardar(final Activity screen, final ParseObject guest, final int mensaje) {
        guest.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Toast.makeText(screen, screen.getResources().getString(mensaje), Toast.LENGTH_LONG).show();
                    screen.finish();
                } else {
                    guest.revert();
                    Toast.makeText(screen, screen.getResources().getString(R.string.errorIntenteloMasTarde), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
