/*
 * Shows the low-accuracy warning with two buttons for the caller and keeps showDialogStatus true
 * from showDialog until cancelDialog. The value label is found but not filled here; it is
 * package-private, so only code in this package can set its text.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog shown when GPS accuracy is low
 */

public class gps_low_accuracy {


    public Dialog dialog ;
    TextView gps_low_accuracy_txt_value;
    public Button gps_low_acc_button_wait,gps_low_acc_button_not_wait;
    /**
     * Set just before show and reset only inside cancelDialog.
     */
    public boolean showDialogStatus=false;

    public void showDialog(Context activity) {
         dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.gps_low_accuracy_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        gps_low_accuracy_txt_value=dialog.findViewById(R.id.gps_low_accuracy_txt_value);
        gps_low_acc_button_wait=dialog.findViewById(R.id.gps_low_acc_button_wait);
        gps_low_acc_button_not_wait=dialog.findViewById(R.id.gps_low_acc_button_not_wait);

        showDialogStatus=true;
        dialog.show();
    }
    public void cancelDialog() {
        showDialogStatus=false;
        dialog.cancel();
    }
}
