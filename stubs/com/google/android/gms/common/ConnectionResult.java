// Stand-in for Play services' ConnectionResult: the outcome of a GoogleApiClient connection.
package com.google.android.gms.common;

public class ConnectionResult {
    /** getErrorCode(); 0 is success. */
    public final int c_3;

    public ConnectionResult(int errorCode) {
        c_3 = errorCode;
    }
}
