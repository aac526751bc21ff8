/*
 * Shows the sign-in prompt and exposes both its confirm and cancel buttons. Neither gets a
 * listener here, so the caller must wire both, including closing the dialog through cancelDialog.
 * Back press and outside touch still close it, since it is cancelable.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog asking the user to sign in
 */
public class NeedSignIn {


    Dialog dialog;
    public Button need_sign_in_ok_button,need_sign_in_cancel_button;



    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.need_signin);
        dialog.getWindow().setBackgroundDrawable(null);

        need_sign_in_ok_button=dialog.findViewById(R.id.need_sign_in_ok_button);
        need_sign_in_cancel_button=dialog.findViewById(R.id.need_sign_in_cancel_button);

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
