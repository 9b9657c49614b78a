// Stand-in for the support library's Fragment, over the framework's android.app.Fragment (which
// Robolectric runs for real): its lifecycle callbacks and helpers (getActivity, getContext,
// getResources, getString) are the framework's.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
