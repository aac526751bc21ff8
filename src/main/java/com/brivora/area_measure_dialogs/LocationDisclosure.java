/*
 * Shows a centered, full-width dialog with the caller's disclosure text. The user can dismiss it
 * only through the dis_close view.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LocationDisclosure {
    public Dialog dialog;

    public void showDialog(Context context, String body_disclosure) {
        dialog = new Dialog(context, R.style.AlertDialogTheme);

        // Not cancelable, so the back key and outside touches leave the dialog open.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.location_disclosure);

        Window window = dialog.getWindow();

        View dis_close = dialog.findViewById(R.id.dis_close);
        dis_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView bodytxt = dialog.findViewById(R.id.bodytxt);
        bodytxt.setText(body_disclosure);

        if (window != null) {
            // Width fills the screen, and height wraps the content.
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clears FLAG_DIM_BEHIND and keeps every other window flag.
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }

        dialog.show();
    }

    /**
     * Does nothing when showDialog never ran.
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
