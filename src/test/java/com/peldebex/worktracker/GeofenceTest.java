/*
 * Checks workplace detection end to end. Jobs with detection on are put in TestJobs, and a boot
 * broadcast makes the app register one fence per such job in GeofencingApi.registry. A triggered
 * transition starts GeofenceTransitionService, which each test runs by hand. The service judges
 * the transition from the job's place id and PlaceDetectionApi.currentPlace, or from GPS samples.
 * It then either posts a notification keyed by the job's start date, or re-arms the fence and
 * raises the job's count. The registry, current place and its status are class-wide, so setUp
 * resets them and grants fine location before every test.
 */
package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.internal.ParcelableGeofence;
import com.google.android.gms.location.places.PlaceDetectionApi;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.peldebex.shiftly.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Workplace detection (GeofenceManager, GeofenceTransitionService, RecreateGeofenceReceiver), reached as jobs stored
 * with detection on past the premium check would reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    /**
     * The job's place; transitions are reported here, and the near GPS samples stay within a few
     * tens of metres of it.
     */
    private static final LatLng WORK = new LatLng(51.5, -0.12);
    /**
     * Robolectric's application, from which broadcasts, started services and notifications are all
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Fences and place results are class-wide, so they are cleared here, or one test's fences
        // would show up in the next.
        GeofencingApi.registry.clear();
        PlaceDetectionApi.currentPlace.clear();
        // Status code 0 is success in CommonStatusCodes, so place lookups succeed unless a test
        // sets otherwise.
        PlaceDetectionApi.currentPlaceStatus = new Status(0, null);
        // Granted by default; the permission tests deny it themselves.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A job stored with detection on, as CreateJobActivity keeps it: website holds the place id, placeId the address. */
    private static WorkStatus detectedJob(String placeId, LatLngBounds viewport) {
        WorkStatus job = TestJobs.newJob("Cafe", 12);
        // openNow set true marks detection on; as the off job shows, newJob alone gets no fence.
        job.location.openNow = true;
        job.location.address = "Cafe";
        job.location.latLng = WORK;
        job.location.viewport = viewport;
        job.location.website = placeId;
        // With a null place id both fields stay null, which is the case the GPS exit test uses.
        job.location.placeId = placeId == null ? null : "1 High Street";
        return job;
    }

    private void boot() {
        // BOOT_COMPLETED makes RecreateGeofenceReceiver re-add the fences; idling lets its queued
        // work finish.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device reports a transition; the service runs as the fence's PendingIntent starts it. */
    private void transition(String jobId, int transition, LatLng at) throws Exception {
        Location location = new Location("gps");
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        // Fires the fence registered for jobId with the given transition and location.
        GeofencingApi.trigger(app, jobId, transition, location);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionService.class.getName(), started.getComponent().getClassName());
        // The started service does not run by itself here, so it is built from that intent and
        // handleIntent runs its work on this thread.
        Robolectric.buildIntentService(GeofenceTransitionService.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(WorkStatus job) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast to int comes before the modulo, so the id is the start date in whole seconds
        // taken as an int. The tests expect the service to post under this id.
        return shadowOf(manager).getNotification((int) (job.startDate.getTime() / 1000L) % Integer.MAX_VALUE);
    }

    @Test
    public void bootReAddsTheFencesOfJobsWithDetectionOn() {
        // About 1.1 km corner to corner: the fence takes the bounds; a few metres: a 125 m circle around the place.
        TestJobs.put("wide", detectedJob("p1", new LatLngBounds(new LatLng(51.496, -0.126), new LatLng(51.504, -0.114))));
        TestJobs.put("small", detectedJob("p2", new LatLngBounds(new LatLng(51.4999, -0.1201), new LatLng(51.5001, -0.1199))));
        TestJobs.put("off", TestJobs.newJob("Shop", 9));

        boot();

        // Only the two jobs with detection on get a fence; off is skipped.
        assertEquals(2, GeofencingApi.registry.size());
        ParcelableGeofence wide = (ParcelableGeofence) GeofencingApi.registry.get("wide").geofence;
        assertEquals(51.5, wide.latitude, 1e-9);
        // The wide bounds give a radius between 400 and 700 m, sized from their span.
        assertTrue(wide.radius > 400 && wide.radius < 700);
        // 6 is exit (2) and dwell (4) together in Geofence's transition flags, and dwell waits
        // 120000 ms, two minutes.
        assertEquals(6, wide.transitionTypes);
        assertEquals(120000, wide.loiteringDelay);
        ParcelableGeofence small = (ParcelableGeofence) GeofencingApi.registry.get("small").geofence;
        assertEquals(125f, small.radius, 0f);
        // The fence's PendingIntent must start GeofenceTransitionService, which transition checks
        // for.
        assertEquals(GeofenceTransitionService.class.getName(), shadowOf(GeofencingApi.registry.get("small").intent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutTheLocationPermissionNoFenceIsAdded() {
        // Denying the permission before boot stops the re-add entirely, leaving the registry
        // empty.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestJobs.put("job1", detectedJob("p1", null));

        boot();

        assertTrue(GeofencingApi.registry.isEmpty());
    }

    @Test
    public void dwellAtTheJobsPlaceIsRecordedAndNotifiedWithStartWork() throws Exception {
        WorkStatus job = detectedJob("p1", null);
        TestJobs.put("job1", job);
        boot();
        // The device's likeliest place matches the job's place id p1, with likelihood 0.8.
        PlaceDetectionApi.currentPlace.add(new PlaceLikelihood(new PlaceEntity("p1", "Cafe", "1 High Street", WORK, null), 0.8f));

        // 4 is a dwell.
        transition("job1", 4, WORK);

        WorkStatus stored = TestJobs.get("job1");
        // activeIndex records the last transition (4), the failed-check count resets to 0, and
        // lastUpdated is stamped.
        assertEquals(4, stored.activeIndex);
        assertEquals(0, stored.count);
        assertNotNull(stored.lastUpdated);
        Notification notification = shown(job);
        assertEquals(app.getString(R.string.notif_action_start_work), notification.actions[0].title.toString());

        // Sending the Start work action moves the stored job into the working state.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.working_state), TestJobs.get("job1").currentState);
    }

    @Test
    public void exitWhileWorkingIsCheckedOnTenSecondsOfGpsSamples() throws Exception {
        WorkStatus job = detectedJob(null, null);
        // Already working, so an exit is a possible check-out; with no place id it is judged on
        // GPS.
        job.currentState = app.getString(R.string.working_state);
        TestJobs.put("job1", job);
        boot();

        // Still at work: the exit does not check out and the fence is re-armed for exits.
        transition("job1", 2, WORK);
        // Two samples within about 25 m of WORK, 200 ms apart.
        sample(51.5002, -0.1201);
        sample(51.4999, -0.1199);
        // Ten seconds pass so the sampling window closes and the decision is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shown(job));
        assertEquals(1, TestJobs.get("job1").count);
        assertEquals(2, GeofencingApi.registry.get("job1").initialTrigger);

        // About 1 km away on average: a real exit, notified with break and stop.
        transition("job1", 2, WORK);
        // 0.008 to 0.009 degrees north, about 900 to 1000 m away, far enough to count as having
        // left.
        sample(51.509, -0.12);
        sample(51.508, -0.12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Notification notification = shown(job);
        assertEquals("Left Cafe", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notif_action_start_break), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.notif_action_stop_tracking), notification.actions[1].title.toString());
        // A real exit resets count to 0 and records 2 as the active transition.
        assertEquals(0, TestJobs.get("job1").count);
        assertEquals(2, TestJobs.get("job1").activeIndex);
    }

    @Test
    public void anUnlikelyPlaceReArmsTheFenceAndAfterThreeFailedChecksTheNextIsNotifiedUnchecked() throws Exception {
        WorkStatus job = detectedJob("p1", null);
        // Three earlier failed checks.
        job.count = 3;
        TestJobs.put("job1", job);
        boot();
        // Likelihood 0.05 for the right place is too low to accept.
        PlaceDetectionApi.currentPlace.add(new PlaceLikelihood(new PlaceEntity("p1", "Cafe", "1 High Street", WORK, null), 0.05f));

        transition("job1", 4, WORK);
        assertNull(shown(job));
        // The failed check raises count to 4, and the fence is re-added with dwell as its initial
        // trigger.
        assertEquals(4, TestJobs.get("job1").count);
        assertEquals(4, GeofencingApi.registry.get("job1").initialTrigger);

        // The likelihood is just as low, but with count at 4 the dwell is notified without the
        // check and count resets.
        transition("job1", 4, WORK);
        assertNotNull(shown(job));
        WorkStatus stored = TestJobs.get("job1");
        assertEquals(0, stored.count);
        assertEquals(4, stored.activeIndex);
    }

    @Test
    public void aFailedPlaceLookupOrAMissingPermissionIsNotifiedUnchecked() throws Exception {
        WorkStatus job = detectedJob("p1", null);
        TestJobs.put("job1", job);
        boot();
        // Status 7 with a network error message makes the lookup fail; the dwell is notified
        // anyway.
        PlaceDetectionApi.currentPlaceStatus = new Status(7, "Network error");

        transition("job1", 4, WORK);
        assertNotNull(shown(job));
        assertEquals(4, TestJobs.get("job1").activeIndex);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cleared first, so shown proves a new post. Without the permission the
        // exit is notified unchecked and activeIndex becomes 2.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        transition("job1", 2, WORK);
        assertNotNull(shown(job));
        assertEquals(2, TestJobs.get("job1").activeIndex);
    }

    private void sample(double latitude, double longitude) {
        // Each sample first lets 200 ms pass, so the samples arrive spread out in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current wall-clock and elapsed times, so the fix carries a current time
        // on both clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation delivers the fix to listeners registered with the LocationManager, and
        // idling runs their callbacks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
