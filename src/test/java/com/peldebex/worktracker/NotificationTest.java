package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The timing notification of a working job and the buttons on it (ShiftTrackingHelper, NotificationReceiver). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static final String TAG = "com.peldebex.shiftly.free_timing_notif";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void workingJobGetsTheNotificationAndItsButtonsMoveTheStoredJob() throws Exception {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        job.currentState = app.getString(R.string.working_state);
        ShiftTimerDataModel running = new ShiftTimerDataModel();
        running.startDate = new Date();
        running.elapsedTime = running.startDate.getTime();
        running.state = job.currentState;
        job.shiftTimers.add(running);
        TestJobs.put("job1", job);
        int id = (int) (job.startDate.getTime() / 1000L) % Integer.MAX_VALUE;

        // The user opens the job, then the shift form, and leaves the app while timing.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.project_cardList);
        cards.getChildAt(0).performClick();
        Activity details = Robolectric.buildActivity(JobDetailsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.fab_add_shift).performClick();
        Intent shiftForm = shadowOf(details).getNextStartedActivityForResult().intent;
        ActivityController<CreateShiftActivity> form = Robolectric.buildActivity(CreateShiftActivity.class, shiftForm).setup();
        form.pause();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(TAG, id);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.notif_action_start_break), shown.actions[0].title.toString());

        shown = press(manager, shown, 0, id);
        assertEquals(app.getString(R.string.break_state), TestJobs.get("job1").currentState);
        assertEquals(2, TestJobs.get("job1").shiftTimers.size());
        assertNotNull(TestJobs.get("job1").shiftTimers.get(0).endDate);
        assertEquals(app.getString(R.string.notif_action_start_work), shown.actions[0].title.toString());

        shown = press(manager, shown, 0, id);
        assertEquals(app.getString(R.string.working_state), TestJobs.get("job1").currentState);
        assertEquals(3, TestJobs.get("job1").shiftTimers.size());

        assertNull(press(manager, shown, 1, id));
        WorkStatus stopped = TestJobs.get("job1");
        assertEquals(app.getString(R.string.away_state), stopped.currentState);
        assertEquals(3, stopped.shiftTimers.size());
        assertNotNull(stopped.shiftTimers.get(2).endDate);
    }

    private static Notification press(NotificationManager manager, Notification shown, int button, int id) throws Exception {
        shown.actions[button].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(TAG, id);
    }
}
