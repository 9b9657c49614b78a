// Stand-in for Play services' PendingResult: holds the answer of a call; a callback gets it on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    /** await() */
    public Result a() {
        return result;
    }

    /** setResultCallback(callback) */
    public void a(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    public void setResultCallback(ResultCallback callback) {
        a(callback);
    }
}
