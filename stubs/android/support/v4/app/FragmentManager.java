// Stand-in for the support library's FragmentManager: the activity's framework FragmentManager,
// used by the pager adapter.
package android.support.v4.app;

/**
 * Offers no public transactions or lookups, unlike the support library's; only add.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment into the container at once, in place of an older one under the same tag. */
    void add(int containerId, Fragment fragment, String tag) {
        android.app.FragmentTransaction transaction = manager.beginTransaction();
        android.app.Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(containerId, fragment, tag).commitNow();
    }
}
