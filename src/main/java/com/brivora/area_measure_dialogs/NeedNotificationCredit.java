/*
 * Shows the notification-credit dialog with no title and a cleared window background. A cancel
 * button closes it, and a purchase button is published for the caller. Each showDialog call builds
 * a new Dialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog shown when notification credit is needed
 */
public class NeedNotificationCredit {


    Dialog dialog;
    /**
     * Assigned in showDialog, so any listener on it must be set after that call.
     */
    public Button need_notification_button_purchase;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.need_notification_credit);
        dialog.getWindow().setBackgroundDrawable(null);

        need_notification_button_purchase=dialog.findViewById(R.id.need_notification_button_purchase);


        final Button cancel = dialog.findViewById(R.id.need_notification_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        dialog.show();
    }
    /**
     * Cancels only the dialog from the latest showDialog call.
     */
    public void cancelDialog() {
        dialog.cancel();
    }
}
