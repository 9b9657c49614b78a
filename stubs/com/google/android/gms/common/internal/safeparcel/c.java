// Stand-in for Play services' SafeParcelableSerializer (ProGuard name com.google.android.gms.common.internal.safeparcel.c):
// reads a Parcelable extra of an intent, such as the place autocomplete result.
package com.google.android.gms.common.internal.safeparcel;

import android.content.Intent;
import android.os.Parcelable;

public final class c {
    /** deserializeFromIntentExtra(intent, key, creator): the creator names the extra's type; null when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T a(Intent intent, String key, Parcelable.Creator<T> creator) {
        return (T) intent.getParcelableExtra(key);
    }
}
