/*
 * Stand-in for Places autocomplete (com.google.android.libraries.places, the 2.x API the app
 * calls). The place search is a screen of Play services, which is not on these machines: a run
 * answers its Intent with Autocomplete.newResultIntent.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    /**
     * The action of the place search's Intent. Its extras say what the search asks for: "mode",
     * "fields" (the Place.Field names) and "country".
     */
    public static final String ACTION_SEARCH = "com.google.android.libraries.places.AUTOCOMPLETE";

    private Autocomplete() {
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_SEARCH);

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            intent.putExtra("mode", mode.name());
            intent.putStringArrayListExtra("fields", names);
        }

        public IntentBuilder setCountry(String country) {
            intent.putExtra("country", country);
            return this;
        }

        public Intent build(Context context) {
            return new Intent(intent);
        }
    }

    /**
     * How a run answers the place search: the result Intent (to go with RESULT_OK) for the
     * place the user picked.
     */
    public static Intent newResultIntent(Place place) {
        Intent intent = new Intent();
        intent.putExtra("place_id", place.getId());
        intent.putExtra("place_name", place.getName());
        intent.putExtra("place_address", place.getAddress());
        if (place.getLatLng() != null) {
            intent.putExtra("place_lat", place.getLatLng().latitude);
            intent.putExtra("place_lng", place.getLatLng().longitude);
        }
        return intent;
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.hasExtra("place_lat")
                ? new LatLng(intent.getDoubleExtra("place_lat", 0), intent.getDoubleExtra("place_lng", 0))
                : null;
        return new Place(intent.getStringExtra("place_id"), intent.getStringExtra("place_name"),
                intent.getStringExtra("place_address"), latLng);
    }

    /**
     * The search answers with a place or not at all: without a place, the user closed it.
     */
    public static Status getStatusFromIntent(Intent intent) {
        return intent != null && intent.hasExtra("place_id") ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }
}
