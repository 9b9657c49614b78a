// Stand-in for Play services' LocationCallback: the code only makes an empty one.
package com.google.android.gms.location;

public abstract class LocationCallback {
}
