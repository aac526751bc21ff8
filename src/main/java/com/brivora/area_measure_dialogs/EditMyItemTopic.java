/*
 * Shows a dialog for editing an item's text details: a type spinner filled from the item_type
 * string array, plus fields for topic, detail, price, seller name and seller email. The fields and
 * update_button are public, so the caller fills them after showDialog and handles the update click
 * itself. Both the cancel and back buttons just cancel the dialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class EditMyItemTopic {
    public Spinner spinner_item_type;
    public EditText topic_item, detail_item0, price_item, seller_name, seller_email;
    public TextView editItemTopic;
    /**
     * Created by showDialog; the public views are null until showDialog has run.
     */
    Dialog dialog;
    Button cancel_button;
    public Button update_button;

    public void showDialog(Context activity) {
        dialog = new Dialog(activity, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.edit_item_topic);
        dialog.getWindow().setBackgroundDrawable(null);

        spinner_item_type = dialog.findViewById(R.id.spinner_item_type);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.item_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner_item_type.setAdapter(adapter);

        editItemTopic = dialog.findViewById(R.id.editItemTopic);
        price_item = dialog.findViewById(R.id.price_item);
        topic_item = dialog.findViewById(R.id.topic_item);
        detail_item0 = dialog.findViewById(R.id.detail_item0);

        cancel_button = dialog.findViewById(R.id.cancel_button);
        update_button = dialog.findViewById(R.id.update_button);

        seller_name = dialog.findViewById(R.id.seller_name);
        seller_email = dialog.findViewById(R.id.seller_email);
        // Cancel and back behave the same, and neither reads or clears the fields.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        View back_button = dialog.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Valid only after showDialog has created the dialog.
     */
    public void cancelDialog(){
        dialog.cancel();
    }
}
