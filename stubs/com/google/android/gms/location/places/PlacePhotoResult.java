// Stand-in for Play services' PlacePhotoResult: a scaled photo.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.Result;

public class PlacePhotoResult implements Result {
    /** getBitmap() */
    public final Bitmap c_3;

    PlacePhotoResult(Bitmap bitmap) {
        c_3 = bitmap;
    }
}
