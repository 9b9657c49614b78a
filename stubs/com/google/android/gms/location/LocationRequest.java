// Stand-in for Play services' LocationRequest: the fields the code writes directly, read by
// FusedLocationProviderApi when updates are requested.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** priority (102: balanced power) */
    public int b = 102;
    /** interval, ms */
    public long c = 3600000;
    /** fastest interval, ms */
    public long d = c / 6;
    /** whether the fastest interval was set explicitly */
    public boolean e;
    /** expiration duration, ms */
    public long f = Long.MAX_VALUE;
    /** number of updates */
    public int g = Integer.MAX_VALUE;
    /** smallest displacement, m */
    public float h;

    /** create() */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** checkInterval(millis) */
    public static void b(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }

    /** setNumUpdates(count) */
    public void a(int count) {
        g = count;
    }

    /** setExpirationDuration(millis) */
    public void a(long millis) {
        f = millis;
    }
}
