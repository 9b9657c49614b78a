// Stand-in for Play services' Result: what a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
}
