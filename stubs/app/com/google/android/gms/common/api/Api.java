/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api), as far as the app
 * calls it: the name of an API that a GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
