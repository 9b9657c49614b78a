// Stand-in for appcompat's ActionBar (letter-named members as the code writes them), over the
// framework's android.app.ActionBar. Its ProGuard name android.support.v7.app.a_2 extends it.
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

    /** setTitle. */
    public void a(CharSequence title) {
        setTitle(title);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void a(boolean showHomeAsUp) {
        setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** A call whose constant argument was removed; its target is unknown, so it changes nothing. */
    public void d() {
    }

    /** A call whose constant argument was removed; its target is unknown, so it changes nothing. */
    public void a() {
    }
}
