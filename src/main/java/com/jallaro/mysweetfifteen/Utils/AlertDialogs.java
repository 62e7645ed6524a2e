/*
 * Shows blocking message dialogs built with the Material Dialogs library, each with a single
 * "Aceptar" button and no way to cancel; two variants enable or disable a given view once the user
 * presses that button.
 */
package com.jallaro.mysweetfifteen.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AlertDialogs {
    /**
     * Context shared by every builder below, set once in the constructor.
     */
    Context contex;

    public AlertDialogs(Context c){
        contex = c;
    }

    public void alertDialog(String titulo, final boolean enabled, final LinearLayout btn){
        // Because cancelable(false) blocks back-press and outside-touch dismissal, the button
        // callback is the only way the dialog closes.
        new MaterialDialog.Builder(contex)
                .content(titulo)
                .positiveText("Aceptar")
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Runs only after the button press, so the view keeps its current state
                        // while the dialog is visible.
                        btn.setEnabled(enabled);
                    }
                })
                .show();
    }

    /**
     * Has no callback, so closing it changes no view.
     */
    public void alertDialogButtonNull(String titulo, final boolean enabled){
        new MaterialDialog.Builder(contex)
                .content(titulo)
                .positiveText("Aceptar")
                .cancelable(false)
                .show();
    }

    /**
     * Same flow as alertDialog, but for an ImageView.
     */
    public void alertDialogImage(String titulo, final boolean enabled, final ImageView btn){
        new MaterialDialog.Builder(contex)
                .content(titulo)
                .positiveText("Aceptar")
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        btn.setEnabled(enabled);
                    }
                })
                .show();
    }
}
