/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator, as the map draws: at zoom z the world is 256 * 2^z dp wide, and x and y run from
 * 0 to 1 across it (x from the 180th meridian eastwards, y from the north edge southwards).
 */
public final class Projection {
    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * The map is drawn flat and north up; the region is the view's rectangle around the camera
     * target.
     */
    public VisibleRegion getVisibleRegion() {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double halfWidth = widthDp / 2 / scale;
        double halfHeight = heightDp / 2 / scale;

        double west = longitude(x - halfWidth);
        double east = longitude(x + halfWidth);
        double north = latitude(Math.max(0, y - halfHeight));
        double south = latitude(Math.min(1, y + halfHeight));

        LatLng nearLeft = new LatLng(south, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, new LatLng(south, east), new LatLng(north, west),
                farRight, new LatLngBounds(nearLeft, farRight));
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
