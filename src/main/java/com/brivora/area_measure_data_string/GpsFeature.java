package com.brivora.area_measure_data_string;

/**
 * One page of the location feature walkthrough.
 */
public class GpsFeature {
    public final String title;
    public final String body;
    public final int icon;

    public GpsFeature(String title, String body, int icon) {
        this.title = title;
        this.body = body;
        this.icon = icon;
    }
}
