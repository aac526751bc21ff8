/*
 * Shows the map type picker and exposes its four option views. No listener is set here, so picking
 * an option does nothing until the caller wires these views. Back press and outside touch still
 * close the dialog.
 */
package com.brivora.area_measure_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog for select map type (terrain,sat+label,sat no label,street)
 */
public class change_map {


    Dialog dialog;
    public View normal,satellte,satellte_labal,terrain;


    public void showDialog(Context activity) {
        dialog = new Dialog(activity,R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.map_dialog);
        dialog.getWindow().setBackgroundDrawable(null);

         // Layout ids and field names differ (nornal_map feeds normal, sat_map feeds satellte), so
         // keep both in step when editing the layout.
         normal = dialog.findViewById(R.id.nornal_map);
         satellte = dialog.findViewById(R.id.sat_map);
         satellte_labal = dialog.findViewById(R.id.sat_map_label);
         terrain = dialog.findViewById(R.id.terrain_map);



        dialog.show();
    }
    public void cancelDialog() {
        dialog.cancel();
    }
}
