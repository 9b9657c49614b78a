// Stand-in for Play services' SafeParcelableSerializer: reads a Parcelable extra of an intent, such as the place
// autocomplete result, and writes a Parcelable to and from bytes, such as a geofence in a transition intent.
package com.google.android.gms.common.internal.safeparcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelableSerializer {
    /** The creator names the extra's type; null when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T deserializeFromIntentExtra(Intent intent, String key, Parcelable.Creator<T> creator) {
        // Reads a Parcelable extra and ignores creator; Play services reads a byte[] extra and
        // unmarshals it with creator.
        return (T) intent.getParcelableExtra(key);
    }

    public static byte[] serializeToBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T deserializeFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
