// Stand-in for Joda-Time's DateTime under its ProGuard name org.a.a.b_2: wraps the real
// org.joda.time.DateTime (final); the public fields a (millis) and b (chronology) come from
// org.a.a.a.f.
package org.a.a;

import org.joda.time.DateTime;

import java.util.Date;
import java.util.Locale;

public final class b_2 extends org.a.a.a.f {
    final DateTime dateTime;

    /** DateTime(), now. */
    public b_2() {
        this(new DateTime());
    }

    /** DateTime(long millis). */
    public b_2(long millis) {
        this(new DateTime(millis));
    }

    /** DateTime(Object instant), here a java.util.Date; null means now. */
    public b_2(Object instant) {
        this(new DateTime(instant));
    }

    private b_2(DateTime dateTime) {
        super(dateTime.getMillis(), new a_2(dateTime.getChronology()));
        this.dateTime = dateTime;
    }

    /** now(). */
    public static b_2 a() {
        return new b_2();
    }

    /** dayOfWeek(). */
    public a_3 e() {
        return new a_3(dateTime.dayOfWeek());
    }

    /** getYear(). */
    public int f() {
        return dateTime.getYear();
    }

    /** getMonthOfYear(), 1 to 12. */
    public int g() {
        return dateTime.getMonthOfYear();
    }

    /** getDayOfMonth(). */
    public int h() {
        return dateTime.getDayOfMonth();
    }

    /** getDayOfWeek(), 1 = Monday to 7 = Sunday. */
    public int i() {
        return dateTime.getDayOfWeek();
    }

    /** toLocalDate(). */
    public o g_() {
        return new o(dateTime.toLocalDate());
    }

    /** plusHours(1). */
    public b_2 f_() {
        return new b_2(dateTime.plusHours(1));
    }

    /** toDate(). */
    public Date j() {
        return dateTime.toDate();
    }

    /** plusDays(int). */
    public b_2 a(int days) {
        return new b_2(dateTime.plusDays(days));
    }

    /** withDayOfWeek(int). */
    public b_2 b(int dayOfWeek) {
        return new b_2(dateTime.withDayOfWeek(dayOfWeek));
    }

    /** withMillis(long). */
    public b_2 a_(long millis) {
        return new b_2(dateTime.withMillis(millis));
    }

    /** DateTime.Property. */
    public static final class a_3 {
        private final DateTime.Property property;

        a_3(DateTime.Property property) {
            this.property = property;
        }

        /** getAsText(Locale); null means the default locale. */
        public String a(Locale locale) {
            return property.getAsText(locale);
        }
    }
}
