// Stand-in for Play services' GoogleApiClient under its ProGuard name com.google.android.gms.common.api.c: the client
// that GoogleApiClient.Builder builds. Nested b is ConnectionCallbacks and c_2 OnConnectionFailedListener, each
// extending the real-named interface.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;

public class c extends GoogleApiClient {
    c(Context context, List<ConnectionCallbacks> callbacks) {
        super(context, callbacks);
    }

    public interface b extends ConnectionCallbacks {
        /** onConnected(connectionHint) */
        void a(Bundle connectionHint);

        /** onConnectionSuspended(cause) */
        void b_(int cause);

        @Override
        default void onConnected(Bundle connectionHint) {
            a(connectionHint);
        }

        @Override
        default void onConnectionSuspended(int cause) {
            b_(cause);
        }
    }

    public interface c_2 extends OnConnectionFailedListener {
        /** onConnectionFailed(result) */
        void a(ConnectionResult result);

        @Override
        default void onConnectionFailed(ConnectionResult result) {
            a(result);
        }
    }
}
