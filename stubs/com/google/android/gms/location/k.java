// Stand-in for Play services' LocationServices under its ProGuard name com.google.android.gms.location.k.
package com.google.android.gms.location;

public class k extends LocationServices {
}
