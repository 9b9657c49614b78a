/*
 * Builds a plain-text summary of a week's shifts for sharing. The heading holds the title, and
 * also the week start, hours and income when a week start is known. Then, for each day that has
 * timers, it lists the weekday, the day's hours and one work or break line per timer. Both
 * constructors fix the title, the day map and preformatted income and hours strings. The second
 * constructor parses the week start from text and leaves it null when parsing fails.
 * buildShareText only reads this state, so it can be called more than once.
 */
package com.peldebex.worktracker.utils;

import android.util.Log;

import com.peldebex.worktracker.ShiftStats;
import com.peldebex.worktracker.ShiftTimerDataModel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ShareableHistory {
    private final SimpleDateFormat timeFormat;
    private final HashMap<Integer, ShiftStats> days;
    private final String title;
    private Date weekStart;
    private final DecimalFormat hoursFormat;
    private final String incomeText;
    private final String hoursText;

    public ShareableHistory(final HashMap<Integer, ShiftStats> days, final String title, final Date weekStart,
            final float yearlyIncome, final float hoursLogged) {
        this.days = days;
        this.title = title;
        this.weekStart = weekStart;
        timeFormat = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
        hoursFormat = new DecimalFormat("#.##");

        // "#.##" drops trailing zeros and keeps at most two decimals, so 8.0 becomes "$8" and 7.25
        // becomes "$7.25"; the hours text is built the same way.
        incomeText = '$' + hoursFormat.format(yearlyIncome);
        hoursText = hoursFormat.format(hoursLogged) + " hrs";
    }

    public ShareableHistory(final HashMap<Integer, ShiftStats> weeklyDays, final String title, final String startDate,
            final float yearlyIncome, final float hoursLogged) {
        days = weeklyDays;
        this.title = title;
        // Unlike the first constructor's "h:mm aa", this pattern zero-pads the hour, so 9:05 AM
        // prints as "09:05 AM".
        timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a", Locale.ENGLISH);
        try {
            // The first pattern is tried, then one with a period after the month abbreviation. If
            // both fail, the error is logged and weekStart stays null.
            weekStart = sdf.parse(startDate);
        } catch (final ParseException pe) {
            try {
                weekStart = new SimpleDateFormat("MMM. dd, yyyy HH:mm:ss a", Locale.ENGLISH).parse(startDate);
            } catch (final Exception ex) {
                Log.e("Sharable History", "Caught " + ex);
            }
        }

        hoursFormat = new DecimalFormat("#.##");

        incomeText = '$' + hoursFormat.format(yearlyIncome);
        hoursText = hoursFormat.format(hoursLogged) + " hrs";
    }

    public final String buildShareText() {
        final DecimalFormat hoursFormat = new DecimalFormat("#.##");
        final StringBuilder shareBuilder = new StringBuilder();

        final String optionalDate;
        // With no week start the heading is the title alone, with no week, hours or income lines.
        if (weekStart == null) {
            optionalDate = title;
        } else {
            optionalDate = title + ": Week of " + new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(weekStart)
            + "\nTime worked: " + hoursText + "\nIncome: " + incomeText;
        }

        shareBuilder.append(optionalDate);
        shareBuilder.append("\n\n");

        // counter goes up for every map entry, even skipped ones, and is compared with days.size()
        // to find the last entry, whose output gets no trailing newline. Entries follow the
        // HashMap's iteration order.
        int counter = 0;
        final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        for (final Map.Entry<Integer, ShiftStats> dayStats: days.entrySet()) {
            final ShiftStats day = dayStats.getValue();
            counter++;
            if (day.timers.size() <= 0) {
                continue;
            }

            // The first timer's start date supplies the weekday name, so a day whose first timer
            // lacks a start or end date is left out entirely.
            final ShiftTimerDataModel firstTimer = day.timers.get(0);
            if (firstTimer.startDate == null || firstTimer.endDate == null) {
                continue;
            }

            shareBuilder.append(dayFormat.format(firstTimer.startDate));
            shareBuilder.append(' ');
            shareBuilder.append(hoursFormat.format(day.hours));
            shareBuilder.append(" hrs\n");

            int innerCounter = 0;
            for (final ShiftTimerDataModel child: day.timers) {
                innerCounter++;
                if (child.state.equals("Working")) {
                    shareBuilder.append("- Work ");
                } else {
                    shareBuilder.append("- Break ");
                }
                shareBuilder.append(timeFormat.format(child.startDate));
                shareBuilder.append(" - ");
                // An entry still running has no end; it reads "Now", as in the tracking list.
                shareBuilder.append(child.endDate == null ? "Now" : timeFormat.format(child.endDate));
                // Every timer line ends in a newline except the last timer of the last entry, so
                // the text does not end with a line break.
                shareBuilder.append(((counter == days.size()) && (innerCounter == day.timers.size())) ? "" : "\n");
            }

            // Adds a blank line between days.
            if (counter != days.size()) {
                shareBuilder.append("\n");
            }
        }

        return shareBuilder.toString();
    }
}
