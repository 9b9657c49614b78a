/*
 * Decides whether a geofence dwell or exit for a job really happened and, if it did, posts a
 * notification that lets the user start work, start a break, stop tracking or log a shift.
 * onHandleIntent rebuilds the geofencing event from the intent extras and connects a Play services
 * client, and onConnected loads the job's saved WorkStatus and checks the transition. It checks
 * either with a nearby-places lookup or by averaging fused location samples collected over a
 * timeout. The result either calls sendNotification or removes and re-adds the fence through
 * resetGeofence. The status is stored as JSON in shared preferences under the fence's request id,
 * and every path that notifies writes it back.
 */
package com.peldebex.worktracker;

import android.Manifest;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.internal.ParcelableGeofence;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldebex.shiftly.free.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Monitors geo fence events in the background and manages changes in status to reflect them.
 */

public class GeofenceTransitionService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built fresh for each handled intent and shared by the place lookup, the location updates and
     * the fence removal in resetGeofence.
     */
    private GoogleApiClient apiClient;
    /**
     * Set in onConnected. Only dwell or exit get past that method, and the value then picks the
     * notification text, title and actions and is stored as activeIndex.
     */
    private int transitionType;
    /**
     * Position reported with the event. It is read only when onLocationChanged computes its
     * distances.
     */
    private double triggerLatitude;
    private double triggerLongitude;
    /**
     * Running totals of sample coordinates from onLocationChanged, divided by sampleCount in
     * timeoutRunnable to give a plain average of degrees.
     */
    private double latitudeSum;
    private double longitudeSum;
    /**
     * Starts false and is set by either validation path: the place lookup only ever sets it to
     * true, while the timeout sets it either way.
     */
    private boolean validTransition;
    private GeofencingEvent geofencingEvent;
    /**
     * Request id of the first triggering fence. It keys the preferences entry, the notification
     * extras and the fence that resetGeofence removes.
     */
    private String jobId = "";
    private WorkStatus timerState;
    /**
     * Used twice: as the location request's expiry and as the delay before timeoutRunnable runs,
     * so both end together.
     */
    private final int locationTimeoutMs = 10 * 1000; // try for this many milliseconds to get a location
    /**
     * The check is count > 3, so events arriving with a count of 0 to 3 are validated. The one
     * that arrives with count 4 is notified without validation.
     */
    private final int maxLocationAttempts = 3;
    /**
     * Weekday name set by sendNotification for an idle exit and passed to the shift form as
     * callingDay.
     */
    private String dailyShiftText = "";
    /**
     * Set false at the start of onConnected and set true again only by the suspension and failure
     * callbacks.
     */
    private boolean awaitingLocation = true; // false while the api client is connected

    /**
     * Created when the service object is constructed, which happens on the main thread, so the
     * timeout runs on the main looper.
     */
    private  Handler handler = new Handler();

    /**
     * Set by a sample arriving in onLocationChanged or by a successful place lookup. Either way it
     * means the position could be checked.
     */
    boolean locationReceived = false;
    private int sampleCount = 0;
    /**
     * Runs once after the location timeout and turns the collected samples into a decision. If no
     * sample came, it notifies without a decision.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            StringBuilder errorString = new StringBuilder();
            if (locationReceived) {
                GeofenceManager geoFenceManager = new GeofenceManager(getApplicationContext(), apiClient);
                // average the received locations and compare them with the validator
                double avgLatitude = latitudeSum / sampleCount;
                double avgLongitude = longitudeSum / sampleCount;
                double validatorLatitude = timerState.location.latLng.latitude;
                double validatorLongitude = timerState.location.latLng.longitude;
                Location loc1 = new Location("");
                loc1.setLatitude(avgLatitude);
                loc1.setLongitude(avgLongitude);
                Location loc2 = new Location("");
                loc2.setLongitude(validatorLongitude);
                loc2.setLatitude(validatorLatitude);
                float distanceFromValidator = loc2.distanceTo(loc1);
                boolean precisionMode = Float.toString(distanceFromValidator).contains("E");
                // The averaged position counts as at the place when it lies within 125 metres of
                // the location stored for the job.
                if (!precisionMode && distanceFromValidator < 125) {
                    validTransition = true;
                } else {
                    validTransition = false;
                }

                // For an exit, a notification goes out when the average is not near the stored
                // place. When it is near, the fence is removed and re-added instead.
                if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    if (!validTransition) {
                        errorString.append("Notification sent for a valid exit transition\n\n");
                        sendNotification();
                    }
                    else {
                        errorString.append("Geofence state reset due to an invalid exit transition\n\n");
                        resetGeofence(jobId, Geofence.GEOFENCE_TRANSITION_EXIT);
                    }
                }
                else if (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL) {
                    // For a dwell the rule is the reverse: a notification goes out when the
                    // average is near the stored place, otherwise the fence is reset.
                    if (validTransition) {
                        errorString.append("Notification sent for a valid dwell transition\n\n");
                        sendNotification();
                    }
                    else {
                        errorString.append("Geofence state reset due to an invalid dwell transition\n\n");
                        resetGeofence(jobId, Geofence.GEOFENCE_TRANSITION_DWELL);
                    }
                }
            }
            else {
                // With no samples within the timeout, the transition is notified as received.
                errorString.append("Notification was sent because place validation was not executed\n\n");
                sendNotification();
            }
        }
    };

    public GeofenceTransitionService() {
        // Use the IntentService class's constructor to name the worker thread.
        super("GeofenceTransitionsIS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread. It rebuilds the event from the raw extras and then
     * connects the client synchronously, so onConnected fires before this method returns.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Read the geofence event from the Intent.
        GeofencingEvent event = null;
        if (intent != null) {
            // -1 stands for a missing error code, which the rebuilt event reads as no error.
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // Only transitions 1, 2 and 4 are kept. Any other value is replaced by -1, which
            // onConnected then logs and ignores.
            if (transition == -1 || transition != 1 && transition != 2 && transition != 4) {
                transition = -1;
            }
            ArrayList<Geofence> triggeringGeofences = null;
            // The list arrives as serialized byte arrays, one per geofence, each rebuilt with
            // SafeParcelableSerializer.deserializeFromBytes.
            ArrayList serializedGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            if (serializedGeofences != null) {
                triggeringGeofences = new ArrayList<>(serializedGeofences.size());
                // Each element is cast to a byte array, so a list holding any other element type
                // fails here.
                for (byte[] bytes : (ArrayList<byte[]>) serializedGeofences) {
                    triggeringGeofences.add(SafeParcelableSerializer.deserializeFromBytes(bytes, ParcelableGeofence.CREATOR));
                }
            }
            Location triggeringLocation = intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            event = new GeofencingEvent(errorCode, transition, triggeringGeofences, triggeringLocation);
        }
        geofencingEvent = event;
        // An event carrying an error code is logged and dropped before any client is built.
        if (geofencingEvent.hasError()) {
            // If the intent contains an error, log it.
            Log.e("GeofenceTransitionsIS", "Geofence event error: " + geofencingEvent.getErrorCode());
            return;
        }

        // Location services provide fused updates and fence removal, and place detection provides
        // the nearby-places lookup.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.PLACE_DETECTION_API);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(this, "Listener must not be null");
        builder.addConnectionCallbacks(this);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(this, "Listener must not be null");
        builder.addOnConnectionFailedListener(this);

        // the notification is created in the connection callbacks
        apiClient = builder.build();
        // Blocks until the connection succeeds or fails. Either way the matching callback runs
        // before onHandleIntent returns.
        apiClient.blockingConnect();
    }
    /**
     * Checks the transition against the job's saved place. It notifies straight away when it can't
     * validate, and otherwise starts either a place lookup or location sampling.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        awaitingLocation = false;
        transitionType = geofencingEvent.getGeofenceTransition();

        // Enter transitions and the -1 placeholder stop here after logging.
        if (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            List<Geofence> triggeredFences = geofencingEvent.getTriggeringGeofences();
            int count = triggeredFences.size();
            if (count > 0) {
                // With an empty fence list, jobId keeps its empty default, and the lookup below
                // most likely finds no saved status.
                jobId = triggeredFences.get(0).getRequestId();
            }
            Location triggerLoc = geofencingEvent.getTriggeringLocation();
            triggerLatitude = triggerLoc.getLatitude();
            triggerLongitude = triggerLoc.getLongitude();
        } else {
            Log.e("GeofenceTransitionsIS", "Error: " + transitionType);
            return;
        }

        //fetch the project data
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_project_data_key), MODE_PRIVATE);
        Gson gson = new Gson();
        // The same preferences file and key that saveTimerState writes. A missing entry gives null
        // JSON, so timerState is null and nothing happens.
        String json = prefs.getString(jobId, null);
        timerState = gson.fromJson(json, WorkStatus.class);

        if (timerState != null) {

            // Validation needs fine location permission, a connected client and an attempt left.
            // Failing any one sends the notification straight away, and sendNotification sets
            // count back to 0.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || !apiClient.isConnected() || timerState.count > maxLocationAttempts) {
                // without permission, a connection or attempts left the transition is not validated,
                // so it is notified as it is; sendNotification also resets the count

                if (!awaitingLocation) {
                    sendNotification();
                }
                return;
            }
            // The raised count is saved before validation starts, so an attempt counts even if
            // validation never finishes.
            timerState.count++;
            saveTimerState(jobId, timerState);

            // A non-null website field selects the place-lookup check. It is compared against
            // place ids, and a null value falls back to sampling.
            if (timerState.location.website != null) {
                Places.PlaceDetectionApi.getCurrentPlace(apiClient).setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        boolean validatorFound = false;
                        PlaceLikelihoodBuffer placeLikelihoods = (PlaceLikelihoodBuffer) result;
                        // i is the position in the likelihood list and matchesThisTimer is 40% of
                        // the list, rounded. With 10 places it is 4, so the saved place is
                        // accepted at positions 0 to 3 with any positive likelihood, and anywhere
                        // above 0.25.
                        int i = 0;

                        // Identify if the validating place is returned or if one is within 50m
                        int matchesThisTimer = (int) Math.round(placeLikelihoods.getCount() * 0.4);
                        for (PlaceLikelihood placeLikelihood : placeLikelihoods) {

                            Place place = placeLikelihood.getPlace();

                            if (place.getId().equals(timerState.location.website)) {

                                // The stored place matches when getLikelihood() exceeds 0.25, or
                                // when it is positive and i is below matchesThisTimer.
                                if (placeLikelihood.getLikelihood() > 0.25 || (placeLikelihood.getLikelihood() > 0) && i < matchesThisTimer) {
                                    validatorFound = true;
                                    break;
                                }

                            } else {
                                // Any other place within 50 metres of the job's saved coordinates
                                // also counts as finding the saved place.
                                LatLng placeLatLng = place.getLatLng();
                                Location validatorLocation = new Location("");
                                validatorLocation.setLatitude(timerState.location.latLng.latitude);
                                validatorLocation.setLongitude(timerState.location.latLng.longitude);
                                Location candidateLocation = new Location("");
                                candidateLocation.setLatitude(placeLatLng.latitude);
                                candidateLocation.setLongitude(placeLatLng.longitude);
                                float distanceFromValidator = candidateLocation.distanceTo(validatorLocation);
                                if (distanceFromValidator < 50)
                                {
                                    validatorFound = true;
                                    break;
                                }
                            }
                            i++;
                        }
                        // The buffer holds Play services data and is released once the loop ends.
                        placeLikelihoods.release();

                        // A failed lookup (no network, a service error) gives no evidence either way.
                        locationReceived = placeLikelihoods.getStatus().isSuccess();
                        // validTransition is only raised here, never lowered, so a missed match
                        // leaves the default false.
                        if (validatorFound) {
                            validTransition = true;
                        }

                        StringBuilder errorString = new StringBuilder();
                        // Same outcome rules as timeoutRunnable: exit notifies unless the place
                        // was found, dwell notifies only if it was, and each other case resets the
                        // fence.
                        if (locationReceived) {

                            if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                                if (!validTransition) {
                                    errorString.append("Notification sent for a valid exit transition\n\n");
                                    sendNotification();
                                }
                                else {
                                    errorString.append("Geofence state reset due to an invalid exit transition\n\n");
                                    resetGeofence(jobId, Geofence.GEOFENCE_TRANSITION_EXIT);
                                }
                            }
                            else if (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL) {
                                if (validTransition) {
                                    errorString.append("Notification sent for a valid dwell transition\n\n");
                                    sendNotification();
                                }
                                else {
                                    errorString.append("Geofence state reset due to an invalid dwell transition\n\n");
                                    resetGeofence(jobId, Geofence.GEOFENCE_TRANSITION_DWELL);
                                }
                            }
                        }
                        else {
                            errorString.append("Notification was sent because place validation was not executed\n\n");
                            sendNotification();
                        }
                    }
                });
            }
            else {
                // With no saved place id, up to five high-accuracy fixes are requested, one second
                // apart. The request expires at the same moment the timeout runs.
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                long updateInterval = 1000;

                mLocationRequest.setInterval(updateInterval);

                mLocationRequest.setNumUpdates(5);
                long expiryInterval = locationTimeoutMs;
                mLocationRequest.setExpirationDuration(expiryInterval);
                mLocationRequest.setSmallestDisplacement(0);

                // register for location updates and give up after the timeout
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest, this);
                // The decision is made only when the timer fires, not per sample, so all fixes
                // that arrive within the 10 seconds are averaged.
                handler.postDelayed(timeoutRunnable, locationTimeoutMs);
            }
        }
    }

    /**
     * Setting awaitingLocation to true here stops onConnected's no-validation branch from
     * notifying.
     */
    @Override
    public void onConnectionSuspended(int cause) { awaitingLocation = true; }
    @Override
    public void onConnectionFailed(ConnectionResult result) { awaitingLocation = true; }

    /**
     * Adds one fix to the running sums. The two distances below only feed a debug string.
     */
    @Override
    public void onLocationChanged(Location location) {
        sampleCount++;
        latitudeSum += location.getLatitude();
        longitudeSum += location.getLongitude();
        locationReceived = true;
        Location loc1 = new Location("");
        loc1.setLatitude(triggerLatitude);
        loc1.setLongitude(triggerLongitude);
        Location loc2 = new Location("");
        loc2.setLongitude(timerState.location.latLng.longitude);
        loc2.setLatitude(timerState.location.latLng.latitude);
        float distanceFromTrigger = loc2.distanceTo(loc1);
        float distanceFromValidator = loc2.distanceTo(location);
        // debugging
        StringBuilder valueStr = new StringBuilder();
        valueStr.append("Distance to trigger: ").append(distanceFromTrigger).append(", distance to validator ").append(distanceFromValidator).append(" Lat Lng: ").append(location.getLatitude()).append(" ").append(location.getLongitude());
    }

    /**
     * Updates and saves the job status and then shows a notification chosen by the transition and
     * the current work state. In two cases it refreshes the timing notification instead.
     */
    private void sendNotification() {

        boolean isBreak = false;
        boolean isWorking = false;
        // The state is read from the saved status before it is changed. A state equal to neither
        // resource string counts as idle.
        if (timerState.currentState.equals(getString(R.string.working_state))) {
            isWorking = true;
        } else if (timerState.currentState.equals(getString(R.string.break_state))) {
            isBreak = true;
        }

        // update the status and reset the count
        int activeState = timerState.activeIndex;
        // The previous activeIndex and lastUpdated are kept so that an exit can tell whether it
        // follows a dwell recorded earlier the same day.
        Date previousDate = timerState.lastUpdated;
        timerState.lastUpdated = new Date();
        timerState.count = 0;
        // Stores the transition that triggered this notification, so the next event can compare
        // against it. The count reset frees new validation attempts.
        timerState.activeIndex = transitionType;
        saveTimerState(jobId, timerState);

        // The notification id below is startDate in milliseconds divided by 1000, cast to int and
        // taken modulo Integer.MAX_VALUE. For example, 90,500 ms gives id 90, so each job start
        // time maps to one notification slot.
        if (timerState == null || timerState.startDate == null) {
            return;
        }

        // use the seconds of the start date as the notification id
        int uniqueID = (int) (timerState.startDate.getTime() / 1000) % Integer.MAX_VALUE;

        // no alert for an exit while on a break or a dwell while working
        if (!(transitionType == 2 && isBreak) && !(transitionType == 4 && isWorking)) {
            String contentText = "";
            // Only dwell and exit reach this method from onConnected, so the first case is the one
            // taken.
            switch (transitionType) {
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        // sameDay compares calendar days in the device's zone through LocalDate,
                        // so a dwell logged late on one day followed by an exit the next morning
                        // does not save a day total.
                        DateTime today = new DateTime();
                        DateTime prevDay;
                        boolean sameDay = false;
                        // sameDay is true only when previousDate exists, the job is neither
                        // working nor on break, shift timers exist, and comparing today with
                        // previousDate through toLocalDate() yields 0.
                        if (previousDate != null && !isWorking && !isBreak && timerState.shiftTimers.size() > 0) {
                            prevDay = new DateTime(previousDate);
                            sameDay = today.toLocalDate().compareTo(prevDay.toLocalDate()) == 0;
                        }
                        // The day total is saved only when the previous transition stored for this
                        // job was a dwell.
                        if (activeState == Geofence.GEOFENCE_TRANSITION_DWELL && sameDay) {
                            ShiftTrackingHelper helperClass = new ShiftTrackingHelper(this);
                            helperClass.saveDayTotal(timerState); }
                    }

                    if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT && !isWorking && !isBreak) {
                        // With shift timers present, the text names the weekday of the first
                        // timer's start, mapped onto the current week. Without timers it names
                        // today.
                        if (timerState.shiftTimers.size() > 0) {
                            // build the daily shift text from the first timer
                            DateTime shiftDate = new DateTime(timerState.shiftTimers.get(0).startDate);
                            LocalDate printer = new LocalDate();
                            // A null locale makes Joda print the weekday in the default locale.
                            String activity = printer.withDayOfWeek(shiftDate.getDayOfWeek()).dayOfWeek().getAsText(null);
                            dailyShiftText = activity;
                            contentText = getApplicationContext().getString(R.string.notif_update_daily_shift, activity);
                        } else {
                            // get todays date
                            LocalDate printer = new LocalDate();
                            String activity = printer.dayOfWeek().getAsText(null);
                            dailyShiftText = activity;
                            contentText = getApplicationContext().getString(R.string.notif_enter_daily_shift, activity);
                        }
                    }
                    else if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT && isWorking && !isBreak) {
                        // An exit while working asks about the running work timer. A dwell while
                        // working never gets here, because it is sent to the refresh branch.
                        contentText = getApplicationContext().getString(R.string.notif_working_status); }

                    else if (isBreak && !isWorking) {
                        // Reached by a dwell while on a break. An exit on a break takes the
                        // refresh branch instead.
                        contentText = getApplicationContext().getString(R.string.notif_break_status); }

                    else if (!isBreak && !isWorking) {
                        // An idle dwell just points the user to the job.
                        contentText = getApplicationContext().getString(R.string.notif_view_job); }

                    else {
                        contentText = "Unknown error."; }
                    break;
                case 1000:
                    contentText = getApplicationContext().getString(R.string.error_geofence_not_available);
                    break;
                case 1001:
                    contentText = getApplicationContext().getString(R.string.error_fence_limit);
                    break;
                case 1002:
                    contentText = "Technical error";
                    break;
                default:
                    contentText = "Unknown error.";
            }
            // The saved place name is the title, prefixed when the user leaves while working or
            // arrives while on a break.
            String contentTitle = timerState.location.name;
            if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT && isWorking) {
                contentTitle = "Left " + contentTitle;
            }
            else if (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL && isBreak) {
                contentTitle = "Entered " + contentTitle;
            }

            String selectedProject = jobId;
            int actionType = transitionType;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // On Android N and later, a group summary with a fixed id bundles all of this
            // service's notifications under the WorkTracker Group key.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                // Create explicit intent
                Intent masterIntent = new Intent(getApplicationContext(), MainActivity.class);

                PendingIntent dummyIntent = PendingIntent.getActivity(getApplicationContext(),
                        0, masterIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                // group summary notification
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(R.drawable.ic_briefcase_grey600_24dp);
                mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mBuilder.setGroupSummary(true);
                mBuilder.setGroup("WorkTracker Group");
                mBuilder.setAutoCancel(true);
                mNotificationManager.notify(567613860, mBuilder.build());
            }

            // The tap target is built with its parent stack so that Back from the opened screen
            // returns through the app's hierarchy.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            Intent resultIntent;
            Gson gson = new Gson();

            // While working or on a break, tapping opens the job's details.
            if (isWorking || isBreak){
                resultIntent = new Intent(getApplicationContext(), JobDetailsActivity.class);
                resultIntent.putExtra("jobId", selectedProject);
                resultIntent.putExtra("fromInputDailyShift", true);
                stackBuilder.addNextIntentWithParentStack(resultIntent);
            }
            else if (actionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // if not in a paused state, open the shift form to input the daily shift
                resultIntent = new Intent(getApplicationContext(), CreateShiftActivity.class);
                // An idle exit opens the shift form, prefilled with the job's dates, the weekday
                // text and the existing shift timers as JSON. The details screen sits beneath it
                // in the stack.
                resultIntent.putExtra("requestCode", 19);
                resultIntent.putExtra("projectTitle", timerState.location.name);
                resultIntent.putExtra("startDate", timerState.startDate.getTime());
                resultIntent.putExtra("endDate", timerState.endDate.getTime());
                resultIntent.putExtra("jobId", selectedProject);
                resultIntent.putExtra("fromInputDailyShift", true);
                resultIntent.putExtra("callingDay", dailyShiftText);
                if (timerState.shiftTimers.size() > 0 && timerState.shiftTimers.get(0).startDate != null) {
                    // The shift form's date is the first timer's start, or the current time when
                    // there are no timers or that start is missing.
                    resultIntent.putExtra("callingDate", timerState.shiftTimers.get(0).startDate.getTime());
                }
                else {
                    resultIntent.putExtra("callingDate", new Date().getTime());
                }
                resultIntent.putExtra("shiftDataList", gson.toJson(timerState.shiftTimers, new TypeToken<List<ShiftTimerDataModel>>(){}.getType()));

                Intent detailsIntent = new Intent(getApplicationContext(), JobDetailsActivity.class);
                detailsIntent.putExtra("jobId", selectedProject);
                stackBuilder.addNextIntentWithParentStack(detailsIntent);

                // add the shift form last
                stackBuilder.addNextIntent(resultIntent);
            }
            else {
                resultIntent = new Intent(getApplicationContext(), JobDetailsActivity.class);
                resultIntent.putExtra("jobId", selectedProject);
                resultIntent.putExtra("fromInputDailyShift", true);
                stackBuilder.addNextIntentWithParentStack(resultIntent);
            }

            // uniqueID is the request code and FLAG_UPDATE_CURRENT is set, so a later notification
            // for the same job replaces the extras of the earlier tap intent.
            PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(uniqueID, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.ic_work_white_24dp);
            mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mBuilder.setDefaults(android.app.Notification.DEFAULT_VIBRATE);
            mBuilder.setLights(ContextCompat.getColor(this, R.color.colorPrimary), 1000, 1000)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);
            mBuilder.setGroup("WorkTracker Group");
            mBuilder.setContentIntent(contentPendingIntent);
            mBuilder.setAutoCancel(true);

            // While a timer runs, the notification can't be swiped away and shows a chronometer
            // counting from the last timer entry's elapsedTime.
            if (isBreak || isWorking) {

                // Display elapsed time on notification
                mBuilder.setOngoing(true);
                mBuilder.setUsesChronometer(true);

                //set the last timer entry as the start time of the set
                List<ShiftTimerDataModel> _timerList = timerState.shiftTimers;
                int timeEntries = _timerList.size();
                if (timeEntries > 0){
                    ShiftTimerDataModel timer = _timerList.get(timeEntries - 1);
                    mBuilder.setWhen(timer.elapsedTime);
                }
            }
            else {
                mBuilder.setOngoing(false);
            }

            // Dwell offers Start work, and exit while working offers Start break. The two
            // conditions exclude each other, so at most one start action is added.
            if (actionType == Geofence.GEOFENCE_TRANSITION_DWELL) {
                PendingIntent startPendingIntent = buildActionIntent(getString(R.string.working_state), jobId, uniqueID, true);
                mBuilder.addAction(R.drawable.ic_play_grey600_24dp, getString(R.string.notif_action_start_work), startPendingIntent); }

            if ((transitionType == Geofence.GEOFENCE_TRANSITION_EXIT && isWorking)) {
                PendingIntent startPendingIntent = buildActionIntent(getString(R.string.break_state), jobId, uniqueID, true);
                mBuilder.addAction(R.drawable.ic_coffee_grey600_24dp, getString(R.string.notif_action_start_break), startPendingIntent); }


            // Stop sets the job to the away state and is offered when arriving during a break or
            // leaving while working.
            if ((transitionType == Geofence.GEOFENCE_TRANSITION_DWELL && isBreak) || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT && isWorking) {
                PendingIntent stopPendingIntent = buildActionIntent(getString(R.string.away_state), jobId, uniqueID, false); // stopped the running tasks with a state of away
                mBuilder.addAction(R.drawable.ic_check_grey600_24dp, getString(R.string.notif_action_stop_tracking), stopPendingIntent); }

            // Cancels any timing notification posted under this tag with the same id, then posts
            // the alert in that slot without a tag.
            mNotificationManager.cancel("com.peldebex.shiftly.free_timing_notif", uniqueID);
            mNotificationManager.notify(uniqueID, mBuilder.build());

        }
        else {
            // refresh the timing notification instead
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Exit during a break or dwell while working: the alert slot is cleared and the timing
            // notification is rebuilt from the saved status.
            ShiftTrackingHelper shiftTrackingHelper = new ShiftTrackingHelper(this);
            mNotificationManager.cancel(uniqueID);
            shiftTrackingHelper.showTimingNotification(timerState.startDate.getTime(), timerState.location.name, timerState.shiftTimers, jobId, timerState.currentState, -1);
        }
    }

    /**
     * Removes the job's fence and re-adds it with the same coordinates, viewport and transition
     * type, so a later entry or exit is reported again. The callback reads the jobId field, which
     * callers pass in here as well.
     */
    private void resetGeofence(String jobId, final int transitionType) {

        // remove then add the geofence so the transition event occurs for future entries
        List<String> geofenceIds = new ArrayList<>();
        geofenceIds.add(jobId);
        LocationServices.GeofencingApi.removeGeofences(apiClient, geofenceIds).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                Status status = (Status) result;
                if (status.isSuccess()) {
                    GeofenceManager geoFenceManager = new GeofenceManager(getApplicationContext(), apiClient);
                    geoFenceManager.addGeofence(GeofenceTransitionService.this.jobId, timerState.location.latLng, timerState.location.viewport, transitionType);
                    // The service is stopped only after a successful re-add request. A failed
                    // removal falls back to notifying.
                    stopSelf();  // stop the service after the geofence is re-added
                }
                else {
                    Log.e("geo", "failed to remove fence for reset");
                    sendNotification();
                }
            }
        });
    }

    /**
     * Serialises the whole status with Gson under the job id, replacing the previous entry read by
     * onConnected.
     */
    private void saveTimerState(String selectedProject, WorkStatus timerState) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_project_data_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(timerState);
        editor.putString(selectedProject, json);
        // apply writes the in-memory preferences at once and saves to disk in the background, so a
        // read right after this one in the process sees the new value.
        editor.apply();
    }

    /**
     * Builds the broadcast fired by a notification action button. It carries the target state, the
     * job and the notification id so the receiver can act and clear the alert.
     */
    private PendingIntent buildActionIntent(String timerState, String jobID, int notificationID, boolean shouldStart) {
        Intent actionIntent = new Intent("com.peldebex.shiftly.free.NOTIFICATION_ACTION");
        actionIntent.putExtra("actionType", timerState);
        actionIntent.putExtra("jobID", jobID);
        actionIntent.putExtra("notificationID", notificationID);
        PendingIntent dismissIntent;
        if (shouldStart) {
            // Start actions use notificationID - 6 and stop uses notificationID - 7 as request
            // codes, so the start and stop intents on one notification stay distinct.
            dismissIntent = PendingIntent.getBroadcast(this, notificationID - 6, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            dismissIntent = PendingIntent.getBroadcast(this, notificationID - 7, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return dismissIntent;
    }
}
