// Stand-in for Play services' GeofencingEvent: the code reads the transition intent's extras itself (an inlined
// fromIntent) and makes the event from them, so the constructor is public here.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    /** -1: none */
    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    public GeofencingEvent(int errorCode, int transition, ArrayList<Geofence> geofences, Location location) {
        this.errorCode = errorCode;
        this.transition = transition;
        triggeringGeofences = geofences;
        triggeringLocation = location;
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
