// Stand-in for Play services' Place (ProGuard name com.google.android.gms.location.places.c, which extends it).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface Place {
    /** getId() */
    String a();

    /** getAddress() */
    CharSequence b();

    /** getName() */
    CharSequence c();

    /** getLatLng() */
    LatLng d();

    /** getViewport() */
    LatLngBounds e();
}
