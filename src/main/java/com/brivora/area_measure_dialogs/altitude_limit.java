/*
 * Shows a centred notice whose text is a string resource followed by the max_polyline integer,
 * with an OK view that closes it. The window is stretched to full width, sized to its content in
 * height and drawn without dimming the screen behind it.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Dialog stating the altitude point limit
 */
public class altitude_limit {


    Dialog dialog;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.altitude_limit);
        Window window = dialog.getWindow();
        // getWindow may return null; in that case the layout changes are skipped and the dialog
        // keeps its default size and dimming.
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            // layout params
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The AND with the inverted mask clears only the dim bit and keeps every other flag
            // already set.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
        }
        final TextView txt_content = dialog.findViewById(R.id.exit_content);
        // Joins the text, a space, the number and a period; if max_polyline held 50, the message
        // would end in " 50.".
        txt_content.setText(activity.getResources().getString(R.string.string_alt_limit_content)+" "+activity.getResources().getInteger(R.integer.max_polyline)+".");

        final View ok = dialog.findViewById(R.id.exit_ok);
        ok.setOnClickListener(new View.OnClickListener() {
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
