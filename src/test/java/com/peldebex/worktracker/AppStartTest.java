package com.peldebex.worktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.peldebex.shiftly.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a launcher does: the manifest's launcher activity, after the application. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCountsTheOpenAndShowsTheEmptyJobList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, context.getSharedPreferences(context.getString(R.string.preference_app_review_prompt_key),
                Context.MODE_PRIVATE).getInt(context.getString(R.string.preference_app_open_count), 0));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
