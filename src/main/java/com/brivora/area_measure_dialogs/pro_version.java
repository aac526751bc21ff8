/*
 * Shows the pro offer with three buttons (cancel, download, watch video) published for the caller.
 * None is wired here, so even the cancel button closes nothing until a listener calls
 * cancelDialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog offering the pro version
 */
public class pro_version {


    Dialog dialog;
    public Button pro_version_cancel,pro_version_download,pro_version_watch_video;



    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pro_version_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

        pro_version_cancel=dialog.findViewById(R.id.pro_version_cancel);
        pro_version_download=dialog.findViewById(R.id.pro_version_download);
        pro_version_watch_video=dialog.findViewById(R.id.pro_version_watch_video);


        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
