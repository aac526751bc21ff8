/*
 * Shows the recipient choice dialog and publishes the dialog itself plus two recipient views for
 * the caller to wire. The background view only swallows clicks. Closing happens through
 * cancelDialog or through the cancelable dialog's own back and outside-touch handling.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog for choosing who receives a notification
 */
public class Notification_Dialog {


    /**
     * Public, unlike in most sibling dialogs, so callers can reach the Dialog directly. It is null
     * before showDialog.
     */
    public Dialog dialog;
    public View back_select,send_noti_to_onwer,send_noti_to_all_user;



    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.notification_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        back_select=dialog.findViewById(R.id.back_select);
        // consumes clicks on the background
        back_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        send_noti_to_onwer=dialog.findViewById(R.id.send_noti_to_onwer);
        send_noti_to_all_user=dialog.findViewById(R.id.send_noti_to_all_user);

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
