// Stand-in for Play services' internal PlaceEntity: the Parcelable place that autocomplete returns in its result
// intent; a Place.
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceEntity implements Place, Parcelable {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    public PlaceEntity(String id, String name, String address, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getAddress() {
        return address;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only these five fields, in the order createFromParcel reads them back. Play
        // services' PlaceEntity parcels many more fields, in its own safe-parcel layout, so a
        // parcel from one cannot be read by the other.
        out.writeString(id);
        out.writeString(name);
        out.writeString(address);
        out.writeTypedObject(latLng, flags);
        out.writeTypedObject(viewport, flags);
    }

    public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {
        @Override
        public PlaceEntity createFromParcel(Parcel in) {
            return new PlaceEntity(in.readString(), in.readString(), in.readString(),
                    in.readTypedObject(LatLng.CREATOR), in.readTypedObject(LatLngBounds.CREATOR));
        }

        @Override
        public PlaceEntity[] newArray(int size) {
            return new PlaceEntity[size];
        }
    };
}
