/*
 * Stand-in for Google Play services location (com.google.android.gms.location), as far as the app
 * calls it; fixes come from Android's own LocationManager, as Play services is not on these
 * machines.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * The locations, oldest first.
     */
    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
