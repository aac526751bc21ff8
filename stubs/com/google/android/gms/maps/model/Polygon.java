// Stand-in for Google Maps' Polygon: kept by the map stand-in, drawn by its view.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real Polygon, it has no holes, geodesic, zIndex or visibility settings; only outline,
 * colours, stroke width, pattern and clickability exist.
 */
public final class Polygon extends Overlay {
    private List<LatLng> points;
    private int strokeColor, fillColor;
    private float strokeWidth;
    private boolean clickable;
    private List<PatternItem> strokePattern;

    public Polygon(PolygonOptions options, List<? super Overlay> owner, Runnable redraw) {
        super(owner, redraw);
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
        clickable = options.clickable;
    }

    /** The outline closed, as the map returns it: the first vertex again at the end when the last one differs. */
    public List<LatLng> getPoints() {
        List<LatLng> outline = new ArrayList<>(points);
        if (!outline.isEmpty() && !outline.get(0).equals(outline.get(outline.size() - 1))) {
            outline.add(outline.get(0));
        }
        return outline;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        changed();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        changed();
    }

    public void setStrokePattern(List<PatternItem> pattern) {
        strokePattern = pattern;
    }

    public List<PatternItem> getStrokePattern() {
        return strokePattern;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
