// Stand-in for Play services' PlacePhotoMetadata (ProGuard name com.google.android.gms.location.places.h): one photo
// of a place, made by a test with the bitmap; getScaledPhoto scales it down to fit, keeping its aspect ratio.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class h {
    private final Bitmap photo;
    private final CharSequence attributions;

    public h(Bitmap photo, CharSequence attributions) {
        this.photo = photo;
        this.attributions = attributions;
    }

    /** getMaxHeight() */
    public int a() {
        return photo.getHeight();
    }

    /** getMaxWidth() */
    public int b() {
        return photo.getWidth();
    }

    /** getAttributions() */
    public CharSequence c() {
        return attributions;
    }

    /** getScaledPhoto(client, width, height) */
    public PendingResult a(GoogleApiClient client, int width, int height) {
        float scale = Math.min(1f, Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight()));
        Bitmap scaled = scale >= 1f ? photo : Bitmap.createScaledBitmap(photo,
                Math.max(1, Math.round(photo.getWidth() * scale)), Math.max(1, Math.round(photo.getHeight() * scale)), true);
        return new PendingResult(new PlacePhotoResult(scaled));
    }
}
