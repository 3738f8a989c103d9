/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), as far as this app and
 * android-maps-utils call it; the Play services app and its renderer are not on these machines.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An icon: a drawable resource of the app or a bitmap.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
