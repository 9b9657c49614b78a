/*
 * Drives the shift editor through its real screens under Robolectric. Each test opens the job
 * screen for a stored job, then reaches CreateShiftActivity the way the weekly tab's + button, a
 * stored day or today's daily input would. It works the editor by clicking fields, picking dates
 * and times in their dialogs, and pressing the add button or the toolbar menu. Results are read
 * back from the list rows, the latest alert dialog, any shown Snackbar text, and the result or
 * started intent; some are fed back into the job screen to check what the job stores. The details,
 * detailsController and editor fields are shared state set by openJob and follow, so openJob must
 * run before follow, receiveResult or newIntent.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The shift editor, opened as the weekly tab, a stored day and today's daily input open it. */
@RunWith(RobolectricTestRunner.class)
public class CreateShiftActivityTest {
    /**
     * Key under which every test stores its job in TestJobs, and which the job screen receives as
     * its jobId extra.
     */
    private static final String JOB = "job-13";

    /**
     * Job screen from the last openJob; the editor's started intents and results are read off it.
     */
    private JobDetailsActivity details;
    /**
     * Kept so that an intent carrying CLEAR_TOP can be delivered back to this same job screen
     * instance with newIntent.
     */
    private ActivityController<JobDetailsActivity> detailsController;
    /**
     * Controller of the last editor built by follow; the rotation test recreates the editor
     * through it, so it is reassigned on every follow.
     */
    private ActivityController<CreateShiftActivity> editor;

    /** Opens the job as its card does, then presses the weekly tab's + button (request 1). */
    private CreateShiftActivity openNewShift(WorkStatus job) {
        // The + button is only reachable on the weekly page, so the pager moves to item 1 and the
        // looper is idled before the click.
        openJob(job);
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        details.findViewById(R.id.fab_add_shift).performClick();
        // getNextStartedActivityForResult pops the request the click queued, and follow builds the
        // editor from that exact intent, extras included.
        return follow(shadowOf(details).getNextStartedActivityForResult().intent);
    }

    private void openJob(WorkStatus job) {
        TestJobs.put(JOB, job);
        // Same extra the job card sends; the screen loads the job from TestJobs by it, so the put
        // must come first.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JobDetailsActivity.class).putExtra("jobId", JOB);
        // setup runs create, start and resume, so the pager, tabs and buttons exist before the
        // tests look them up.
        detailsController = Robolectric.buildActivity(JobDetailsActivity.class, open).setup();
        details = detailsController.get();
    }

