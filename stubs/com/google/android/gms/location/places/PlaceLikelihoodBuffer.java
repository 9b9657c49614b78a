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

    public int getCount() {
        return likelihoods.size();
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return likelihoods.iterator();
    }

    /**
     * Only empties the list, so a later iteration finds nothing. Play services' release frees the
     * buffer's data holder instead.
     */
    public void release() {
        likelihoods.clear();
    }
}
