/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> onMap;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final int fillColor;
    private final int strokeColor;
    private boolean visible;
    private boolean clickable;
    private float zIndex;

    /**
     * Called by GoogleMap.addPolygon with the map's list of polygons, which holds this one until
     * remove().
     */
    public Polygon(List<Polygon> onMap, PolygonOptions options) {
        this.onMap = onMap;
        points = new ArrayList<>(options.getPoints());
        holes = new ArrayList<>(options.getHoles());
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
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

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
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
