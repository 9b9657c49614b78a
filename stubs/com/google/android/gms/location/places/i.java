// Stand-in for Play services' PlacePhotoMetadataBuffer (ProGuard name com.google.android.gms.location.places.i).
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public class i implements Iterable<h> {
    private final List<h> photos;

    i(List<h> photos) {
        this.photos = photos;
    }

    /** getCount() */
    public int b() {
        return photos.size();
    }

    /** get(index) */
    public h b(int index) {
        return photos.get(index);
    }

    @Override
    public Iterator<h> iterator() {
        return photos.iterator();
    }

    /** release() */
    public void c_() {
        photos.clear();
    }
}
