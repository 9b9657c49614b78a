// Stand-in for Joda-Time's Months under its ProGuard name org.a.a.p: wraps the real
// org.joda.time.Months.
package org.a.a;

import org.joda.time.Months;

public final class p {
    private final Months months;

    private p(Months months) {
        this.months = months;
    }

    /** monthsBetween(ReadableInstant, ReadableInstant). */
    public static p a(b_2 start, b_2 end) {
        return new p(Months.monthsBetween(start.dateTime, end.dateTime));
    }

    /** getMonths(). */
    public int c() {
        return months.getMonths();
    }
}
