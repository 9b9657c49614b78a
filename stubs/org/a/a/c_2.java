// Stand-in for Joda-Time's DateTimeComparator under its ProGuard name org.a.a.c_2: wraps the real
// org.joda.time.DateTimeComparator; accepts Date, org.a.a.b_2 or null (now).
package org.a.a;

import org.joda.time.DateTimeComparator;

import java.util.Comparator;

public final class c_2 implements Comparator<Object> {
    private final DateTimeComparator comparator;

    private c_2(DateTimeComparator comparator) {
        this.comparator = comparator;
    }

    /** getDateOnlyInstance(). */
    public static c_2 a() {
        return new c_2(DateTimeComparator.getDateOnlyInstance());
    }

    /** getTimeOnlyInstance(). */
    public static c_2 b() {
        return new c_2(DateTimeComparator.getTimeOnlyInstance());
    }

    /** getInstance(lowerLimit, upperLimit). */
    public static c_2 a(e_2 lowerLimit, e_2 upperLimit) {
        return new c_2(DateTimeComparator.getInstance(lowerLimit.type, upperLimit.type));
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparator.compare(unwrap(lhs), unwrap(rhs));
    }

    private static Object unwrap(Object instant) {
        return instant instanceof b_2 ? ((b_2) instant).dateTime : instant;
    }
}
