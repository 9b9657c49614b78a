// Stand-in for the support library's ActivityCompat: only its inherited ContextCompat statics are used.
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
