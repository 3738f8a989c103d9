/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> onMap;
    private boolean visible = true;

    /**
     * Called by GoogleMap.addGroundOverlay with the map's list of overlays, which holds this one
     * until remove().
     */
    public GroundOverlay(List<GroundOverlay> onMap, GroundOverlayOptions options) {
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
