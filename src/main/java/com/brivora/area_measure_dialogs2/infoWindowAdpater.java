/*
 * Supplies the map's marker info window: one view inflated from info_layout in the constructor is
 * refilled for each marker with its position in decimal degrees and as UTM text.
 */
package com.brivora.area_measure_dialogs2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brivora.area_measure_help_function.LatLng2UTM;

import java.text.DecimalFormat;

public class infoWindowAdpater implements GoogleMap.InfoWindowAdapter {

    /**
     * Shared by every marker; each getInfoWindow call overwrites the texts of the previous one.
     */
    private final View mymarkerview;
    private final Activity activity;
    public infoWindowAdpater(Activity context) {
        activity = context;
        mymarkerview = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_layout, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a non-null view here replaces the whole default info window frame, so
        // getInfoContents is not consulted.
        render(marker, mymarkerview);
        return mymarkerview;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    private void render(Marker marker, View view) {
        final DecimalFormat df_4_deg = new DecimalFormat("###.##########");
        // A fresh converter is made per render, and its returned string is shown as is.
        LatLng2UTM myLatLng2UTM = new LatLng2UTM();
        // latlng_text is the decimal-degree pair with at most ten decimals.
        String utm_text = myLatLng2UTM.convertLatLonToUTM(marker.getPosition().latitude, marker.getPosition().longitude);
        String latlng_text = df_4_deg.format(marker.getPosition().latitude) + "," + df_4_deg.format(marker.getPosition().longitude);
        TextView location_latlng = view.findViewById(R.id.location_latlng);
        TextView location_utm = view.findViewById(R.id.location_utm);
        location_latlng.setText(latlng_text);
        location_utm.setText(utm_text);
    }
}
