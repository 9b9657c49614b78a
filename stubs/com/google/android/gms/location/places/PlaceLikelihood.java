// Stand-in for Play services' PlaceLikelihood: a place and how likely the device is there.
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place place;
    private final float likelihood;

    /**
     * Tests build likelihoods directly with this public constructor; Play services'
     * PlaceLikelihood offers none.
     */
    public PlaceLikelihood(Place place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public float getLikelihood() {
        return likelihood;
    }

    public Place getPlace() {
        return place;
    }
}
