// Stand-in for Play services' GeofencingEvent: the code reads the transition intent's extras itself (an inlined
// fromIntent) and makes the event from them.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    /** error code (-1: none) */
    public int a;
    /** geofence transition */
    public int b;
    /** triggering geofences */
    public List<Geofence> c;
    /** triggering location */
    public Location d;

    public GeofencingEvent(int errorCode, int transition, ArrayList<Geofence> geofences, Location location) {
        a = errorCode;
        b = transition;
        c = geofences;
        d = location;
    }
}
