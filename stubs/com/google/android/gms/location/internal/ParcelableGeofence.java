// Stand-in for Play services' internal ParcelableGeofence: the Geofence that Geofence.Builder makes, written to and
// read from the byte[] form a transition intent carries by SafeParcelableSerializer.
package com.google.android.gms.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

public final class ParcelableGeofence implements Geofence, Parcelable {
    public final String requestId;
    public final int transitionTypes;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public final long expirationDuration;
    public final int notificationResponsiveness;
    public final int loiteringDelay;

    public ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
            long expirationDuration, int notificationResponsiveness, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.notificationResponsiveness = notificationResponsiveness;
        this.loiteringDelay = loiteringDelay;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Plain sequential writes, read back in the same order by CREATOR; Play services writes
        // the SafeParcel field-id format instead.
        out.writeString(requestId);
        out.writeInt(transitionTypes);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeLong(expirationDuration);
        out.writeInt(notificationResponsiveness);
        out.writeInt(loiteringDelay);
    }

    public static final Parcelable.Creator<ParcelableGeofence> CREATOR = new Parcelable.Creator<ParcelableGeofence>() {
        @Override
        public ParcelableGeofence createFromParcel(Parcel in) {
            return new ParcelableGeofence(in.readString(), in.readInt(), in.readDouble(), in.readDouble(),
                    in.readFloat(), in.readLong(), in.readInt(), in.readInt());
        }

        @Override
        public ParcelableGeofence[] newArray(int size) {
            return new ParcelableGeofence[size];
        }
    };
}
