// Stand-in for Play services' PlaceLikelihoodBuffer: the current-place answer, a Result over a list of likelihoods.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Result, Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> likelihoods;
    private final Status status;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> likelihoods, Status status) {
        this.likelihoods = likelihoods;
        this.status = status;
    }

    public Status getStatus() {
        return status;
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