    private CreateShiftActivity follow(Intent started) {
        // Fails at once if the click opened some screen other than the editor.
        assertEquals(CreateShiftActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the editor exactly the extras the job screen
        // sent.
        editor = Robolectric.buildActivity(CreateShiftActivity.class, started).setup();
        idle();
        return editor.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs, posted list layout and result
        // handling finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Only the date moves and the current time of day is kept. Adding to DAY_OF_MONTH rolls
        // month and year over, so day(1) on the last of a month is the first of the next.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    private static void pickDate(Activity a, int field, Calendar day) {
        a.findViewById(field).performClick();
        idle();
        // The field's click shows the picker, and the latest dialog is taken to be that picker, so
        // no other dialog may open in between.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePickerDialog both count months from zero, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button fires the listener that writes the chosen date into the
        // field, as a user's OK does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickTime(Activity a, int field, int hour, int minute) {
        a.findViewById(field).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on the 24-hour clock, so 13 shows as 01:00 PM in the rows.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the editors for one entry on a day, chooses work or break and presses the add button. */
    private static void add(Activity a, Calendar day, int startHour, int endHour, boolean isBreak) {
        // Only the start date is picked here; the end date is left as the editor sets it.
        pickDate(a, R.id.start_date_text, day);
        pickTime(a, R.id.start_time_text, startHour, 0);
        pickTime(a, R.id.end_time_text, endHour, 0);
        SwitchCompat workOrBreak = a.findViewById(R.id.work_state_switch);
        // A checked switch means break. It is clicked only when its state differs, so two calls
        // with isBreak true leave it checked.
        if (workOrBreak.isChecked() != isBreak) {
            workOrBreak.performClick();
        }
        // The add button validates the entry; a refusal shows an alert dialog instead of a new
        // row.
        a.findViewById(R.id.add_shift_item_fab).performClick();
        idle();
    }

    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.create_shift_recycler);
        List<String> rows = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read; the tests keep to few enough entries
        // for all of them to be attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes its time range and its state joined by a space, for example 09:00
            // AM - 12:00 PM Worked.
            rows.add(((TextView) row.findViewById(R.id.list_work_range_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_work_state)).getText());
        }
        return rows;
    }

    /** Drags the row sideways across the list, as a finger swipes it away. */
    private static void swipe(Activity a, int index) {
        RecyclerView list = a.findViewById(R.id.create_shift_recycler);
        View row = list.getChildAt(index);
        // The gesture runs along the row's vertical middle, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The sequence is down at x 10, a small move to 40 to start the drag, then a move and a
        // lift at 80% of the row's width. Events are 10 ms apart and all share the down time.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, row.getWidth() * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, row.getWidth() * 0.8f, y, 0));
        // Idling lets the work the swipe posted run before the rows are read.
        idle();
    }

    private static Calendar at(int fromToday, int hour, int minute) {
        Calendar at = day(fromToday);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so that two at calls for the same minute give equal
        // Dates, which the overlap checks compare exactly.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private static ShiftTimerDataModel entry(String state, Calendar start, Calendar end) {
        ShiftTimerDataModel entry = new ShiftTimerDataModel();
        entry.state = state;
        entry.startDate = start.getTime();
        // A null end leaves the entry running, which openDailyInput and findInsertIndex both rely
        // on.
        entry.endDate = end == null ? null : end.getTime();
        return entry;
    }

    /** Presses the menu item at index (0 save, 1 delete), as its android:onClick does. */
    private static void menu(Activity a, int index) {
        // The framework Toolbar's menu is a MenuBuilder, and performItemAction invokes the item as
        // a tap would.
        android.view.Menu menu = ((android.widget.Toolbar) a.findViewById(R.id.add_shift_toolbar)).getMenu();
        ((com.android.internal.view.menu.MenuBuilder) menu).performItemAction(menu.getItem(index), 0);
        idle();
    }

    private static String dialogMessage() {
        // String.valueOf turns the CharSequence message into a String so that assertEquals can
        // compare it with a literal.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void confirm() {
        // Only the latest alert dialog is confirmed, so call this right after the dialog that
        // asks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Returns the shown text view (a Snackbar's message or action button) with that text, or null. */
    private static View shown(View parent, String text) {
        // A match needs the same text and isShown, which is false if the view or any ancestor is
        // hidden, so a dismissed Snackbar stops matching.
        if (parent instanceof TextView && text.contentEquals(((TextView) parent).getText()) && parent.isShown()) {
            return parent;
        }
        // Searches depth-first over the children; the first shown match wins, and null means
        // nothing in this subtree.
        for (int i = 0; parent instanceof ViewGroup && i < ((ViewGroup) parent).getChildCount(); i++) {
            View found = shown(((ViewGroup) parent).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A job with tomorrow stored as the app stores a day: 9 to 12 worked. */
    private static WorkStatus jobWithStoredDay() {
        // The day below is stored under key 1 of weeklyStats, which the delete and overwrite tests
        // read back.
        WorkStatus job = TestJobs.newJob("Cafe", 10);
        ShiftStats stored = new ShiftStats();
        stored.shiftCount = 1;
        stored.hours = 3;
        ShiftTimerDataModel work = entry("Working", at(1, 9, 0), at(1, 12, 0));
        // dailyCount holds the entry's whole hours, 3 for 9 to 12, matching hours and hoursWorked.
        work.dailyCount = 3;
        stored.timers.add(work);
        job.weeklyStats.put(1, stored);
        job.hoursWorked = 3;
        return job;
    }

    /** The day's entries of a job whose week began yesterday, opened through editShift(0) as the tracking tab does. */
    private CreateShiftActivity openDailyInput(ShiftTimerDataModel... timers) {
        WorkStatus job = TestJobs.newJob("Cafe", 10);
        // Midnight yesterday as the week's start, so entries dated yesterday or today come after
        // it.
        job.startDate = at(-1, 0, 0).getTime();
        job.shiftTimers.addAll(Arrays.asList(timers));
        // The job's state follows its last entry: that entry's state while it is still running
        // (null end), otherwise Away.
        job.currentState = timers[timers.length - 1].endDate == null ? timers[timers.length - 1].state : "Away";
        openJob(job);
        // The editor's intent is taken from the plain started-activity queue, not the for-result
        // one.
        details.editShift(0);
        return follow(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void pickedEntriesAreAddedInStartOrder() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));

        // The 13 to 17 work entry goes in first; the 9 to 12 break added after it must still land
        // above it.
        add(a, day(1), 13, 17, false);
        add(a, day(1), 9, 12, true);

        // Rows show 12-hour times, with the labels Break and Worked for the two switch states.
        assertEquals(List.of("09:00 AM - 12:00 PM Break", "01:00 PM - 05:00 PM Worked"), rows(a));
    }

    @Test
    public void saveReturnsTheDayToTheWeeklyTabOnlyWithAWorkEntry() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        // A lone break: save must refuse it, since a day needs a work entry.
        add(a, day(1), 12, 13, true);

        menu(a, 0);
        assertEquals(a.getString(R.string.dialog_one_shift_item_req), dialogMessage());
        // The refusal keeps the editor open.
        assertFalse(a.isFinishing());

        // With work from 9 to 12 added, the day holds one work entry and one break entry.
        add(a, day(1), 9, 12, false);
        menu(a, 0);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The default of true makes this fail if the extra is missing, so a save must send
        // isDelete false outright.
        assertFalse(result.getBooleanExtra("isDelete", true));
        assertNotNull(result.getStringExtra("dailyTrackingList"));
        ShiftStats day = new Gson().fromJson(result.getStringExtra("shiftData"), ShiftStats.class);
        assertEquals(1, day.shiftCount);
        // Three hours: 9 to 12 is worked and the 12 to 13 break is not counted, while both entries
        // stay in timers.
        assertEquals(3.0, day.hours, 0.001);
        assertEquals(1.0, day.earnings, 0.001);
        assertEquals(2, day.timers.size());

        // receiveResult runs the job screen's onActivityResult with the editor's result; the day
        // then shows in the job's weeklyStats under key 1.
        shadowOf(details).receiveResult(a.getIntent(), Activity.RESULT_OK, result);
        idle();
        ShiftStats stored = TestJobs.get(JOB).weeklyStats.get(1);
        assertEquals(3.0, stored.hours, 0.001);
        assertEquals(30.0, stored.rate, 0.001);
    }

    @Test
    public void anEntryIntoTheNextDayIsSavedWithItsWholeHours() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        // The end date is one day after the start, so 8:00 to 10:00 spans 24 + 2 = 26 hours.
        pickDate(a, R.id.start_date_text, day(1));
        pickDate(a, R.id.end_date_text, day(2));
        pickTime(a, R.id.start_time_text, 8, 0);
        pickTime(a, R.id.end_time_text, 10, 0);
        // Added with the switch left alone, as a work entry, so all 26 hours count.
        a.findViewById(R.id.add_shift_item_fab).performClick();
        idle();
        menu(a, 0);

        ShiftStats day = new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("shiftData"), ShiftStats.class);
        assertEquals(26.0, day.hours, 0.001);
    }

    @Test
    public void refusesAnEntryThatEndsBeforeItStartsOrOverlapsAnother() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));

        // 17 to 9 on one day ends before it starts, so the add is refused.
        add(a, day(1), 17, 9, false);
        assertEquals("Change the start time to be before the end of the shift.", dialogMessage());

        add(a, day(1), 9, 12, false);
        // An 11 to 13 break overlaps the 9 to 12 work from 11 to 12 and is refused; the list keeps
        // only the work row.
        add(a, day(1), 11, 13, true);
        assertEquals("Work/Break periods cannot overlap. Please adjust your break entry", dialogMessage());
        assertEquals(List.of("09:00 AM - 12:00 PM Worked"), rows(a));
    }

    @Test
    public void dailyInputRefusesEntriesInTheFutureOrOverTheRunningTimer() {
        // A timer from 00:00 to 00:01 today, already ended.
        CreateShiftActivity today = openDailyInput(entry("Working", at(0, 0, 0), at(0, 0, 1)));
        // Moving the end date to tomorrow puts the entry past now.
        pickDate(today, R.id.end_date_text, day(1));
        today.findViewById(R.id.add_shift_item_fab).performClick();
        idle();
        assertEquals("Work or break periods cannot be in the future", dialogMessage());

        // Yesterday's 18 to 20 work is done, and a timer from 22:00 is still running; an entry
        // from 21 to 23 reaches into it.
        CreateShiftActivity running = openDailyInput(entry("Working", at(-1, 18, 0), at(-1, 20, 0)),
                entry("Working", at(-1, 22, 0), null));
        pickTime(running, R.id.start_time_text, 21, 0);
        pickTime(running, R.id.end_time_text, 23, 0);
        running.findViewById(R.id.add_shift_item_fab).performClick();
        idle();
        assertEquals("Shift entries cannot overlap the timer that is running. Please adjust your work entry.",
                dialogMessage());
    }

    @Test
    public void aTappedEntryIsSavedWithItsChange() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        add(a, day(1), 9, 12, false);
        add(a, day(1), 13, 17, false);

        ((RecyclerView) a.findViewById(R.id.create_shift_recycler)).getChildAt(0).performClick();
        // Tapping the first row loads it into the editors; only its end changes, to 11:00.
        pickTime(a, R.id.end_time_text, 11, 0);
        // Add now replaces the tapped entry instead of adding a third row.
        a.findViewById(R.id.add_shift_item_fab).performClick();
        idle();

        assertEquals(List.of("09:00 AM - 11:00 AM Worked", "01:00 PM - 05:00 PM Worked"), rows(a));
    }

    @Test
    public void aTappedEntryIsSavedAfterAnEarlierEntryIsSwipedAway() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        add(a, day(1), 9, 12, false);
        add(a, day(1), 13, 17, false);

        ((RecyclerView) a.findViewById(R.id.create_shift_recycler)).getChildAt(1).performClick();
        // Swiping the 9 to 12 row away moves the tapped 13 to 17 entry from position 1 to 0, and
        // the edit must still find it.
        swipe(a, 0);
        // The 13 to 16 edit replaces the tapped entry, leaving a single row.
        add(a, day(1), 13, 16, false);

        assertEquals(List.of("01:00 PM - 04:00 PM Worked"), rows(a));
    }

    @Test
    public void aSidewaysSwipeDeletesAnEntryAndUndoPutsItBack() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        add(a, day(1), 9, 12, false);
        add(a, day(1), 13, 17, true);

        // Swiping the first row removes it at once and shows a Snackbar with an UNDO action.
        swipe(a, 0);
        assertEquals(List.of("01:00 PM - 05:00 PM Break"), rows(a));
        assertNotNull(shown(a.getWindow().getDecorView(), "Work item was deleted"));

        // Undo puts the entry back in start order and the Snackbar goes away, so UNDO is no longer
        // shown.
        shown(a.getWindow().getDecorView(), "UNDO").performClick();
        idle();
        assertEquals(List.of("09:00 AM - 12:00 PM Worked", "01:00 PM - 05:00 PM Break"), rows(a));
        assertEquals(null, shown(a.getWindow().getDecorView(), "UNDO"));
    }

    @Test
    public void dailyInputSavesBackToTheJobScreen() {
        // Yesterday's 18 to 20 work is done, and a break from 22:00 is still running.
        CreateShiftActivity a = openDailyInput(entry("Working", at(-1, 18, 0), at(-1, 20, 0)),
                entry("Break", at(-1, 22, 0), null));
        // The change is checked through the saved day below: 1.0 hours, with both entries still in
        // timers.
        pickTime(a, R.id.end_time_text, 19, 0);
        a.findViewById(R.id.add_shift_item_fab).performClick();
        idle();

        // Saving from daily input finishes by starting the job screen again instead of returning a
        // result.
        menu(a, 0);

        assertTrue(a.isFinishing());
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the job screen already in the stack instead of opening a second
        // copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ShiftStats day = new Gson().fromJson(back.getStringExtra("shiftData"), ShiftStats.class);
        assertEquals(1.0, day.hours, 0.001);
        assertEquals(2, day.timers.size());

        // Back on the job screen, the edited day is the job's.
        detailsController.newIntent(back);
        // newIntent delivers the intent to the existing job screen; after it, the job's own timers
        // and hours hold the saved day.
        WorkStatus stored = TestJobs.get(JOB);
        assertEquals(2, stored.shiftTimers.size());
        assertEquals(1.0, stored.hoursWorked, 0.001);
    }

    @Test
    public void deleteTheStoredDayAfterItsConfirm() {
        WorkStatus job = jobWithStoredDay();
        // The stored day is serialized into the edit intent below, as the chart would send it.
        ShiftStats stored = job.weeklyStats.get(1);
        openJob(job);
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // As the weekly chart's tap on a stored day sends it (WeeklySummaryAdapter).
        Intent edit = new Intent(details, CreateShiftActivity.class)
                .putExtra("requestCode", 2).putExtra("jobId", JOB).putExtra("shiftData", new Gson().toJson(stored))
                .putExtra("startDate", job.startDate.getTime()).putExtra("endDate", job.endDate.getTime())
                .putExtra("projectTitle", "Cafe");
        // Started for a result with request code 2, so follow reads it from the for-result queue.
        details.startActivityForResult(edit, 2);
        CreateShiftActivity a = follow(shadowOf(details).getNextStartedActivityForResult().intent);

        // Delete asks for confirmation before anything is returned.
        menu(a, 1);
        assertEquals("Delete this shift?", dialogMessage());
        confirm();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isDelete", false));
        // Handing the delete result to the job screen drops key 1 and takes its 3 hours back off
        // hoursWorked.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        idle();
        assertFalse(TestJobs.get(JOB).weeklyStats.containsKey(1));
        assertEquals(0.0, TestJobs.get(JOB).hoursWorked, 0.001);
    }

    @Test
    public void aDayWithAStoredShiftWarnsAndSavingOverItAsks() {
        WorkStatus job = jobWithStoredDay();
        // Tomorrow already holds the stored 9 to 12 shift.
        CreateShiftActivity a = openNewShift(job);

        // Adding an entry on that day shows a Snackbar offering EDIT.
        add(a, day(1), 14, 16, false);
        assertNotNull(shown(a.getWindow().getDecorView(), "EDIT"));

        // Save asks to overwrite and keeps the editor open until confirmed.
        menu(a, 0);
        assertTrue(dialogMessage().endsWith("already has a saved shift. Overwrite it?"));
        assertFalse(a.isFinishing());
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void rotationKeepsTheEntriesAndTheEditorValues() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        add(a, day(1), 9, 12, false);
        ((RecyclerView) a.findViewById(R.id.create_shift_recycler)).getChildAt(0).performClick();
        // The tapped entry's end is changed to 11:00 but not yet added when the screen is rebuilt.
        pickTime(a, R.id.end_time_text, 11, 0);

        // recreate destroys and rebuilds the activity through its saved instance state, as a
        // rotation does.
        editor.recreate();
        idle();
        // A new instance, so views must be read from it and not from the old one.
        CreateShiftActivity rotated = editor.get();
        assertEquals("11:00 AM", ((TextView) rotated.findViewById(R.id.end_time_text)).getText().toString());
        // Add on the rebuilt screen still replaces the tapped 9 to 12 entry, so the selection
        // survived as well.
        rotated.findViewById(R.id.add_shift_item_fab).performClick();
        idle();

        assertEquals(List.of("09:00 AM - 11:00 AM Worked"), rows(rotated));
    }

    @Test
    public void findInsertIndexAllowsTouchingEntriesAndRefusesOverlaps() {
        CreateShiftActivity a = openNewShift(TestJobs.newJob("Cafe", 10));
        // Two entries yesterday, 9 to 12 and 13 to 17, in start order.
        ArrayList<ShiftTimerDataModel> day = new ArrayList<>(List.of(
                entry("Working", at(-1, 9, 0), at(-1, 12, 0)), entry("Working", at(-1, 13, 0), at(-1, 17, 0))));

        // An entry may touch a neighbour: 7 to 9 goes before the first (0), 12 to 13 between them
        // (1), and 17 to 18 after the last (2).
        assertEquals(0, a.findInsertIndex(at(-1, 7, 0).getTime(), at(-1, 9, 0).getTime(), day));
        assertEquals(1, a.findInsertIndex(at(-1, 12, 0).getTime(), at(-1, 13, 0).getTime(), day));
        assertEquals(2, a.findInsertIndex(at(-1, 17, 0).getTime(), at(-1, 18, 0).getTime(), day));
        // -1 marks an overlap: inside an entry, covering both, equal to one, or straddling the
        // 12:00 end by half an hour.
        assertEquals(-1, a.findInsertIndex(at(-1, 10, 0).getTime(), at(-1, 11, 0).getTime(), day));
        assertEquals(-1, a.findInsertIndex(at(-1, 8, 0).getTime(), at(-1, 18, 0).getTime(), day));
        assertEquals(-1, a.findInsertIndex(at(-1, 13, 0).getTime(), at(-1, 17, 0).getTime(), day));
        assertEquals(-1, a.findInsertIndex(at(-1, 11, 30).getTime(), at(-1, 12, 30).getTime(), day));

        // A running break from 18:00, with no end.
        day.add(entry("Break", at(-1, 18, 0), null));
        // Overlapping that running entry returns -2, kept apart from the ordinary overlap result
        // of -1.
        assertEquals(-2, a.findInsertIndex(at(-1, 19, 0).getTime(), at(-1, 20, 0).getTime(), day));
    }

    @Test
    public void createShiftModelCountsHoursAndMinutesAlsoOvernight() {
        // Two day dates come first, then the start and end times. dailyCount gets the whole hours
        // and position the leftover minutes, so 9:00 to 17:30 gives 8 and 30.
        ShiftTimerDataModel sameDay = CreateShiftActivity.createShiftModel(at(1, 0, 0).getTime(), at(1, 0, 0).getTime(),
                at(1, 9, 0).getTime(), at(1, 17, 30).getTime());
        assertEquals(8, sameDay.dailyCount);
        assertEquals(30, sameDay.position);

        // 22:00 to 06:00 the next day is counted across midnight: 8 hours, 0 minutes.
        ShiftTimerDataModel overnight = CreateShiftActivity.createShiftModel(at(1, 0, 0).getTime(), at(2, 0, 0).getTime(),
                at(1, 22, 0).getTime(), at(2, 6, 0).getTime());
        assertEquals(8, overnight.dailyCount);
        assertEquals(0, overnight.position);

        // 22:30 to 06:00 is 7 hours 30 minutes, so the minute remainder carries across midnight
        // too.
        ShiftTimerDataModel overnightWithMinutes = CreateShiftActivity.createShiftModel(at(1, 0, 0).getTime(),
                at(2, 0, 0).getTime(), at(1, 22, 30).getTime(), at(2, 6, 0).getTime());
        assertEquals(7, overnightWithMinutes.dailyCount);
        assertEquals(30, overnightWithMinutes.position);
    }
}
