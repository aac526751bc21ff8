/*
 * Shows a cancelable dialog for typing new coordinates for a map marker, with both fields
 * prefilled from the marker's position; the caller wires the public set and cancel buttons and
 * reads the two fields after showDialog.
 */
package com.brivora.area_measure_dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;

import java.text.DecimalFormat;

public class edit_lat_lng {
    public Dialog dialog;
    public Button edit_lat_lng_cancel;
    public Button edit_lat_lng_set;
    public EditText edit_lat;
    public EditText edit_lng;

    public void showDialog(Context context, Marker mMarker) {

        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.edit_lat_lng);
        dialog.getWindow().setBackgroundDrawable(null);
        // Up to twelve decimals with trailing zeros dropped, so 13.75 shows as "13.75" rather than
        // a fixed-width value.
        final DecimalFormat df = new DecimalFormat("###.############");
        edit_lat_lng_cancel = dialog.findViewById(R.id.edit_lat_lng_cancel);
        edit_lat_lng_set = dialog.findViewById(R.id.edit_lat_lng_set);
        edit_lat = dialog.findViewById(R.id.edit_lat);
        edit_lat.setText(df.format(mMarker.getPosition().latitude)+"");
        // Brings up a numeric keyboard that accepts a decimal point.
        edit_lat.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit_lng = dialog.findViewById(R.id.edit_lng);
        edit_lng.setText(df.format(mMarker.getPosition().longitude)+"");
        edit_lng.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.show();
    }

    public void cancelDialog() {

        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }
}
