/*
 * Stand-in for Places autocomplete (com.google.android.libraries.places, the 2.x API the app
 * calls). The place search is a screen of Play services, which is not on these machines: a run
 * answers its Intent with Autocomplete.newResultIntent.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
