// Stand-in for the support library's FragmentPagerAdapter: ViewPager asks it for each page through
// instantiateItem, which adds the page's fragment (getItem) into the page container.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds page {@code position}'s fragment into {@code container}, a child of the pager. */
    public Fragment instantiateItem(ViewGroup container, int position) {
        // Always calls getItem, while the support library reuses a fragment it finds under the
        // tag.
        Fragment fragment = getItem(position);
        String tag = "android:switcher:" + ((View) container.getParent()).getId() + ":" + position;
        fragmentManager.add(container.getId(), fragment, tag);
        return fragment;
    }
}
