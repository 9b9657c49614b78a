// Stand-in for appcompat's AppCompatActivity under its ProGuard name android.support.v7.app.c: the
// same class as AppCompatActivity, with a(Toolbar) setSupportActionBar.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class c extends AppCompatActivity {

    /** setSupportActionBar. */
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
