/*
 * Shows the plan chooser with a cancel button and three plan buttons (monthly, weekly and yearly),
 * all exposed as fields and none wired here. Listeners must go on after showDialog, and closing
 * from code goes through cancelDialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog for choosing a purchase plan
 */
public class purchase_noti {


    Dialog dialog;
    /**
     * All four are null until showDialog looks them up.
     */
    public Button purchase_cancel,purchase_monthly_ok,purchase_weekly_ok,purchase_yearly_ok;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.purchase_notify);
        dialog.getWindow().setBackgroundDrawable(null);

        purchase_cancel=dialog.findViewById(R.id.purchase_cancel);
        purchase_monthly_ok=dialog.findViewById(R.id.purchase_monthly_ok);
        purchase_weekly_ok=dialog.findViewById(R.id.purchase_weekly_ok);
        purchase_yearly_ok=dialog.findViewById(R.id.purchase_yearly_ok);

        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
