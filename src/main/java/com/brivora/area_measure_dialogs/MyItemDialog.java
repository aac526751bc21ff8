/*
 * Opens the item edit menu as a cancelable, title-less dialog. It hands the topic label and the
 * option views (image, text, delete, example and the two notification targets) to the caller
 * through public fields. Only the back button gets a listener here, and it closes the dialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Dialog with edit options for one of the user's items
 */
public class MyItemDialog {


    Dialog dialog;
    /**
     * All these public views are null until showDialog looks them up. The caller fills the topic
     * text and attaches listeners to the options after showDialog returns.
     */
    public TextView        editItemTopic;
    public View edit_image,edit_text,edit_deleted,edit_view_example;
    public View             send_noti_to_onwer,send_noti_to_all_user;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.edit_my_item);
        dialog.getWindow().setBackgroundDrawable(null);

        edit_view_example=dialog.findViewById(R.id.edit_view_example);
        editItemTopic =dialog.findViewById(R.id.editItemTopic);
        edit_image=dialog.findViewById(R.id.edit_image);
        edit_text=dialog.findViewById(R.id.edit_text);
        edit_deleted=dialog.findViewById(R.id.edit_deleted);
        send_noti_to_onwer=dialog.findViewById(R.id.send_noti_to_onwer);
        send_noti_to_all_user=dialog.findViewById(R.id.send_noti_to_all_user);

        final View back_button = dialog.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        dialog.show();
    }
    /**
     * Cancels whichever dialog the most recent showDialog call created, and requires such a call
     * to have happened.
     */
    public void cancelDialog() {
        dialog.cancel();
    }
}
