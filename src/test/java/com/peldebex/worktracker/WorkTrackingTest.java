/*
 * Drives the work tracking tab of JobDetailsActivity. A job is seeded in TestJobs and opened from
 * MainActivity's card, and the test presses the speed dial, the entry rows and their dialog, the
 * snackbar or the delete all menu. It then reads the stored WorkStatus and the screen. The state
 * moves from Away to Working, Break and back, and the speed dial's rows change meaning with the
 * state, so the order of speedDial calls matters. An entry's measured length is kept as dailyCount
 * hours and position minutes, and finishing a day folds it into weeklyStats and the job's totals.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The work tracking tab of JobDetailsActivity, reached from the job's card. ElapsedTimer
 * reads the wall clock (System.currentTimeMillis), so a measured duration comes from a stored
 * running entry that started earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTrackingTest {
    private static final long MINUTE = 60 * 1000L;

    /**
     * Returns the controller rather than the activity so a test can pause, stop and destroy it.
     * The idle() after setup lets the tab bind its entries.
     */
    private static ActivityController<JobDetailsActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((RecyclerView) main.findViewById(R.id.project_cardList)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<JobDetailsActivity> job = Robolectric.buildActivity(JobDetailsActivity.class, intent).setup();
        idle();
        return job;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(JobDetailsActivity job, int id) {
        return ((TextView) job.findViewById(id)).getText().toString();
    }

    /** Opens the speed dial's menu and taps its row. */
    private static void speedDial(JobDetailsActivity job, int row) {
        // The speed dial's children are its menu rows: clicking the dial opens the menu, and then
        // the row at that position is tapped.
        ViewGroup fab = (ViewGroup) job.findViewById(R.id.fab_speed_dial);
        fab.performClick();
        fab.getChildAt(row).performClick();
        idle();
    }

    private static Date daysBefore(Date date, int days) {
        // Calendar subtraction keeps the time of day and crosses month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * elapsedTime holds the start in milliseconds, and ElapsedTimer measures from it. A finished
     * entry gets an endDate equal to its start, and its length comes only from h and m.
     */
    private static ShiftTimerDataModel entry(String state, long start, boolean finished, int h, int m) {
        ShiftTimerDataModel entry = new ShiftTimerDataModel();
        entry.state = state;
        entry.startDate = new Date(start);
        entry.elapsedTime = start;
        entry.endDate = finished ? new Date(start) : null;
        entry.dailyCount = h;
        entry.position = m;
        return entry;
    }

    /** A job seeded with today's finished entries: work 0:40, work 0:30 and a 0:15 break. */
    private static JobDetailsActivity openDayWithEntries() {
        WorkStatus seeded = TestJobs.newJob("Cafe", 12);
        // All three entries start now, so they count as today's; together they hold 70 minutes of
        // work and 15 of break.
        long now = System.currentTimeMillis();
        seeded.shiftTimers.add(entry("Working", now, true, 0, 40));
        seeded.shiftTimers.add(entry("Working", now, true, 0, 30));
        seeded.shiftTimers.add(entry("Break", now, true, 0, 15));
        TestJobs.put("job", seeded);
        return open().get();
    }

    private static View row(JobDetailsActivity job, int position) {
        return ((RecyclerView) job.findViewById(R.id.tracking_recycler)).getChildAt(position);
    }

    private static int rows(JobDetailsActivity job) {
        return ((RecyclerView) job.findViewById(R.id.tracking_recycler)).getChildCount();
    }

    private static void tapEntry(JobDetailsActivity job, int position, int action) {
        // Tapping a row opens a dialog, and action is the id of the dialog view to tap: status,
        // edit or delete.
        row(job, position).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(action).performClick();
        idle();
    }

    private static Button button(View view, String label) {
        // Depth-first search of the view tree for a Button whose text equals the label; returns
        // null when none matches.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startWhileAwayStoresARunningWorkingEntry() {
        TestJobs.put("job", TestJobs.newJob("Cafe", 12));
        JobDetailsActivity job = open().get();

        // While Away, a tap on the dial itself starts work without opening the menu.
        job.findViewById(R.id.fab_speed_dial).performClick();
        idle();

        WorkStatus stored = TestJobs.get("job");
        assertEquals("Working", stored.currentState);
        assertEquals(1, stored.shiftTimers.size());
        assertEquals("Working", stored.shiftTimers.get(0).state);
        assertNull(stored.shiftTimers.get(0).endDate);
        assertEquals("Working", text(job, R.id.txt_wrk_state));
        // The running entry is not listed, so the list stays empty.
        assertEquals(0, rows(job));
    }

    @Test
    public void breakResumeAndFinishStoreMeasuredEntriesAndFoldTheDayIntoTheWeek() {
        WorkStatus seeded = TestJobs.newJob("Cafe", 12);
        seeded.currentState = "Working";
        // elapsedTime is 62 minutes and 5 seconds back while startDate is now, so the length
        // measured from elapsedTime is 1 hr 2 min.
        ShiftTimerDataModel running = entry("Working", System.currentTimeMillis() - 62 * MINUTE - 5000, false, 0, 0);
        running.startDate = new Date();
        seeded.shiftTimers.add(running);
        TestJobs.put("job", seeded);
        JobDetailsActivity job = open().get();

        // While Working, row 1 takes a break. The running work entry closes with 1 hour 2 minutes
        // and a notification id of at least 5, and a Break entry follows it.
        speedDial(job, 1);
        WorkStatus stored = TestJobs.get("job");
        assertEquals("Break", stored.currentState);
        assertEquals(2, stored.shiftTimers.size());
        assertEquals(1, stored.shiftTimers.get(0).dailyCount);
        assertEquals(2, stored.shiftTimers.get(0).position);
        assertTrue(stored.shiftTimers.get(0).notificationId >= 5);
        assertEquals("Break", stored.shiftTimers.get(1).state);

        // During a break, row 0 resumes work, which adds a third entry.
        speedDial(job, 0);
        assertEquals("Working", TestJobs.get("job").currentState);
        assertEquals(3, TestJobs.get("job").shiftTimers.size());

        // While Working, row 0 finishes the day. 62 minutes is 1.0333 hours, stored as 1.03, with
        // pay of 1.03 × 12 = 12.36; the break and the last work entry lasted only moments.
        speedDial(job, 0);
        stored = TestJobs.get("job");
        assertEquals("Away", stored.currentState);
        assertEquals(3, stored.shiftTimers.size());
        assertEquals(1.03, stored.weeklyStats.get(0).hours, 1e-9);
        assertEquals(1.03, stored.hoursWorked, 1e-5);
        assertEquals(12.36, stored.rate, 1e-4);
        assertEquals(1, stored.shiftCount);
        assertEquals("Away", text(job, R.id.txt_wrk_state));
        assertEquals(", Worked 1 hr 2 min", text(job, R.id.tv_total_work));
        assertEquals(3, rows(job));
    }

    @Test
    public void theDaysEntriesListWithTheirTotalAndAnEntryCanBeSwitchedOrEdited() {
        JobDetailsActivity job = openDayWithEntries();
        assertEquals(3, rows(job));
        // Break time stays out of the total, and minutes carry into hours.
        assertEquals(", Worked 1 hr 10 min", text(job, R.id.tv_total_work));

        // Switching the break in row 2 to working adds its 15 minutes: 85 minutes, shown as 1 hr
        // 25 min and stored as 85 / 60 = 1.4167, rounded to 1.42.
        tapEntry(job, 2, R.id.daily_track_diag_status);
        assertEquals(", Worked 1 hr 25 min", text(job, R.id.tv_total_work));
        WorkStatus stored = TestJobs.get("job");
        assertEquals("Working", stored.shiftTimers.get(2).state);
        assertEquals(1.42, stored.weeklyStats.get(0).hours, 1e-9);

        // Editing row 1 opens CreateShiftActivity with request code 19, the row index and the job
        // id.
        tapEntry(job, 1, R.id.daily_track_diag_edit);
        Intent edit = shadowOf(job).getNextStartedActivity();
        assertEquals(CreateShiftActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(19, edit.getIntExtra("requestCode", 0));
        assertEquals(1, edit.getIntExtra("prevSelIndex", -1));
        assertEquals("job", edit.getStringExtra("jobId"));
    }

    @Test
    public void deletingAnEntryOffersOneUndoAndIsStoredWhenTheSnackbarEnds() {
        JobDetailsActivity job = openDayWithEntries();
        View coord = job.findViewById(R.id.daily_tracking_coord);

        // Deleting row 0, the 40-minute entry, hides it at once and leaves 30 minutes of work on
        // screen, while the store keeps it until the snackbar closes.
        tapEntry(job, 0, R.id.daily_track_diag_del);
        assertEquals(2, rows(job));
        assertEquals(", Worked 30 min", text(job, R.id.tv_total_work));
        Button undo = button(coord, "UNDO");
        // One undo restores the entry; the second tap adds nothing, so the list is back to 3 rows.
        undo.performClick();
        undo.performClick();
        idle();
        assertEquals(3, rows(job));
        assertEquals(", Worked 1 hr 10 min", text(job, R.id.tv_total_work));

        tapEntry(job, 0, R.id.daily_track_diag_del);
        assertEquals(3, TestJobs.get("job").shiftTimers.size());
        // Advancing the looper 3 seconds lets the snackbar time out; only then is the entry
        // removed from the store, leaving 30 minutes, 0.5 hours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WorkStatus stored = TestJobs.get("job");
        assertEquals(2, stored.shiftTimers.size());
        assertEquals(0.5, stored.weeklyStats.get(0).hours, 1e-9);

        // Swiping the bar away keeps the deletion too.
        tapEntry(job, 0, R.id.daily_track_diag_del);
        View bar = (View) button(coord, "UNDO").getParent();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // Dragging from x 0 to one pixel past the bar's width swipes the bar off. That also
        // commits the deletion, so the store drops to one entry.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() + 1, 10, 0));
        idle();
        assertEquals(1, TestJobs.get("job").shiftTimers.size());
    }

    @Test
    public void deleteAllFromTheMenuClearsTheDayAfterConfirming() {
        JobDetailsActivity job = openDayWithEntries();

        shadowOf(job).clickMenuItem(R.id.action_delete_all);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        WorkStatus stored = TestJobs.get("job");
        assertEquals(0, stored.shiftTimers.size());
        assertTrue(stored.weeklyStats.isEmpty());
        assertEquals(0, rows(job));
        assertEquals(", Worked 0 min", text(job, R.id.tv_total_work));
    }

    @Test
    public void startingOnADayWithASavedShiftFirstDeletesThatShift() {
        WorkStatus seeded = TestJobs.newJob("Cafe", 12);
        // A shift saved for day 0 without entries makes starting ask first. The state stays Away
        // until the positive button, which removes the shift and zeroes hoursWorked and rate
        // before work starts.
        ShiftStats saved = new ShiftStats();
        saved.hours = 2;
        saved.rate = 24;
        seeded.weeklyStats.put(0, saved);
        seeded.hoursWorked = 2;
        seeded.rate = 24;
        TestJobs.put("job", seeded);
        JobDetailsActivity job = open().get();

        job.findViewById(R.id.fab_speed_dial).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Away", TestJobs.get("job").currentState);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        WorkStatus stored = TestJobs.get("job");
        assertEquals("Working", stored.currentState);
        assertTrue(stored.weeklyStats.isEmpty());
        assertEquals(0, stored.hoursWorked, 0);
        assertEquals(0, stored.rate, 0);
    }

    @Test
    public void leavingAndReopeningShowsTheRunningBreak() {
        TestJobs.put("job", TestJobs.newJob("Cafe", 12));
        ActivityController<JobDetailsActivity> first = open();
        // Work starts from Away with the dial, then row 1 takes a break. The activity is torn down
        // completely, so reopening must rebuild the break from the stored job.
        first.get().findViewById(R.id.fab_speed_dial).performClick();
        idle();
        speedDial(first.get(), 1);
        first.pause().stop().destroy();

        JobDetailsActivity job = open().get();
        assertEquals("Break", text(job, R.id.txt_wrk_state));
        ViewGroup fab = (ViewGroup) job.findViewById(R.id.fab_speed_dial);
        fab.performClick();
        // While on a break, the first row of the speed dial reads "Start work".
        assertEquals("Start work", ((TextView) ((ViewGroup) fab.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void yesterdaysEntriesAreClearedOnOpeningWhileAway() {
        WorkStatus seeded = TestJobs.newJob("Cafe", 12);
        // The week's start moves back one day and a finished entry from yesterday is stored.
        // Opening clears the entry and archives no week.
        seeded.startDate = daysBefore(seeded.startDate, 1);
        seeded.shiftTimers.add(entry("Working", daysBefore(new Date(), 1).getTime(), true, 1, 0));
        TestJobs.put("job", seeded);
        JobDetailsActivity job = open().get();

        WorkStatus stored = TestJobs.get("job");
        assertEquals(0, stored.shiftTimers.size());
        assertTrue(stored.weeks.isEmpty());
        assertEquals(0, rows(job));
    }

    @Test
    public void aTimerRunningSinceLastWeekStartsTheNewWeekWhenItStops() {
        WorkStatus seeded = TestJobs.newJob("Cafe", 12);
        Date thisWeek = seeded.startDate;
        // The week moves back seven days while a work entry runs since yesterday, and opening
        // keeps that running entry.
        seeded.startDate = daysBefore(thisWeek, 7);
        seeded.endDate = daysBefore(seeded.endDate, 7);
        seeded.currentState = "Working";
        seeded.shiftTimers.add(entry("Working", daysBefore(new Date(), 1).getTime(), false, 0, 0));
        TestJobs.put("job", seeded);
        JobDetailsActivity job = open().get();
        assertEquals(1, TestJobs.get("job").shiftTimers.size());

        // Stopping it archives last week with about 24 hours, the running entry's length within
        // 1.1. It also empties the entries and weeklyStats and moves startDate to this week's.
        speedDial(job, 0);

        WorkStatus stored = TestJobs.get("job");
        assertEquals("Away", stored.currentState);
        assertEquals(0, stored.shiftTimers.size());
        assertEquals(1, stored.weeks.size());
        assertEquals(24, stored.weeks.get(0).totalHours, 1.1);
        assertTrue(stored.weeklyStats.isEmpty());
        assertEquals(thisWeek, stored.startDate);
        assertEquals(0, rows(job));
    }
}
