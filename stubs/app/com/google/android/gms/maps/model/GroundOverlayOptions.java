/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps.model;

/**
 * Only KML layers place ground overlays, and the app draws none; nothing here sets one up.
 */
public final class GroundOverlayOptions {
}
