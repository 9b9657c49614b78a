package com.peldebex.worktracker;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.location.places.PlacePhotoMetadataResult;
import com.google.android.gms.location.places.PlacePhotoResult;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * Looks up a place's photo metadata by reference and loads one bitmap at width by height.
 * Subclasses receive the PhotoResult, or null, in onPostExecute.
 */
public abstract class PlacePhotoTask extends AsyncTask{
    private int height, width;

    @Override
    protected Object doInBackground(Object[] params) {
        String[] attrParams = (String[])params;
        PhotoResult result = null;

        // Exactly one reference is expected. Any other count returns null.
        if(attrParams.length != 1){
            return null;
        }

        String photoReference = attrParams[0];
        PlacePhotoMetadataResult photoAtt = (PlacePhotoMetadataResult) com.google.android.gms.location.places.j.e.a(apiClient, photoReference).a();

        if(photoAtt.a().b()){
            com.google.android.gms.location.places.i photoMetaData = photoAtt.c;

            if(photoMetaData.b() > 0 && !isCancelled()){
                Iterator metaData = photoMetaData.iterator();

                Bitmap photo = null;
                ByteArrayOutputStream stream;

                while(metaData.hasNext()){
                    com.google.android.gms.location.places.h photoMeta = (com.google.android.gms.location.places.h)metaData.next();
                    int photoWidth = photoMeta.b();
                    int photoHeight = photoMeta.a();

                    stream = new ByteArrayOutputStream();

                    // A photo is chosen when its width is at least both requested sizes and its
                    // height is at least its width. The first match ends the loop.
                    if(photoWidth >= height && photoWidth >= width && photoHeight >= photoWidth) {
                        CharSequence attribution = photoMeta.c();
                        PlacePhotoResult photoResult = (PlacePhotoResult) photoMeta.a(apiClient, width, height).a();

                        photo = photoResult.c_3;

                        if(photo != null){
                            // PNG ignores the quality argument. The encoded bytes travel with the
                            // bitmap.
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            result = new PhotoResult(attribution, photo, stream.toByteArray());
                        }
                        break;
                    }else if(photo == null){
                        // fall back to the first photo of the place
                        com.google.android.gms.location.places.h placePhoto = photoMetaData.b(0);
                        CharSequence attribution = placePhoto.c();
                        PlacePhotoResult photoResult = (PlacePhotoResult) placePhoto.a(apiClient, width, height).a();

                        photo = photoResult.c_3;

                        if(photo != null){
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            result = new PhotoResult(attribution, photo, stream.toByteArray());
                        }
                    }
                }
            }

            photoMetaData.c_();
        }
        // Null when nothing was fetched or the bitmap came back null.
        return result;
    }

    public com.google.android.gms.common.api.c apiClient;

    /**
     * Attribution text, the bitmap, and the bitmap's PNG bytes.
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
     * Width comes first here, while the fields are assigned height first.
     */
    public PlacePhotoTask(int width, int height, com.google.android.gms.common.api.c apiClient) {
        this.height = height;
        this.width = width;
        this.apiClient = apiClient;
    }
}
