// Stand-in for Play services' LocationServices (ProGuard name com.google.android.gms.location.k, which extends it):
// the location API token, the fused location provider and the geofencing API.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    /** API */
    public static final Api a = new Api();
    /** FusedLocationApi */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final GeofencingApi c = GeofencingApi;
}
