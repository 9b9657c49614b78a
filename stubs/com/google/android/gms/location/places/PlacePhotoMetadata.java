// Stand-in for Play services' PlacePhotoMetadata: one photo of a place, made by a test with the bitmap; getScaledPhoto scales it down to fit, keeping its aspect ratio.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class PlacePhotoMetadata {
    private final Bitmap photo;
    private final CharSequence attributions;

    public PlacePhotoMetadata(Bitmap photo, CharSequence attributions) {
        this.photo = photo;
        this.attributions = attributions;
    }

    public int getMaxHeight() {
        return photo.getHeight();
    }

    public int getMaxWidth() {
        return photo.getWidth();
    }

    public CharSequence getAttributions() {
        return attributions;
    }

    /**
     * Scales the bitmap the metadata was made with and answers at once. Play services downloads
     * the photo from its servers instead.
     */
    public PendingResult getScaledPhoto(GoogleApiClient client, int width, int height) {
        float scale = Math.min(1f, Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight()));
        Bitmap scaled = scale >= 1f ? photo : Bitmap.createScaledBitmap(photo,
                Math.max(1, Math.round(photo.getWidth() * scale)), Math.max(1, Math.round(photo.getHeight() * scale)), true);
        return new PendingResult(new PlacePhotoResult(scaled));
    }
}
