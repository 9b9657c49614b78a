// Stand-in for Play services' PlacePhotoMetadataBuffer: the photos of a place.
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public class PlacePhotoMetadataBuffer implements Iterable<PlacePhotoMetadata> {
    private final List<PlacePhotoMetadata> photos;

    PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        this.photos = photos;
    }

    public int getCount() {
        return photos.size();
    }

    public PlacePhotoMetadata get(int index) {
        return photos.get(index);
    }

    @Override
    public Iterator<PlacePhotoMetadata> iterator() {
        return photos.iterator();
    }

    /**
     * Only empties the list. Play services' release frees the buffer's data holder instead.
     */
    public void release() {
        photos.clear();
    }
}
