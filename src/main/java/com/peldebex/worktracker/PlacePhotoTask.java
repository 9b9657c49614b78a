/*
 * Background task that fetches one place photo through the Places GeoDataApi using a
 * GoogleApiClient. doInBackground takes exactly one string, passes it to getPlacePhotos, and walks
 * the returned photo metadata looking for a photo large enough for the requested size, falling
 * back to the first photo. It returns a PhotoResult holding the attribution, the scaled bitmap and
 * its PNG bytes, or null when nothing was obtained. Width and height from the constructor are both
 * the size requested from getScaledPhoto and the minimum a photo must meet. Callers subclass it to
 * handle the result in onPostExecute.
 */
package com.peldebex.worktracker;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResult;
import com.google.android.gms.location.places.PlacePhotoResult;
import com.google.android.gms.location.places.Places;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

public abstract class PlacePhotoTask extends AsyncTask{
    private int height, width;

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be called with a String[]; the varargs array is then that array and the
        // cast succeeds.
        String[] attrParams = (String[])params;
        PhotoResult result = null;

        // Any number of arguments other than one returns null without a lookup.
        if(attrParams.length != 1){
            return null;
        }

        String photoReference = attrParams[0];
        // await() blocks this background thread until the metadata lookup completes.
        PlacePhotoMetadataResult photoAtt = (PlacePhotoMetadataResult) Places.GeoDataApi.getPlacePhotos(apiClient, photoReference).await();

        if(photoAtt.getStatus().isSuccess()){
            PlacePhotoMetadataBuffer photoMetaData = photoAtt.getPhotoMetadata();

            // With no photos or a cancelled task, no photo is requested; the buffer is still
            // released below.
            if(photoMetaData.getCount() > 0 && !isCancelled()){
                Iterator metaData = photoMetaData.iterator();

                Bitmap photo = null;
                ByteArrayOutputStream stream;

                while(metaData.hasNext()){
                    PlacePhotoMetadata photoMeta = (PlacePhotoMetadata)metaData.next();
                    int photoWidth = photoMeta.getMaxWidth();
                    int photoHeight = photoMeta.getMaxHeight();

                    stream = new ByteArrayOutputStream();

                    // Selects the first photo whose max width is at least both requested
                    // dimensions and whose height is at least its width; e.g. with width 1032 and
                    // height 200, a 1200x1600 photo qualifies but a 1600x1200 one does not.
                    if(photoWidth >= height && photoWidth >= width && photoHeight >= photoWidth) {
                        CharSequence attribution = photoMeta.getAttributions();
                        PlacePhotoResult photoResult = (PlacePhotoResult) photoMeta.getScaledPhoto(apiClient, width, height).await();

                        photo = photoResult.getBitmap();

                        if(photo != null){
                            // PNG is lossless and ignores the quality value; the bytes are kept
                            // alongside the bitmap in the result.
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            result = new PhotoResult(attribution, photo, stream.toByteArray());
                        }
                        // Stops at the first qualifying photo; if its bitmap came back null, any
                        // earlier fallback result is kept.
                        break;
                    }else if(photo == null){
                        // fall back to the first photo of the place
                        PlacePhotoMetadata placePhoto = photoMetaData.get(0);
                        CharSequence attribution = placePhoto.getAttributions();
                        PlacePhotoResult photoResult = (PlacePhotoResult) placePhoto.getScaledPhoto(apiClient, width, height).await();

                        photo = photoResult.getBitmap();

                        if(photo != null){
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            result = new PhotoResult(attribution, photo, stream.toByteArray());
                        }
                    }
                }
            }

            // The metadata buffer is released after all photo requests that read from it have
            // finished.
            photoMetaData.release();
        }
        return result;
    }

    public com.google.android.gms.common.api.GoogleApiClient apiClient;

    /**
     * Value returned from doInBackground and handed to onPostExecute; photoBytes is the PNG
     * encoding of photo.
     */
    protected final class PhotoResult
    {
        public final CharSequence attribution;
        public final Bitmap photo;
        public final byte[] photoBytes;

        public PhotoResult(CharSequence attribution, Bitmap photo, byte[] photoBytes) {
            this.attribution = attribution;
            this.photo = photo;
            this.photoBytes = photoBytes;
        }
    }

    /**
     * Parameter order is width then height, the reverse of the field declaration.
     */
    public PlacePhotoTask(int width, int height, com.google.android.gms.common.api.GoogleApiClient apiClient) {
        this.height = height;
        this.width = width;
        this.apiClient = apiClient;
    }
}
