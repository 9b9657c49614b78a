// Stand-in for Play services' GeoDataApi (reached as Places.e / j.e): answers a place's photos only with those a
// test has put in photos under the place id, none otherwise.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoDataApi {
    /** Test hook: the photos of each place, by place id. */
    public static final Map<String, List<h>> photos = new HashMap<>();

    /** getPlacePhotos(client, placeId) */
    public PendingResult a(GoogleApiClient client, String placeId) {
        List<h> placePhotos = photos.get(placeId);
        return new PendingResult(new PlacePhotoMetadataResult(new Status(0, null),
                new i(placePhotos == null ? new ArrayList<>() : new ArrayList<>(placePhotos))));
    }
}
