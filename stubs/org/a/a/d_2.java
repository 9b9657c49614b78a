// Stand-in for Joda-Time's DateTimeField (never named by the app; returned by org.a.a.a_2):
// wraps the real org.joda.time.DateTimeField.
package org.a.a;

import org.joda.time.DateTimeField;

public final class d_2 {
    private final DateTimeField field;

    d_2(DateTimeField field) {
        this.field = field;
    }

    /** set(long instant, int value). */
    public long b(long instant, int value) {
        return field.set(instant, value);
    }
}
