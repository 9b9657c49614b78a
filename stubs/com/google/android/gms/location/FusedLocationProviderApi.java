// Stand-in for Play services' FusedLocationProviderApi (reached as LocationServices.FusedLocationApi): hands on to the framework's
// LocationManager, high accuracy to the GPS provider and anything else to the network provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {
    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /** Updates arrive on the calling thread's looper. */
    public PendingResult requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        android.location.LocationRequest.Builder builder = new android.location.LocationRequest.Builder(request.interval)
                .setQuality(request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? android.location.LocationRequest.QUALITY_HIGH_ACCURACY
                        : android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY)
                .setMinUpdateIntervalMillis(Math.min(request.fastestInterval, request.interval))
                .setMinUpdateDistanceMeters(request.smallestDisplacement)
                .setMaxUpdates(request.numUpdates);
        if (request.expirationDuration != Long.MAX_VALUE) {
            builder.setDurationMillis(Math.max(1, request.expirationDuration));
        }
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        manager(client).requestLocationUpdates(provider, builder.build(), new Handler(looper)::post,
                listener::onLocationChanged);
        return new PendingResult(new Status(0, null));
    }

    private static LocationManager manager(GoogleApiClient client) {
        // The client need not be connected here; Play services throws IllegalStateException when
        // it is not.
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
