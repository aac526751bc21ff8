// Stand-in for Google Maps' Marker: kept by the map stand-in, drawn by its view.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Created through a public constructor that adds it to the owner's list. Unlike the real Marker,
 * it has no setDraggable, setAlpha, setZIndex or setFlat.
 */
public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, rotation;
    private boolean draggable, visible;
    private String title, snippet;
    private static long infoWindowCount;
    private long infoWindowShownAt;

    public Marker(MarkerOptions options, List<? super Overlay> owner, Runnable redraw) {
        super(owner, redraw);
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
        draggable = options.draggable;
        visible = options.visible;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        infoWindowShownAt = ++infoWindowCount;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShownAt = 0;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShownAt > 0;
    }

    /** Which of the shown info windows came last: the map shows only that one. */
    public long infoWindowOrder() {
        return infoWindowShownAt;
    }
}
