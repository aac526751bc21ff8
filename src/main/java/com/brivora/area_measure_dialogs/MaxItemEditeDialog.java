/*
 * Builds a themed, cancelable, title-less dialog from the edit-limit layout. It exposes the
 * purchase button for the caller to wire, and its own cancel button closes it. Each showDialog
 * call creates a new Dialog and replaces the stored one.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog shown when the maximum number of items to edit is reached
 */
public class MaxItemEditeDialog {


    Dialog dialog;
    /**
     * Null until showDialog runs, and no listener is set here, so the caller must attach its click
     * handler after that call returns.
     */
    public Button max_new_item_button_purchase;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.add_more_item_edite_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        max_new_item_button_purchase=dialog.findViewById(R.id.max_new_item_button_purchase);


        final Button cancel = dialog.findViewById(R.id.max_new_item_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
