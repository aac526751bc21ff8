/*
 * Shows the new-feature notice with a checkbox and an OK button, both published as fields. Neither
 * gets a listener here, so the caller reads the checkbox state and closes the dialog through
 * cancelDialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Dialog announcing a new feature
 */
public class NewFeatureDialog {


    Dialog dialog;
    /**
     * Null until showDialog runs; its checked state is meaningful only while this dialog instance
     * exists.
     */
    public CheckBox need_show_again_check;
    public Button new_noti_ok_button;



    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.new_function_notie_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        need_show_again_check=dialog.findViewById(R.id.need_show_again_check);
        new_noti_ok_button =dialog.findViewById(R.id.new_noti_ok_button);


        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
