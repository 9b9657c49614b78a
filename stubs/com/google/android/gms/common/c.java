// Stand-in for Play services' GooglePlayServicesNotAvailableException (ProGuard name com.google.android.gms.common.c).
// This host always has the services, so nothing throws it; callers still catch it.
package com.google.android.gms.common;

public class c extends Exception {
}
