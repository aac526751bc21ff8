package com.brivora.areameasure.altitude;

/**
 * One point to look up, in degrees.
 */
public class latlngJ {
    public final double lat;
    public final double lng;

    public latlngJ(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
