/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> onMap;
    private final List<LatLng> points;
    private boolean visible;
    private boolean clickable;
    private float zIndex;

    /**
     * Called by GoogleMap.addPolyline with the map's list of polylines, which holds this one until
     * remove().
     */
    public Polyline(List<Polyline> onMap, PolylineOptions options) {
        this.onMap = onMap;
        points = new ArrayList<>(options.getPoints());
        visible = options.isVisible();
        clickable = options.isClickable();
        zIndex = options.getZIndex();
    }

    public void remove() {
        onMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
