// Stand-in for android-fab's SpeedDialMenuAdapter under its ProGuard name
// uk.co.markormesher.android_fab.f: supplies the speed-dial menu items and handles their taps.
package uk.co.markormesher.android_fab;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class f {
    /** getCount(): neither of the app's adapters overrides it; both menus have two items. */
    protected int getCount() {
        return 2;
    }

    /** getViews(Context, int): the item at that index. */
    protected abstract a_2 a(Context context, int position);

    /** isEnabled(): a click on the button opens the menu only when true. */
    protected boolean a() {
        return true;
    }

    /** rotateFab(): turn the button's icon while the menu is open. */
    protected boolean b() {
        return false;
    }

    /** onMenuItemClick(int): true closes the menu. */
    protected boolean a(int position) {
        return true;
    }

    /** getBackgroundColour(int): the colour behind the item's icon. */
    protected int b(int position) {
        return 0xffc0c0c0;
    }

    /** SpeedDialMenuAdapter.MenuItem: b is the icon, e the label. */
    public static class a_2 {
        public Drawable b;
        public String e;
    }
}
