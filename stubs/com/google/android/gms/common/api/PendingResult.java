// Stand-in for Play services' PendingResult: holds the answer of a call; a callback gets it on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public Result await() {
        // No main-thread check; Play services' await throws there.
        return result;
    }

    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
