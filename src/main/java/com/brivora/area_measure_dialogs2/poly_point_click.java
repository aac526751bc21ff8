/*
 * Shows a cancelable, undimmed dialog for a clicked polygon point, listing its latitude and
 * longitude and its UTM zone, easting and northing. The cancel, remove, move and edit views are
 * public so the caller can attach click handlers once showDialog has returned.
 */
package com.brivora.area_measure_dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.brivora.area_measure_help_function.LatLng2UTM;

import java.text.DecimalFormat;

public class poly_point_click {
    public Dialog dialog;
    public View poly_point_cancel_click;
    public View poly_point_remove_click;
    public View poly_point_moving_click;
    public View poly_point_edit_click;
    public boolean needActionCancel = true;

    TextView poly_point_edit_lat;
    TextView poly_point_edit_lng;
    TextView poly_point_utm_zone;
    TextView poly_point_utm_east;
    TextView poly_point_utm_north;

    public void showDialog(Context context, Marker mMarker) {

        dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.sel_poly_point);
        dialog.getWindow().setBackgroundDrawable(null);
        // Up to ten decimals, with trailing zeros dropped.
        final DecimalFormat df = new DecimalFormat("###.##########");

        poly_point_cancel_click = dialog.findViewById(R.id.poly_point_cancel_click);
        poly_point_remove_click = dialog.findViewById(R.id.poly_point_remove_click);
        poly_point_moving_click = dialog.findViewById(R.id.poly_point_moving_click);
        poly_point_edit_click = dialog.findViewById(R.id.poly_point_edit_click);

        poly_point_edit_lat = dialog.findViewById(R.id.poly_point_edit_lat);
        poly_point_edit_lat.setText("" + df.format(mMarker.getPosition().latitude));
        poly_point_edit_lng = dialog.findViewById(R.id.poly_point_edit_lng);
        poly_point_edit_lng.setText("" + df.format(mMarker.getPosition().longitude));

        poly_point_utm_zone = dialog.findViewById(R.id.poly_point_utm_zone);
        poly_point_utm_east = dialog.findViewById(R.id.poly_point_utm_east);
        poly_point_utm_north = dialog.findViewById(R.id.poly_point_utm_north);

        LatLng2UTM mLatLng2UTM = new LatLng2UTM();
        // The return value is not used; the zone, easting and northing shown below are read from
        // fields of the converter after this call.
        mLatLng2UTM.convertLatLonToUTM(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
        poly_point_utm_zone.setText(mLatLng2UTM.locationZone);
        poly_point_utm_east.setText(" E " + mLatLng2UTM.eastingVal);
        poly_point_utm_north.setText(" N " + mLatLng2UTM.northingVal);

        // Removes the dimming behind the dialog so the map around the point stays fully visible
        // while the dialog is open.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    public void cancelDialog() {

        // Needs a prior showDialog call, since dialog is only assigned there.
        dialog.cancel();
    }
}
