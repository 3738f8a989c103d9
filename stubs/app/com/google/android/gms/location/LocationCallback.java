/*
 * Stand-in for Google Play services location (com.google.android.gms.location), as far as the app
 * calls it; fixes come from Android's own LocationManager, as Play services is not on these
 * machines.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
