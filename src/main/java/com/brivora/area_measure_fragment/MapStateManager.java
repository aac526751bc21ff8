/*
 * saveMapState writes the camera's target, zoom, bearing and tilt, and getSavedCameraPosition
 * reads them back from the same private preferences file.
 */
package com.brivora.area_measure_fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the map's camera between visits in its own preferences file.
 */
public class MapStateManager {
    private static final String PREFS_NAME = "mapCameraState";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ZOOM = "zoom";
    private static final String BEARING = "bearing";
    private static final String TILT = "tilt";
    private final SharedPreferences mapStatePrefs;

    public MapStateManager(Context context) {
        mapStatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveMapState(GoogleMap map) {
        CameraPosition position = map.getCameraPosition();
        // apply writes in the background. The target is cast to float, whose step near 100 degrees
        // is about 0.0000076 degrees (under a metre), so a restored camera can be off by that
        // much.
        mapStatePrefs.edit()
                .putFloat(LATITUDE, (float) position.target.latitude)
                .putFloat(LONGITUDE, (float) position.target.longitude)
                .putFloat(ZOOM, position.zoom)
                .putFloat(BEARING, position.bearing)
                .putFloat(TILT, position.tilt)
                .apply();
    }

    /**
     * Null until a camera has been saved.
     */
    public CameraPosition getSavedCameraPosition() {
        // The latitude key marks that a save has happened, since saveMapState writes all five keys
        // together.
        if (!mapStatePrefs.contains(LATITUDE)) {
            return null;
        }
        LatLng target = new LatLng(mapStatePrefs.getFloat(LATITUDE, 0), mapStatePrefs.getFloat(LONGITUDE, 0));
        // The constructor takes zoom, then tilt, then bearing; the order differs from the save,
        // but each key still goes to its own field.
        return new CameraPosition(target, mapStatePrefs.getFloat(ZOOM, 0),
                mapStatePrefs.getFloat(TILT, 0), mapStatePrefs.getFloat(BEARING, 0));
    }
}
