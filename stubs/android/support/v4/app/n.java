// Stand-in for the support library's FragmentPagerAdapter under its ProGuard name
// android.support.v4.app.n: a(int) getItem, c() getCount, b(int) getPageTitle. ViewPager asks it
// for each page through instantiateItem, which adds the page's fragment into the page container.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class n {
    private final k fragmentManager;

    public n(k fm) {
        this.fragmentManager = fm;
    }

    /** getItem. */
    public abstract Fragment a(int position);

    /** getCount. */
    public abstract int c();

    /** getPageTitle. */
    public CharSequence b(int position) {
        return null;
    }

    /** Adds page {@code position}'s fragment into {@code container}, a child of the pager. */
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = a(position);
        String tag = "android:switcher:" + ((View) container.getParent()).getId() + ":" + position;
        fragmentManager.add(container.getId(), fragment, tag);
        return fragment;
    }
}
