// Stand-in for Google Maps' Dash (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        this.length = length;
    }
}
