// Stand-in for Joda-Time's DateTimeFieldType under its ProGuard name org.a.a.e_2: wraps the real
// org.joda.time.DateTimeFieldType.
package org.a.a;

import org.joda.time.DateTimeFieldType;

public final class e_2 {
    final DateTimeFieldType type;

    private e_2(DateTimeFieldType type) {
        this.type = type;
    }

    /** minuteOfHour(). */
    public static e_2 e() {
        return new e_2(DateTimeFieldType.minuteOfHour());
    }

    /** dayOfMonth(). */
    public static e_2 m() {
        return new e_2(DateTimeFieldType.dayOfMonth());
    }
}
