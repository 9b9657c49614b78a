// Stand-in for Play services' LocationCallback (ProGuard name com.google.android.gms.location.h): the code only
// makes an empty one.
package com.google.android.gms.location;

public abstract class h {
}
