package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.peldebex.shiftly.free.R;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a job from MainActivity's + button and editing one from JobDetailsActivity's edit item. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobActivityTest {

    @Before
    @After
    public void reset() {
        DateTimeUtils.setCurrentMillisSystem();
        GeofencingApi.registry.clear();
    }

    @Test
    public void newJobIsStoredWithItsWeekAndShownInTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateJobActivity create = openNew(main);
        int today = LocalDate.now().getDayOfWeek();
        fill(create, "Cafe", "12.5", today);
        save(create);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        WorkStatus job = storedJob("Cafe");
        assertEquals(12.5, job.location.rating, 0);
        assertEquals(today, job.location.priceLevel);
        assertEquals(LocalDate.now(), new LocalDate(job.startDate));
        assertEquals(LocalDate.now().plusDays(6), new LocalDate(job.endDate));

        shadowOf(main).receiveResult(create.getIntent(), Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(shows(main.findViewById(R.id.project_cardList), "Cafe"));
    }

    @Test
    public void aPayRateThatIsNoNumberIsStoredAsNone() {
        CreateJobActivity create = openNew(Robolectric.buildActivity(MainActivity.class).setup().get());
        fill(create, "Cafe", ".", 1);
        save(create);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(0.0, storedJob("Cafe").location.rating, 0);
    }

    /** The week holds today and starts on the chosen day, whether that day falls before, on or after today's weekday. */
    @Test
    public void weekStartBeforeOnAndAfterTodaysWeekday() {
        DateTimeUtils.setCurrentMillisFixed(new LocalDate(2024, 5, 15).toDateTimeAtStartOfDay().plusHours(10).getMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] names = {"Tue", "Wed", "Thu"};
        for (int day = 2; day <= 4; day++) {
            CreateJobActivity create = openNew(main);
            fill(create, names[day - 2], "", day);
            save(create);
        }
        assertEquals(new LocalDate(2024, 5, 14), new LocalDate(storedJob("Tue").startDate));
        assertEquals(new LocalDate(2024, 5, 15), new LocalDate(storedJob("Wed").startDate));
        assertEquals(new LocalDate(2024, 5, 9), new LocalDate(storedJob("Thu").startDate));
        assertEquals(new LocalDate(2024, 5, 15), new LocalDate(storedJob("Thu").endDate));
    }

    @Test
    public void nothingEnteredCancelsAndAnyInputWithoutANameAsksForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateJobActivity empty = openNew(main);
        save(empty);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertTrue(empty.isFinishing());

        CreateJobActivity rateOnly = openNew(main);
        fill(rateOnly, "", "10", 0);
        save(rateOnly);
        assertTrue(shows(rateOnly.findViewById(R.id.create_proj_coord), rateOnly.getString(R.string.snack_job_name_missing)));

        CreateJobActivity dayOnly = openNew(main);
        fill(dayOnly, "", "", 3);
        save(dayOnly);
        assertTrue(shows(dayOnly.findViewById(R.id.create_proj_coord), dayOnly.getString(R.string.snack_job_name_missing)));
        assertFalse(rateOnly.isFinishing() || dayOnly.isFinishing());
        assertTrue(TestJobs.prefs().getAll().isEmpty());
    }

    @Test
    public void failedPlaceSearchSaysSo() {
        CreateJobActivity edit = openDetectedJob(null);
        ShadowActivity.IntentForResult search = openSearch(edit);
        assertFalse(search.intent.hasExtra("initial_query"));
        shadowOf(edit).receiveResult(search.intent, 2, new Intent().putExtra("status", new Status(13, "error")));
        assertTrue(shows(edit.findViewById(R.id.create_proj_coord), "Couldn't get place entered"));
        assertEquals("", ((TextView) edit.findViewById(R.id.tv_wkplace_name)).getText().toString());
    }

    /** The workplace row belongs to workplace detection: a new job and a stored job without it don't show it. */
    @Test
    public void workplaceRowIsHiddenWithoutDetection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, openNew(main).findViewById(R.id.row_wkplace_addr).getVisibility());

        TestJobs.put("job-1", TestJobs.newJob("Cafe", 12.5));
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("jobId", "job-1")).setup().get();
        assertEquals(View.GONE, openEdit(details).findViewById(R.id.row_wkplace_addr).getVisibility());
    }

    @Test
    public void workplaceDetectionOffersPremiumAndEveryCloseUnchecksIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateJobActivity create = openNew(main);
        CheckBox box = create.findViewById(R.id.chk_wkday_start);
        for (int way = 0; way < 3; way++) {
            box.setChecked(true);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(create.getString(R.string.dialog_premium_title), shadowOf(dialog).getTitle().toString());
            if (way == 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else if (way == 1) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                dialog.cancel();
            }
            idle();
            assertFalse(dialog.isShowing());
            assertFalse(box.isChecked());
        }
    }

    @Test
    public void editFillsTheFieldsAndReturnsTheChangedJob() {
        TestJobs.put("job-1", TestJobs.newJob("Cafe", 12.5));
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("jobId", "job-1")).setup().get();
        CreateJobActivity edit = openEdit(details);
        assertEquals("Cafe", ((EditText) edit.findViewById(R.id.edit_proj_name)).getText().toString());
        assertEquals("12.5", ((EditText) edit.findViewById(R.id.edit_pay_rate)).getText().toString());

        fill(edit, "Bakery", "12.5", 0);
        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertFalse(shadowOf(edit).getResultIntent().getBooleanExtra("updPayHist", true));
        shadowOf(details).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Bakery", TestJobs.get("job-1").location.name);
    }

    @Test
    public void editWithoutChangeJustFinishesAndANewRateOnPastShiftsAsksFirst() {
        WorkStatus job = TestJobs.newJob("Cafe", 12.5);
        job.weeklyStats.put(0, new ShiftStats());
        TestJobs.put("job-1", job);
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("jobId", "job-1")).setup().get();

        CreateJobActivity unchanged = openEdit(details);
        save(unchanged);
        assertTrue(unchanged.isFinishing());
        assertNull(shadowOf(unchanged).getResultIntent());

        CreateJobActivity newRate = openEdit(details);
        fill(newRate, "Cafe", "15", 0);
        save(newRate);
        assertFalse(newRate.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(newRate.getString(R.string.dialog_title_payrate_update), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent result = shadowOf(newRate).getResultIntent();
        assertTrue(result.getBooleanExtra("updPayHist", false));
        assertEquals(15.0, new Gson().fromJson(result.getStringExtra("editedSettings"), PlaceInfo.class).rating, 0);
    }

    /** A stored job with workplace detection on: a new place is shown, searched again by name, returned and fenced, once the API client has connected. */
    @Test
    public void newPlaceForADetectedWorkplaceIsShownReturnedAndFenced() {
        CreateJobActivity edit = openDetectedJob("Old Cafe");
        assertTrue(((CheckBox) edit.findViewById(R.id.chk_wkday_start)).isChecked());
        ShadowActivity.IntentForResult search = openSearch(edit);
        assertEquals("Old Cafe", search.intent.getStringExtra("initial_query"));
        shadowOf(edit).receiveResult(search.intent, Activity.RESULT_OK, place("place-2", "New Cafe"));

        assertEquals("New Cafe", ((TextView) edit.findViewById(R.id.tv_wkplace_name)).getText().toString());
        assertEquals("1 Main St", ((TextView) edit.findViewById(R.id.tv_wkplace_addr)).getText().toString());
        assertEquals("New Cafe", openSearch(edit).intent.getStringExtra("initial_query"));

        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        PlaceInfo stored = new Gson().fromJson(shadowOf(edit).getResultIntent().getStringExtra("editedSettings"), PlaceInfo.class);
        assertEquals("New Cafe", stored.address);
        assertEquals("1 Main St", stored.placeId);
        assertEquals("place-2", stored.website);
        assertEquals(51.5, stored.latLng.latitude, 0);
        assertEquals(51.6, stored.viewport.northeast.latitude, 0);
        assertTrue(stored.openNow);
        assertTrue(GeofencingApi.registry.containsKey("job-1"));
    }

    /** Another place of the same name is a change that moves the fence; turning detection off removes the fence. */
    @Test
    public void editingTheWorkplaceMovesOrRemovesItsFence() {
        CreateJobActivity edit = openDetectedJob("Old Cafe");
        shadowOf(edit).receiveResult(openSearch(edit).intent, Activity.RESULT_OK, place("place-2", "Old Cafe"));
        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("place-2", new Gson().fromJson(shadowOf(edit).getResultIntent().getStringExtra("editedSettings"), PlaceInfo.class).website);
        assertTrue(GeofencingApi.registry.containsKey("job-1"));

        CreateJobActivity off = openDetectedJob("Old Cafe");
        ((CheckBox) off.findViewById(R.id.chk_wkday_start)).setChecked(false);
        save(off);
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
        assertFalse(GeofencingApi.registry.containsKey("job-1"));
    }

    /** Opens the edit screen of a stored job with workplace detection on (a premium setting), with location on. */
    private static CreateJobActivity openDetectedJob(String placeName) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WorkStatus job = TestJobs.newJob("Cafe", 12.5);
        job.location.openNow = true;
        job.location.address = placeName;
        TestJobs.put("job-1", job);
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("jobId", "job-1")).setup().get();
        return openEdit(details);
    }

    private static CreateJobActivity openNew(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        return start(started.intent);
    }

    private static CreateJobActivity openEdit(JobDetailsActivity details) {
        shadowOf(details).clickMenuItem(R.id.action_edit_job);
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        return start(started.intent);
    }

    private static CreateJobActivity start(Intent intent) {
        CreateJobActivity activity = Robolectric.buildActivity(CreateJobActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ShadowActivity.IntentForResult openSearch(CreateJobActivity create) {
        create.findViewById(R.id.lin_address_cont).performClick();
        ShadowActivity.IntentForResult search = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(500, search.requestCode);
        return search;
    }

    private static Intent place(String id, String name) {
        return new Intent().putExtra("selected_place", new PlaceEntity(id, name, "1 Main St", new LatLng(51.5, -0.1),
                new LatLngBounds(new LatLng(51.4, -0.2), new LatLng(51.6, 0.0))));
    }

    /** Types the name and pay rate and picks the spinner's day (1 Monday to 7 Sunday; 0 leaves the hint). */
    private static void fill(CreateJobActivity create, String name, String rate, int day) {
        ((EditText) create.findViewById(R.id.edit_proj_name)).setText(name);
        ((EditText) create.findViewById(R.id.edit_pay_rate)).setText(rate);
        if (day > 0) {
            ((Spinner) create.findViewById(R.id.spin_wk_start)).setSelection(day);
        }
    }

    /** The save item of the toolbar's menu, which calls clickSaveProj through the menu's android:onClick. */
    private static void save(CreateJobActivity create) {
        Toolbar toolbar = create.findViewById(R.id.create_proj_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0));
        idle();
    }

    private static WorkStatus storedJob(String name) {
        for (String id : TestJobs.prefs().getAll().keySet()) {
            WorkStatus job = TestJobs.get(id);
            if (name.equals(job.location.name)) {
                return job;
            }
        }
        throw new AssertionError("no stored job named " + name);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
