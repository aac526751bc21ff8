// Stand-in for Google Maps' Polyline: kept by the map stand-in, drawn by its view.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points;
    private int color;
    private float width;
    private Cap startCap, endCap;
    private int jointType;

    /**
     * Takes only points, colour and width from the options; the clickable flag is dropped.
     */
    public Polyline(PolylineOptions options, List<? super Overlay> owner, Runnable redraw) {
        super(owner, redraw);
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        changed();
    }

    /**
     * Kept without a redraw, whereas Maps updates the drawn line.
     */
    public void setStartCap(Cap cap) {
        startCap = cap;
    }

    public void setEndCap(Cap cap) {
        endCap = cap;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
    }

    public int getJointType() {
        return jointType;
    }
}
