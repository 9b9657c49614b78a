/*
 * Builds one circular geofence for a job and registers it with the Play services geofencing API,
 * sending transitions to GeofenceTransitionService through a PendingIntent. addGeofence works out
 * the centre and radius from optional map bounds, buildGeofence assembles the geofence,
 * buildGeofencingRequest wraps it with an optional initial trigger, and registerGeofence submits
 * it. The manager is also its own result callback: onResult logs a failed status and clears the
 * requestId that addGeofence stored, so requestId links the two calls.
 */
package com.peldebex.worktracker;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.internal.ParcelableGeofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GeofenceManager implements ResultCallback {
    private final int startValue;
    private final int loiterDelay;
    private Context context;
    private LocationCallback resultCallback;
    private LatLng center;
    private Geofence geofence;
    /**
     * Holds the job id from addGeofence until the next onResult sets it back to null.
     */
    private String requestId;
    private final String logTag;
    private GoogleApiClient apiClient;
    /**
     * When null, registerGeofence builds the service PendingIntent itself on each call.
     */
    private PendingIntent geofenceIntent;

    /**
     * The cast to Status relies on addGeofences being the only call that uses this object as its
     * result callback. A failure is only logged, and requestId is cleared on success and failure
     * alike.
     */
    @Override
    public final void onResult(Result result) {
        Status status = (Status) result;

        if (!status.isSuccess()) {
            String errorMessage = "Failed to create geofence: " + status.getStatusMessage();
            Log.e(logTag, errorMessage);
        }

        requestId = null;
    }

    /**
     * The client is used as given; registration is skipped unless it is connected at the time
     * addGeofence runs.
     */
    public GeofenceManager(Context c, GoogleApiClient client) {
        context = c;
        apiClient = client;

        resultCallback = new LocationCallback() {};

        logTag = "GeofenceUtil";
        loiterDelay = 120000;
        startValue = 0;
    }

    /**
     * A jobId of null makes buildGeofence throw IllegalArgumentException. Both branches register
     * the same request; only the -1 branch also stores center and the geofence on this instance.
     */
    public final void addGeofence(String jobId, LatLng center, LatLngBounds bounds, int initialTrigger) {
        requestId = jobId;

        //estimate a radius from the distances between the bounds' centre and corners
        float radius = -1;
        if (bounds != null) {
            LatLng ne = bounds.northeast, sw = bounds.southwest;
            Location neLoc = new Location("ne"), swLoc = new Location("sw"), centreLoc = new Location("centre");
            neLoc.setLatitude(ne.latitude);
            neLoc.setLongitude(ne.longitude);
            swLoc.setLatitude(sw.latitude);
            swLoc.setLongitude(sw.longitude);
            centreLoc.setLatitude(bounds.getCenter().latitude);
            centreLoc.setLongitude(bounds.getCenter().longitude);
            // Averages the two half-diagonals in metres, for example 150 m to the north-east
            // corner and 140 m to the south-west corner give 145 m, which is kept.
            radius = (centreLoc.distanceTo(neLoc) + centreLoc.distanceTo(swLoc)) / 2F;
            // The negated test also turns NaN into -1, so any radius that is not above 125 m falls
            // back to the fixed circle.
            if (!(radius > 125F)) {
                radius = -1;
            }
        }

        //use the bounds' centre if the calculated radius is over 125m, otherwise a 125m geofence around the given position
        Geofence newGeofence;
        // The radius can only differ from -1 when bounds was non-null, so bounds is non-null here.
        if (radius != -1) {
            newGeofence = buildGeofence(bounds.getCenter(), radius, jobId);
        } else {
            // center must be non-null on this path, because buildGeofence reads its latitude.
            newGeofence = buildGeofence(center, 125, jobId);
        }

        //with an initial trigger, add the geofence immediately
        if (initialTrigger != -1) {
            registerGeofence(buildGeofencingRequest(newGeofence, initialTrigger));
        } else {
            this.center = center; geofence = newGeofence;
            LocationRequest request = LocationRequest.create();

            //set "high accuracy" 5sec updates
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setNumUpdates(1);
            request.setExpirationDuration(5000L);

            registerGeofence(buildGeofencingRequest(newGeofence, initialTrigger));
        }
    }

    /**
     * Assigns the builder's fields directly and then repeats its validation before constructing a
     * ParcelableGeofence.
     */
    private static Geofence buildGeofence(final LatLng latLng, final float radius, final String jobId) {
        Geofence.Builder builder = new Geofence.Builder();
        builder.a = jobId;

        int startTypes = 0;
        startTypes |= 2;
        // The combined value is 2 | 4 = 6, which is nonzero, so the transition-type check below
        // passes.
        startTypes |= 4;

        double ctrLat = latLng.latitude, ctrLong = latLng.longitude;
        builder.d = 1;
        builder.e = ctrLat;
        builder.f = ctrLong;
        builder.g = radius;
        builder.c = -1L;
        builder.i = 120000;
        builder.b = startTypes;

        // Given the values assigned above, the first check is the only one that depends on the
        // caller: a null jobId throws out of addGeofence.
        if (builder.a == null) {
            throw new IllegalArgumentException("Request ID not set.");
        }

        if (builder.b == 0) {
            throw new IllegalArgumentException("Transitions types not set.");
        }

        if ((builder.b & Geofence.GEOFENCE_TRANSITION_DWELL) != 0 && builder.i < 0) {
            throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
        }

        if (builder.c == Long.MIN_VALUE) {
            throw new IllegalArgumentException("Expiration not set.");
        }

        if (builder.d == -1) {
            throw new IllegalArgumentException("Geofence region not set.");
        }

        if (builder.h < 0) {
            throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
        }

        return new ParcelableGeofence(builder.a, builder.b, builder.e, builder.f, builder.g, builder.c, builder.h, builder.i);
    }

    /**
     * Any negative trigger, not only -1, leaves the builder's default initial trigger; zero or
     * above is passed through unchanged.
     */
    private static GeofencingRequest buildGeofencingRequest(Geofence geofence, int initialTrigger) {
        GeofencingRequest req;

        if (initialTrigger >= 0) {
            final GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            builder.setInitialTrigger(initialTrigger);
            req = builder.addGeofence(geofence).build();
        } else {
            final GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            req = builder.addGeofence(geofence).build();
        }

        return req;
    }

    /**
     * Without fine location permission or a connected client, the request is dropped without a log
     * line and onResult never runs, so requestId keeps the job id.
     */
    private void registerGeofence(final GeofencingRequest request) {
        boolean hasLocationPerms = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        //only add when location permission is granted and the client is connected
        if (hasLocationPerms && apiClient.isConnected()) {
            GeofencingApi api = LocationServices.GeofencingApi;
            GoogleApiClient client = apiClient;
            PendingIntent intent;

            if (geofenceIntent != null) {
                intent = geofenceIntent;
            } else {
                Intent intentService = new Intent(context, GeofenceTransitionService.class);
                // Request code 0 with FLAG_UPDATE_CURRENT resolves to the same PendingIntent on
                // repeated calls, so every geofence delivers to one service intent.
                intent = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            api.addGeofences(client, request, intent).setResultCallback(this);
        }
    }
}
