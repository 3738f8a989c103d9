/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A move of the camera: to a target (keeping the zoom unless one is given), or to fit bounds.
 */
public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The padding is in pixels on each side of the view; the fitting zoom is the largest at which
     * the bounds' width and height both fit in what is left.
     */
    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom != null ? zoom : current.zoom),
                    current.tilt, current.bearing);
        }
        double width = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
        if (width < 0) {
            width += 1;
        }
        double height = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
        double zoomX = log2((widthPx - 2 * padding) / density / 256 / width);
        double zoomY = log2((heightPx - 2 * padding) / density / 256 / height);
        return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(zoomX, zoomY)), 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
