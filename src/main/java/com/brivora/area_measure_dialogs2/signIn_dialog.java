/*
 * Shows a non-cancelable sign-in dialog from the login_dialog layout and exposes its Google
 * sign-in button for the caller to handle; the dialog stays open until cancelDialog is called.
 */
package com.brivora.area_measure_dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.google.android.gms.common.SignInButton;

public class signIn_dialog {
    Dialog dialog;
    public SignInButton sign_in_button;
    public View back_select;

    public void showDialog(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView
(R.layout.login_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        back_select = dialog.findViewById(R.id.back_select);
        // The empty listener makes this view consume its clicks, so touches on it do nothing.
        back_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }); // block click outside
        sign_in_button = dialog.findViewById(R.id.sign_in_button);
        dialog.show();


    }

    public void cancelDialog() {
        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }

}
