// Stand-in for Play services' Places under its ProGuard name com.google.android.gms.location.places.j.
package com.google.android.gms.location.places;

public class j extends Places {
}
