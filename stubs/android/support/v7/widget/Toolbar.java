// Stand-in for appcompat's Toolbar, over the framework's Toolbar (set as the activity's action
// bar by AppCompatActivity.setSupportActionBar).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
