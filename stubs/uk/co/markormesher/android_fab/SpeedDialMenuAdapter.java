// Stand-in for android-fab's SpeedDialMenuAdapter: supplies the speed-dial menu items and handles
// their taps.
package uk.co.markormesher.android_fab;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class SpeedDialMenuAdapter {
    /** getCount(): neither of the app's adapters overrides it; both menus have two items. */
    protected int getCount() {
        // Fixed at two. In android-fab getCount is abstract, so each adapter must give its own
        // count.
        return 2;
    }

    /** The item at that index. */
    protected abstract MenuItem getViews(Context context, int position);

    /** A click on the button opens the menu only when true. */
    protected boolean isEnabled() {
        return true;
    }

    /** Turn the button's icon while the menu is open. */
    protected boolean rotateFab() {
        return false;
    }

    /** True closes the menu. */
    protected boolean onMenuItemClick(int position) {
        return true;
    }

    /** The colour behind the item's icon. */
    protected int getBackgroundColour(int position) {
        return 0xffc0c0c0;
    }

    /** An item's icon and label. */
    public static class MenuItem {
        private Drawable iconDrawable;
        private String labelString;

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public void setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }

        public String getLabelString() {
            return labelString;
        }

        public void setLabelString(String labelString) {
            this.labelString = labelString;
        }
    }
}
