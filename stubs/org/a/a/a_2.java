// Stand-in for Joda-Time's Chronology (never named by the app; reached as field b of org.a.a.b_2):
// wraps the real org.joda.time.Chronology.
package org.a.a;

import org.joda.time.Chronology;

public final class a_2 {
    final Chronology chronology;

    a_2(Chronology chronology) {
        this.chronology = chronology;
    }

    /** secondOfMinute(). */
    public d_2 g() {
        return new d_2(chronology.secondOfMinute());
    }

    /** minuteOfHour(). */
    public d_2 j() {
        return new d_2(chronology.minuteOfHour());
    }

    /** hourOfDay(). */
    public d_2 m() {
        return new d_2(chronology.hourOfDay());
    }

    /** weeks(). */
    public i w() {
        return new i(chronology.weeks());
    }
}
