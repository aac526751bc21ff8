// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, projection) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, projection) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, projection) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, projection) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    /** The largest zoom at which the bounds, with padding pixels on each side, fit in the view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // The library throws IllegalStateException for this update when the map view has not been
        // laid out; here a view without size counts as screen-sized, so the call succeeds.
        return new CameraUpdate((current, projection) -> {
            double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
            if (spanX < 0) {
                spanX += 1;
            }
            double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
            double tile = projection.tileSize();
            double zoomX = Math.log(Math.max(1, projection.width() - 2.0 * padding) / (tile * Math.max(spanX, 1e-12))) / Math.log(2);
            double zoomY = Math.log(Math.max(1, projection.height() - 2.0 * padding) / (tile * Math.max(spanY, 1e-12))) / Math.log(2);
            float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
            return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        });
    }
}
