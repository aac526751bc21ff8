// Part of the Google Maps stand-in: what markers, polygons and polylines share: the map's list
// that holds them, the redraw of the map view, and a tag.
package com.google.android.gms.maps.model;

import java.util.List;

public abstract class Overlay {
    private final List<? super Overlay> owner;
    private final Runnable redraw;
    private Object tag;

    Overlay(List<? super Overlay> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        owner.add(this);
    }

    void changed() {
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    public boolean isOnMap() {
        return owner.contains(this);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
