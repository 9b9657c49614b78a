// Stand-in for Play services' GoogleApiClient (ProGuard name com.google.android.gms.common.api.c, its subclass,
// which build() returns). On this host a connection always succeeds: connect() calls onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private volatile boolean connecting, connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** connect() */
    public void b() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            // disconnect() before this runs cancels the attempt
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    /** blockingConnect(): connected on return; the callbacks still run on the main looper. */
    public ConnectionResult c() {
        b();
        connected = true;
        return new ConnectionResult(0);
    }

    /** disconnect() */
    public void d() {
        connecting = false;
        connected = false;
    }

    /** isConnected() */
    public boolean e() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        /** the connection callbacks */
        public final List<ConnectionCallbacks> a = new ArrayList<>();
        /** the connection-failed listeners (never called: connections do not fail here) */
        public final List<OnConnectionFailedListener> b_3 = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** addApi(api): every service is available on this host. */
        public Builder a(Api api) {
            return this;
        }

        public Builder addApi(Api api) {
            return a(api);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            a.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            b_3.add(listener);
            return this;
        }

        /** build() */
        public GoogleApiClient b() {
            return new c(context, new ArrayList<>(a));
        }

        public GoogleApiClient build() {
            return b();
        }
    }
}
