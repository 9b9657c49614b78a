// Stand-in for Play services' internal Preconditions (ProGuard name com.google.android.gms.common.internal.d).
package com.google.android.gms.common.internal;

public final class d {
    /** checkNotNull(reference, message) */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
