/*
 * Shows a titleless, cancelable dialog from the un_subscript layout and exposes its cancel button
 * for the caller to wire up after showDialog returns.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

public class unSubscript {
    Dialog dialog;
    public Button un_subscript_cancel;

    public void showDialog(Context context) {

        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.un_subscript);
        dialog.getWindow().setBackgroundDrawable(null);
        un_subscript_cancel = dialog.findViewById(R.id.un_subscript_cancel);
        dialog.show();
    }
    public void cancelDialog() {

        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }
}
