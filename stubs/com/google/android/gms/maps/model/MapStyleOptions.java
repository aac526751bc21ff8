// Stand-in for Google Maps' MapStyleOptions (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public MapStyleOptions(String json) {
    }
}
