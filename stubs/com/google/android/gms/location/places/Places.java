// Stand-in for Play services' Places (ProGuard name com.google.android.gms.location.places.j, which extends it):
// the API tokens, GeoDataApi and PlaceDetectionApi.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    /** GEO_DATA_API */
    public static final Api a = new Api();
    /** PLACE_DETECTION_API */
    public static final Api d = new Api();
    /** GeoDataApi */
    public static final GeoDataApi e = new GeoDataApi();
    /** PlaceDetectionApi */
    public static final PlaceDetectionApi f = new PlaceDetectionApi();
}
