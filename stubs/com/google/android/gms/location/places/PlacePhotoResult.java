// Stand-in for Play services' PlacePhotoResult: a scaled photo.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.Result;

/**
 * Has no getStatus, unlike Play services' PlacePhotoResult.
 */
public class PlacePhotoResult implements Result {
    private final Bitmap bitmap;

    PlacePhotoResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
