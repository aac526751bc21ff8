/*
 * Shows a titleless, cancelable update-prompt dialog from the new_version_update layout and
 * exposes its cancel and update buttons, which exist only after showDialog, for the caller to
 * attach click handlers.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

public class version_update {
    Dialog dialog;
    public Button cancel_button;
    public Button update_button;

    public void showDialog(Context context) {

        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.new_version_update);
        dialog.getWindow().setBackgroundDrawable(null);
        cancel_button = dialog.findViewById(R.id.cancel_button);
        update_button = dialog.findViewById(R.id.update_button);
        dialog.show();
    }
    public void cancelDialog() {
        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }
}
