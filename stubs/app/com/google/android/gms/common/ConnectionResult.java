/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), as far as
 * the app calls it: only its type, as a GoogleApiClient here never fails to connect.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
