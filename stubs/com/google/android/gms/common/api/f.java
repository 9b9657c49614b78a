// Stand-in for Play services' Result under its ProGuard name com.google.android.gms.common.api.f: one type with Result.
package com.google.android.gms.common.api;

public interface f extends Result {
}
