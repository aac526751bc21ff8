// Stand-in for Google Maps' Gap (play-services-maps needs the Google Play services app).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
