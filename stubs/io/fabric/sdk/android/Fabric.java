// Stand-in for Fabric: a no-op, nothing is reported from this host.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Unlike the real Fabric, which initialises each kit it is given, with starts nothing.
 */
public final class Fabric {
    /** Fabric.with(context, kits); the only kit the app passes is Crashlytics. */
    public static void with(Context context, Crashlytics... kits) {
    }
}
