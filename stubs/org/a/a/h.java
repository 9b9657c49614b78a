// Stand-in for Joda-Time's Days under its ProGuard name org.a.a.h: wraps the real org.joda.time.Days.
package org.a.a;

import org.joda.time.Days;

public final class h {
    private final Days days;

    private h(Days days) {
        this.days = days;
    }

    /** daysBetween(ReadablePartial, ReadablePartial). */
    public static h a(o start, o end) {
        return new h(Days.daysBetween(start.localDate, end.localDate));
    }

    /** daysBetween(ReadableInstant, ReadableInstant). */
    public static h a(b_2 start, b_2 end) {
        return new h(Days.daysBetween(start.dateTime, end.dateTime));
    }

    /** getDays(). */
    public int c() {
        return days.getDays();
    }
}
