// Stand-in for Joda-Time's Weeks under its ProGuard name org.a.a.ac: wraps the real
// org.joda.time.Weeks.
package org.a.a;

import org.joda.time.Weeks;

public final class ac {
    private final Weeks weeks;

    private ac(Weeks weeks) {
        this.weeks = weeks;
    }

    /** weeksBetween(ReadableInstant, ReadableInstant). */
    public static ac a(b_2 start, b_2 end) {
        return new ac(Weeks.weeksBetween(start.dateTime, end.dateTime));
    }

    /** getWeeks(). */
    public int c() {
        return weeks.getWeeks();
    }
}
