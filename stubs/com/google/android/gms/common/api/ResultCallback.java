// Stand-in for Play services' ResultCallback (ProGuard name com.google.android.gms.common.api.g, which extends it).
package com.google.android.gms.common.api;

public interface ResultCallback {
    void onResult(Result result);
}
