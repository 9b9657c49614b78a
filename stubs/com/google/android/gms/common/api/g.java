// Stand-in for Play services' ResultCallback under its ProGuard name com.google.android.gms.common.api.g:
// one type with ResultCallback, its onResult handing the result to a(f).
package com.google.android.gms.common.api;

public interface g extends ResultCallback {
    void a(f result);

    @Override
    default void onResult(Result result) {
        a((f) result);
    }
}
