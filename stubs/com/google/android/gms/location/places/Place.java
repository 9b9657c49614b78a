// Stand-in for Play services' Place; PlaceEntity implements it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Declares only five getters; Play services' Place has more, such as getPhoneNumber, getRating and
 * getPlaceTypes.
 */
public interface Place {
    String getId();

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();

    LatLngBounds getViewport();
}
