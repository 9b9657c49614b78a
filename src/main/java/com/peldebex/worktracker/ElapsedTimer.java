/*
 * Drives a live hours, minutes and seconds display for one timer, plus a summary line that adds
 * the running time to a base total. start records the start instant and posts tickRunnable on the
 * Handler. Each tick recomputes elapsed time from startTimeMillis, writes the three views,
 * refreshes the summary in the working state only, and reposts itself. pause and stop remove the
 * pending tick, and stop also resets the display. The tick writes the elapsed fields that
 * updateSummary reads, and it runs on the looper of the thread that built the timer.
 */
package com.peldebex.worktracker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;

import java.util.Date;
import java.util.Locale;

public final class ElapsedTimer {
    TextView hoursView;
    TextView minutesView;
    TextView secondsView;
    private TextView summaryView;
    Handler handler;
    Date startDate;
    Date endDate;
    long startTimeMillis = 0;
    int hoursElapsed;
    int minutesElapsed;
    int secondsElapsed;
    int baseHours;
    int baseMinutes;
    int baseSeconds;
    String stateName;
    public boolean isRunning = false;
    Context context;

    public ElapsedTimer(TextView currentHours, TextView currentMins, TextView currentSecs, TextView summaryTimer, int baseHrs, int baseMins, int baseSecs, String state, Context c) {
        hoursView = currentHours;
        minutesView = currentMins;
        secondsView = currentSecs;
        summaryView = summaryTimer;
        handler = new Handler();
        baseHours = baseHrs;
        baseMinutes = baseMins;
        baseSeconds = baseSecs;
        stateName = state;
        context = c;
        // Shows the base total at once, since the elapsed fields are still 0 here.
        updateSummary();
    }

    public final void start() {
        startTimeMillis = System.currentTimeMillis();
        startDate = new Date();
        handler.postDelayed(tickRunnable, 0);
        isRunning = true;
        endDate = null;
    }

    public final void resume() {
        // Reposts the tick without resetting startTimeMillis, so the display keeps measuring from
        // the last start() call.
        handler.postDelayed(tickRunnable, 0);
        isRunning = true;
    }

    public final void pause() {
        handler.removeCallbacks(tickRunnable);
    }

    public final void stop() {
        handler.removeCallbacks(tickRunnable);
        endDate = new Date();
        hoursView.setText("0");
        hoursView.setVisibility(View.GONE);
        minutesView.setText("0");
        secondsView.setText("00");
        isRunning = false;
    }

    // Adds the running timer to the base time and shows the total in the summary view.
    public final void updateSummary() {
        int elapsedSecs = baseSeconds + secondsElapsed;
        int elapsedMins = baseMinutes + minutesElapsed;
        int elapsedHours = baseHours + hoursElapsed;
        // Example: a base of 0:50:30 plus a running 0:15:40 gives 70 s and 65 min. The 70 s add
        // 70/60 = 1 minute, making 66 min, which then carries into 1 hr 6 min. Leftover seconds
        // are never shown in the summary.
        if (elapsedSecs>=60) {
            elapsedMins = elapsedMins + (elapsedSecs/60);
        }
        if (elapsedMins>=60) {
            elapsedHours = elapsedHours + (elapsedMins/60);
            elapsedMins = elapsedMins%60;
        }

        if (elapsedHours > 0) {
            summaryView.setText(", Worked " + elapsedHours + " hr " + elapsedMins + " min");
        } else {
            summaryView.setText(", Worked " + elapsedMins + " min");
        }

        if (elapsedMins == 0 && elapsedHours == 0) {
            summaryView.setText(", Worked " + elapsedMins + " min");
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {
            // Elapsed time is always taken from startTimeMillis rather than added up tick by tick,
            // so late ticks do not drift. Example: 3,725,000 ms gives 3725 s, then 62 min and 5 s,
            // then 1 hr. The branch below trims minutes to 2 and shows 1, 02, 05.
            long millisElapsed = System.currentTimeMillis() - startTimeMillis;
                secondsElapsed = (int) (millisElapsed / 1000);
                minutesElapsed = secondsElapsed / 60;
                secondsElapsed = secondsElapsed % 60;
                hoursElapsed = minutesElapsed / 60;

            if (hoursElapsed > 0) {
                minutesElapsed = minutesElapsed % 60;
                hoursView.setText(String.format(Locale.ENGLISH, "%1d", hoursElapsed));
                minutesView.setText(String.format(Locale.ENGLISH, "%1$02d", minutesElapsed));
                secondsView.setText(String.format(Locale.ENGLISH, "%1$02d", secondsElapsed));
                hoursView.setVisibility(View.VISIBLE);
            } else {
                // Under an hour, minutes are shown without padding, for example 7 and 05. The
                // hours view keeps whatever visibility it already had.
                minutesView.setText(String.format(Locale.ENGLISH, "%1$01d", minutesElapsed));
                secondsView.setText(String.format(Locale.ENGLISH, "%1$02d", secondsElapsed));
            }

            // Only the working state feeds the summary; other states still update the three views.
            if (stateName.equals(context.getString(R.string.working_state))) {
                updateSummary();
            }

            // Reposts itself every 500 ms until pause or stop removes it.
            handler.postDelayed(this, 500);
        }
    };
}
