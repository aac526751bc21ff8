/*
 * Shows the no-signal notice with one button exposed for the caller. Here only cancelDialog, back
 * press or an outside touch closes it.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog shown when there is no GPS signal
 */

public class gps_no_signal {


    Dialog dialog ;

    /**
     * Null before showDialog, so its listener has to be attached afterwards.
     */
    public Button gps_no_signal_button_cancel_goto;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.gps_no_signal_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        gps_no_signal_button_cancel_goto=dialog.findViewById(R.id.gps_no_signal_button_cancel_goto);

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
