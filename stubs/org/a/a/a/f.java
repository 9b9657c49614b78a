// Stand-in for Joda-Time's BaseDateTime under its ProGuard name org.a.a.a.f: holds the public
// fields the app reads, a (iMillis) and b (iChronology).
package org.a.a.a;

import org.a.a.a_2;

public abstract class f {
    public final long a;
    public final a_2 b;

    protected f(long millis, a_2 chronology) {
        a = millis;
        b = chronology;
    }
}
