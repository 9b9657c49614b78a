// Stand-in for Play services' Geofence and Geofence.Builder. The code fills the builder's fields itself and makes
// the fence as a ParcelableGeofence (its inlined build()).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;

    String getRequestId();

    final class Builder {
        /** request id */
        public String a;
        /** transition types */
        public int b;
        /** expiration duration, ms (-1: never) */
        public long c = Long.MIN_VALUE;
        /** region type (1: circle; -1: not set) */
        public short d = -1;
        /** latitude */
        public double e;
        /** longitude */
        public double f;
        /** radius, m */
        public float g;
        /** notification responsiveness, ms */
        public int h;
        /** loitering delay, ms */
        public int i = -1;
    }
}
