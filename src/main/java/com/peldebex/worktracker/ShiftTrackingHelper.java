/*
 * Keeps the timing data of a WorkStatus up to date and shows the matching status notifications.
 * changeState closes the last open ShiftTimerDataModel and opens a new one for the new state.
 * saveDayTotal and saveDayTotalAt fold the timer list into a ShiftStats entry keyed by day offset
 * in weeklyStats, and they take an old entry's amounts out of the week totals before adding the
 * new ones. resetWeek archives a week with hours into weeks, keeps at most three archives, and
 * moves the dates on by seven days. The summing methods read dailyCount as whole hours and
 * position as minutes, the values changeState writes when it closes a timer.
 */
package com.peldebex.worktracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.peldebex.shiftly.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Period;

public final class ShiftTrackingHelper
{
    /**
     * Used for the state strings and for the notification service. Timer states are compared
     * against these resource strings, so stored states must use the same strings.
     */
    Context context;

    public ShiftTrackingHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Sums the durations of break timers in hours. For example, dailyCount 1 and position 30 give
     * 1.5. Every timer must have a non-null state, because equals is called on it.
     */
    public final double getBreakHours(List<ShiftTimerDataModel> timerDataModels)
    {
        double breakHours = 0;

        for (ShiftTimerDataModel timerDataModel : timerDataModels)
        {
            if (timerDataModel.state.equals(context.getString(R.string.break_state)))
            {
                breakHours += ((double)timerDataModel.dailyCount + ((double)timerDataModel.position / 60.0));
            }
        }

        return breakHours;
    }

    /**
     * Counts break timers. This count is what the week's shiftCount grows by.
     */
    public final int getBreakCount(List<ShiftTimerDataModel> timerDataModels)
    {
        int breakCount = 0;

        for (ShiftTimerDataModel timerDataModel : timerDataModels)
        {
            if (timerDataModel.state.equals(context.getString(R.string.break_state)))
            {
                breakCount++;
            }
        }

        return breakCount;
    }

    /**
     * Sums the durations of working timers in hours. For example, timers of 2 h 15 min and 0 h 45
     * min give 2.25 + 0.75 = 3.0.
     */
    public final double getWorkingHours(List<ShiftTimerDataModel> timerDataModels)
    {
        double working = 0;

        for(ShiftTimerDataModel timerDataModel : timerDataModels)
        {
            if(timerDataModel.state.equals(context.getString(R.string.working_state)))
            {
                working += ((double)timerDataModel.dailyCount + ((double)timerDataModel.position / 60.0));
            }
        }

        return working;
    }

    public final void showTimingNotification(long timestamp, String jobTitle, ArrayList<ShiftTimerDataModel> shiftTimers, String jobID, String notificationType, int activeNotification)
    {
        // The cast to int happens before the remainder is taken. For example, a timestamp of
        // 5,000,123 ms gives an ID of 5000.
        int trackingNotificationID = (int) (timestamp / 1000L) % Integer.MAX_VALUE;

        NotificationManager mNotifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Away removes the tracking notification. An activeNotification of -1 means the ID derived
        // from the timestamp is used instead.
        if (notificationType.equals(context.getString(R.string.away_state)))
        {
            // Lets just try and remove it
            if(activeNotification == -1)
            {
                mNotifyMgr.cancel("com.peldebex.shiftly.free" + "_timing_notif", trackingNotificationID);
            } else
            {
                mNotifyMgr.cancel("com.peldebex.shiftly.free" + "_timing_notif", activeNotification);
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                StatusBarNotification[] notifications = mNotifyMgr.getActiveNotifications();

                // If the group summary is the only notification left, it is cancelled so that no
                // empty summary remains.
                if (notifications.length == 1 && notifications[0].getId() == 567613860)
                {
                    mNotifyMgr.cancel(567613860);
                }
            }
        } else
        {
            // The group summary is posted only on Android N and above. It opens MainActivity.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // Get the main group activity
                Intent groupIntent = new Intent(context, MainActivity.class);
                PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, groupIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Build the group summary notification
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.ic_briefcase_grey600_24dp);
                mBuilder.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
                mBuilder.setGroupSummary(true);
                mBuilder.setGroup("WorkTracker Group");
                mBuilder.setAutoCancel(true);
                mNotifyMgr.notify(567613860, mBuilder.build());
            }

