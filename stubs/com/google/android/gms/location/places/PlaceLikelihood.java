// Stand-in for Play services' PlaceLikelihood: a place and how likely the device is there.
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place place;
    private final float likelihood;

    public PlaceLikelihood(Place place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    /** getLikelihood() */
    public float a() {
        return likelihood;
    }

    /** getPlace() */
    public Place b() {
        return place;
    }
}
