// Stand-in for Joda-Time's DurationField (never named by the app; returned by org.a.a.a_2.w()):
// wraps the real org.joda.time.DurationField.
package org.a.a;

import org.joda.time.DurationField;

public final class i {
    private final DurationField field;

    i(DurationField field) {
        this.field = field;
    }

    /** add(long instant, int value). */
    public long a(long instant, int value) {
        return field.add(instant, value);
    }
}
