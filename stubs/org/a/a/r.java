// Stand-in for Joda-Time's Period under its ProGuard name org.a.a.r: wraps the real
// org.joda.time.Period; public field b is its PeriodType (getPeriodType()).
package org.a.a;

import org.joda.time.Period;

public final class r {
    final Period period;
    public final s b;

    /** Period(), zero. */
    public r() {
        this(new Period());
    }

    /** Period(ReadableInstant, ReadableInstant). */
    public r(b_2 start, b_2 end) {
        this(new Period(start.dateTime, end.dateTime));
    }

    r(Period period) {
        this.period = period;
        b = new s();
    }

    /** getHours(). */
    public int a() {
        return period.getHours();
    }

    /** getMinutes(). */
    public int c() {
        return period.getMinutes();
    }

    /** getSeconds(). */
    public int d() {
        return period.getSeconds();
    }
}
