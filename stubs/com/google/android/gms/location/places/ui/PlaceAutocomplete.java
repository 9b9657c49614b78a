// Stand-in for Play services' PlaceAutocomplete with its IntentBuilder. The intent opens PlaceAutocompleteActivity; the
// chosen place comes back to onActivityResult as a PlaceEntity in the "selected_place" extra (a Status in "status"
// on error).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocomplete {
    /** Made without the display mode: the code never passes one. */
    public static final class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Never throws, though it declares both exceptions. Play services throws them when its
         * services are missing or need repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            if (bounds != null) {
                intent.putExtra("bounds", bounds);
            }
            return intent;
        }
    }
}
