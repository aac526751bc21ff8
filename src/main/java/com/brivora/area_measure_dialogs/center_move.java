/*
 * Shows a help dialog with one button for the caller to wire and records in showed whether it is
 * open. The flag is set just before show and cleared only by cancelDialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog for help : center move when screen touched
 */

public class center_move {


    public Dialog dialog;
    public    Button center_move_button;
    public boolean showed=false;

    public void showDialog(Context activity) {
        dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.center_move_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        // Null before this lookup, so the caller must set its listener after showDialog returns.
        center_move_button = dialog.findViewById(R.id.center_move_button);

        showed=true;
        dialog.show();
    }
    public void cancelDialog() {
        showed=false;
        dialog.cancel();
    }
}
