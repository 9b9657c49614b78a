// Stand-in for Joda-Time's PeriodType under its ProGuard name org.a.a.s. Its indexed-field lookup
// is package-private in the real class, so a(r, int) reads the field of that standard index
// (0 years ... 7 millis) through the public Period.get(DurationFieldType).
package org.a.a;

import org.joda.time.DurationFieldType;

public final class s {
    /** DAY_INDEX. */
    public static final int d = 3;

    private static final DurationFieldType[] FIELDS = {
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.weeks(),
            DurationFieldType.days(), DurationFieldType.hours(), DurationFieldType.minutes(),
            DurationFieldType.seconds(), DurationFieldType.millis()};

    s() {
    }

    /** getIndexedField(ReadablePeriod, int); 0 for a field the period's type lacks. */
    public int a(r period, int index) {
        return period.period.get(FIELDS[index]);
    }
}
