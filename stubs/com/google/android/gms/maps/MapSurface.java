// Part of the Google Maps stand-in: the view a map fragment shows. It draws the map's shapes
// and markers on a plain background coloured by map type, shows the info window of the last
// marker asked to show one (the adapter's, or else its title and snippet), and turns taps, long
// presses, marker drags and pans into the map's listener calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Overlay;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public final class MapSurface extends FrameLayout {
    GoogleMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker infoMarker;
    private View infoView;
    private Marker dragged;
    private final GestureDetector gestures;

    MapSurface(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            /** On a draggable marker a long press starts dragging it, elsewhere it is a long click. */
            @Override
            public void onLongPress(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && marker.isDraggable()) {
                    dragged = marker;
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(marker);
                    }
                } else if (map.mapLongClickListener != null) {
                    map.mapLongClickListener.onMapLongClick(latLngAt(e.getX(), e.getY()));
                }
            }

            // Only one-finger panning is handled: no pinch or double-tap zoom, rotate or tilt
            // gesture, and the gesture switches in UiSettings are not consulted. Each scroll step
            // is a separate moveCamera, so the idle listener is posted on every step rather than
            // once when the gesture ends, as in the library.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Point centre = new Point(getWidthOr() / 2 + Math.round(dx), getHeightOr() / 2 + Math.round(dy));
                map.moveCamera(CameraUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
                return true;
            }
        });
    }

    /** Like the real map view, it takes all the room it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().heightPixels : MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    int getWidthOr() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int getHeightOr() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    Projection projection(CameraPosition camera) {
        return new Projection(camera, getWidthOr(), getHeightOr(), density);
    }

    LatLng latLngAt(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragged != null) {
            Marker marker = dragged;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                marker.setPosition(latLngAt(event.getX(), event.getY()));
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDrag(marker);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dragged = null;
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragEnd(marker);
                }
            }
            return true;
        }
        gestures.onTouchEvent(event);
        return true;
    }

    private Rect markerRect(Marker marker) {
        Point p = map.toScreen(marker.getPosition());
        int w = Math.round(20 * density), h = Math.round(20 * density);
        if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
            w = marker.getIcon().getBitmap().getWidth();
            h = marker.getIcon().getBitmap().getHeight();
        }
        int left = p.x - Math.round(w * marker.getAnchorU());
        int top = p.y - Math.round(h * marker.getAnchorV());
        int slop = Math.round(8 * density);
        return new Rect(left - slop, top - slop, left + w + slop, top + h + slop);
    }

    private void tap(float x, float y) {
        if (infoView != null && x >= infoView.getX() && x < infoView.getX() + infoView.getMeasuredWidth()
                && y >= infoView.getY() && y < infoView.getY() + infoView.getMeasuredHeight()) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(infoMarker);
            }
            return;
        }
        Marker tapped = markerAt(x, y);
        if (tapped != null) {
            // When no listener consumes the click, the library also moves the camera to the marker
            // as well as opening its info window; here only the info window opens.
            if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(tapped)) {
                tapped.showInfoWindow();
            }
            return;
        }
        List<Overlay> overlays = new ArrayList<>(map.overlays);
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Polygon) {
                Polygon polygon = (Polygon) overlays.get(i);
                if (polygon.isClickable() && contains(path(polygon.getPoints(), true), x, y)) {
                    if (map.polygonClickListener != null) {
                        map.polygonClickListener.onPolygonClick(polygon);
                    }
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(latLngAt(x, y));
        }
    }

    /** The topmost visible marker whose icon is under the point. */
    private Marker markerAt(float x, float y) {
        List<Overlay> overlays = new ArrayList<>(map.overlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                if (marker.isVisible() && markerRect(marker).contains(Math.round(x), Math.round(y))) {
                    return marker;
                }
            }
        }
        return null;
    }

    private static boolean contains(Path path, float x, float y) {
        Region clip = new Region(-100000, -100000, 100000, 100000);
        Region region = new Region();
        region.setPath(path, clip);
        return region.contains(Math.round(x), Math.round(y));
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = map.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    void refresh() {
        Marker shown = null;
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).isInfoWindowShown()
                    && (shown == null || ((Marker) overlay).infoWindowOrder() > shown.infoWindowOrder())) {
                shown = (Marker) overlay;
            }
        }
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        infoMarker = shown;
        if (shown != null) {
            View view = null;
            if (map.infoWindowAdapter != null) {
                view = map.infoWindowAdapter.getInfoWindow(shown);
                if (view == null) {
                    // The library puts the getInfoContents view inside its default window frame;
                    // here that view is shown bare.
                    view = map.infoWindowAdapter.getInfoContents(shown);
                }
            }
            if (view == null && shown.getTitle() != null) {
                view = defaultInfoWindow(shown);
            }
            if (view != null) {
                infoView = view;
                // The library draws the adapter's view as a still image; here the view itself
                // becomes a child, so it stays live and any clickable children in it can take
                // touches before the map does.
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                Point p = map.toScreen(shown.getPosition());
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
                // The library places the window by the marker's info-window anchor and icon size;
                // here it always sits centred, 24 dp above the marker's point.
                view.setTranslationY(p.y - view.getMeasuredHeight() - 24 * density);
            }
        }
        invalidate();
    }

    /** The map's own window: the marker's title, and its snippet below when it has one. */
    private View defaultInfoWindow(Marker marker) {
        TextView window = new TextView(getContext());
        window.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        window.setBackgroundColor(Color.WHITE);
        window.setTextColor(Color.BLACK);
        int padding = Math.round(8 * density);
        window.setPadding(padding, padding, padding, padding);
        return window;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map == null ? GoogleMap.MAP_TYPE_NORMAL : map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(242, 239, 233)
                : type == GoogleMap.MAP_TYPE_TERRAIN ? Color.rgb(221, 232, 200)
                : type == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 74, 46)
                : type == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(59, 77, 59) : Color.WHITE);
        if (map == null) {
            return;
        }
        for (Overlay overlay : new ArrayList<>(map.overlays)) {
            if (overlay instanceof Polygon) {
                Polygon polygon = (Polygon) overlay;
                Path path = path(polygon.getPoints(), true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.getStrokeWidth());
                paint.setColor(polygon.getStrokeColor());
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Polyline) {
                Polyline polyline = (Polyline) overlay;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polyline.getWidth());
                paint.setColor(polyline.getColor());
                canvas.drawPath(path(polyline.getPoints(), false), paint);
            }
        }
        for (Overlay overlay : new ArrayList<>(map.overlays)) {
            if (overlay instanceof Marker && ((Marker) overlay).isVisible()) {
                Marker marker = (Marker) overlay;
                Point p = map.toScreen(marker.getPosition());
                if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                    float w = marker.getIcon().getBitmap().getWidth(), h = marker.getIcon().getBitmap().getHeight();
                    canvas.save();
                    canvas.rotate(marker.getRotation(), p.x, p.y);
                    canvas.drawBitmap(marker.getIcon().getBitmap(), p.x - w * marker.getAnchorU(), p.y - h * marker.getAnchorV(), null);
                    canvas.restore();
                } else {
                    float hue = marker.getIcon() == null ? 0 : marker.getIcon().getHue();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.HSVToColor(new float[]{hue, 0.9f, 0.9f}));
                    canvas.drawCircle(p.x, p.y - 10 * density, 8 * density, paint);
                }
            }
        }
    }
}
