// Stand-in for Play services' PlacePhotoMetadataResult: the status and the photos of a place.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class PlacePhotoMetadataResult implements Result {
    private final Status status;
    /** getPhotoMetadata() */
    public final i c;

    PlacePhotoMetadataResult(Status status, i photos) {
        this.status = status;
        c = photos;
    }

    /** getStatus() */
    public Status a() {
        return status;
    }
}
