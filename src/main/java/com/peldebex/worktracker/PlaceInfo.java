/*
 * Plain mutable record of a place's descriptive details, coordinates and viewport, with no
 * behavior of its own.
 */
package com.peldebex.worktracker;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceInfo {
    public String name, address, placeId, website;
    public double rating;
    public LatLngBounds viewport;
    public LatLng latLng;
    public int priceLevel;
    public boolean openNow;
}
