// Stand-in for Play services' Geofence and Geofence.Builder. The builder makes the fence as a ParcelableGeofence and
// checks its settings as it does so.
package com.google.android.gms.location;

import com.google.android.gms.location.internal.ParcelableGeofence;

public interface Geofence {
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        /** ms (-1: never) */
        private long expirationDuration = Long.MIN_VALUE;
        /** 1: circle; -1: not set */
        private short regionType = -1;
        private double latitude;
        private double longitude;
        /** m */
        private float radius;
        /** ms */
        private int notificationResponsiveness;
        /** ms */
        private int loiteringDelay = -1;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            regionType = 1;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expirationDuration = durationMillis;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if ((transitionTypes & GEOFENCE_TRANSITION_DWELL) != 0 && loiteringDelay < 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
            }
            if (expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            if (regionType == -1) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (notificationResponsiveness < 0) {
                throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
            }
            return new ParcelableGeofence(requestId, transitionTypes, latitude, longitude, radius, expirationDuration,
                    notificationResponsiveness, loiteringDelay);
        }
    }
}
