// Stand-in for Play services' GeofencingRequest and its Builder: the fences to add and the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {
    public final List<Geofence> geofences;
    public final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        /** default: enter | dwell */
        private int initialTrigger = 5;
        private final List<Geofence> geofences = new ArrayList<>();

        /** Only the low three bits are kept. */
        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger & 7;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            // An empty list is accepted here; Play services' build() throws
            // IllegalArgumentException when no fence was added.
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
