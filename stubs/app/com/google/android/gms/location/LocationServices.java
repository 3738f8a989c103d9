/*
 * Stand-in for Google Play services location (com.google.android.gms.location), as far as the app
 * calls it; fixes come from Android's own LocationManager, as Play services is not on these
 * machines.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
