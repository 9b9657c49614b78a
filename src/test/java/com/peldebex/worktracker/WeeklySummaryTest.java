/*
 * Drives the weekly summary tab of JobDetailsActivity under Robolectric and supplies the helpers
 * that WeeklyHistoryTest imports. Each test builds a job with TestJobs and adds days through day()
 * and addDay(), or archived weeks through archivedWeek(). It stores the job and only then calls
 * openWeeklyTab(), because the activities read the stored job when they launch. Results from
 * CreateShiftActivity are faked with shiftResult() and receiveResult(). Their effect is read back
 * from TestJobs and from the cards: card 0 is this week's chart, card 1 the mini cards and card 2
 * the recent weeks. idle() follows each interaction so posted work runs before the assertions.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** The weekly summary tab of JobDetailsActivity: this week's card, adding and editing days, recent weeks. */
@RunWith(RobolectricTestRunner.class)
public class WeeklySummaryTest {
    private static final String JOB = "job-1";
    /**
     * One hour in milliseconds, used for all date arithmetic here and in WeeklyHistoryTest.
     */
    static final long HOUR = 3600_000L;

    /** A day of the week (index from the week start) with one work and, when breakHours > 0, one break entry. */
    static ShiftStats day(WorkStatus job, int index, double hours, double breakHours) {
        ShiftStats stats = new ShiftStats();
        // Fields are filled the way the assertions read them: shiftCount holds the day index,
        // earnings holds the break hours and rate holds the pay. Pay is hours times
        // location.rating, so 7.5 hours at 20 give 150.
        stats.shiftCount = index;
        stats.hours = hours;
        stats.earnings = breakHours;
        stats.rate = hours * job.location.rating;
        stats.finished = true;
        // Entries start nine hours after the job's start date, index whole days on; the work lasts
        // hours and the break follows it directly.
        long start = job.startDate.getTime() + index * 24 * HOUR + 9 * HOUR;
        stats.timers.add(timer("Working", start, start + (long) (hours * HOUR)));
        // With breakHours 0 the day has one entry only, which addDay counts as no extra shift.
        if (breakHours > 0) {
            long end = start + (long) (hours * HOUR);
            stats.timers.add(timer("Break", end, end + (long) (breakHours * HOUR)));
        }
        return stats;
    }

    static ShiftTimerDataModel timer(String state, long start, long end) {
        ShiftTimerDataModel timer = new ShiftTimerDataModel();
        timer.state = state;
        timer.startDate = new Date(start);
        timer.endDate = new Date(end);
        return timer;
    }

    /** Adds the day to the job's week and to its totals, as the app keeps them. */
    static void addDay(WorkStatus job, ShiftStats stats) {
        // The map is keyed by the day index held in shiftCount, so a repeated index replaces the
        // stored day while the totals below still grow.
        job.weeklyStats.put(stats.shiftCount, stats);
        job.hoursWorked += stats.hours;
        job.earnings += stats.earnings;
        job.rate += stats.rate;
        // shiftCount grows by entries minus one: a day with work and a break adds 1, and a day
        // with work only adds 0.
        job.shiftCount += stats.timers.size() - 1;
    }