            Intent notificationIntent = new Intent(this.context, JobDetailsActivity.class);
            notificationIntent.putExtra("jobId", jobID);
            notificationIntent.putExtra("fromInputDailyShift", true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(notificationIntent);
            // The notification ID doubles as the request code, so each tracking notification gets
            // its own PendingIntent.
            PendingIntent trackingIntent = stackBuilder.getPendingIntent(trackingNotificationID, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_work_white_24dp);
            mBuilder.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
            mBuilder.setLights(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary), 1000, 1000).setContentTitle(jobTitle);
            // The chronometer counts from the time given to setWhen below.
            mBuilder.setUsesChronometer(true);
            mBuilder.setOngoing(true);
            mBuilder.setGroup("WorkTracker Group");
            mBuilder.setContentIntent(trackingIntent);
            mBuilder.setAutoCancel(false);

            // The working state gets the working text. Any other state that is not away gets the
            // break text.
            if (notificationType.equals(this.context.getString(R.string.working_state)))
            {
                mBuilder.setContentText(this.context.getString(R.string.notif_working_status));
            } else
            {
                mBuilder.setContentText(this.context.getString(R.string.notif_break_status));
            }

            // What was the last timer date
            int shiftCount = shiftTimers.size();

            // The notification is posted only when at least one timer exists. With an empty list
            // nothing is shown.
            if (shiftCount > 0)
            {
                // changeState stores the clock time in elapsedTime when it opens a timer, so the
                // chronometer counts from the start of the current state. A value of 0 leaves the
                // builder's default time.
                long shiftStartTime = shiftTimers.get(shiftCount - 1).elapsedTime;
                if (shiftStartTime != 0)
                {
                    mBuilder.setWhen(shiftStartTime);
                }
                PendingIntent action;
                // Working offers start-break and stop actions, and break offers start-work and
                // stop. Any other type posts the notification without actions.
                if (notificationType.equals(this.context.getString(R.string.working_state)))
                {
                    action = this.createActionIntent(this.context.getString(R.string.break_state), jobID, true, trackingNotificationID);
                    mBuilder.addAction(R.drawable.ic_coffee_grey600_24dp,
                            this.context.getString(R.string.notif_action_start_break), action);
                    action = this.createActionIntent(this.context.getString(R.string.away_state), jobID, false, trackingNotificationID);
                    mBuilder.addAction(R.drawable.ic_check_grey600_24dp,
                            this.context.getString(R.string.notif_action_stop_tracking), action);
                } else if (notificationType.equals(this.context.getString(R.string.break_state)))
                {
                    action = this.createActionIntent(this.context.getString(R.string.working_state), jobID, true, trackingNotificationID);
                    mBuilder.addAction(R.drawable.ic_play_grey600_24dp,
                            this.context.getString(R.string.notif_action_start_work), action);
                    action = this.createActionIntent(this.context.getString(R.string.away_state), jobID, false, trackingNotificationID);
                    mBuilder.addAction(R.drawable.ic_check_grey600_24dp,
                            this.context.getString(R.string.notif_action_stop_tracking), action);
                }

                mNotifyMgr.notify("com.peldebex.shiftly.free" + "_timing_notif", trackingNotificationID, mBuilder.build());
            }
        }
    }

    /**
     * Builds a broadcast for a notification action. Start actions use the notification ID minus 1
     * as their request code and stop uses minus 2, so the two PendingIntents stay distinct and
     * FLAG_UPDATE_CURRENT does not overwrite one's extras with the other's. For example, ID 5000
     * gives 4999 and 4998.
     */
    private PendingIntent createActionIntent(String actionType, String jobID, boolean isStart, int trackingNotificationID)
    {
        Intent startIntent = new Intent("com.peldebex.shiftly.free.NOTIFICATION_ACTION");
        startIntent.putExtra("actionType", actionType);
        startIntent.putExtra("jobID", jobID);

        PendingIntent trackingIntent;

        if(isStart)
        {
            trackingIntent = PendingIntent.getBroadcast(context, trackingNotificationID - 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            trackingIntent = PendingIntent.getBroadcast(context, trackingNotificationID - 2, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return trackingIntent;
    }

    /**
     * Closes the open last timer (there is none while away) by setting its end time and duration,
     * sets the new state, and opens a new timer unless the new state is away.
     */
    public final void changeState(WorkStatus workStatus, String timerType)
    {
        int shiftCount = workStatus.shiftTimers.size();
        ShiftTimerDataModel timerData = new ShiftTimerDataModel();

        // Away has no open timer, so the last one, already closed, keeps its end and duration.
        if(shiftCount > 0 && !(workStatus.currentState.equals(context.getString(R.string.away_state))))
        {
            // This is the list's own object, so the fields set below change the stored timer.
            timerData = workStatus.shiftTimers.get(shiftCount - 1);
            timerData.endDate = new Date();
            DateTime firstDateTime = new DateTime(timerData.startDate);
            DateTime secondDateTime = new DateTime(timerData.endDate);
            // Whole days are folded into hours. For example, 1 day and 3 hours gives a dailyCount
            // of 27.
            Period theDuration = new Period(firstDateTime, secondDateTime);

            if(theDuration.getDays() > 0)
            {
                timerData.dailyCount = theDuration.getHours() + 24 * theDuration.getDays();
            }
            else
            {
                timerData.dailyCount = theDuration.getHours();
            }

            // The minutes go into position and the seconds into notificationId.
            timerData.position = theDuration.getMinutes();
            timerData.notificationId = theDuration.getSeconds();
        }

        // Removing and re-adding the same object keeps it at the last index. Leaving away skips
        // this step, as it skipped the end fields above.
        if(shiftCount > 0 && !(workStatus.currentState.equals(context.getString(R.string.away_state))))
        {
            workStatus.currentState = timerType;
            workStatus.shiftTimers.remove(shiftCount - 1);
            workStatus.shiftTimers.add(timerData);
        }

        // Set in every case, including when leaving away.
        workStatus.currentState = timerType;

        // Working or break opens a new timer starting now. Away leaves the list with no open
        // timer.
        if(!timerType.equals(context.getString(R.string.away_state)))
        {
            ShiftTimerDataModel newTimerData = new ShiftTimerDataModel();
            newTimerData.startDate = new Date();
            newTimerData.elapsedTime = System.currentTimeMillis();
            newTimerData.state = timerType;
            workStatus.shiftTimers.add(newTimerData);
        }
    }

    /**
     * Does nothing when there are no timers. The day key is the number of days from the week start
     * to the first timer's start; a timer that started two days after startDate gives key 2. The
     * timers are moved into the stored entry and shiftTimers is cleared.
     */
    public final void saveDayTotal(WorkStatus workStatus)
    {
        if (workStatus.shiftTimers.size() > 0)
        {
            ShiftStats shiftStats = new ShiftStats();
            double hoursWorked = this.getWorkingHours(workStatus.shiftTimers);
            Date shiftStartTime = workStatus.shiftTimers.get(0).startDate;
            DateTime dateTime = new DateTime(shiftStartTime);
            DateTime startDateTime = new DateTime(workStatus.startDate);

            // Day index within the week
            shiftStats.shiftCount = Days.daysBetween(startDateTime.toLocalDate(), dateTime.toLocalDate()).getDays();

            // An older entry for the same day is taken out of the totals first, so saving again
            // replaces it rather than counting it twice. For example, an old 3 h entry and a new 5
            // h one leave the total 2 h higher.
            ShiftStats existingRecord = workStatus.weeklyStats.get(shiftStats.shiftCount);

            if (existingRecord != null)
            {
                workStatus.hoursWorked -= existingRecord.hours;
                workStatus.earnings -= existingRecord.earnings;
                workStatus.shiftCount -= this.getBreakCount(existingRecord.timers);
                workStatus.rate -= existingRecord.rate;
            }

            // Rounds to two decimals. For example, 5.237 becomes 5.24.
            shiftStats.hours = (double) Math.round(hoursWorked * 100) / 100;
            // The earnings field holds the day's break hours, rounded to two decimals.
            shiftStats.earnings = (double) Math.round(this.getBreakHours(workStatus.shiftTimers) * 100) / 100;
            shiftStats.rate = workStatus.location.rating * shiftStats.hours;

            workStatus.hoursWorked += shiftStats.hours;
            workStatus.earnings += shiftStats.earnings;
            workStatus.shiftCount += this.getBreakCount(workStatus.shiftTimers);
            workStatus.rate += shiftStats.rate;

            // Each total is clamped at zero after the subtraction and addition.
            if (workStatus.rate < 0)
            {
                workStatus.rate = 0;
            }

            if (workStatus.earnings < 0)
            {
                workStatus.earnings = 0;
            }

            if (workStatus.hoursWorked < 0)
            {
                workStatus.hoursWorked = 0;
            }

            // The timers are copied into a new list before shiftTimers is cleared, so the stored
            // day keeps them.
            shiftStats.timers = new ArrayList<>(workStatus.shiftTimers);
            workStatus.weeklyStats.put(shiftStats.shiftCount, shiftStats);
            workStatus.shiftTimers.clear();
        }
    }

    /**
     * Like saveDayTotal, but the day comes from the given date and shiftTimers is not cleared.
     * With no timers it removes that day's entry after taking its amounts out of the totals.
     * Otherwise it stores the entry marked finished.
     */
    public final void saveDayTotalAt(WorkStatus workStatus, Date dateTime)
    {
        double hoursWorked = this.getWorkingHours(workStatus.shiftTimers);
        ShiftStats shiftStats = new ShiftStats();
        DateTime dateTimeAt = new DateTime(dateTime);
        DateTime startDateTime = new DateTime(workStatus.startDate);

        // Day index within the week
        shiftStats.shiftCount = Days.daysBetween(startDateTime.toLocalDate(), dateTimeAt.toLocalDate()).getDays();

        ShiftStats existingRecord = workStatus.weeklyStats.get(shiftStats.shiftCount);

        if (existingRecord != null)
        {
            workStatus.hoursWorked -= existingRecord.hours;
            workStatus.earnings -= existingRecord.earnings;
            workStatus.shiftCount -= this.getBreakCount(existingRecord.timers);
            workStatus.rate -= existingRecord.rate;
        }

        shiftStats.hours = (double) Math.round(hoursWorked * 100) / 100;
        shiftStats.earnings = (double) Math.round(this.getBreakHours(workStatus.shiftTimers) * 100) / 100;
        shiftStats.rate = workStatus.location.rating * shiftStats.hours;

        workStatus.hoursWorked += shiftStats.hours;
        workStatus.earnings += shiftStats.earnings;
        workStatus.shiftCount += this.getBreakCount(workStatus.shiftTimers);
        workStatus.rate += shiftStats.rate;

        if (workStatus.rate < 0)
        {
            workStatus.rate = 0;
        }

        if (workStatus.earnings < 0)
        {
            workStatus.earnings = 0;
        }

        if (workStatus.hoursWorked < 0)
        {
            workStatus.hoursWorked = 0;
        }

        shiftStats.timers = new ArrayList<>(workStatus.shiftTimers);

        if(workStatus.shiftTimers.size() == 0)
        {
            workStatus.weeklyStats.remove(shiftStats.shiftCount);
            return;
        }

        shiftStats.finished = true;
        workStatus.weeklyStats.put(shiftStats.shiftCount, shiftStats);
    }

    /**
     * Archives the week only if hoursWorked is above zero. The newest archive goes to index 0, and
     * the oldest is dropped once there are more than three. The archive's totalEarnings takes the
     * rate total.
     */
    public final void resetWeek(WorkStatus workStatus)
    {
        // Save to total
        SimpleDateFormat sdfKey = new SimpleDateFormat(context.getResources().getString(R.string.date_key_str_format), java.util.Locale.ENGLISH);
        String startDateStr = sdfKey.format(workStatus.startDate);
        String endDateStr = sdfKey.format(workStatus.endDate);

        if(workStatus.hoursWorked > 0) {
            WeekSummary weekSummary = new WeekSummary();
            weekSummary.weekStart = startDateStr;
            weekSummary.weekEnd = endDateStr;
            // The copy keeps the archived days when weeklyStats is cleared below.
            weekSummary.shiftStats = new HashMap<>(workStatus.weeklyStats);
            weekSummary.totalHours = workStatus.hoursWorked;
            weekSummary.totalEarnings = workStatus.rate;
            workStatus.weeks.add(0, weekSummary);

            int weeksCount = workStatus.weeks.size();

            if (weeksCount > 3) {
                workStatus.weeks.remove(weeksCount - 1);
            }
        }

        workStatus.weeklyStats.clear();

        DateTime dateTime = new DateTime(workStatus.startDate);
        // Both new dates are taken from the old start before it is overwritten. For example, an
        // old start S gives a new start S+7 and a new end S+13.
        workStatus.startDate = dateTime.plusDays(7).toDate();
        workStatus.endDate = dateTime.plusDays(13).toDate();

        // Every week total starts again at zero.
        workStatus.rate = 0;
        workStatus.hoursWorked = 0;
        workStatus.shiftCount = 0;
        workStatus.earnings = 0;
    }

    /**
     * Cancels the group summary only on Android N and above, and only when it is the only active
     * notification, using the same check as the away branch.
     */
    public final void cancelSummaryNotification()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            NotificationManager mNotifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = mNotifyMgr.getActiveNotifications();

            if (notifications.length == 1 && notifications[0].getId() == 567613860)
            {
                mNotifyMgr.cancel(567613860);
            }
        }
    }
}
