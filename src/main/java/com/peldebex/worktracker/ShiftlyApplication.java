/*
 * On each process start this initialises Crashlytics through Fabric and adds one to two open
 * counters in the review-prompt preferences, e.g. a stored 4 becomes 5.
 */
package com.peldebex.worktracker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import com.peldebex.shiftly.free.R;

public class ShiftlyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        SharedPreferences appPreferences = getSharedPreferences(
                getString(R.string.preference_app_review_prompt_key),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = appPreferences.edit();
        int openCount = appPreferences.getInt(getString(R.string.preference_app_open_count), 0);
        editor.putInt(getString(R.string.preference_app_open_count), openCount + 1);

                // The second counter is read and raised on its own. Both puts go out in the single
                // apply below, so the total and the count since the last showing rise together.
                openCount = appPreferences.getInt(getString(R.string.preference_open_count_since_last_showing), 0);
        editor.putInt(getString(R.string.preference_open_count_since_last_showing), openCount + 1);

        editor.apply();
    }
}
