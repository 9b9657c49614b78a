// Stand-in for Play services' PlaceLikelihoodBuffer: the current-place answer, a Result over a list of likelihoods.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;

import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Result, Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> likelihoods;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = likelihoods;
    }

    /** getCount() */
    public int b() {
        return likelihoods.size();
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return likelihoods.iterator();
    }

    /** release() */
    public void c_() {
        likelihoods.clear();
    }
}
