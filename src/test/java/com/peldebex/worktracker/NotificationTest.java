/*
 * Checks the timing notification of a working job end to end. A job seeded by TestJobs gets a
 * notification when its job screen is left, and each notification button, or a broadcast with the
 * same action string, changes the stored job, which the tests read back through TestJobs. The
 * button helper sends the broadcast that a button would send, and press fires a posted
 * notification's own PendingIntent. Both idle the main looper so the receiver's work finishes
 * before the checks. Notifications are found by a fixed tag and an id made from the job's
 * startDate in seconds.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;

/** The timing notification of a working job and the buttons on it (ShiftTrackingHelper, NotificationReceiver). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Must match the tag the helper posts under; MainActivityTest uses the same value.
     */
    private static final String TAG = "com.peldebex.shiftly.free_timing_notif";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void workingJobGetsTheNotificationAndItsButtonsMoveTheStoredJob() throws Exception {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        job.currentState = app.getString(R.string.working_state);
        ShiftTimerDataModel running = new ShiftTimerDataModel();
        running.startDate = new Date();
        // elapsedTime starts equal to the timer's start time in milliseconds.
        running.elapsedTime = running.startDate.getTime();
        running.state = job.currentState;
        job.shiftTimers.add(running);
        TestJobs.put("job1", job);
        // startDate in seconds, cast to int and then taken modulo Integer.MAX_VALUE, as the
        // notification id is formed.
        int id = (int) (job.startDate.getTime() / 1000L) % Integer.MAX_VALUE;

        // The user opens the job and leaves the app while timing.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.project_cardList);
        // Tapping the first card starts the job screen, and building that screen from the started
        // intent gives it the job's extras.
        cards.getChildAt(0).performClick();
        ActivityController<JobDetailsActivity> details = Robolectric.buildActivity(JobDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Pausing and stopping the job screen while the job is working is what posts the
        // notification.
        details.pause().stop();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(TAG, id);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.notif_action_start_break), shown.actions[0].title.toString());

        // Button 0 starts a break: the running timer gets an endDate and a second, break timer is
        // added.
        shown = press(manager, shown, 0, id);
        assertEquals(app.getString(R.string.break_state), TestJobs.get("job1").currentState);
        assertEquals(2, TestJobs.get("job1").shiftTimers.size());
        assertNotNull(TestJobs.get("job1").shiftTimers.get(0).endDate);
        // The same job screen, brought back, shows the stored break and posts it when left again.
        assertShows(details.restart().resume().get(), R.string.break_state, 1);
        details.pause().stop();
        shown = shadowOf(manager).getNotification(TAG, id);
        assertEquals(app.getString(R.string.notif_action_start_work), shown.actions[0].title.toString());

        // Button 0 now starts work again and adds a third timer.
        shown = press(manager, shown, 0, id);
        assertEquals(app.getString(R.string.working_state), TestJobs.get("job1").currentState);
        assertEquals(3, TestJobs.get("job1").shiftTimers.size());

        // Button 1 stops: the notification is cancelled, so press returns null, the job goes away
        // and the third timer is ended with no new one added.
        assertNull(press(manager, shown, 1, id));
        WorkStatus stopped = TestJobs.get("job1");
        assertEquals(app.getString(R.string.away_state), stopped.currentState);
        assertEquals(3, stopped.shiftTimers.size());
        assertNotNull(stopped.shiftTimers.get(2).endDate);
        assertShows(details.restart().resume().get(), R.string.away_state, 3);
        // Leaving the screen while the job is away posts nothing.
        details.pause();
        assertNull(shadowOf(manager).getNotification(TAG, id));
    }

    /** The state label and the rows of finished entries in the job screen's tracking tab. */
    private void assertShows(JobDetailsActivity details, int state, int entries) {
        assertEquals(app.getString(state), ((TextView) details.findViewById(R.id.txt_wrk_state)).getText().toString());
        assertEquals(entries, ((RecyclerView) details.findViewById(R.id.tracking_recycler)).getChildCount());
    }

    @Test
    public void stopAfterTheWeekEndedFoldsTheDayAndStartsANewWeek() {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        // The week began at midnight eight days ago and ended at 23:00 two days ago, and the timer
        // has run since 09:00 three days ago, past the week's end.
        Date weekStart = daysFromToday(-8, 0);
        job.startDate = weekStart;
        job.endDate = daysFromToday(-2, 23);
        job.currentState = app.getString(R.string.working_state);
        ShiftTimerDataModel running = new ShiftTimerDataModel();
        running.startDate = daysFromToday(-3, 9);
        running.elapsedTime = running.startDate.getTime();
        running.state = job.currentState;
        job.shiftTimers.add(running);
        TestJobs.put("job1", job);

        // Stopping archives the ended week into weeks, clears the timers and weeklyStats, and
        // starts the next week seven days after the old start: -8 + 7 gives the start of
        // yesterday.
        button("job1", R.string.away_state);

        WorkStatus stored = TestJobs.get("job1");
        assertEquals(app.getString(R.string.away_state), stored.currentState);
        assertTrue(stored.shiftTimers.isEmpty());
        assertEquals(1, stored.weeks.size());
        assertTrue(stored.weeks.get(0).shiftStats.containsKey(5));
        assertTrue(stored.weeks.get(0).totalHours > 0);
        assertTrue(stored.weeklyStats.isEmpty());
        assertEquals(daysFromToday(-1, 0), stored.startDate);
    }

    @Test
    public void startWorkAfterAnEarlierDayFoldsThatDayFirst() {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        job.startDate = daysFromToday(-2, 0);
        ShiftTimerDataModel yesterday = new ShiftTimerDataModel();
        // Yesterday's finished 9-to-17 entry with dailyCount 8 is still in shiftTimers, so that
        // day has not yet been folded.
        yesterday.startDate = daysFromToday(-1, 9);
        yesterday.endDate = daysFromToday(-1, 17);
        yesterday.dailyCount = 8;
        yesterday.state = app.getString(R.string.working_state);
        job.shiftTimers.add(yesterday);
        TestJobs.put("job1", job);

        // Starting work folds it first: its 8 hours go into weeklyStats and hoursWorked, and the
        // old entry is replaced by the one new working timer.
        button("job1", R.string.working_state);

        WorkStatus stored = TestJobs.get("job1");
        assertEquals(8.0, stored.weeklyStats.get(1).hours, 0.0);
        assertEquals(8.0, stored.hoursWorked, 0.0);
        assertEquals(1, stored.shiftTimers.size());
        assertEquals(app.getString(R.string.working_state), stored.shiftTimers.get(0).state);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(TAG, (int) (job.startDate.getTime() / 1000L) % Integer.MAX_VALUE));
    }

    @Test
    public void startWorkAfterStoppingLeavesTheStoppedEntryAsItWas() {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        ShiftTimerDataModel stopped = new ShiftTimerDataModel();
        stopped.startDate = daysFromToday(0, 0);
        // A one-minute entry from today, already stopped, with position 1.
        stopped.endDate = new Date(stopped.startDate.getTime() + 60 * 1000L);
        stopped.position = 1;
        stopped.state = app.getString(R.string.working_state);
        job.shiftTimers.add(stopped);
        TestJobs.put("job1", job);

        // Starting work appends a timer and leaves the earlier entry's endDate and position
        // unchanged.
        button("job1", R.string.working_state);

        WorkStatus stored = TestJobs.get("job1");
        assertEquals(2, stored.shiftTimers.size());
        assertEquals(stopped.endDate, stored.shiftTimers.get(0).endDate);
        assertEquals(1, stored.shiftTimers.get(0).position);
    }

    @Test
    public void aBreakAfterWorkingForTwoDaysCountsEveryHour() {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        job.startDate = daysFromToday(-3, 0);
        job.currentState = app.getString(R.string.working_state);
        ShiftTimerDataModel running = new ShiftTimerDataModel();
        // Started 49 hours and one minute ago; the break records 49, so dailyCount holds whole
        // hours and the extra minute is dropped.
        running.startDate = new Date(System.currentTimeMillis() - 49 * 3600 * 1000L - 60 * 1000L);
        running.elapsedTime = running.startDate.getTime();
        running.state = job.currentState;
        job.shiftTimers.add(running);
        TestJobs.put("job1", job);

        button("job1", R.string.break_state);

        assertEquals(49, TestJobs.get("job1").shiftTimers.get(0).dailyCount);
    }

    @Test
    public void aButtonForADeletedJobClearsTheNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under the timing tag with id 7, as one left behind by a job that no
        // longer exists.
        manager.notify(TAG, 7, new Notification.Builder(app, "default").setSmallIcon(R.drawable.ic_work_white_24dp).build());

        // No job is stored under "gone", so the receiver clears every notification and writes
        // nothing back.
        button("gone", R.string.break_state);

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(TestJobs.get("gone"));
    }

    /** Sends what a notification button sends. */
    private void button(String jobId, int state) {
        // The receiver reads the action string and the actionType and jobID extras; actionType
        // carries the state label, not an index.
        app.sendBroadcast(new Intent("com.peldebex.shiftly.free.NOTIFICATION_ACTION")
                .putExtra("actionType", app.getString(state)).putExtra("jobID", jobId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date daysFromToday(int days, int hour) {
        // For example, daysFromToday(-1, 9) is yesterday at 09:00:00.000 in the default time zone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    private static Notification press(NotificationManager manager, Notification shown, int button, int id) throws Exception {
        // Fires the button's own PendingIntent, idles so the receiver's work finishes, and returns
        // what is posted under the id afterwards, or null if it was cancelled.
        shown.actions[button].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(TAG, id);
    }
}
