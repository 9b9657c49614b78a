// Stand-in for Play services' GooglePlayServicesRepairableException (ProGuard name com.google.android.gms.common.d).
// This host always has the services, so nothing throws it; callers still catch it.
package com.google.android.gms.common;

public class d extends Exception {
}
