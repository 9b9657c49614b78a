package com.peldebex.worktracker;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.peldebex.shiftly.free.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Handles the state buttons on job notifications. It applies the new state and any day or week
 * rollover, saves the job, reposts its notification and tells MainActivity and the job screen to
 * refresh.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private final String notificationActionSuffix = ".NOTIFICATION_ACTION";
    private SharedPreferences jobPrefs;
    private com.google.gson.Gson gson;
    private Context appContext;

    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null)
            return;

        //send the job ID with the intent and accept the new state
        //The timers will be stopped/started in the states method
        if (intent.getAction().equals("com.peldebex.shiftly.free" + notificationActionSuffix)) {


            // Must be set before loadJob, which reads prefs through it.
            appContext = context;
            //get the intent data sent via the notification
            NotificationManager notificationmanager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            //easily manage our notifications
            ShiftTrackingHelper timeManager = new ShiftTrackingHelper(context);

            String jobId = intent.getStringExtra("jobID");
            String nextState = intent.getStringExtra("actionType");
            int actionId = intent.getIntExtra("notificationID", -1);

            // -1 means no notification id was sent, so nothing is cancelled.
            if (actionId != -1) {
                notificationmanager.cancel(actionId);
            }

            // loadJob also sets the jobPrefs and gson fields that the save below uses, so it has
            // to run first.
            WorkStatus workStatus = loadJob(jobId);


            if (workStatus != null && workStatus.startDate != null) {
                // Same formula as MainActivity's delete, so both sides find the same notification.
                int notifId = (int) (workStatus.startDate.getTime() / 1000L) % Integer.MAX_VALUE;
                //Do a check for new week and new day here for away state
                String previousState = workStatus.currentState;

                // Read before changeState, so the checks in the non-away branch use the count from
                // before the change.
                int timerSize = workStatus.shiftTimers.size();

                boolean isDayTimerReset = false;
                boolean isWeekReset = false;

                // Leaving away, the day and week checks run before changeState. Otherwise
                // changeState runs first and the checks follow.
                if (previousState.equals(context.getString(R.string.away_state))) {
                    if (timerSize > 0) {

                        //check for a new day and a new week

                        DateTime startDateOfWeek = new DateTime(workStatus.shiftTimers.get(0).startDate);
                        DateTime currentDate = new DateTime();

                        int compare = DateTimeComparator.getDateOnlyInstance().compare(startDateOfWeek, currentDate);

                        if (compare != 0) {
                            //end the previous day which may have been clocked in for a significant amount of time
                            timeManager.saveDayTotal(workStatus);
                            isDayTimerReset = true;
                        }

                        DateTime dateNow = new DateTime(workStatus.endDate);
                        int compareWeek = DateTimeComparator.getDateOnlyInstance().compare(currentDate, dateNow);

                        if (compareWeek > 0) {
                            //a time period crossed over to a new week
                            timeManager.resetWeek(workStatus);
                            isWeekReset = true;
                        }

                    }

                    //change state and perform any timer calculations that need to happen
                    timeManager.changeState(workStatus, nextState);
                } else {
                    //perform time calculations then check for new day and week
                    timeManager.changeState(workStatus, nextState);

                    DateTime currentDate = new DateTime();

                    if (workStatus != null) {

                        //check if the punch has put us on a new week
                        if (nextState.equals(context.getString(R.string.away_state))) {

                            if (timerSize > 0) {
                                DateTime startDateOfWeek = new DateTime(workStatus.shiftTimers.get(0).startDate);
                                int compare = DateTimeComparator.getDateOnlyInstance().compare(startDateOfWeek, currentDate);

                                if (compare != 0) {
                                    //the current date does not equal the start of the week date give us a new day
                                    timeManager.saveDayTotal(workStatus);
                                    isDayTimerReset = true;
                                } else {
                                    //reset daily timer on the device

                                    if (workStatus.shiftTimers.size() > 0) {
                                        //pass the latest timer start time as a time to save for accurate calculations
                                        timeManager.saveDayTotalAt(workStatus, workStatus.shiftTimers.get(0).startDate);
                                    }
                                }
                            }

                            DateTime dateNow = new DateTime(workStatus.endDate);
                            int compareWeek = DateTimeComparator.getDateOnlyInstance().compare(currentDate, dateNow);

                            if (compareWeek > 0) {

                                //a time period crossed over to a new week
                                timeManager.resetWeek(workStatus);
                                isWeekReset = true;

                            }
                        } else {

                            if (workStatus.shiftTimers.size() > 0) {
                                //reset daily timer on the device
                                timeManager.saveDayTotalAt(workStatus, workStatus.shiftTimers.get(0).startDate);
                            }
                        }
                    }
                }

                //save to prefs
                String json = gson.toJson(workStatus);

                // The job is saved before the UI broadcast is sent, so MainActivity reads the
                // updated entry when it reloads.
                SharedPreferences.Editor editor = jobPrefs.edit();
                editor.putString(jobId, json);
                editor.apply();

                //have to check if it is the onGoing notification on N devices
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if(nextState.equals(context.getString(R.string.away_state))){

                        StatusBarNotification[] activeNotifications = notificationmanager.getActiveNotifications();
                        // The id 567613860 is only cancelled when it is the single active
                        // notification. With more active it is left alone.
                        if(activeNotifications.length == 1) {
                            StatusBarNotification s = activeNotifications[0];
                            if (s.getId() == 567613860)
                                notificationmanager.cancel(567613860);
                        }
                    }
                }
                timeManager.showTimingNotification(workStatus.startDate.getTime(),
                        workStatus.location.name, workStatus.shiftTimers, jobId, nextState, notifId);
                // The reset flags travel with the broadcast. MainActivity's receiver only reloads
                // from prefs.
                Intent intentUI = new Intent("PELDEBEX_UPDATE_JOB_DETAILS_UI");
                intentUI.putExtra("jobID", jobId);
                intentUI.putExtra("dailyTimerReset",
                        isDayTimerReset);

                intentUI.putExtra("weeklyDataReset",
                        isWeekReset);
                //send broadcast to update UI in MainActivity and JobDetailsActivity
                context.sendBroadcast(intentUI);
            } else {
                //if there is no start date cancel all notifications and leave
                if (notificationmanager != null)
                    notificationmanager.cancelAll();
            }
        }
    }

    //load the saved status of the job, null if it can't be read
    private WorkStatus loadJob(String jobID) {
        // A missing key falls back to the "empty" string. Whenever either caught exception is
        // thrown, the result is null, and the caller then cancels all notifications.
        try {
            jobPrefs = appContext.getSharedPreferences(appContext.getString(R.string.preference_project_data_key), Context.MODE_PRIVATE);
            gson = new com.google.gson.Gson();

            String actionJson = jobPrefs.getString(jobID, "empty");
            return gson.fromJson(actionJson, WorkStatus.class);
        } catch (IllegalStateException e) {
            return null;
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }
}
