// Stand-in for Fabric (ProGuard name a.a.a.a.c): a no-op, nothing is reported from this host.
package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class c {
    /** Fabric.with(context, kit) */
    public static void a(Context context, Crashlytics kit) {
    }
}
