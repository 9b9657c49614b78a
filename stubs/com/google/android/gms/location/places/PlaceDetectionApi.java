// Stand-in for Play services' PlaceDetectionApi (reached as Places.f): answers the current place only with the
// likelihoods a test has put in currentPlace, none otherwise.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetectionApi {
    /** Test hook: the likelihoods the next getCurrentPlace calls answer with. */
    public static final List<PlaceLikelihood> currentPlace = new ArrayList<>();

    /** getCurrentPlace(client, null) */
    public PendingResult a(GoogleApiClient client) {
        return new PendingResult(new PlaceLikelihoodBuffer(new ArrayList<>(currentPlace)));
    }
}
