// Stand-in for Play services' GooglePlayServicesRepairableException.
// This host always has the services, so nothing throws it; callers still catch it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
