// Stand-in for Play services' LocationRequest: the settings read by FusedLocationProviderApi when updates are
// requested.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** 102: balanced power */
    int priority = 102;
    /** ms */
    long interval = 3600000;
    /** ms */
    long fastestInterval = interval / 6;
    /** whether the fastest interval was set explicitly */
    boolean explicitFastestInterval;
    /** ms */
    long expirationDuration = Long.MAX_VALUE;
    int numUpdates = Integer.MAX_VALUE;
    /** m */
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    private static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Unless it was set explicitly, the fastest interval follows: interval / 6.0, rounded down. */
    public LocationRequest setInterval(long millis) {
        checkInterval(millis);
        interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = (long) (interval / 6.0);
        }
        return this;
    }

    public LocationRequest setNumUpdates(int count) {
        // No check here; Play services throws IllegalArgumentException for a count of 0 or less.
        numUpdates = count;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        // Negative meters pass here; Play services rejects them with IllegalArgumentException.
        smallestDisplacement = meters;
        return this;
    }
}
