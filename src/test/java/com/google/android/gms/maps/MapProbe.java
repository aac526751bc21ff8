/*
 * Test helper that gets the map behind a SupportMapFragment, picks drawn overlays out of it, and
 * plays touches on its view. It sits in the maps package so it can read the GoogleMap's
 * package-level overlays list and surface view. Touches convert a LatLng to a screen point through
 * the map's projection. Each gesture ends by running the main looper, so the app's handlers have
 * reacted before the test checks anything.
 */
package com.google.android.gms.maps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Overlay;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: what the map stand-in holds, and a finger on its view. */
public final class MapProbe {
    private MapProbe() {
    }

    /**
     * getMapAsync answers through the looper, so the looper is run before reading; null comes back
     * if the callback never ran.
     */
    public static GoogleMap mapOf(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Overlay> List<T> all(GoogleMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.overlays) {
            if (type.isInstance(overlay)) {
                found.add((T) overlay);
            }
        }
        return found;
    }

    public static List<Marker> markersTagged(GoogleMap map, Object tag) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : all(map, Marker.class)) {
            // A null tag matches only untagged markers; any other tag is compared with equals.
            if (tag == null ? marker.getTag() == null : tag.equals(marker.getTag())) {
                found.add(marker);
            }
        }
        return found;
    }

    private static void touch(GoogleMap map, LatLng at, long holdMillis) {
        touch(map, map.getProjection().toScreenLocation(at), holdMillis);
    }

    private static void touch(GoogleMap map, Point p, long holdMillis) {
        // Down and up share one downTime, which makes them one gesture. A holdMillis above 0
        // advances the looper clock between them, so timers such as a long press can fire.
        long down = SystemClock.uptimeMillis();
        map.surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        map.surface.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(GoogleMap map, LatLng at) {
        touch(map, at, 0);
    }

    /** A tap on the middle of the info window the map shows. */
    public static void tapInfoWindow(GoogleMap map) {
        // The info window is taken to be the surface's last child.
        android.view.View window = map.surface.getChildAt(map.surface.getChildCount() - 1);
        touch(map, new Point(Math.round(window.getX() + window.getMeasuredWidth() / 2f),
                Math.round(window.getY() + window.getMeasuredHeight() / 2f)), 0);
    }

    public static void longPress(GoogleMap map, LatLng at) {
        // A 1000 ms hold, longer than Android's default long-press timeout of 500 ms.
        touch(map, at, 1000);
    }

    /** A long press on the marker, then the finger moves to the other point and lifts. */
    public static void drag(GoogleMap map, Marker marker, LatLng to) {
        Point from = map.getProjection().toScreenLocation(marker.getPosition());
        Point end = map.getProjection().toScreenLocation(to);
        long down = SystemClock.uptimeMillis();
        map.surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // The hold makes this a long press before the single move to the end point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        map.surface.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, end.x, end.y, 0));
        map.surface.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end.x, end.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Polygon polygon(GoogleMap map) {
        List<Polygon> polygons = all(map, Polygon.class);
        // The most recently added polygon, or null when none is drawn.
        return polygons.isEmpty() ? null : polygons.get(polygons.size() - 1);
    }

    public static Polyline polyline(GoogleMap map) {
        List<Polyline> lines = all(map, Polyline.class);
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
