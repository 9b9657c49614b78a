// Stand-in for Joda-Time's Interval under its ProGuard name org.a.a.n: wraps the real
// org.joda.time.Interval (throws when end is before start).
package org.a.a;

import org.joda.time.Interval;

public final class n {
    private final Interval interval;

    /** Interval(long startInstant, long endInstant). */
    public n(long start, long end) {
        interval = new Interval(start, end);
    }

    /** toPeriod(). */
    public r d() {
        return new r(interval.toPeriod());
    }
}
