// Stand-in for Joda-Time's LocalDate under its ProGuard name org.a.a.o: wraps the real
// org.joda.time.LocalDate (final).
package org.a.a;

import org.joda.time.LocalDate;

import java.util.Locale;

public final class o {
    final LocalDate localDate;

    /** LocalDate(), today. */
    public o() {
        this(new LocalDate());
    }

    o(LocalDate localDate) {
        this.localDate = localDate;
    }

    /** withDayOfWeek(int). */
    public o b(int dayOfWeek) {
        return new o(localDate.withDayOfWeek(dayOfWeek));
    }

    /** dayOfWeek(). */
    public a_3 b() {
        return new a_3(localDate.dayOfWeek());
    }

    /** compareTo(LocalDate). */
    public int a(o other) {
        return localDate.compareTo(other.localDate);
    }

    /** LocalDate.Property. */
    public static final class a_3 {
        private final LocalDate.Property property;

        a_3(LocalDate.Property property) {
            this.property = property;
        }

        /** getAsText(Locale); null means the default locale. */
        public String a(Locale locale) {
            return property.getAsText(locale);
        }
    }
}
