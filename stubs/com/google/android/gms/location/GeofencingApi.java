// Stand-in for Play services' GeofencingApi: added fences are kept in memory in a static registry, and each call is
// answered with a successful Status. trigger(...) plays the device reporting a transition: it sends the fence's
// PendingIntent with the extras a transition intent carries, the fence marshalled through a Parcel.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    /** Test hook: the fences added and not removed, by request id. */
    public static final Map<String, Registration> registry = new LinkedHashMap<>();

    public static final class Registration {
        public final Geofence geofence;
        public final int initialTrigger;
        public final PendingIntent intent;

        Registration(Geofence geofence, int initialTrigger, PendingIntent intent) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.intent = intent;
        }
    }

    public PendingResult addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (Geofence geofence : request.geofences) {
            // initialTrigger is only stored, so nothing fires at registration, whereas Play
            // services may fire an enter or dwell at once for a device already inside.
            registry.put(geofence.getRequestId(), new Registration(geofence, request.initialTrigger, intent));
        }
        // Always success here; Play services fails with GEOFENCE_TOO_MANY_GEOFENCES past 100
        // active fences per app.
        return new PendingResult(new Status(0, null));
    }

    public PendingResult removeGeofences(GoogleApiClient client, List<String> requestIds) {
        registry.keySet().removeAll(requestIds);
        return new PendingResult(new Status(0, null));
    }

    /** Test hook: sends the registered fence's intent for a transition (1 enter, 2 exit, 4 dwell) at location. */
    public static void trigger(Context context, String requestId, int transition, Location location)
            throws PendingIntent.CanceledException {
        Registration registration = registry.get(requestId);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(SafeParcelableSerializer.serializeToBytes((ParcelableGeofence) registration.geofence));
        Intent extras = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        registration.intent.send(context, 0, extras);
    }
}
