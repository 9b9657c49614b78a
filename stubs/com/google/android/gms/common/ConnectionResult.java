// Stand-in for Play services' ConnectionResult: the outcome of a GoogleApiClient connection.
package com.google.android.gms.common;

public class ConnectionResult {
    /** 0 is success. */
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
