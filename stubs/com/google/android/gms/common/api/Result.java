// Stand-in for Play services' Result (ProGuard name com.google.android.gms.common.api.f, which extends it):
// what a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
}
