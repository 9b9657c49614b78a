// Stand-in for Play services' PlaceAutocomplete (ProGuard name com.google.android.gms.location.places.a.a_2) with its
// IntentBuilder (nested a_3). The intent opens PlaceAutocompleteActivity; the chosen place comes back to
// onActivityResult as a PlaceEntity in the "selected_place" extra (a Status in "status" on error).
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.maps.model.LatLngBounds;

public final class a_2 {
    public static final class a_3 {
        private LatLngBounds bounds;

        /** setBoundsBias(bounds) */
        public a_3 a(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /** build(activity) */
        public Intent a(Activity activity) throws d, c {
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            if (bounds != null) {
                intent.putExtra("bounds", bounds);
            }
            return intent;
        }
    }
}
