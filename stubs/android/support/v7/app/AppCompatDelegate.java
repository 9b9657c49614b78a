// Stand-in for appcompat's AppCompatDelegate: hands out the activity's action bar, wrapped.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Null while the activity has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        // A new wrapper on each call; appcompat keeps one.
        return bar == null ? null : new ActionBar(bar);
    }
}
