// Stand-in for Play services' GeoDataApi (reached as Places.GeoDataApi): answers a place's photos only with those a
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
    public static final Map<String, List<PlacePhotoMetadata>> photos = new HashMap<>();

    public PendingResult getPlacePhotos(GoogleApiClient client, String placeId) {
        List<PlacePhotoMetadata> placePhotos = photos.get(placeId);
        return new PendingResult(new PlacePhotoMetadataResult(new Status(0, null),
                new PlacePhotoMetadataBuffer(placePhotos == null ? new ArrayList<>() : new ArrayList<>(placePhotos))));
    }
}
