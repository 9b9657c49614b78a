// Stand-in for Play services' PlaceDetectionApi (reached as Places.f): answers the current place only with the
// likelihoods a test has put in currentPlace, none otherwise, with the status a test has put in (success otherwise).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetectionApi {
    /** Test hook: the likelihoods the next getCurrentPlace calls answer with. */
    public static final List<PlaceLikelihood> currentPlace = new ArrayList<>();
    /** Test hook: the status the next getCurrentPlace calls answer with. */
    public static Status currentPlaceStatus = new Status(0, null);

    /** getCurrentPlace(client, filter), with no filter (the code never passes one). */
    public PendingResult getCurrentPlace(GoogleApiClient client) {
        // Answers at once from the test hooks, copying the list, and checks no location
        // permission. Play services queries the detection service and refuses the call without
        // that permission.
        return new PendingResult(new PlaceLikelihoodBuffer(new ArrayList<>(currentPlace), currentPlaceStatus));
    }
}
