/*
 * Drives the jobs list through Robolectric. Each test seeds stored jobs with TestJobs and starts
 * MainActivity through launch. It then taps, drags or swipes the card list and checks both the
 * shown cards and what TestJobs reads back from the job preferences. Touch helpers dispatch raw
 * MotionEvents straight to the list, and each step that posts work is followed by idle, because
 * the paused main looper runs queued tasks only when idled. The photo map in GeoDataApi, the
 * registry in GeofencingApi and the AsyncTask executor override are static and shared by all
 * tests, so they are reset around each one.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.places.GeoDataApi;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.maps.model.LatLng;
import com.peldebex.shiftly.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The jobs list (MainActivity) as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tag the timing notification is posted under; paired with notificationId, it finds one job's
     * notification in the shadow NotificationManager.
     */
    private static final String TIMING_TAG = "com.peldebex.shiftly.free_timing_notif";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after every test because the photo map, the geofence registry and the
     * executor override are static, so a value left by one test would otherwise be seen by the
     * next.
     */
    @Before
    @After
    public void clearHooks() {
        GeoDataApi.photos.clear();
        GeofencingApi.registry.clear();
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs every task already queued on the main looper; under the paused looper, posted work such
     * as list updates and dialog shows happens only here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives create, start and resume, and the extra idle lets tasks posted during those
     * callbacks run before the test inspects any view.
     */
    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static ViewGroup list(Activity activity) {
        return activity.findViewById(R.id.project_cardList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins each card's title in child order with commas, so "A,B" means card A above card B; an
     * empty list gives an empty string.
     */
    private static String titles(Activity activity) {
        ViewGroup list = list(activity);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i == 0 ? "" : ",").append(text(list.getChildAt(i), R.id.project_title));
        }
        return out.toString();
    }

    /** Down on a row, one move by (dx, dy) after holdMs, up. */
    private static void gesture(Activity activity, int row, float dx, float dy, long holdMs) {
        // A hold longer than the long-press timeout turns the move into a drag of the row, while a
        // short hold with a large dx reads as a swipe; the up comes 10 ms after the move at the
        // same point.
        ViewGroup list = list(activity);
        View child = list.getChildAt(row);
        // The touch point is the row's center in the list's visible coordinates: the row's top
        // minus scrollY, so it still lands on the row after the list has scrolled.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() - list.getScrollY() + child.getHeight() / 2f;
        // All three events share one downTime, as events of one gesture must, and only eventTime
        // moves forward.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMs + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static void swipe(Activity activity, int row) {
        // Moves left by 80% of the row width in 50 ms with no vertical part; for a 1000 px row, dx
        // is -800, and the short hold keeps it under the long-press timeout.
        gesture(activity, row, -list(activity).getChildAt(row).getWidth() * 0.8f, 0, 50);
    }

    /**
     * Searches everything under the decor view, including snackbars, and returns the first view
     * whose text matches, or null; tests use null to prove that a message has gone.
     */
    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the toolbar menu item with this title, as a tap in its overflow does. */
    private static void clickMenu(Activity activity, int toolbarId, String title) {
        // The cast to MenuBuilder gives access to performItemAction, which runs the item through
        // the menu's callback as a tap would.
        MenuBuilder menu = (MenuBuilder) ((android.widget.Toolbar) activity.findViewById(toolbarId)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares against the CharSequence title, so a styled title still
            // matches its plain text.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        }
        // Fails the test when no item carries the title, instead of letting it pass without a
        // click.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Builds a job in the working state with one open timer starting at the job's week start;
     * order goes into pauseCount, which sets the card order, as the drag and delete tests show.
     */
    private static WorkStatus working(String name, int order) {
        WorkStatus job = TestJobs.newJob(name, 10);
        job.pauseCount = order;
        job.currentState = "Working";
        ShiftTimerDataModel timer = new ShiftTimerDataModel();
        timer.startDate = job.startDate;
        timer.state = "Working";
        job.shiftTimers.add(timer);
        return job;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int notificationId(WorkStatus job) {
        // Mirrors the id the timing notification is posted under: startDate in seconds, cast to
        // int before the modulo. A startDate of 5,000 ms gives id 5.
        return (int) (job.startDate.getTime() / 1000L) % Integer.MAX_VALUE;
    }

    @Test
    public void addButtonCreatesAJobThatComesBackAsACard() {
        MainActivity main = launch().get();
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 3 and a jobListSize of 0 are what the add button sends when the store is
        // empty.
        assertEquals(3, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("jobListSize", -1));

        // The create screen is built from the exact intent the list started, so it sees the same
        // extras.
        CreateJobActivity create = Robolectric.buildActivity(CreateJobActivity.class, started.intent).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.edit_proj_name)).setText("Bakery");
        ((EditText) create.findViewById(R.id.edit_pay_rate)).setText("12.5");
        ((Spinner) create.findViewById(R.id.spin_wk_start)).setSelection(1);
        clickMenu(create, R.id.create_proj_toolbar, "Save");
        assertTrue(create.isFinishing());

        // Hands the create screen's result code and data back to the list as the system would;
        // this is the only way the new job reaches the list here.
        shadowOf(main).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        idle();
        View card = list(main).getChildAt(0);
        assertEquals("Bakery", text(card, R.id.project_title));
        // A new job shows the away state and no hours for its week.
        assertEquals("Away", text(card, R.id.project_subt));
        assertEquals("0", text(card, R.id.proj_wkly_hrs));
    }

    @Test
    public void withTwoJobsTheAddButtonShowsThePremiumDialogWhoseStoreButtonFallsBackToTheSecondLink() {
        // Two stored jobs reach the job limit, so the add button shows a dialog instead of
        // starting the create screen.
        TestJobs.put("a", TestJobs.newJob("A", 1));
        TestJobs.put("b", TestJobs.newJob("B", 1));
        MainActivity main = launch().get();
        main.findViewById(R.id.fab).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_max_jobs), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Without activity checking, Robolectric records started intents without resolving them,
        // so the first link is the one taken.
        assertEquals(main.getString(R.string.play_store_upgrade_url_one), shadowOf(main).getNextStartedActivity().getDataString());

        // With nothing to open the first link, the second one is opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent second = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(main.getString(R.string.play_store_upgrade_url_two)));
        // Only the second link gets a resolver, so with checking on, starting the first one fails
        // and the button must fall back.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(second, new android.content.pm.ResolveInfo());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(second.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressAndDragDownMovesTheCardAndTheOrderSurvivesAReload() {
        TestJobs.put("a", TestJobs.newJob("A", 1));
        WorkStatus b = TestJobs.newJob("B", 1);
        // pauseCount 0 for A and 1 for B gives the starting order A,B.
        b.pauseCount = 1;
        TestJobs.put("b", b);
        MainActivity main = launch().get();
        assertEquals("A,B", titles(main));

        int rowHeight = list(main).getChildAt(0).getHeight();
        assertTrue(rowHeight > 0);
        // Holds past the long-press timeout, then drags row 0 down by 0.7 of a row height, more
        // than half a row, so A and B trade places.
        gesture(main, 0, 0, rowHeight * 0.7f, ViewConfiguration.getLongPressTimeout() + 100);

        assertEquals("B,A", titles(main));
        // The new positions are written back into pauseCount, and a fresh launch that reads the
        // store keeps B above A.
        assertEquals(1, TestJobs.get("a").pauseCount);
        assertEquals(0, TestJobs.get("b").pauseCount);
        assertEquals("B,A", titles(launch().get()));
    }

    @Test
    public void swipeDeletesTheCardAndItsNotificationAndUndoPutsBothBack() {
        WorkStatus job = working("A", 0);
        TestJobs.put("a", job);
        // Posts the timing notification as the helper does for a working job, so the test can
        // check that deleting cancels it and undo reposts it.
        new ShiftTrackingHelper(app).showTimingNotification(job.startDate.getTime(), "A", job.shiftTimers, "a", "Working", -1);
        assertNotNull(shadowOf(notifications()).getNotification(TIMING_TAG, notificationId(job)));
        MainActivity main = launch().get();

        // The swipe removes the card and cancels the notification at once, but the job stays
        // stored until the delete commits, which is what lets UNDO bring it back.
        swipe(main, 0);
        assertEquals("", titles(main));
        assertNull(shadowOf(notifications()).getNotification(TIMING_TAG, notificationId(job)));
        assertNotNull(withText(main, "Job was deleted"));

        // UNDO restores the card, reposts the notification and hides the snackbar.
        withText(main, "UNDO").performClick();
        idle();
        assertEquals("A", titles(main));
        assertNotNull(shadowOf(notifications()).getNotification(TIMING_TAG, notificationId(job)));
        assertNull(withText(main, "Job was deleted"));
        assertNotNull(TestJobs.get("a"));
    }

    @Test
    public void aDeleteCommitsWhenTheSnackbarTimesOutIsSwipedAwayIsReplacedOrTheScreenPauses() {
        for (String id : Arrays.asList("a", "b", "c", "d")) {
            WorkStatus job = TestJobs.newJob(id.toUpperCase(), 1);
            // Each job's pauseCount is its place in "abcd", from 0 for A to 3 for D.
            job.pauseCount = "abcd".indexOf(id);
            TestJobs.put(id, job);
        }
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();

        // Swiping B leaves it stored while its snackbar shows; after 3 seconds of looper time the
        // snackbar times out, B is removed and later jobs close the gap, C going from 2 to 1 and D
        // from 3 to 2.
        swipe(main, 1);
        assertNotNull(TestJobs.get("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(TestJobs.get("b"));
        assertEquals(1, TestJobs.get("c").pauseCount);
        assertEquals(2, TestJobs.get("d").pauseCount);

        swipe(main, 0);
        // The snackbar is the parent of its message text; a drag across its full width dismisses
        // it, which commits A's delete and moves C to 0.
        View bar = (View) withText(main, "Job was deleted").getParent();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth(), 10, 0));
        assertNull(TestJobs.get("a"));
        assertEquals(0, TestJobs.get("c").pauseCount);

        // The second swipe replaces C's snackbar with D's, which commits C; D stays stored until
        // the screen pauses, and the pause commits it too.
        swipe(main, 0);
        swipe(main, 0);
        assertNull(TestJobs.get("c"));
        assertNotNull(TestJobs.get("d"));
        controller.pause();
        assertNull(TestJobs.get("d"));
    }

    @Test
    public void deletingAWorkplaceJobRemovesItsGeofence() {
        WorkStatus job = TestJobs.newJob("Office", 1);
        // Marks the job as a workplace job through openNow and website, the same fields the photo
        // test sets.
        job.location.openNow = true;
        job.location.website = "place-1";
        TestJobs.put("a", job);
        // Location permission is granted and the client connected before addGeofence, so the
        // geofence is registered under the job id "a".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleApiClient client = new GoogleApiClient.Builder(app).build();
        client.blockingConnect();
        new GeofenceManager(app, client).addGeofence("a", new LatLng(1, 2), null, 1);
        idle();
        assertTrue(GeofencingApi.registry.containsKey("a"));
        MainActivity main = launch().get();

        swipe(main, 0);
        // The geofence goes only when the delete commits, here after the 3-second snackbar
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(TestJobs.get("a"));
        assertFalse(GeofencingApi.registry.containsKey("a"));
    }

    @Test
    public void menuOpensUpgradeDialogFeedbackEmailAndPrivacyPolicy() {
        MainActivity main = launch().get();
        clickMenu(main, R.id.toolbar, "Upgrade");
        assertEquals(main.getString(R.string.dialog_premium_upgrade_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        clickMenu(main, R.id.toolbar, "Send feedback");
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // Only the prefix is checked, so anything after the address in the mailto link may vary.
        assertTrue(email.getDataString().startsWith("mailto:" + main.getString(R.string.shiftly_email_address)));

        clickMenu(main, R.id.toolbar, "Privacy policy");
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(main).getNextStartedActivity().getDataString());

        // With activity checking on and no mail app registered, the mailto intent cannot resolve,
        // and the list shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenu(main, R.id.toolbar, "Send feedback");
        assertEquals("Could not find an email app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAwayJobWhoseWeekEndedIsRolledIntoANewWeekWhenTheListLoads() {
        WorkStatus job = TestJobs.newJob("A", 10);
        Calendar start = Calendar.getInstance();
        start.setTime(job.startDate);
        // Moves the week back seven days, so it ran from seven days ago to the start of yesterday
        // and has already ended, with 8 hours worked.
        start.add(Calendar.DAY_OF_MONTH, -7);
        Date oldStart = start.getTime();
        job.startDate = oldStart;
        start.add(Calendar.DAY_OF_MONTH, 6);
        job.endDate = start.getTime();
        job.hoursWorked = 8;
        TestJobs.put("a", job);

        MainActivity main = launch().get();
        WorkStatus stored = TestJobs.get("a");
        assertEquals(1, stored.weeks.size());
        assertEquals(8, stored.weeks.get(0).totalHours, 0.001);
        // Loading archives those 8 hours as one week and moves startDate forward exactly 7 days,
        // to the start of today; hoursWorked is reset, so the card shows 0.
        assertEquals(oldStart.getTime() + Duration.ofDays(7).toMillis(), stored.startDate.getTime());
        assertEquals(0, stored.hoursWorked, 0.001);
        assertEquals("0", text(list(main).getChildAt(0), R.id.proj_wkly_hrs));
    }

    @Test
    public void aWorkplaceJobShowsItsPlacePhotoAtItsOwnHeightAndTheNextJobScrollsIntoViewAndOpens() {
        // Runs AsyncTasks on the calling thread, so the place photo is loaded and set during
        // launch instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 2000 by 2000 photo is far taller than a card, which checks that the image keeps its
        // own height without squeezing the title to zero.
        Bitmap photo = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        // The photo is keyed by "place-1", the same value the office job stores in
        // location.website.
        GeoDataApi.photos.put("place-1", Arrays.asList(new PlacePhotoMetadata(photo, "by someone")));
        WorkStatus office = TestJobs.newJob("Office", 1);
        office.location.openNow = true;
        office.location.website = "place-1";
        TestJobs.put("a", office);
        WorkStatus shop = TestJobs.newJob("Shop", 1);
        shop.pauseCount = 1;
        TestJobs.put("b", shop);
        MainActivity main = launch().get();
        idle();
        ViewGroup list = list(main);
        ImageView image = list.getChildAt(0).findViewById(R.id.place_image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        View second = list.getChildAt(1);
        assertTrue(list.getChildAt(0).findViewById(R.id.project_title).getHeight() > 0);
        assertTrue(second.getHeight() > 0);
        // The second card starts below the list's bottom edge, so it has to scroll into view
        // before it can be tapped.
        assertTrue(second.getBottom() > list.getHeight());

        // A short upward drag of the list's full height scrolls it, after which the second card's
        // bottom lies within the visible area.
        gesture(main, 0, 0, -list.getHeight(), 50);
        assertTrue(second.getBottom() - list.getScrollY() <= list.getHeight());
        // A tap, with no movement and no hold, landing on row 1 at its scrolled position and
        // opening that job's screen.
        gesture(main, 1, 0, 0, 0);
        assertEquals("b", shadowOf(main).getNextStartedActivity().getStringExtra("jobId"));
    }
}
