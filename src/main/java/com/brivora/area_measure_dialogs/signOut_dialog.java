/*
 * Shows the sign-out confirmation, which back press and outside touch cannot close because cancel
 * is disabled. The background view swallows clicks, and sign_out_button is published for the
 * caller, so the dialog stays up until cancelDialog is called.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog for signing out
 */
public class signOut_dialog {


    Dialog dialog;
    public View back_select;
    public Button sign_out_button;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        back_select=dialog.findViewById(R.id.back_select);
        // consumes clicks on the background
        back_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Null before showDialog. A listener attached afterwards must call cancelDialog itself if
        // the dialog should close.
        sign_out_button=dialog.findViewById(R.id.sign_out_button);

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
