// Stand-in for appcompat's ActionBar, over the framework's android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** A call whose constant argument was removed (which setting it is, is unknown); it changes nothing. */
    public void d() {
    }

    /** A call whose constant argument was removed (which setting it is, is unknown); it changes nothing. */
    public void a() {
    }
}
