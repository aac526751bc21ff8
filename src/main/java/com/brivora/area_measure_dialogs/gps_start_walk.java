/*
 * Shows the walk start prompt and exposes its cancel and start buttons. Neither gets a listener
 * here, so both actions, including closing the dialog through cancelDialog, belong to the caller.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog for starting a GPS walk
 */

public class gps_start_walk {


    Dialog dialog ;

    public Button gps_start_walk_button_cancel,gps_start_walk_button_start;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.gps_start_walk_dialog);
        dialog.getWindow().setBackgroundDrawable(null);


        gps_start_walk_button_cancel=dialog.findViewById(R.id.gps_start_walk_button_cancel);
        gps_start_walk_button_start=dialog.findViewById(R.id.gps_start_walk_button_start);

        dialog.show();
    }
    /**
     * Valid only after showDialog, which sets the dialog field.
     */
    public void cancelDialog() {
        dialog.cancel();
    }
}
