// Stand-in for appcompat's AppCompatDelegate: hands out the activity's action bar, wrapped.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public ActionBar getSupportActionBar() {
        return a();
    }

    /** getSupportActionBar; null while the activity has no action bar. */
    public a_2 a() {
        android.app.ActionBar bar = activity.getActionBar();
        return bar == null ? null : new a_2(bar);
    }
}
