/*
 * Shows the GPS-off notice with a cancel button and a settings button, both left for the caller to
 * wire after showDialog returns. Each call to showDialog builds a fresh Dialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog shown when the device GPS is off
 */

public class gsp_device_off {


    Dialog dialog ;
    public Button gps_off_button_cancel,gps_off_button_gosetting;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.gps_device_off_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        gps_off_button_cancel=dialog.findViewById(R.id.gps_off_button_cancel);
        gps_off_button_gosetting=dialog.findViewById(R.id.gps_off_button_gosetting);

        dialog.show();
    }
    /**
     * Throws if showDialog has never run, because dialog is then null.
     */
    public void cancelDialog() {
        dialog.cancel();
    }
}