    /** Opens the stored job from the main screen's card and shows its weekly summary tab. */
    static JobDetailsActivity openWeeklyTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView jobs = main.findViewById(R.id.project_cardList);
        jobs.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The click may start the next activity through the application rather than the activity,
        // so the application's shadow is checked when the activity's has nothing.
        if (open == null) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, open).setup().get();
        ((ViewGroup) details.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle();
        return details;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted adapter updates and dialog
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View card(Activity activity, int position) {
        RecyclerView cards = activity.findViewById(R.id.cardList);
        return cards.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps entry index of count on the chart, as a finger would. */
    static void tap(Chart<?> chart, int index, int count) {
        // The chart has no size until it is laid out, so it gets 700 by 300 pixels. x is the
        // centre of the tapped slot: for index 1 of 2 that is 1.5 × 700 / 2 = 525.
        chart.layout(0, 0, 700, 300);
        float x = (index + 0.5f) * 700 / count;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        // A down and an up 50 ms apart at the same point register as a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        idle();
    }

    static String axisLabel(Chart<?> chart, int index) {
        // The axis formatter is read from its field by reflection, and the label for an index is
        // asked of it directly.
        com.github.mikephil.charting.formatter.IAxisValueFormatter labels = ReflectionHelpers.getField(chart.getXAxis(), "valueFormatter");
        return labels.getFormattedValue(index, chart.getXAxis());
    }

    @Test
    public void thisWeekCardChartsEachDayAndShowsTheTotals() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        job.location.priceLevel = 3;
        addDay(job, day(job, 0, 7.5, 0.5));
        addDay(job, day(job, 2, 4, 0));
        TestJobs.put(JOB, job);

        JobDetailsActivity details = openWeeklyTab();

        View week = card(details, 0);
        assertEquals("This week", text(week, R.id.card_title));
        // The card's date is the job's start, in the "dd LLLL, yyyy" pattern.
        assertEquals(new java.text.SimpleDateFormat("dd LLLL, yyyy", java.util.Locale.ENGLISH).format(job.startDate),
                text(week, R.id.shifts_card_date));
        BarChart chart = week.findViewById(R.id.chart);
        // The axis has seven slots, index 0 to 6, each labelled with a weekday name.
        assertEquals("Wed", axisLabel(chart, 0));
        assertEquals("Tue", axisLabel(chart, 6));
        View mini = card(details, 1);
        // Pay is 150 + 80 = $230 and hours are 7.5 + 4 = 11.5. The break card's 0.5 break hours
        // over a shiftCount of 1 show as 30 mins.
        assertEquals("$230", text(mini, R.id.earnings_mini_card_tv));
        assertEquals("11.5 hrs", text(mini, R.id.worked_mini_card_tv));
        assertEquals("30 mins", text(mini, R.id.break_mini_card_tv));
    }

    /** What CreateShiftActivity hands back for a day: its stats, and isDelete when the day was deleted. */
    static Intent shiftResult(ShiftStats stats, boolean isDelete) {
        Intent result = new Intent();
        // The day and its entries travel as JSON strings under the keys CreateShiftActivity
        // returns.
        result.putExtra("shiftData", new Gson().toJson(stats));
        result.putExtra("dailyTrackingList", new Gson().toJson(stats.timers));
        result.putExtra("isDelete", isDelete);
        return result;
    }

    @Test
    public void addedShiftJoinsTheWeekAtTheJobsRate() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        addDay(job, day(job, 0, 7.5, 0.5));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        details.findViewById(R.id.fab_add_shift).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(CreateShiftActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1 marks adding a day and is sent both as the request code and as an extra.
        // The week's days travel as JSON, which is why the existing day's 7.5 appears in the text.
        assertEquals(1, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("requestCode", 0));
        assertEquals(job.startDate.getTime(), started.intent.getLongExtra("startDate", 0));
        assertTrue(started.intent.getStringExtra("weeklyShifts").contains("7.5"));

        ShiftStats added = day(job, 3, 6, 0.25);
        // The returned day carries no pay, so the stored 120 = 6 × 20 shows the activity prices it
        // at the job's rate.
        added.rate = 0;
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, shiftResult(added, false));
        idle();

        WorkStatus stored = TestJobs.get(JOB);
        assertEquals(6, stored.weeklyStats.get(3).hours, 0.001);
        assertEquals(120, stored.weeklyStats.get(3).rate, 0.001);
        // Hours are 7.5 + 6 = 13.5 and pay is 150 + 120 = 270; shiftCount becomes 1 + (2 entries −
        // 1) = 2.
        assertEquals(13.5, stored.hoursWorked, 0.001);
        assertEquals(270, stored.rate, 0.001);
        assertEquals(2, stored.shiftCount);
        assertEquals("$270", text(card(details, 1), R.id.earnings_mini_card_tv));
        assertEquals("13.5 hrs", text(card(details, 1), R.id.worked_mini_card_tv));
        // Break hours of 0.5 + 0.25 = 0.75 over 2 shifts give 0.375 h, 22.5 minutes, which shows
        // as 22 mins.
        assertEquals("22 mins", text(card(details, 1), R.id.break_mini_card_tv));
    }

    @Test
    public void tappedBarOpensThatDayAndTheEditReplacesIt() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        addDay(job, day(job, 0, 7.5, 0));
        addDay(job, day(job, 2, 4, 0));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        // With two bars, index 1 is day 2, the 4-hour day. It opens for editing with request code
        // 2 and its own stats as shiftData.
        tap((BarChart) card(details, 0).findViewById(R.id.chart), 1, 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("requestCode", 0));
        assertEquals(2, new Gson().fromJson(started.intent.getStringExtra("shiftData"), ShiftStats.class).shiftCount);

        // Replacing 4 hours with 5 gives 7.5 + 5 = 12.5 hours and 150 + 100 = 250 pay, so the old
        // day's values leave the totals before the new ones are added.
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, shiftResult(day(job, 2, 5, 0), false));
        idle();

        WorkStatus stored = TestJobs.get(JOB);
        assertEquals(5, stored.weeklyStats.get(2).hours, 0.001);
        assertEquals(12.5, stored.hoursWorked, 0.001);
        assertEquals(250, stored.rate, 0.001);
        assertEquals("12.5 hrs", text(card(details, 1), R.id.worked_mini_card_tv));
    }

    @Test
    public void deleteAllEmptiesTheWeekOnceConfirmed() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        addDay(job, day(job, 0, 7.5, 0.5));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        shadowOf(details).clickMenuItem(R.id.action_delete_all);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Opening the dialog alone changes nothing: the stored week still has its one day until
        // the positive button is pressed.
        assertEquals(1, TestJobs.get(JOB).weeklyStats.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        WorkStatus stored = TestJobs.get(JOB);
        assertTrue(stored.weeklyStats.isEmpty());
        assertEquals(0, stored.hoursWorked, 0);
        assertEquals(0, stored.rate, 0);
        assertEquals("$0", text(card(details, 1), R.id.earnings_mini_card_tv));
        // Zero hours are below an hour and so show in minutes, as "0 mins".
        assertEquals("0 mins", text(card(details, 1), R.id.worked_mini_card_tv));
    }

    /** An archived week weeksBack weeks before the job's week, as resetWeek stores it, with one day of the given hours. */
    static WeekSummary archivedWeek(WorkStatus job, int weeksBack, double hours) {
        // The archived week is built on a second job with the same name and rating, shifted back
        // whole weeks, so its day's entries fall inside that week.
        WorkStatus old = TestJobs.newJob(job.location.name, job.location.rating);
        old.startDate = new Date(job.startDate.getTime() - weeksBack * 7 * 24 * HOUR);
        old.endDate = new Date(job.endDate.getTime() - weeksBack * 7 * 24 * HOUR);
        WeekSummary week = new WeekSummary();
        // weekStart and weekEnd are stored as text in this pattern.
        java.text.SimpleDateFormat key = new java.text.SimpleDateFormat("MMM dd, yyyy HH:mm:ss a", java.util.Locale.ENGLISH);
        week.weekStart = key.format(old.startDate);
        week.weekEnd = key.format(old.endDate);
        // A week of zero hours gets no day and keeps its default totals; the recent weeks list
        // shows such a week but will not open it.
        if (hours > 0) {
            ShiftStats stats = day(old, 1, hours, 0.5);
            week.shiftStats.put(1, stats);
            week.totalHours = (float) hours;
            // The week's earnings are its one day's pay: 7.5 × 20 = 150.
            week.totalEarnings = (float) stats.rate;
        }
        return week;
    }

    @Test
    public void recentWeeksCardListsTheArchivedWeeksAndOpensOneWithHours() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        job.weeks.add(archivedWeek(job, 1, 7.5));
        job.weeks.add(archivedWeek(job, 2, 0));
        job.weeks.add(archivedWeek(job, 3, 3.25));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        View recent = card(details, 2);
        assertEquals("Recent weeks", text(recent, R.id.previous_roster_card_title));
        LineChart lines = recent.findViewById(R.id.recent_weeks_chart);
        // The line chart's data is read by reflection; it has one data set per archived week.
        ChartData<?> data = ReflectionHelpers.getField(lines, "data");
        assertEquals(3, data.getDataSets().size());
        RecyclerView list = recent.findViewById(R.id.roster_hist_recycler);
        assertEquals(3, list.getChildCount());
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.ENGLISH);
        View first = list.getChildAt(0);
        // Rows show start and end dates in the "d MMM yyyy" pattern, and the first row is the week
        // one back.
        assertEquals(shown.format(new Date(job.startDate.getTime() - 7 * 24 * HOUR)) + " - "
                + shown.format(new Date(job.endDate.getTime() - 7 * 24 * HOUR)), text(first, R.id.list_hist_rost_date));
        assertEquals("7.5 hours", text(first, R.id.list_hist_hours));
        assertEquals("$150", text(first, R.id.list_hist_earnings));
        assertEquals("3.25 hours", text(list.getChildAt(2), R.id.list_hist_hours));

        // Row 1 is the empty week, so tapping it starts nothing; row 0 opens WeeklyHistoryActivity
        // with the job title and the week as JSON.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        first.performClick();
        Intent history = shadowOf(details).getNextStartedActivity();
        assertEquals(WeeklyHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("Cafe", history.getStringExtra("projectTitle"));
        assertEquals(7.5, new Gson().fromJson(history.getStringExtra("weeklyHistory"), WeekSummary.class).totalHours, 0.001);
    }

    @Test
    public void miniCardsSwitchUnitsAtAnHourAndAMillion() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        // Totals are set directly. 0.75 hours is under an hour and shows as 45 mins, and earnings
        // of 3 over a shiftCount of 2 show as 1.5hrs. A rate of 2,345,678.4 shows in millions to
        // one decimal, $2.3M.
        job.hoursWorked = 0.75f;
        job.earnings = 3;
        job.shiftCount = 2;
        job.rate = 2345678.4f;
        TestJobs.put(JOB, job);

        View mini = card(openWeeklyTab(), 1);

        assertEquals("45 mins", text(mini, R.id.worked_mini_card_tv));
        assertEquals("1.5hrs", text(mini, R.id.break_mini_card_tv));
        assertEquals("$2.3M", text(mini, R.id.earnings_mini_card_tv));
    }

    @Test
    public void runningDayGetsNoBarAndAFinishedDayWithTodaysEntriesOpensThemWithoutAResult() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        ShiftStats running = day(job, 0, 2, 0);
        // Day 0's only entry has no end, so the chart draws no bar for it. The one bar is day 4,
        // and index 0 of 1 taps its centre at x = 350.
        running.timers.get(0).endDate = null;
        addDay(job, running);
        addDay(job, day(job, 4, 6, 0));
        // With an entry in shiftTimers, tapping the finished day opens those entries instead of
        // the day's stats.
        job.shiftTimers.add(timer("Working", System.currentTimeMillis() - HOUR, System.currentTimeMillis()));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        tap((BarChart) card(details, 0).findViewById(R.id.chart), 0, 1);

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        // Robolectric reports −1 when an activity is started without asking for a result. Request
        // code 19 travels only as an extra, along with shiftTimers' single entry as shiftDataList.
        assertEquals(-1, started.requestCode);
        Intent today = started.intent;
        assertEquals(CreateShiftActivity.class.getName(), today.getComponent().getClassName());
        assertEquals(19, today.getIntExtra("requestCode", 0));
        assertEquals(1, new Gson().fromJson(today.getStringExtra("shiftDataList"), ShiftTimerDataModel[].class).length);
    }

    @Test
    public void deletedDayLeavesTheWeekAndItsTotals() {
        WorkStatus job = TestJobs.newJob("Cafe", 20);
        addDay(job, day(job, 0, 7.5, 0.5));
        addDay(job, day(job, 2, 4, 0));
        TestJobs.put(JOB, job);
        JobDetailsActivity details = openWeeklyTab();

        // Index 0 of 2 is day 0, and the result with isDelete true removes it.
        tap((BarChart) card(details, 0).findViewById(R.id.chart), 0, 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, shiftResult(day(job, 0, 7.5, 0.5), true));
        idle();

        WorkStatus stored = TestJobs.get(JOB);
        assertFalse(stored.weeklyStats.containsKey(0));
        // Totals fall to day 2's 4 hours and 80 pay, and shiftCount drops from 1 to 0 because day
        // 0 was the day with a break. With no shifts left the break card shows 0 mins.
        assertEquals(4, stored.hoursWorked, 0.001);
        assertEquals(80, stored.rate, 0.001);
        assertEquals(0, stored.shiftCount);
        assertEquals("0 mins", text(card(details, 1), R.id.break_mini_card_tv));
    }
}
