/*
 * Checks the screen that opens an archived week from the weekly summary tab. Each test stores a
 * job with an archived week and opens the tab with WeeklySummaryTest's helpers. It then taps the
 * first row of the recent weeks list and hands the intent that tap started to
 * WeeklyHistoryActivity. Finally it expands a day, recreates the activity, taps share and reads
 * the chooser intent the activity starts.
 */
package com.peldebex.worktracker;

import static com.peldebex.worktracker.WeeklySummaryTest.HOUR;
import static com.peldebex.worktracker.WeeklySummaryTest.archivedWeek;
import static com.peldebex.worktracker.WeeklySummaryTest.card;
import static com.peldebex.worktracker.WeeklySummaryTest.day;
import static com.peldebex.worktracker.WeeklySummaryTest.idle;
import static com.peldebex.worktracker.WeeklySummaryTest.openWeeklyTab;
import static com.peldebex.worktracker.WeeklySummaryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A recent week opened from the weekly summary tab: its days expand, keep their state and are shared as text. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyHistoryTest {

    @Test
    public void daysExpandKeepTheirStateOnRotationAndShareAsText() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        WeekSummary week = archivedWeek(job, 1, 7.5);
        // A second job dated one week back gives day() the archived week's start, so index 3 lands
        // three days into that week rather than into the current one.
        WorkStatus old = TestJobs.newJob("Cafe", 20);
        old.startDate = new Date(job.startDate.getTime() - 7 * 24 * HOUR);
        ShiftStats thursday = day(old, 3, 4, 0);
        week.shiftStats.put(3, thursday);
        // day() leaves the week's totals alone, so they are raised by hand: 7.5 + 4 = 11.5 hours,
        // and 150 + 80 = 230 pay at the rate of 20, the figures the share text expects.
        week.totalHours += 4;
        week.totalEarnings += 80;
        job.weeks.add(week);
        TestJobs.put("job-1", job);
        JobDetailsActivity details = openWeeklyTab();
        // Card 2 is the recent weeks card, and its first row is the one archived week.
        RecyclerView recent = card(details, 2).findViewById(R.id.roster_hist_recycler);
        recent.getChildAt(0).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();

        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<WeeklyHistoryActivity> controller = Robolectric.buildActivity(WeeklyHistoryActivity.class, open).setup();
        WeeklyHistoryActivity history = controller.get();
        SimpleDateFormat dayName = new SimpleDateFormat("EEEE");
        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        ShiftTimerDataModel work = week.shiftStats.get(1).timers.get(0);
        ShiftTimerDataModel pause = week.shiftStats.get(1).timers.get(1);
        ShiftTimerDataModel thursdayWork = thursday.timers.get(0);
        assertEquals("Week of " + new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(old.startDate),
                String.valueOf(((android.widget.Toolbar) history.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView days = history.findViewById(R.id.weekly_history_recycler);
        // Days start collapsed, so the list holds one row per day that has entries: day 1 and day
        // 3.
        assertEquals(2, days.getChildCount());
        assertEquals(dayName.format(work.startDate), text(days.getChildAt(0), R.id.day_of_week));
        assertEquals("7.5 hrs", text(days.getChildAt(0), R.id.daily_hours_worked));

        // Expanding day 1 inserts its two entries right under it, giving 2 + 2 = 4 rows, with the
        // work entry at 1 and the break at 2.
        days.getChildAt(0).performClick();
        idle();
        assertEquals(4, days.getChildCount());
        assertEquals("Worked", text(days.getChildAt(1), R.id.list_work_state));
        assertEquals(time.format(work.startDate) + " - " + time.format(work.endDate), text(days.getChildAt(1), R.id.list_work_range_tv));
        assertEquals("Break", text(days.getChildAt(2), R.id.list_work_state));

        // recreate() destroys and rebuilds the activity as a rotation does; the expanded day must
        // survive, so the count stays at 4.
        history = controller.recreate().get();
        days = history.findViewById(R.id.weekly_history_recycler);
        assertEquals(4, days.getChildCount());

        history.findViewById(R.id.fab_share).performClick();
        idle(); // lets ButterKnife's debounce (static) take taps again
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is job and week title, totals, then each day with its hours and one "- state
        // start - end" line per entry, with days separated by a blank line; a Working entry is
        // written as Work.
        assertEquals("Cafe: Week of " + new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(old.startDate)
                + "\nTime worked: 11.5 hrs\nIncome: $230\n\n"
                + dayName.format(work.startDate) + " 7.5 hrs\n"
                + "- Work " + time.format(work.startDate) + " - " + time.format(work.endDate) + "\n"
                + "- Break " + time.format(pause.startDate) + " - " + time.format(pause.endDate) + "\n\n"
                + dayName.format(thursdayWork.startDate) + " 4 hrs\n"
                + "- Work " + time.format(thursdayWork.startDate) + " - " + time.format(thursdayWork.endDate),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEntryStillRunningWhenTheWeekWasArchivedEndsNow() {
        // The archived break entry has no end, as if it was still running when the week was
        // stored.
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        WeekSummary week = archivedWeek(job, 1, 7.5);
        ShiftTimerDataModel pause = week.shiftStats.get(1).timers.get(1);
        pause.endDate = null;
        job.weeks.add(week);
        TestJobs.put("job-1", job);
        JobDetailsActivity details = openWeeklyTab();
        ((RecyclerView) card(details, 2).findViewById(R.id.roster_hist_recycler)).getChildAt(0).performClick();
        WeeklyHistoryActivity history = Robolectric.buildActivity(WeeklyHistoryActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView days = history.findViewById(R.id.weekly_history_recycler);

        // After expanding day 1, row 2 is its break entry.
        days.getChildAt(0).performClick();
        idle();
        // An entry without endDate shows its start and "Now" in place of an end time, both on
        // screen and at the end of the shared text.
        String running = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(pause.startDate) + " - Now";
        assertEquals(running, text(days.getChildAt(2), R.id.list_work_range_tv));
        history.findViewById(R.id.fab_share).performClick();
        idle();
        Intent send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("- Break " + running));
    }
}
