// Stand-in for Play services' PlacePhotoMetadataResult: the status and the photos of a place.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class PlacePhotoMetadataResult implements Result {
    private final Status status;
    private final PlacePhotoMetadataBuffer photoMetadata;

    PlacePhotoMetadataResult(Status status, PlacePhotoMetadataBuffer photos) {
        this.status = status;
        photoMetadata = photos;
    }

    public Status getStatus() {
        return status;
    }

    public PlacePhotoMetadataBuffer getPhotoMetadata() {
        return photoMetadata;
    }
}
